/*
 * Shows one SectionsModel's rows as a selectable list and keeps that selection in step with the
 * shared section bus. A user selection reaches valueChanged, which publishes the section name;
 * every subscribed group then receives onChange and either selects the row with that name or
 * clears its own selection. Headings can't be selected: the custom selection model drops them, and
 * the arrow-key handler hops over a heading to the row beyond it. Re-selecting an already selected
 * index fires no new event, which stops a publish from echoing back through the bus.
 */
package com.bravaza.censum.view.sections;

import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SectionGroup extends JPanel implements ListSelectionListener, SectionChangeListener {

    private final DefaultListModel listModel;

    private HeadingsNotSelectable selectionModel;
    private final boolean isLarge;
    private JList list;

    public SectionGroup(SectionsModel model, boolean isLarge) {
        this.isLarge = isLarge;
        // The view shares the model's own list model, so rows added to the SectionsModel later
        // appear here.
        this.listModel = model.getListModel();
        buildView();

        // Subscribing in the constructor keeps this panel on the bus until clear is called.
        SectionChangeBus.INSTANCE.subscribe(this);

        setupCursorChanges();
    }

    private void setupCursorChanges() {
        list.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // The bounds run from the first row to the last, so the hand cursor shows only
                // over rows and not over empty list area.
                Rectangle r = list.getCellBounds(0, list.getModel().getSize() - 1);
                int cursorType = mouseInsideBounds(e, r) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR;
                list.setCursor(new Cursor(cursorType));
            }

            private boolean mouseInsideBounds(MouseEvent e, Rectangle r) {
                return r.contains(e.getX(), e.getY());
            }

        });
    }

    private void buildView() {
        list = new JList<>(listModel);
        list.setCellRenderer(SectionCellRenderer.create(isLarge));

        selectionModel = new HeadingsNotSelectable();

        list.setSelectionModel(selectionModel);

        setLayout(new BorderLayout());
        add(list, BorderLayout.WEST);

        setBackground(Color.WHITE);

        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // If the row next to the selection is a heading, the handler moves two rows.
                // Consuming the event stops the list from also moving one row. E.g. with row 2
                // selected and a heading at 3, the selection goes to 4, or stays at 2 if 4 is past
                // the end.
                if (keyDown(e) && isNFromHeading(1)) {
                    moveBy(2);
                    e.consume();
                } else if (keyUp(e) && isNFromHeading(-1)) {
                    moveBy(-2);
                    e.consume();
                }
            }

            private void moveBy(int amount) {
                int index = list.getSelectedIndex() + amount;
                select(index);
            }

            private boolean isNFromHeading(int i) {
                // A neighbour outside the list counts as not a heading, so the list handles the
                // key itself.
                int index = list.getSelectedIndex() + i;

                if (!validIndex(index)) {
                    return false;
                }
                return isHeading(index);
            }

            private boolean isHeading(int index) {
                Section section = (Section) listModel.get(index);
                return section.isHeading();
            }

            private boolean keyDown(KeyEvent e) {
                return KeyEvent.VK_DOWN == e.getKeyCode();
            }

            private boolean keyUp(KeyEvent e) {
                return KeyEvent.VK_UP == e.getKeyCode();
            }
        });
    }

    private void select(int index) {
        if (validIndex(index)) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    private boolean validIndex(int index) {
        return index >= 0 && index < listModel.size();
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // With single selection the minimum index is the selected row, or -1 once the selection is
        // cleared, in which case nothing is published.
        int index = selectionModel.getMinSelectionIndex();
        Optional<Section> section = getSection(index);

        if(section.isPresent()){
           SectionChangeBus.INSTANCE.switchSection(this, section.get().getName());
        }
    }

    private Optional<Section> getSection(int index) {

        if(index == -1) {
            return Optional.absent();
        }

        return Optional.of((Section)listModel.get(index));
    }

    private class HeadingsNotSelectable extends DefaultListSelectionModel {

        public HeadingsNotSelectable() {
            // Registering the group here means valueChanged runs for each selection change made
            // through this model.
            setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
            addListSelectionListener(SectionGroup.this);
            setValueIsAdjusting(true);
        }

        @Override
        public void setSelectionInterval(int index, int onlyOneSelectableIndex) {
            // A request at -1 or at a heading is ignored and leaves the previous selection in
            // place.
            Optional<Section> section = getSection(index);

            if(!section.isPresent()){
               return;
            }

            if (!section.get().isHeading()) {
                super.setSelectionInterval(index, onlyOneSelectableIndex);
            }
        }
    }

    @Override
    public void onChange(Object origin, String sectionName) {
        Optional<Integer> index = getIndex(sectionName);
        if(index.isPresent()){
            select(index.get().intValue());
        } else {
            // A name that belongs to another group clears this one, so only the group holding the
            // section shows a selection.
            selectionModel.clearSelection();
        }
    }

    private Optional<Integer> getIndex(String sectionName) {
        // Linear scan in which the first row with an equal name wins.
        for(int i = 0; i < listModel.size(); i++){
            Section section = (Section) listModel.get(i);
            if(sectionName.equals(section.getName())){
                return Optional.of(i);
            }
        }
        return Optional.absent();
    }

}
