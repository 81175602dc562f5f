/*
 * Splits collection events into those whose cause is the metadata GC threshold and all the rest.
 * Each event is counted in a single report object created with the query. report returns that same
 * object every time, so its counts keep growing with each recorded event. The concurrent CMS
 * phases and CMSRemark are no-ops and land in neither count.
 */
package com.bravaza.censum.analytics.generational;

import com.bravaza.censum.analytics.shared.MetaspaceTriggeredGCReport;
import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.generational.AbortablePreClean;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentMark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.ConcurrentPreClean;
import com.bravaza.censum.event.generational.ConcurrentReset;
import com.bravaza.censum.event.generational.ConcurrentSweep;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.query.GenerationalHeapQuery;

import java.util.logging.Logger;

/**
 * Generational GC Log analysis for identify Metaspace triggered GC events.  By metaspace triggered we mean
 * those GC events whose cause was the metadata "GC threshold" being exceeded.
 */
public class GenerationalMetaspaceTriggeredGCQuery extends GenerationalHeapQuery<MetaspaceTriggeredGCReport> {

    private static final Logger logger = Logger.getLogger(GenerationalMetaspaceTriggeredGCQuery.class.getName());

    /**
     * A single mutable report, updated in place by genericProcess.
     */
    MetaspaceTriggeredGCReport report = new MetaspaceTriggeredGCReport();

    @Override
    public String getName() {
        // Uses the runtime simple class name, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    public MetaspaceTriggeredGCReport report() {
        return report;
    }

    /**
     * Only the cause is tested. Any other cause, including an unknown one, goes to the normal
     * count, and the method does not check whether the event carries a metaspace record.
     */
    public void genericProcess(GenerationalGCEvent event) {
        if (event.getGCCause() == GCCause.METADATA_GENERATION_THRESHOLD) {
            report.incrementMetaspaceTriggeredGCEventCount();
        } else {
            report.incrementNormalGCEventWithMetaspaceRecordCount();
        }
    }

    @Override
    public void record(InitialMark event) {
        genericProcess(event);
    }

    /**
     * The concurrent phases from here through ConcurrentSweep are ignored, so they affect neither
     * count.
     */
    @Override
    public void record(ConcurrentMark event) {}

    @Override
    public void record(ConcurrentPreClean event) {}

    @Override
    public void record(AbortablePreClean event) {}

    /**
     * CMSRemark is skipped even though InitialMark is counted, so each CMS cycle contributes at
     * most one event here.
     */
    @Override
    public void record(CMSRemark event) {}

    @Override
    public void record(ConcurrentReset event) {}

    @Override
    public void record(ConcurrentSweep event) {}

    /**
     * Full, parallel-full, System.gc, concurrent-mode and young collections below all go through
     * the same classification.
     */
    @Override
    public void record(FullGC event) {
        genericProcess(event);
    }

    @Override
    public void record(PSFullGC event) { genericProcess(event);  }

    @Override
    public void record(SystemGC event) { genericProcess(event);  }

    @Override
    public void record(ConcurrentModeFailure event) {
        genericProcess(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
        genericProcess(event);
    }

    @Override
    public void record(DefNew event) {
        genericProcess(event);
    }

    @Override
    public void record(ParNew event) {
        genericProcess(event);
    }

    @Override
    public void record(ParNewPromotionFailed event) {
        genericProcess(event);
    }

    @Override
    public void record(PSYoungGen event) { genericProcess(event);  }

    @Override
    public void record(YoungGC event) { genericProcess(event);  }
}
