/*
 * Closes resources without letting an IOException escape: each overload skips null and logs a
 * failed close as a warning with its message and stack trace, through either java.util.logging or
 * SLF4J.
 */
package com.bravaza.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Closers {

	private Closers() {

	}

	public static void closeResource(Closeable resource, Logger logger) {
		if (null != resource) {
			try {
				resource.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	public static void closeResource(Closeable resource, org.slf4j.Logger logger) {
		if (null != resource) {
			try {
				resource.close();
			} catch (IOException e) {
				logger.warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * Wraps the socket in a Closeable so that the SLF4J overload does the null check and logs a
	 * failed close.
	 */
	public static void closeResource(final Socket socket, org.slf4j.Logger logger) {
		if (null != socket) {
			closeResource(new Closeable() {

				@Override
				public void close() throws IOException {
					socket.close();
				}

			}, logger);
		}
	}

}
