/*
 * One safepoint statistics line: the VM operation, the thread counts and the spin, block, sync,
 * cleanup and vmop times in milliseconds. Its duration is the time spent at the safepoint.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.Query;
import com.bravaza.censum.query.SafepointQuery;
import com.bravaza.censum.util.DateTimeStamp;

public class Safepoint extends JVMEvent {

    /**
     * Stored as passed; null or empty names are not checked.
     */
    private final String vmOperation;
    /**
     * The thread counts are kept as given, with no check that initiallyRunning or waitingToBlock
     * stays within the total.
     */
    private final int totalNumberOfApplicationThreads;
    private final int initiallyRunning;
    private final int waitingToBlock;
    /**
     * These five times stay in milliseconds, while the duration given to JVMEvent is in seconds.
     */
    private final double spinDuration;
    private final double blockDuration;
    private final double syncDuration;
    private final double cleanupDuration;
    private final double vmopDuration;

    public Safepoint(DateTimeStamp timeStamp, String vmOperation, int totalNumberOfApplicationThreads, int initiallyRunning,
            int waitingToBlock, double spinDuration, double blockDuration, double syncDuration, double cleanupDuration,
            double vmopDuration) {
        // Only the sync, cleanup and vmop times are summed; spin and block are stored but not
        // added. Dividing by 1000 turns milliseconds into seconds. For example, sync 2.5, cleanup
        // 0.5 and vmop 7.0 sum to 10.0 ms, so the duration is 0.010.
        super(timeStamp, (syncDuration + cleanupDuration + vmopDuration) / 1000.0);
        this.vmOperation = vmOperation;
        this.totalNumberOfApplicationThreads = totalNumberOfApplicationThreads;
        this.initiallyRunning = initiallyRunning;
        this.waitingToBlock = waitingToBlock;
        this.spinDuration = spinDuration;
        this.blockDuration = blockDuration;
        this.syncDuration = syncDuration;
        this.cleanupDuration = cleanupDuration;
        this.vmopDuration = vmopDuration;
    }

    public String getVmOperation() {
        return vmOperation;
    }

    public int getTotalNumberOfApplicationThreads() {
        return totalNumberOfApplicationThreads;
    }

    public int getInitiallyRunning() {
        return initiallyRunning;
    }

    public int getWaitingToBlock() {
        return waitingToBlock;
    }

    public double getSpinDuration() {
        return spinDuration;
    }

    public double getBlockDuration() {
        return blockDuration;
    }

    public double getSyncDuration() {
        return syncDuration;
    }

    public double getCleanupDuration() {
        return cleanupDuration;
    }

    public double getVmopDuration() {
        return vmopDuration;
    }

    /**
     * The cast throws ClassCastException unless the query is a SafepointQuery.
     */
    @Override
    public void execute(final Query query) {
        ((SafepointQuery) query).record(this);
    }
}
