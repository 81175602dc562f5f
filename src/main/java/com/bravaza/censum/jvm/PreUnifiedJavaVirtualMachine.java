/*
 * Reads logs written with -XX:+PrintGCDetails and its companion flags: the JVM event and tenuring
 * parsers where the log has those records, and the generational or G1 heap parser. A safepoint
 * log (-XX:+PrintSafepointStatistics) is read on its own, into the engine handed in.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.io.SingleGarbageCollectionLogFile;
import com.bravaza.censum.parser.G1GCParser;
import com.bravaza.censum.parser.GenerationalHeapParser;
import com.bravaza.censum.parser.JVMEventParser;
import com.bravaza.censum.parser.LogFileParser;
import com.bravaza.censum.parser.SurvivorMemoryPoolParser;
import com.bravaza.censum.query.QueryEngine;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Picks which parsers to deploy from the diary's findings; the G1 or generational choice sits in
 * the overridden hooks.
 */
public class PreUnifiedJavaVirtualMachine extends JavaVirtualMachine {

    public PreUnifiedJavaVirtualMachine(GarbageCollectionLogFile gcLog) {
        super(gcLog);
    }

    @Override
    protected void deployCommonParsers() {
        // The event parser is deployed only when stopped-time or running-time lines were seen.
        if (getJVMConfiguration().hasJVMEvents()) {
            deployAndAwaitDeployment(new LogFileParser("PARSER", "JVMEventParser",
                    consumer -> new JVMEventParser(diary(), consumer)));
        }
        // Tenuring lines are read only when the log printed the tenuring distribution.
        if (diary().isTenuringDistribution()) {
            deployAndAwaitDeployment(new LogFileParser("PARSER", "SurvivorMemoryPoolParser",
                    consumer -> new SurvivorMemoryPoolParser(diary(), consumer)));
        }
    }

    @Override
    protected void deployGenerationalParsers() {
        deployAndAwaitDeployment(new LogFileParser("PARSER", "GenerationalHeapParser",
                consumer -> new GenerationalHeapParser(diary(), consumer)));
    }

    @Override
    protected void deployG1GCParsers() {
        deployAndAwaitDeployment(new LogFileParser("PARSER", "G1GCParser",
                consumer -> new G1GCParser(diary(), consumer)));
    }

    /**
     * The engine goes in first and the parser next, both before feed starts; awaitCompletion is
     * given only the engine.
     */
    public void loadSafepointLog(Path path, QueryEngine engine) throws IOException {
        deployAndAwaitDeployment(engine);
        // The safepoint log is parsed by a JVMEventParser under the SAFEPOINT source, the same key
        // that feed uses below.
        deployAndAwaitDeployment(new LogFileParser("SAFEPOINT", "SafepointParser",
                consumer -> new JVMEventParser(diary(), consumer)));
        feed("SAFEPOINT", new SingleGarbageCollectionLogFile(path).stream());
        awaitCompletion(List.of(engine));
    }
}
