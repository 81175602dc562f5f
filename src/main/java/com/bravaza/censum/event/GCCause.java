/*
 * Why a collection ran, as the JVM prints it in parentheses after the collection's name.
 */
package com.bravaza.censum.event;

/**
 * Each constant's label is the text the JVM prints for that cause. The G1 concurrent events use
 * GCCAUSE_NOT_SET, and fromLabel falls back to UNKNOWN_GCCAUSE.
 */
public enum GCCause {

    JAVA_LANG_SYSTEM("System.gc()"),
    DIAGNOSTIC_COMMAND("Diagnostic Command"),
    FULL_GC_ALOT("FullGCAlot"),
    SCAVENGE_ALOT("ScavengeAlot"),
    ALLOCATION_PROFILER("Allocation Profiler"),
    JVMTI_FORCE_GC("JvmtiEnv ForceGarbageCollection"),
    GC_LOCKER("GCLocker Initiated GC"),
    HEAP_INSPECTION("Heap Inspection Initiated GC"),
    HEAP_DUMP("Heap Dump Initiated GC"),
    WB_YOUNG_GC("WhiteBox Initiated Young GC"),
    WB_CONC_MARK("WhiteBox Initiated Concurrent Mark"),
    WB_FULL_GC("WhiteBox Initiated Full GC"),
    NO_GC("No GC"),
    ALLOCATION_FAILURE("Allocation Failure"),
    TENURED_GENERATION_FULL("Tenured Generation Full"),
    PERMANENT_GENERATION_FULL("Permanent Generation Full"),
    METADATA_GENERATION_THRESHOLD("Metadata GC Threshold"),
    METADATA_GC_CLEAR_SOFT_REFS("Metadata GC Clear Soft References"),
    CMS_GENERATION_FULL("CMS Generation Full"),
    CMS_INITIAL_MARK("CMS Initial Mark"),
    CMS_FINAL_REMARK("CMS Final Remark"),
    CMS_CONCURRENT_MARK("CMS Concurrent Mark"),
    OLD_GENERATION_EXPANDED_ON_LAST_SCAVENGE("Old Generation Expanded On Last Scavenge"),
    OLD_GENERATION_TOO_FULL_TO_SCAVENGE("Old Generation Too Full To Scavenge"),
    ADAPTIVE_SIZE_POLICY("Ergonomics"),
    G1_EVACUATION_PAUSE("G1 Evacuation Pause"),
    G1_HUMONGOUS_ALLOCATION("G1 Humongous Allocation"),
    G1_PERIODIC_COLLECTION("G1 Periodic Collection"),
    G1_PREVENTIVE_COLLECTION("G1 Preventive Collection"),
    LAST_DITCH_COLLECTION("Last ditch collection"),
    CONCURRENT_MARK_STACK_OVERFLOW("Concurrent Mark Stack Overflow"),
    UPDATE_ALLOCATION_CONTEXT_STATS("Update Allocation Context Stats"),
    UNKNOWN_GCCAUSE("unknown GCCause"),
    GCCAUSE_NOT_SET("GCCause not set");

    /**
     * The labels differ across all constants, so fromLabel can match at most one of them.
     */
    private final String label;

    GCCause(String label) {
        this.label = label;
    }

    /**
     * This is the same text that fromLabel compares against.
     */
    public String getLabel() {
        return label;
    }

    /** The cause printed as label, UNKNOWN_GCCAUSE for a label this enum does not know. */
    public static GCCause fromLabel(String label) {
        // A null label throws NullPointerException here. Trimming lets padded text still match,
        // e.g. " Allocation Failure " gives ALLOCATION_FAILURE.
        String trimmed = label.trim();
        // The loop scans in declaration order and compares without regard to case, so
        // "system.gc()" also gives JAVA_LANG_SYSTEM.
        for (GCCause cause : values())
            if (cause.label.equalsIgnoreCase(trimmed))
                return cause;
        // An empty or unrecognised label ends up here. The text "unknown GCCause" itself also maps
        // to UNKNOWN_GCCAUSE, through the loop.
        return UNKNOWN_GCCAUSE;
    }
}
