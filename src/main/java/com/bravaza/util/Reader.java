/*
 * Reads a classpath resource next to a given class into a UTF-8 string, logs any failure, and
 * closes the reader through Closers.
 */
package com.bravaza.util;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Reader {

	private final static Logger LOGGER = Logger.getLogger(Reader.class.getName());

	private Reader() {

	}

	/**
	 * Returns absent when the resource is missing or when reading throws; a relative filename
	 * resolves against klass's package.
	 */
	public static Optional<String> readRelativeFile(Class<?> klass, String filename) {
		InputStreamReader reader = null;
		try {
			InputStream resource = klass.getResourceAsStream(filename);
			if (null != resource) {
				reader = new InputStreamReader(resource, Charsets.UTF_8);
				return Optional.of(CharStreams.toString(reader));
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		} finally {
			// The reader is still null when the resource was missing, and closeResource skips
			// null.
			Closers.closeResource(reader, LOGGER);
		}
		return Optional.absent();
	}

}
