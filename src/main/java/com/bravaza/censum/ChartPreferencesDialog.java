/*
 * Keeps chart names split between an available list and a selected list, and moves the highlighted
 * names from one to the other when the ">>" or "<<" button is pressed. Each list is a JList over
 * its own DefaultListModel, and every name starts in the available model. On a button press,
 * actionPerformed reads the source list's selection, merges those names into the target model in
 * the order of the charts array, then deletes them from the source model. The merge relies on both
 * models always being kept in that charts order.
 */
package com.bravaza.censum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * The dialog listens to both arrow buttons itself; the two list models are the only state a button
 * press changes.
 */
public class ChartPreferencesDialog extends JDialog implements ActionListener
{
    private static final long serialVersionUID = 5827771175236683762L;
    
    /**
     * Master order of chart names: the available list is seeded from it, and the merge sorts by
     * position in this array.
     */
    public static String[] charts = { "Analytics", "Summary", "Heap Occupancy after Collection", "Heap Occupancy before Collection",
            "Heap Recovered", "Aggregate Allocations", "Pause Time", "% Time in Collection", "Perm Space",
            "CMS Durations", "Tenuring Summary", "Tenuring Distribution", "Tenuring Breakdown", "Premature Promotion", "Garbage Collection Log"};
    
    private JList chartsList, selectedChartsList;    
    private JButton addButton, removeButton;
    
    /**
     * availableCharts backs the left list and selectedCharts the right; a name is never in both,
     * because each move removes it from its source model.
     */
    private final DefaultListModel selectedCharts, availableCharts; 
    
    public ChartPreferencesDialog(Frame parent)
    {
        super(parent);
        final JPanel contentPanel = new JPanel();
        
        selectedCharts = new DefaultListModel();
        availableCharts = new DefaultListModel();
        // Every chart starts out available, in charts order.
        for(String chart: charts) {
            availableCharts.addElement(chart);
        }
        
        JScrollPane chartsPane = initialiseChartsList();
        JScrollPane selectedChartsPane = initialiseSelectedChartsList();                        
        JPanel buttonPanel = initialiseButtonPanel();        
        JPanel bottomPanel = initialiseBottomPanel(chartsPane, selectedChartsPane, buttonPanel);        

        contentPanel.add(bottomPanel);                
                
        contentPanel.setOpaque(true);                
        setContentPane(contentPanel);
        pack();
    }

    /**
     * Lays the parts out in one horizontal row: 10px gap, available list, 5px, buttons, 5px,
     * selected list, 10px.
     */
    private static JPanel initialiseBottomPanel(JScrollPane chartsPane, JScrollPane selectedChartsPane, JPanel buttonPanel)
    {
        final JPanel bottomPanel = new JPanel();
        
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
        
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        bottomPanel.add(chartsPane);        
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));        
        bottomPanel.add(buttonPanel);        
        bottomPanel.add(Box.createRigidArea(new Dimension(5, 0)));        
        bottomPanel.add(selectedChartsPane);
        bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        return bottomPanel;
    }

    private JPanel initialiseButtonPanel()
    {
        final JPanel buttonPanel = new JPanel();
        addButton = new JButton(">>");
        addButton.addActionListener(this);
        buttonPanel.add(addButton);        
        
        removeButton = new JButton("<<");
        removeButton.addActionListener(this);
        buttonPanel.add(removeButton);
        return buttonPanel;
    }

    private JScrollPane initialiseSelectedChartsList()
    {
        selectedChartsList = new JList(selectedCharts);
        selectedChartsList.setVisibleRowCount(10);
        // Fixed 20px rows with 10 visible give each list a viewport about 200px tall and 200px
        // wide.
        selectedChartsList.setFixedCellHeight(20);
        selectedChartsList.setFixedCellWidth(200);
        selectedChartsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);        
        return new JScrollPane(selectedChartsList);
    }

    private JScrollPane initialiseChartsList()
    {
        chartsList = new JList(availableCharts);
        chartsList.setVisibleRowCount(10);
        chartsList.setFixedCellHeight(20);
        chartsList.setFixedCellWidth(200);
        chartsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        return new JScrollPane(chartsList);
    }

    @SuppressWarnings("unused")
    private static JPanel createSquareJPanel(Color color, int size)
    {
        JPanel tempPanel = new JPanel();
        tempPanel.setBackground(color);
        tempPanel.setMinimumSize(new Dimension(size, size));
        tempPanel.setMaximumSize(new Dimension(size, size));
        tempPanel.setPreferredSize(new Dimension(size, size));
        
        return tempPanel;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent event)
    {
        int i = 0;
        
        if(event.getSource() == addButton) {
            // The indices are read before the merge; the merge rebuilds only the target model, so
            // they still point at the source rows to delete.
            int[] indexes = chartsList.getSelectedIndices();           
            // The raw list from getSelectedValuesList is used as a List of String, which holds
            // because both models contain only names from charts.
            mergeCurrentlySelectedWithNewlySelected(selectedCharts, getSelectedValuesList(chartsList));
            // Remove from the highest index down so the remaining indices stay valid
            for(i = indexes.length - 1; i >= 0; i--) { availableCharts.remove(indexes[i]); }

        } else if (event.getSource() == removeButton) {
            int[] indexes = selectedChartsList.getSelectedIndices();
            mergeCurrentlySelectedWithNewlySelected(availableCharts, getSelectedValuesList(selectedChartsList));
            // Remove from the highest index down so the remaining indices stay valid
            for(i = indexes.length - 1; i >= 0; i--) { selectedCharts.remove(indexes[i]); }
        }        
        
    }

    @SuppressWarnings("rawtypes")
    private static List getSelectedValuesList(JList jList)
    {
        /* Returns the selected values in an ArrayList (ordered from
         * lowest to highest index)
         */

        int i, iMin, iMax;
        ListSelectionModel sm;
        ListModel dm;

        sm = jList.getSelectionModel();
        dm = jList.getModel();

        iMin = sm.getMinSelectionIndex();
        iMax = sm.getMaxSelectionIndex();

        // A negative bound means nothing is selected, so an empty list is returned without
        // scanning.
        if ((iMin < 0) || (iMax < 0))
        {
            return Collections.emptyList();
        }

        List selectedItems = new ArrayList();
        // Only indices between the lowest and highest selected ones are checked; for selection {1,
        // 3}, rows 1, 2 and 3 are checked and the elements at 1 and 3 are returned.
        for(i=iMin; i<=iMax; i++)
        {
            if (sm.isSelectedIndex(i))
            {
                selectedItems.add(dm.getElementAt(i));
            }
        }
        return selectedItems;
    }

    /**
     * Rebuilds model as the union of its current items and list, ordered by the charts array; both
     * inputs must already follow that order. Example: model [Summary, Pause Time] and list [Heap
     * Recovered]: Summary matches the snapshot and is added, Heap Recovered matches the list and
     * is added, then Pause Time is added as the last remaining item, giving [Summary, Heap
     * Recovered, Pause Time].
     */
    private static void mergeCurrentlySelectedWithNewlySelected(DefaultListModel model, List<String> list)
    {
        Object[] currentlySelected = model.toArray();
        // The model is cleared and refilled from the snapshot so that every insertion lands in
        // chart order.
        model.clear();
        int listIndex = 0, currentlySelectedIndex = 0;
        
        for(String chart: charts) {            
            // Stops once both inputs are used up; if both were empty, the model stays cleared.
            if(list.size() == listIndex && currentlySelected.length == currentlySelectedIndex) {
                break;
            } else if(currentlySelectedIndex < currentlySelected.length && listIndex < list.size()) {
                // With items left on both sides, the snapshot's item wins if it equals this chart,
                // otherwise the new item is taken if it does; if neither matches, this chart name
                // is skipped.
                if(currentlySelected[currentlySelectedIndex].equals(chart)) {
                    model.addElement(currentlySelected[currentlySelectedIndex++]);
                } else if(list.get(listIndex).equals(chart)) {
                    model.addElement(list.get(listIndex++));
                }                
            } else if (listIndex < list.size()) {
                if(list.get(listIndex).equals(chart)) {
                    model.addElement(list.get(listIndex++));
                }
            } else if (currentlySelectedIndex < currentlySelected.length) {
                // Only snapshot items remain, so one is appended per iteration without comparing
                // it to chart.
                model.addElement(currentlySelected[currentlySelectedIndex++]);
            }
        }
    }
}
