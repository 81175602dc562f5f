/*
 * A G1 concurrent string deduplication pass, with the string volume before and after it.
 */
package com.bravaza.censum.event.g1gc;

import com.bravaza.censum.event.GCCause;
import com.bravaza.censum.event.GarbageCollectionTypes;
import com.bravaza.censum.query.G1Query;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.DateTimeStamp;

/**
 * Unlike the other G1 concurrent events, it carries string volumes. Their difference is what the
 * pass saved, e.g. 1024 less 512 leaves 512 kilobytes.
 */
public class G1ConcurrentStringDeduplication extends G1GCConcurrentEvent {

    private final long startingStringVolume;
    private final long endingStringVolume;

    /**
     * Volumes in kilobytes, e.g. 1024K->512K deduplicated gives 1024 and 512.
     */
    public G1ConcurrentStringDeduplication(DateTimeStamp timeStamp, long startingStringVolume, long endingStringVolume, double duration) {
        // The cause is always GCCAUSE_NOT_SET. Only the volumes and the duration vary.
        super(timeStamp, GarbageCollectionTypes.G1ConcurrentStringDeduplication, GCCause.GCCAUSE_NOT_SET, duration);
        this.startingStringVolume = startingStringVolume;
        this.endingStringVolume = endingStringVolume;
    }

    public long getStartingStringVolume() {
        return startingStringVolume;
    }

    public long getEndingStringVolume() {
        return endingStringVolume;
    }

    /**
     * The cast requires a G1Query, and record is resolved with this class as the argument type.
     */
    @Override
    public void execute(Query query) {
        ((G1Query) query).record(this);
    }
}
