/*
 * A G1 young evacuation pause. Besides the pause data it keeps the phase timings printed with it,
 * in milliseconds: the fixed top-level phases (-1 while not printed), the parallel worker phases
 * as min/avg/max summaries, the named sub-phases, and for unified logs the pre-evacuate,
 * evacuate and post-evacuate collection set phases. Mixed and initial-mark pauses extend it.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.event.StatisticalSummary;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Phase lines are filed through addPhase or the add*CSetPhase methods. The getters and the name
 * iterators or streams read them back in the order each name was first added.
 */
public class G1Young extends G1GCPauseEvent {

    /**
     * Set by toSpaceExhausted() and never cleared afterwards.
     */
    private boolean toSpaceExhausted = false;
    /**
     * The fixed phase durations start at -1, meaning not printed, so a printed 0 can still be told
     * apart from a missing line.
     */
    private double parallelPhaseDurationTime = -1;
    private double codeRootFixupDuration = -1;
    private double codeRootMigrationDuration = -1;
    private double codeRootPurgeDuration = -1;
    private double clearCTDuration = -1;
    private double expandHeapDuration = -1;
    private double stringDedupingDuration = -1;
    private double otherPhaseDurations = -1;
    /**
     * LinkedHashMap keeps log order. Putting an existing name again replaces its value but keeps
     * its first position.
     */
    private final Map<String, StatisticalSummary> parallelPhases = new LinkedHashMap<>();
    /**
     * Holds every top-level label that addPhase does not recognise, e.g. "Choose CSet" with 0.1.
     */
    private final Map<String, Double> phases = new LinkedHashMap<>();
    /**
     * The three collection-set maps come from unified logs. The pre and post maps hold single
     * durations, and the evacuate map holds per-worker summaries.
     */
    private final Map<String, Double> preEvacuateCSetPhases = new LinkedHashMap<>();
    private final Map<String, StatisticalSummary> evacuateCSetPhases = new LinkedHashMap<>();
    private final Map<String, Double> postEvacuateCSetPhases = new LinkedHashMap<>();

    public G1Young(DateTimeStamp timeStamp, GCCause cause, double duration) {
        this(timeStamp, GarbageCollectionTypes.Young, cause, duration);
    }

    /**
     * Used by G1Mixed and its subclasses to set their own type.
     */
    protected G1Young(DateTimeStamp timeStamp, GarbageCollectionTypes type, GCCause cause, double duration) {
        super(timeStamp, type, cause, duration);
    }

    /**
     * Calling it again leaves the flag true.
     */
    public void toSpaceExhausted() {
        toSpaceExhausted = true;
    }

    public boolean isToSpaceExhausted() {
        return toSpaceExhausted;
    }

    /**
     * Files a top-level phase line by its label; a label that is none of the fixed phases is kept
     * as a named phase.
     */
    public void addPhase(String name, double milliseconds) {
        // This is a switch on a String, so a null name throws NullPointerException. Matching is
        // exact and case-sensitive, so "other" goes to the map rather than to otherPhaseDurations.
        switch (name) {
            // e.g. addPhase("Parallel Time", 12.5) sets parallelPhaseDurationTime to 12.5, and a
            // later call with the same label overwrites it.
            case "Parallel Time": parallelPhaseDurationTime = milliseconds; break;
            case "Code Root Fixup": codeRootFixupDuration = milliseconds; break;
            case "Code Root Migration": codeRootMigrationDuration = milliseconds; break;
            case "Code Root Purge": codeRootPurgeDuration = milliseconds; break;
            case "Clear CT": clearCTDuration = milliseconds; break;
            case "Expand Heap After Collection": expandHeapDuration = milliseconds; break;
            case "String Dedup Fixup": stringDedupingDuration = milliseconds; break;
            case "Other": otherPhaseDurations = milliseconds; break;
            // Stores the value under its own label and overwrites an earlier entry of the same
            // name.
            default: phases.put(name, milliseconds);
        }
    }

    public void addParallelPhase(String name, StatisticalSummary summary) {
        // The summary is stored as given, and a repeated name replaces it.
        parallelPhases.put(name, summary);
    }

    public void addPreEvacuateCSetPhase(String name, double milliseconds) {
        preEvacuateCSetPhases.put(name, milliseconds);
    }

    public void addEvacuateCSetPhase(String name, StatisticalSummary summary) {
        evacuateCSetPhases.put(name, summary);
    }

    public void addPostEvacuateCSetPhase(String name, double milliseconds) {
        postEvacuateCSetPhases.put(name, milliseconds);
    }

    /**
     * Returns -1 when no "Parallel Time" line was filed.
     */
    public double getParallelPhaseDurationTime() {
        return parallelPhaseDurationTime;
    }

    public double getCodeRootFixupDuration() {
        return codeRootFixupDuration;
    }

    public double getCodeRootMigrationDuration() {
        return codeRootMigrationDuration;
    }

    public double getCodeRootPurgeDuration() {
        return codeRootPurgeDuration;
    }

    public double getClearCTDuration() {
        return clearCTDuration;
    }

    public double getExpandHeapDuration() {
        return expandHeapDuration;
    }

    public double getStringDedupingDuration() {
        return stringDedupingDuration;
    }

    public double getOtherPhaseDurations() {
        return otherPhaseDurations;
    }

    public Iterator<String> parallelPhaseNames() {
        return parallelPhases.keySet().iterator();
    }

    /**
     * Returns null for a name that was never added.
     */
    public StatisticalSummary parallelPhaseSummaryFor(String phaseName) {
        return parallelPhases.get(phaseName);
    }

    public Iterator<String> phaseNames() {
        return phases.keySet().iterator();
    }

    /**
     * The name must come from phaseNames(). An unknown name yields a null Double, and unboxing it
     * throws NullPointerException.
     */
    public double phaseDurationFor(String phaseName) {
        return phases.get(phaseName);
    }

    /**
     * Each call gives a fresh stream over the key set, in insertion order.
     */
    public Stream<String> preEvacuateCSetPhaseNames() {
        return preEvacuateCSetPhases.keySet().stream();
    }

    /**
     * The same rule as phaseDurationFor applies: an unknown name throws NullPointerException when
     * unboxed.
     */
    public double preEvacuateCSetPhaseDuration(String phaseName) {
        return preEvacuateCSetPhases.get(phaseName);
    }

    public Stream<String> evacuateCSetPhaseNames() {
        return evacuateCSetPhases.keySet().stream();
    }

    /** A phase the log did not print reads as zero. */
    public StatisticalSummary evacuateCSetPhaseDuration(String phaseName) {
        // getOrDefault builds a fresh zero summary on each call and does not store it, so
        // evacuateCSetPhaseNames stays unchanged.
        return evacuateCSetPhases.getOrDefault(phaseName, new StatisticalSummary(0, 0, 0));
    }

    public Stream<String> postEvacuateCSetPhaseNames() {
        return postEvacuateCSetPhases.keySet().stream();
    }

    /**
     * An unknown name throws NullPointerException, unlike evacuateCSetPhaseDuration, which
     * defaults to zero.
     */
    public double postEvacuateCSetPhaseDuration(String phaseName) {
        return postEvacuateCSetPhases.get(phaseName);
    }

    /**
     * The mixed subclasses override this again so that record receives their own type.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
