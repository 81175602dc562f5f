/*
 * Arrow button that steps through the shared ViewTimeline in one direction. It starts disabled
 * and, after each section change on the bus, enables itself only when the timeline can move that
 * way. A click asks the timeline for the target section and publishes the switch on the bus, with
 * the timeline as origin.
 */
package com.bravaza.censum.view.sections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class MoveButton extends JButton implements SectionChangeListener, ActionListener {

    private static final String ENABLED_FILE_SUFFIX = "-arrow-enabled.png";
    
    private final ViewTimeline.Direction direction;
    private final ViewTimeline timeline;

    private ImageIcon enabledIcon;

    MoveButton(ViewTimeline.Direction direction, ViewTimeline timeline) {
        this.timeline = timeline;
        setEnabled(false);
        this.direction = direction;
        // The direction must be set first, because loadIcons builds the file name from it; BACK
        // gives "back-arrow-enabled.png".
        loadIcons();
        addActionListener(this);
        SectionChangeBus.INSTANCE.subscribe(this);
    }

    private void loadIcons() {
        String directionName = direction.name().toLowerCase();
        this.enabledIcon = new ImageIcon(getClass().getResource(directionName + ENABLED_FILE_SUFFIX));
        setIcon(enabledIcon);
        setEnabled(false);
    }

    @Override
    public void onChange(Object origin, String sectionName) {
        setEnabled(timeline.canMove(direction));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String sectionName = timeline.getMove(direction);
        SectionChangeBus.INSTANCE.switchSection(timeline, sectionName);
    }
}
