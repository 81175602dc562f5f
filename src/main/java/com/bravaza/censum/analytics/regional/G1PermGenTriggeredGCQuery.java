/*
 * Counts, across the G1 collection events it is fed, how many were caused by a full permanent
 * generation and how many carried a perm summary at all. Both tallies live in one report object.
 * Each record overload takes the event's cause and its perm-or-metaspace summary and hands them to
 * a shared classifier. report() returns that same mutable instance, so later events keep changing
 * what a caller already holds.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.shared.PermGenTriggeredGCReport;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.MemoryPoolSummary;
import com.bravaza.censum.event.g1gc.G1Cleanup;
import com.bravaza.censum.event.g1gc.G1FullGC;
import com.bravaza.censum.event.g1gc.G1Mixed;
import com.bravaza.censum.event.g1gc.G1Remark;
import com.bravaza.censum.event.g1gc.G1SystemGC;
import com.bravaza.censum.event.g1gc.G1Young;
import com.bravaza.censum.event.g1gc.G1YoungInitialMark;
import com.bravaza.censum.query.G1Query;

import java.util.logging.Logger;

public class G1PermGenTriggeredGCQuery extends G1Query<PermGenTriggeredGCReport> {
    private static final Logger logger = Logger.getLogger(G1PermGenTriggeredGCQuery.class.getName());

    /**
     * One instance per query, changed in place by every classified event.
     */
    private PermGenTriggeredGCReport report = new PermGenTriggeredGCReport();

    /**
     * A perm-full event is counted in both tallies, because the report's trigger increment also
     * raises the record count. Other events count only when their summary is non-null, and an
     * event with neither is dropped. Example: a perm-full cause with a null summary still raises
     * both counts.
     */
    private void recordPermGenTriggeredCollections(final GCCause cause, final MemoryPoolSummary permGen){
        if(cause == GCCause.PERMANENT_GENERATION_FULL){
            this.report.incrementPermGenTriggeredGCEventCount();
        }else if(permGen != null){
            this.report.incrementNormalGCEventWithPermGenRecordCount();
        }
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public PermGenTriggeredGCReport report() {
        return report;
    }


    @Override
    public void record(G1Young collection) {
        // Every overload here makes the same call, so each listed event kind is classified
        // identically.
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1Mixed collection) {
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1FullGC collection) {
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1SystemGC collection) {
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1Remark collection) {
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1Cleanup collection) {
        this.recordPermGenTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }
}
