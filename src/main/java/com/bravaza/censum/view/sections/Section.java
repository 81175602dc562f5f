/*
 * Holds one entry of the sections list: a name, an optional severity that marks an analytic
 * result, a heading flag and an on flag. It keeps the model that created it so it can ask whether
 * it is the last entry.
 */
package com.bravaza.censum.view.sections;

import com.bravaza.censum.query.WarningSeverityLevel;

class Section {
    private final String name;
    private final WarningSeverityLevel level;
    private final boolean isOn;
    private final boolean isHeading;
    private final SectionsModel model;
    private boolean lastInGroup;

    Section(SectionsModel model, String name, WarningSeverityLevel level, boolean isHeading, boolean isOn) {
        this.model = model;
        this.name = name;
        this.level = level;
        this.isHeading = isHeading;
        this.isOn = isOn;
        setLastInGroup(false);
    }

    /**
     * Only analytic entries have a severity; plain sections and headings carry null.
     */
    public boolean isAnalyticView() {
        return level != null;
    }

    public boolean isLastInGroup() {
        // An entry ends its group if the flag was set when a later heading was added, or if it is
        // the final entry of its model.
        return lastInGroup || model.isLastSection(this);
    }

    public String getName() {
        return name;
    }

    public WarningSeverityLevel getLevel() {
        return level;
    }

    public boolean isHeading() {
        return isHeading;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setLastInGroup(boolean lastInGroup) {
        this.lastInGroup = lastInGroup;
    }

    @Override
    public String toString() {
        return getName();
    }
}
