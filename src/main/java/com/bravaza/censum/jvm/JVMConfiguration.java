/*
 * What a GC log tells about its JVM, built by feeding lines to diarize until it answers that it has
 * seen enough. The diary holds the findings; fillInKnowns settles what the lines read leave open.
 */
package com.bravaza.censum.jvm;

public abstract class JVMConfiguration {

    private final GCLogDiary diary = new GCLogDiary();

    /** Records one line; true once the diary has learned all it can. */
    public boolean diarize(String line) {
        diary.process(line);
        return diary.completed();
    }

    public void fillInKnowns() {
        diary.endOfFile();
    }

    public GCLogDiary getDiary() {
        return diary;
    }

    /** True when the log holds lines for the JVM event parser (safepoints, stopped/running times). */
    public abstract boolean hasJVMEvents();
}
