/*
 * Orders clustering points by ascending sample time, boxing to Double for compareTo; a point with
 * no backing sample makes getTime throw during sorting.
 */
package com.bravaza.censum.analytics.summary;

import java.util.Comparator;

class TimeComparator implements Comparator<ClusterableHeapAndOccupancy> {
    
    @Override
    @SuppressWarnings("boxing")
    public int compare(ClusterableHeapAndOccupancy heapAndOccupancy1, ClusterableHeapAndOccupancy heapAndOccupancy2) {
        
        Double time1 = heapAndOccupancy1.getTime();
        Double time2 = heapAndOccupancy2.getTime();
        return time1.compareTo(time2);
    }
}
