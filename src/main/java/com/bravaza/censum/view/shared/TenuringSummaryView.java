/*
 * Shows the tenuring report as stacked tables in a white, vertically laid out panel rather than as
 * a chart. The constructor stores the report, then calls buildView, which every table builder
 * relies on, and adds the result. buildView puts the summary table first, a per age breakdown only
 * when the report has tenuring distribution data, and the threshold distribution table last, with
 * fixed vertical struts between them. Each table sits in a borderless scroll pane sized to its
 * rows and column widths, inside a titled table panel.
 */
package com.bravaza.censum.view.shared;

import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.swing.CensumTable;
import com.bravaza.censum.swing.CensumTablePanel;
import com.bravaza.censum.view.View;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class TenuringSummaryView extends View {

	/**
	 * These pixel sizes are shared by all three tables; each preferred height is the row count
	 * times ROW_HEIGHT.
	 */
	private final int ROW_HEIGHT = 25;
	private final int VERTICAL_STRUT_THICKNESS = 30;
	private final int SUMMARY_DESCRIPTION_WIDTH = 220;
	private final int SUMMARY_VALUES_WIDTH = 150;
	private final int BREAKOUT_WIDTH = 175;
	private final int DISTRIBUTION_WIDTH = 70;
	
	private static final String[] detailsColumnNames;

	static {
		// The look and feel defaults are shared across the application, so this sets an alternate
		// row colour for every table that reads it. It does so only when the look and feel
		// supplies none.
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		if (defaults.get("Table.alternateRowColor") == null) {
			defaults.put("Table.alternateRowColor", new Color(0xF0, 0xF0, 0xF0));
		}
		detailsColumnNames = new String[] {
				"Age",
				"Average Occupancy (B)",
				"Total (B)",
				"Maximum Occupancy (B)"
		};
	}

	private JPanel view;
	private final TenuringReport report;
	
	public TenuringSummaryView(TenuringReport report) {
		// The report must be set before buildView runs, because each table builder reads it.
		this.report = report;
		setTitle("Tenuring Distribution Summary");
		add(buildView());
	}
	
	@Override
	public JPanel buildView() {

		view = new JPanel();
		view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
		view.setBackground(Color.WHITE);

		JPanel panel = initialiseTenuringSummaryDataTable();
		view.add(panel);

		if (report.hasTenuringDistributionData()) {

			Component strut = Box.createVerticalStrut(VERTICAL_STRUT_THICKNESS);
			strut.setBackground(Color.WHITE);
			view.add(strut);
			
			panel = initialiseTenuringAgeDistributionTable();
			view.add(panel);
		}

		Component strut = Box.createVerticalStrut(VERTICAL_STRUT_THICKNESS);
		strut.setBackground(Color.WHITE);
		view.add(strut);

		panel = initializeTenuringThresholdDistributionTable();
		view.add(panel);

		return view;
	}

	@Override
	public String getNavigationLabel() {
		return "Tenuring Summary";
	}

	private JPanel initialiseTenuringSummaryDataTable() {

		Object[][] data;

		// There are six rows with distribution data and three without. The premature count,
		// premature percentage and desired-exceeded rows exist only when that data is present.
		if (report.hasTenuringDistributionData()) {
			data = new Object[6][2];
		} else {
			data = new Object[3][2];
		}

		int index = 0;
		// index advances only when the value cell is written, so each label shares a row with its
		// value and rows appear in fill order.
		data[index][0] = "Max Tenuring Threshold";
		data[index++][1] = report.getMaxTenuringThreshold();

		data[index][0] = "Desired Survivor Occupancy";
		data[index++][1] = report.getMaximumDesiredOccupancyAfterCollection();

		if (report.hasTenuringDistributionData()) {
			data[index][0] = "Premature Promotion Count";
			data[index++][1] = report.getNumberOfPrematurePromotionEvents();
		}

		data[index][0] = "Collections";
		data[index++][1] = report.getNumberOfCollections();

		if (report.hasTenuringDistributionData()) {

			data[index][0] = "Premature Promotions (%)";
			data[index++][1] = THREE_DP.format(report.getPercentagePremature());

			data[index][0] = "Desired exceeded at age";
			int age = report.getAgeAtWhichSurvivingBytesExceedsDesiredSurvivorOccupancy();
			// Ages of zero or below are shown as Never instead of a number.
			if (age > 0) {
				data[index++][1] = age;
			} else {
				data[index++][1] = "Never";
			}
		}

		CensumTable table = new CensumTable(data, new String[] { "", "" }, ROW_HEIGHT, new int[] {
				SUMMARY_DESCRIPTION_WIDTH, SUMMARY_VALUES_WIDTH });

		JScrollPane pane = new JScrollPane(table);
		// The viewport is tall enough for every row without scrolling; for example, six rows give
		// 150 pixels. Its width is the two column widths added together, 370.
		pane.getViewport().setPreferredSize(new Dimension(SUMMARY_DESCRIPTION_WIDTH + SUMMARY_VALUES_WIDTH, table.getRowCount() * ROW_HEIGHT));
		pane.getViewport().setBackground(Color.WHITE);
		pane.setBackground(Color.WHITE);
		pane.setBorder(BorderFactory.createEmptyBorder());

		CensumTablePanel panel = new CensumTablePanel("Tenuring Summary");
		panel.add(pane);

		return panel;
	}

	private JPanel initialiseTenuringAgeDistributionTable() {

		// There is one row per age, with age 1 in row 0 and the maximum threshold in the last row.
		Object[][] data = new Object[report.getMaxTenuringThreshold()][4];

		for (int age = 1; age <= report.getMaxTenuringThreshold();  age++) {
			data[age - 1][0] = age;
			// The average column divides the total bytes at that age by the number of collections.
			data[age - 1][1] = (report.getTotalNumberOfBytesAtAge(age) / report.getNumberOfCollections());
			data[age - 1][2] = report.getAverageAggregateNumberOfBytesForAge(age);
			data[age - 1][3] = (report.getMaximumNumberOfBytesByAge(age));
		}

		CensumTable table = new CensumTable (data, detailsColumnNames, ROW_HEIGHT, new int[] { BREAKOUT_WIDTH,
				BREAKOUT_WIDTH, BREAKOUT_WIDTH, BREAKOUT_WIDTH });

		JScrollPane pane = new JScrollPane(table);

		pane.getViewport().setPreferredSize(new Dimension(BREAKOUT_WIDTH + BREAKOUT_WIDTH + BREAKOUT_WIDTH + BREAKOUT_WIDTH,
				table.getRowCount() * ROW_HEIGHT));

		pane.getViewport().setBackground(Color.WHITE);
		pane.setBackground(Color.WHITE);
		pane.setBorder(BorderFactory.createEmptyBorder());

		CensumTablePanel panel = new CensumTablePanel("Tenuring Breakdown");
		panel.add(pane);
		return panel;
	}

	private JPanel initializeTenuringThresholdDistributionTable() {

		String[] headers = new String[report.getMaxTenuringThreshold() + 1];
		int[] columnWidths = new int[report.getMaxTenuringThreshold() + 1];

		// There are two rows, Threshold and Count, with a leading label column plus one column per
		// threshold value. The headers are blank, so the first column carries the row labels.
		Object[][] data = new Object[2][report.getMaxTenuringThreshold() + 1];

		headers[0] = "";
		data[0][0] = "Threshold";
		data[1][0] = "Count";
		columnWidths[0] = DISTRIBUTION_WIDTH;

		for (int age = 1; age <= report.getMaxTenuringThreshold(); age++) {
			headers[age] = "";
			columnWidths[age] = DISTRIBUTION_WIDTH;
			data[0][age] = Integer.toString(age);
			data[1][age] = report.getNumberOfCollectionsUsingCalculatedThreshold(age);
		}

		CensumTable table = new CensumTable(data, headers, ROW_HEIGHT,	columnWidths);

		JScrollPane pane = new JScrollPane(table);
		// The width allows one more column than the table has: a maximum threshold of 15 gives 16
		// columns and 17 × 70 = 1190 pixels.
		pane.getViewport().setPreferredSize(new Dimension(DISTRIBUTION_WIDTH * (columnWidths.length + 1), table.getRowCount() * ROW_HEIGHT));

		pane.getViewport().setBackground(Color.WHITE);
		pane.setBackground(Color.WHITE);
		pane.setBorder(BorderFactory.createEmptyBorder());

		CensumTablePanel panel = new CensumTablePanel("Tenuring Threshold Distribution");
		panel.add(pane);
		return panel;
	}
}
