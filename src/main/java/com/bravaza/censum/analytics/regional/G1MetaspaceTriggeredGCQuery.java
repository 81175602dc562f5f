/*
 * Counts, across the G1 collection events it is fed, how many were caused by the metadata
 * generation threshold and how many carried a metaspace summary at all. Both tallies live in one
 * report object. Each record overload takes the event's cause and its perm-or-metaspace summary
 * and passes them to a shared classifier. report() returns that same mutable instance rather than
 * a snapshot, so events recorded afterwards still change what a caller holds.
 */
package com.bravaza.censum.analytics.regional;

import com.bravaza.censum.analytics.shared.MetaspaceTriggeredGCReport;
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

public class G1MetaspaceTriggeredGCQuery extends G1Query<MetaspaceTriggeredGCReport> {
    private static final Logger logger = Logger.getLogger(G1MetaspaceTriggeredGCQuery.class.getName());

    /**
     * Created with the query and changed in place by every classified event.
     */
    private MetaspaceTriggeredGCReport report = new MetaspaceTriggeredGCReport();

    /**
     * A threshold-triggered event lands in both tallies, because the report's trigger increment
     * also raises the record count. Any other event counts only when it has a metaspace summary,
     * and an event with neither is ignored. Example: a threshold cause with a null summary still
     * raises both counts by one.
     */
    private void recordMetaspaceTriggeredCollections(final GCCause cause, final MemoryPoolSummary metaSpace){
        if(cause == GCCause.METADATA_GENERATION_THRESHOLD){
            this.report.incrementMetaspaceTriggeredGCEventCount();
        }else if(metaSpace != null){
            this.report.incrementNormalGCEventWithMetaspaceRecordCount();
        }
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public MetaspaceTriggeredGCReport report() {
        return report;
    }


    @Override
    public void record(G1Young collection) {
        // Every overload in this class makes the same call, so each listed event kind is
        // classified identically.
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1Mixed collection) {
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1YoungInitialMark collection) {
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1FullGC collection) {
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1SystemGC collection) {
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1Remark collection) {
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }

    @Override
    public void record(G1Cleanup collection) {
        this.recordMetaspaceTriggeredCollections(collection.getGCCause(), collection.getPermOrMetaspace());
    }
}
