/*
 * Callback the section bus uses to announce the chosen section.
 */
package com.bravaza.censum.view.sections;

public interface SectionChangeListener {

    void onChange(Object origin, String sectionName);
}
