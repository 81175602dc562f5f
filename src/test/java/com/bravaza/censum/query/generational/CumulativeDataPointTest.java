/*
 * Pause-time buckets keep their own place when their lower bounds are less than a second apart.
 */
package com.bravaza.censum.query.generational;

import com.bravaza.censum.event.GarbageCollectionTypes;
import org.junit.jupiter.api.Test;

import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

class CumulativeDataPointTest {

    @Test
    void bucketsAHalfSecondApartStaySeparateAndInOrder() {
        GarbageCollectionTypes type = GarbageCollectionTypes.FullGC;
        TreeSet<CumulativeDataPoint> buckets = new TreeSet<>();
        buckets.add(new CumulativeDataPoint(type, 0.5, 0.02));
        buckets.add(new CumulativeDataPoint(type, 0.0, 0.01));
        assertEquals(2, buckets.size());
        assertEquals(0.0, buckets.first().getLowerTimeRange());
    }
}
