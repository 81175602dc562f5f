/*
 * ParseRule patterns of the generational collectors' PrintGCDetails records: the head of a
 * collection with its GC cause, each pool's transition, the heap total, the CMS pauses and the
 * CMS concurrent phases. Sizes are a digit group followed by a unit-letter group.
 */
package com.bravaza.censum.parser;

public interface ParallelPatterns extends SharedPatterns {

    /** Groups: 1 "GC" or "Full GC", 2 the cause, e.g. "System.gc()", when printed. */
    ParseRule COLLECTION_HEAD = new ParseRule("^" + STAMP + "\\[(GC|Full GC)(?: ?\\(((?:[^()]|\\(\\))+)\\))?");

    /** Groups: 1 pool label, 2-7 before, after and capacity. */
    ParseRule POOL = new ParseRule("\\[(DefNew|ParNew|ParNew \\(promotion failed\\)|PSYoungGen|Tenured|CMS|ParOldGen|PSOldGen)"
            + ": " + OCCUPANCY);

    /** Groups 1-6: the heap before, after and capacity, the transition that follows the pools. */
    ParseRule HEAP = new ParseRule("\\]\\s*" + OCCUPANCY + "(?: icms_dc=\\d+ )?,");

    /** Group 1: the pause of the whole record, the last one before the CPU times. */
    ParseRule TOTAL_PAUSE = new ParseRule(", " + PAUSE + "\\](?!.*, " + DECIMAL + " secs\\])");

    /** Groups: 1 "initial-mark" or "remark", 2-5 tenured occupancy and size, 6-9 heap, 10 pause. */
    ParseRule CMS_PAUSE = new ParseRule("\\[1 CMS-(initial-mark|remark): " + SIZE + "\\(" + SIZE + "\\)\\] "
            + SIZE + "\\(" + SIZE + "\\), " + PAUSE);

    /** Groups: 1 phase name, 2 CPU seconds, 3 wall clock seconds. */
    ParseRule CMS_CONCURRENT = new ParseRule("\\[CMS-concurrent-(mark|preclean|abortable-preclean|sweep|reset): ("
            + DECIMAL + ")/(" + DECIMAL + ") secs\\]");

    /** Groups: 1 "failure" or "interrupted", 2-7 the tenured transition. */
    ParseRule CONCURRENT_MODE_FAILURE = new ParseRule("\\(concurrent mode (failure|interrupted)\\): " + OCCUPANCY);

    ParseRule CPU_TIMES = new ParseRule(CPU);
}
