/*
 * A GC log written with -XX:+UseGCLogFileRotation: the files name.0, name.1, ... and the one being
 * written, name.N.current, read in the order of their numbers. The path may name the base log or
 * any one of its parts.
 */
package com.bravaza.censum.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RotatingGarbageCollectionLogFile extends GarbageCollectionLogFile {

    private static final Pattern PART = Pattern.compile("(.*)\\.(\\d+)(?:\\.current)?");

    public RotatingGarbageCollectionLogFile(Path path) {
        super(path);
    }

    /** The parts of the rotating log in the order they were written. */
    public List<Path> parts() throws IOException {
        Path absolute = path.toAbsolutePath();
        Matcher named = PART.matcher(absolute.getFileName().toString());
        String base = named.matches() ? named.group(1) : absolute.getFileName().toString();
        try (Stream<Path> files = Files.list(absolute.getParent())) {
            return files.filter(p -> {
                        Matcher m = PART.matcher(p.getFileName().toString());
                        return m.matches() && m.group(1).equals(base);
                    })
                    .sorted(Comparator.comparingInt(p -> number(p)))
                    .collect(Collectors.toList());
        }
    }

    private static int number(Path part) {
        Matcher m = PART.matcher(part.getFileName().toString());
        m.matches();
        return Integer.parseInt(m.group(2));
    }

    @Override
    public Stream<String> stream() throws IOException {
        return parts().stream().flatMap(part -> {
            try {
                return new SingleGarbageCollectionLogFile(part).stream();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Override
    Stream<String> streamZipFile() throws IOException {
        return stream();
    }

    @Override
    Stream<String> streamGZipFile() throws IOException {
        return stream();
    }
}
