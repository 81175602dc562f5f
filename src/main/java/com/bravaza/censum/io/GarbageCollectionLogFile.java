/*
 * Picks and fills a JVM configuration from a GC log. The first call to deriveConfiguration asks
 * stream() twice: once to test for unified-logging decorators, then to feed lines to the chosen
 * configuration. The result is cached for later calls.
 */
package com.bravaza.censum.io;

import com.bravaza.censum.jvm.Decorators;
import com.bravaza.censum.jvm.JVMConfiguration;
import com.bravaza.censum.jvm.PreUnifiedJVMConfiguration;
import com.bravaza.censum.jvm.UnifiedJVMConfiguration;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.stream.Stream;

public abstract class GarbageCollectionLogFile extends JVMLogFile
{
    /**
     * Only the first 25 non-blank lines are checked, so a decorator that first appears later
     * leaves the log classed as pre-unified.
     */
    private static final int SHOULD_HAVE_SEEN_A_UNIFIED_DECORATOR_BY_THIS_LINE_IN_THE_LOG = 25;

    private JVMConfiguration configuration;

    public GarbageCollectionLogFile(final Path path)
    {
        super(path);
    }

    public JVMConfiguration deriveConfiguration() throws IOException
    {
        if (configuration == null)
        {
            if (isUnified())
                configuration = new UnifiedJVMConfiguration();
            else
                configuration = new PreUnifiedJVMConfiguration();

            // Feed lines to the configuration until it reports it has seen enough
            try (Stream<String> lines = stream()) {
                lines
                    .filter(Objects::nonNull)
                    .map(String::trim)
                    .filter(s -> s.length() > 0)
                    .map(configuration::diarize)
                    .filter(completed -> completed)
                    .findFirst();
            }
        }
        // Runs on every call, including cached ones, so fillInKnowns is invoked again on the same
        // object.
        configuration.fillInKnowns();
        return configuration;
    }

    /**
     * Builds a Decorators for each trimmed non-blank line and stops at the first one whose found()
     * is true.
     */
    private boolean isUnified() throws IOException
    {
        try (Stream<String> lines = stream()) {
            return lines
                .filter(Objects::nonNull)
                .map(String::trim)
                .filter(s -> s.length() > 0)
                .limit(SHOULD_HAVE_SEEN_A_UNIFIED_DECORATOR_BY_THIS_LINE_IN_THE_LOG)
                .map(Decorators::new)
                .filter(decorators -> decorators.found())
                .findFirst()
                .isPresent();
        }
    }
}
