/*
 * Single shared dispatcher that broadcasts a section name to every subscribed listener, in
 * subscription order and including the one that published it; clear drops all subscribers at once.
 */
package com.bravaza.censum.view.sections;

import com.google.common.collect.Lists;

import java.util.List;

public enum SectionChangeBus {

    INSTANCE;

    private final List<SectionChangeListener> listeners = Lists.newArrayList();

    public void switchSection(Object origin, String sectionName) {
        for (SectionChangeListener listener : listeners) {
            listener.onChange(origin, sectionName);
        }
    }

    public void subscribe(SectionChangeListener listener) {
        listeners.add(listener);
    }

    public void clear() {
        listeners.clear();
    }
}
