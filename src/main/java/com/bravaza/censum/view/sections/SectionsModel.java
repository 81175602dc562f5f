/*
 * Keeps an ordered list of sections in a DefaultListModel and marks where each group ends. The
 * second constructor makes a filtered copy that listens to another model's list and appends each
 * added section that passes the predicate. Entries already in the source when the copy is built
 * are not copied, and changes and removals in the source are not mirrored.
 */
package com.bravaza.censum.view.sections;

import com.google.common.base.Predicate;
import com.bravaza.censum.query.WarningSeverityLevel;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SectionsModel implements ListDataListener {
    private static final WarningSeverityLevel NO_SEVERITY = null;

    private final DefaultListModel model = new DefaultListModel();
    private Predicate<Section> filter;
    private DefaultListModel other;

    public SectionsModel() {
    }

    public SectionsModel(SectionsModel other, Predicate<Section> filter) {
        this();
        this.filter = filter;
        this.other = other.getListModel();
        this.other.addListDataListener(this);
    }

    public void remove(int index) {
        model.remove(index);
    }

    public void addSection(String name) {
        model.addElement(new Section(this, name, NO_SEVERITY, false, false));
    }

    /**
     * Marks the current last entry as the end of its group; on an empty list it does nothing.
     */
    public void newGroup() {
        if (model.isEmpty()) return;
        Section lastSection = (Section) model.get(model.size() - 1);
        lastSection.setLastInGroup(true);
    }

    public void addSectionHeading(String name) {
        newGroup();
        model.addElement(new Section(this, name, NO_SEVERITY, true, false));
    }

    public void addAnalyticSection(String name, WarningSeverityLevel severity, boolean isOn) {
        model.addElement(new Section(this, name, severity, false, isOn));
    }

    public DefaultListModel getListModel() {
        return model;
    }

    /**
     * indexOf gives -1 for an absent section, so successorIndex is 0 and the result is true only
     * if this list is empty. Sections copied into a filtered model still point at their source
     * model, so for them this check runs against the source list.
     */
    boolean isLastSection(Section section) {
        int successorIndex = model.indexOf(section) + 1;
        return successorIndex == model.size();
    }

    @Override
    public void contentsChanged(ListDataEvent event) {
    }

    @Override
    public void intervalAdded(ListDataEvent event) {
        // Only the event's first index is read, so each event must cover a single added element,
        // as addElement produces.
        int index = event.getIndex0();
        Section section = (Section) other.get(index);
        if (filter.apply(section)) {
            model.addElement(section);
        }
    }

    @Override
    public void intervalRemoved(ListDataEvent event) {
    }

}
