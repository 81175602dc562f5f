/*
 * One tenuring distribution: the desired survivor occupancy, the calculated and maximum tenuring
 * thresholds and the bytes surviving at each age; index 0 of the age array is unused.
 */
package com.bravaza.censum.event.jvm;

import com.bravaza.censum.query.Query;
import com.bravaza.censum.query.SurvivorSpaceQuery;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;
import java.util.List;

public class SurvivorRecord extends JVMEvent {

    private final long desiredOccupancyAfterCollection;
    private final int calculatedTenuringThreshold;
    private final int maxTenuringThreshold;
    /**
     * The list index is the age. It grows only through addBytesAtAge, so it is empty until the
     * first call.
     */
    private final List<Long> bytesAtEachAge = new ArrayList<>();

    public SurvivorRecord(DateTimeStamp timeStamp, long desiredOccupancyAfterCollection, int calculatedTenuringThreshold,
            int maxTenuringThreshold) {
        // A tenuring distribution has no time span, so its duration is fixed at 0.0.
        super(timeStamp, 0.0);
        this.desiredOccupancyAfterCollection = desiredOccupancyAfterCollection;
        this.calculatedTenuringThreshold = calculatedTenuringThreshold;
        this.maxTenuringThreshold = maxTenuringThreshold;
    }

    /**
     * Ages may arrive in any order. Adding the same age again overwrites the earlier bytes.
     */
    public void addBytesAtAge(int age, long bytes) {
        // Pads with zeros up to the age. On an empty list, addBytesAtAge(3, 500) gives [0, 0, 0,
        // 500], so an age never given reads as 0. A negative age skips the loop and set throws
        // IndexOutOfBoundsException.
        while (bytesAtEachAge.size() <= age) {
            bytesAtEachAge.add(0L);
        }
        bytesAtEachAge.set(age, bytes);
    }

    public long getDesiredOccupancyAfterCollection() {
        return desiredOccupancyAfterCollection;
    }

    public int getCalculatedTenuringThreshold() {
        return calculatedTenuringThreshold;
    }

    public int getMaxTenuringThreshold() {
        return maxTenuringThreshold;
    }

    /**
     * Builds a new array on every call, so changing the returned array does not change the record.
     * The array's length is one more than the highest age added, or 0 if none was added.
     */
    public Long[] getBytesAtEachAge() {
        return bytesAtEachAge.toArray(new Long[0]);
    }

    /**
     * Any query that is not a SurvivorSpaceQuery throws ClassCastException at the cast.
     */
    @Override
    public void execute(final Query query) {
        ((SurvivorSpaceQuery) query).record(this);
    }
}
