/*
 * A GC log held in one file, plain or compressed (zip, gzip).
 */
package com.bravaza.censum.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Reads one log file as a stream of lines; plain files go through the inherited streamSingleFile,
 * while zip and gzip files share one reader in streamArchive.
 */
public class SingleGarbageCollectionLogFile extends GarbageCollectionLogFile {

    public SingleGarbageCollectionLogFile(Path path) {
        super(path);
    }

    @Override
    public Stream<String> stream() throws IOException {
        return streamSingleFile();
    }

    @Override
    Stream<String> streamZipFile() throws IOException {
        return streamArchive();
    }

    @Override
    Stream<String> streamGZipFile() throws IOException {
        return streamArchive();
    }

    /**
     * Lines are decoded with the platform default charset, since the InputStreamReader is given
     * none. The caller must close the returned stream to release the reader.
     */
    private Stream<String> streamArchive() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(metadata.getLogFile().getInputStream()));
        return reader.lines().onClose(() -> {
            try {
                reader.close();
            } catch (IOException e) {
                // onClose takes a Runnable, which cannot throw a checked exception, so a close
                // failure is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        });
    }
}
