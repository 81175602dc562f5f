/*
 * Holds one after-collection sample as a point whose x is the time and whose y is the occupancy,
 * along with the pool size. compareTo orders samples by time alone, and toString prints the three
 * values separated by commas.
 */
package com.bravaza.censum.query.generational;

import java.awt.geom.Point2D;

public class TimeVsOccupancy extends Point2D.Double implements Comparable
    {
        private final long poolSize;
        
        public TimeVsOccupancy(double startupTimePeriod, long occupancy, long poolSize)
        {
            super(startupTimePeriod, occupancy);
            this.poolSize = poolSize;
        }
        
        public double getTime()
        {
            return super.getX();
        }
        
        public long getOccupancy()
        {
            // The occupancy is stored in the point as a double and cast back to a long here.
            return (long)super.getY();
        }
        
        public long getPoolSize()
        {
            return poolSize;
        }
        
        @Override
        public int compareTo(Object o)
        {
            double residual = getTime() - ((TimeVsOccupancy)o).getTime();
            // Two samples with the same time compare as 0, whatever their occupancy.
            return residual > 0.0 ? 1 : residual < 0.0? -1 : 0;
        }
        
        @Override
        public String toString()
        {
            
            return getTime() + "," + getOccupancy() + "," + getPoolSize();
        }
    }
