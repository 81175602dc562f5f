/*
 * Gathers free-list snapshots from CMS and young-generation pause events into two parallel lists.
 * It then wraps them, together with the log duration, in a FreeListReport. Each record overload
 * sends its event to genericProcess. That method hands every event's timestamp to
 * timeOfCollectionEvent but keeps a snapshot only when the event carries a dictionary.
 */
package com.bravaza.censum.query.cms;

import com.bravaza.censum.event.generational.BinaryTreeDictionary;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.ConcurrentModeInterrupted;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.GenerationalGCPauseEvent;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.SystemGC;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.util.DateTimeStamp;

import java.util.ArrayList;

/**
 * This query collects the Free List state from pause events that carry a binary tree dictionary.
 */
public class FreeListQuery extends GenerationalHeapQuery<FreeListReport> {

    private ArrayList<DateTimeStamp> times;
    /**
     * Index i here pairs with index i in times; genericProcess appends to both lists together, so
     * their lengths stay equal.
     */
    private ArrayList<BinaryTreeDictionary> events;

    {
        this.times = new ArrayList<>();
        this.events = new ArrayList<>();
    }

    @Override
    public FreeListReport report() {
        // Passes these same list objects rather than copies, so events recorded after this call
        // also appear in a report returned earlier.
        return new FreeListReport(getLogDuration(), times, events);
    }

    public void genericProcess(GenerationalGCPauseEvent event) {
        // Called before the null check, so pauses that carry no dictionary still reach
        // timeOfCollectionEvent.
        timeOfCollectionEvent(event.getDateTimeStamp());
        BinaryTreeDictionary binaryTreeDictionary = event.getBinaryTreeDictionary();
        if (binaryTreeDictionary != null) {
            times.add(event.getDateTimeStamp());
            events.add(binaryTreeDictionary);
        }
    }

    @Override
    public void record(InitialMark event) {
        genericProcess(event);
    }

    @Override
    public void record(CMSRemark event) {
        genericProcess(event);
    }

    @Override
    public void record(FullGC event) {
        genericProcess(event);
    }

    @Override
    public void record(SystemGC event) {
        genericProcess(event);
    }

    @Override
    public void record(ConcurrentModeFailure event) {
        genericProcess(event);
    }

    @Override
    public void record(ConcurrentModeInterrupted event) {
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
}
