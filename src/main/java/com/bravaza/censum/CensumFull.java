/*
 * Builds the main window of a garbage-collection log analyser. It starts as a screen with two
 * buttons, then runs a two-stage background pipeline once a log is chosen.
 * populateCensumModelFromLog makes a fresh model and starts a GCLogReader worker. When that worker's
 * "state" reaches DONE, propertyChange calls startAnalysis, which runs BuildReportViewTask; that
 * task fills, on the event dispatch thread, three section models and a CardLayout panel with one
 * card per report, then swaps them into mainPane. The window and the worker share the model, properties, topPanel and section
 * fields, and the open action stays disabled from the start of a load until the second worker
 * reports DONE.
 */
package com.bravaza.censum;

import com.bravaza.censum.query.InternalErrorReport;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.cms.CMSCycleDurationsReport;
import com.bravaza.censum.query.cms.CMSDurationsReport;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.query.g1gc.G1HeapSummaryReport;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;
import com.bravaza.censum.query.jvm.GCSafePointReport;
import com.bravaza.censum.query.metadata.MetaspaceReport;
import com.bravaza.censum.query.metadata.PermGenReport;
import com.bravaza.censum.query.shared.GCCauseReport;
import com.bravaza.censum.query.shared.ResidentSetSizeReport;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.view.CensumPlotView;
import com.bravaza.censum.view.FatalErrorDialog;
import com.bravaza.censum.view.FeedbackView;
import com.bravaza.censum.view.FeedbackViewNoConnection;
import com.bravaza.censum.view.PlotPanel;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.censum.view.View;
import com.bravaza.censum.view.analytics.AnalyticView;
import com.bravaza.censum.view.generational.AggregateAllocationView;
import com.bravaza.censum.view.generational.AllocationRateView;
import com.bravaza.censum.view.generational.CMSCycleDurationsAsFractionOfPeriodView;
import com.bravaza.censum.view.generational.CMSCycleDurationsView;
import com.bravaza.censum.view.generational.CMSDurationsView;
import com.bravaza.censum.view.generational.GenerationalGCCauseView;
import com.bravaza.censum.view.generational.GenerationalHeapSummaryView;
import com.bravaza.censum.view.generational.HeapOccupancyAfterGCView;
import com.bravaza.censum.view.generational.HeapOccupancyBeforeGCView;
import com.bravaza.censum.view.generational.HeapRecoveredView;
import com.bravaza.censum.view.generational.PercentTimeInGCView;
import com.bravaza.censum.view.generational.PromotedView;
import com.bravaza.censum.view.generational.StopTheWorldView;
import com.bravaza.censum.view.generational.TenuredOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1AggregateAllocationView;
import com.bravaza.censum.view.regional.G1AggregatePauseTimeView;
import com.bravaza.censum.view.regional.G1AllocationRateView;
import com.bravaza.censum.view.regional.G1ConcurrentDurationsView;
import com.bravaza.censum.view.regional.G1GCCauseView;
import com.bravaza.censum.view.regional.G1HeapOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1HeapOccupancyBeforeGCView;
import com.bravaza.censum.view.regional.G1HeapPercentageOccupiedBeforeGCView;
import com.bravaza.censum.view.regional.G1PauseTimeView;
import com.bravaza.censum.view.regional.G1PercentTimePausedView;
import com.bravaza.censum.view.regional.G1RecoveryRateView;
import com.bravaza.censum.view.regional.G1SummaryView;
import com.bravaza.censum.view.regional.G1TenuredOccupancyAfterGCView;
import com.bravaza.censum.view.sections.AnalyticSectionsSummaryView;
import com.bravaza.censum.view.sections.HeaderPanel;
import com.bravaza.censum.view.sections.SectionChangeBus;
import com.bravaza.censum.view.sections.SectionSwitcher;
import com.bravaza.censum.view.sections.SectionsModel;
import com.bravaza.censum.view.sections.SidePanel;
import com.bravaza.censum.view.shared.CPUSummaryView;
import com.bravaza.censum.view.shared.CalculatedTenuringThresholdView;
import com.bravaza.censum.view.shared.MetaSpaceView;
import com.bravaza.censum.view.shared.PermGenView;
import com.bravaza.censum.view.shared.ReferenceProcessingCountView;
import com.bravaza.censum.view.shared.ReferenceProcessingTimeView;
import com.bravaza.censum.view.shared.ResidentSetSizeView;
import com.bravaza.censum.view.shared.SafePointingView;
import com.bravaza.censum.view.shared.TenuringAggregateView;
import com.bravaza.censum.view.shared.TenuringDistributionView;
import com.bravaza.censum.view.shared.TenuringSummaryView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

/**
 * The main application gui for censum
 */
public class CensumFull extends Censum implements PropertyChangeListener {

    /**
     * Used both as the vertical strut between the two start buttons and as the padding between the
     * logo and the button row.
     */
    private static final int BUTTON_GAP = 20;
	private static final Logger LOGGER = Logger.getLogger(CensumFull.class.getName());

    /**
     * Read once in the constructor for the initial window bounds and written back by
     * savePreferences from the shutdown hook.
     */
    private final CensumPreferences censumPreferences;
    /**
     * Replaced on every load and read by the build task; set to null at the end of a successful
     * build, so it is only valid between a load and the end of analysis.
     */
    private CensumModel model;

    /**
     * CardLayout panel holding one card per section, keyed by the same title string used in the
     * side panel and the header panel.
     */
    private JPanel reportingWindow;
	private JPanel mainPane;

	/**
	 * Non-null only while a read is in progress; propertyChange compares event sources against it
	 * by identity to tell the two workers apart.
	 */
	private GCLogReader logReader;
    /**
     * Set by startAnalysis and cleared on DONE, so late events from a finished task no longer
     * match it.
     */
    private BuildReportViewTask buildReportViewTask;

    /**
     * Kept so reloadLogFile can rerun the same file and the feedback view can be given it.
     */
    private File currentFile;
    private HeaderPanel topPanel;
    private SidePanel sidePanel;
    private SectionsModel analyticSections;
    private SectionsModel dataSections;
    private SectionsModel feedbackSections;
    /**
     * Resolved relative to this class's package on the classpath.
     */
    private static final URL CENSUM_LOGO_PATH = CensumFull.class.getResource("jCCensum_logo_lg.png");

    private final CensumMenuBar menuBar;

    private JButton analyseLogButton;

    /**
     * One instance is created per analysis and handed to every plot view, so changing it and
     * rebuilding the views changes all plots at once.
     */
    private PlotProperties properties;

    /**
     * Order matters here: the look and feel is set before this class creates its components, the
     * size is set before init because createInitialUI derives its gaps from getSize, and the menu
     * bar exists before init because createButtonPanel asks it for the open action.
     */
    public CensumFull() {
        setNimbusLookAndFeel();
        setTitle("bravaZa Censum - Garbage Collection Log Analysis");
        censumPreferences = new CensumPreferences();
		setLocation(censumPreferences.getWindowLocationX(), censumPreferences.getWindowLocationY());
		setSize(censumPreferences.getWindowWidth(), censumPreferences.getWindowHeight());
        menuBar = new CensumMenuBar(this);
		setJMenuBar(menuBar);
        setLayout(new BorderLayout());
		init();
        checkLicense();
    }

    /**
     * The load state supplies a format string that gets the expiry date inserted. An expired state
     * shows an error and ends the process with status -1, a soon-to-expire state only warns, and
     * any other state shows nothing.
     */
    private void checkLicense() {
        final CanLoadState loadState = CensumStartupChecks.canLoadCensum();
        final String warningBody = String.format(loadState.getBody(), CensumStartupChecks.getExiryDate());
        switch (loadState) {
            case LICENSE_EXPIRED:
                JOptionPane.showMessageDialog(this, warningBody, loadState.getTitle(), JOptionPane.ERROR_MESSAGE);
                System.exit(-1);
                break;
            case LICENSE_SOON_TO_EXPIRE:
                JOptionPane.showMessageDialog(this, warningBody, loadState.getTitle(), JOptionPane.WARNING_MESSAGE);
                break;
            default:
                // can load no worries
        }
    }


    /**
     * Opens the first command-line argument as a log and ignores any further arguments. A missing
     * path or a directory gets an error dialog, while an IOException from loading is only logged
     * at WARNING with no dialog.
     */
    private void forceStartup(String[] args) {
        if (args.length == 0) return;
        final File file = new File(args[0]);
        if (!file.exists() || !file.isFile()) {
            JOptionPane.showMessageDialog(this, "Cannot find file: " + file.getPath(), "Unknown File", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            populateCensumModelFromLog(file);
            // Reached only when populateCensumModelFromLog returned without throwing.
            menuBar.fileOpened(file);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Compares the configured name with the display name of each installed look and feel and
     * applies the first match. With no match the default stays, and any failure is logged at FINE
     * so startup continues.
     */
    private static void setNimbusLookAndFeel() {
        try {
            final String laf = CensumProperties.getLookAndFeel();
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (laf.equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE,  "Failed to load nimbus look and feel", e);
        }
    }

    /**
     * Builds the start screen inside a fresh mainPane; the report layout later replaces this
     * panel's contents rather than the panel itself.
     */
    @Override
	public void init() {
        // Censum's constructor calls init before this class's menu bar exists; the splash is built
        // when this constructor calls init itself.
        if (menuBar == null) return;
		mainPane = new JPanel();
        createInitialUI();
		add(mainPane, BorderLayout.CENTER);
		repaint();
	}

	private void createInitialUI() {
        // Each gap is a third of the window size at the moment of construction and is not
        // recomputed on resize; for example, a 1200x900 window gives 300px above the logo and
        // below the buttons, and a 400px strut on each side of the buttons.
        final int gap = (int) (getSize().getHeight() / 3);
        final int widthGap = (int) (getSize().getWidth() / 3);
        JLabel icon = new JLabel(new ImageIcon(CENSUM_LOGO_PATH));
        JPanel centerPanel = createButtonPanel(widthGap);

        // Stacks the logo box above the button box; box() centres each one horizontally.
        mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.PAGE_AXIS));
        mainPane.add(box(gap, BUTTON_GAP, icon));
        mainPane.add(box(BUTTON_GAP, gap, centerPanel));
        mainPane.setBackground(Color.WHITE);
	}

    private JPanel createButtonPanel(int widthGap) {
        // Kept in a field so populateCensumModelFromLog can disable it once a load starts.
        analyseLogButton = createButton("Analyse a Log");
        analyseLogButton.addActionListener(menuBar.makeOpenGCLogAction());

        JButton helpButton = createButton("How do I create a Log file?");
        helpButton.addActionListener(new HowToCreateLogFile());

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.LINE_AXIS));
        centerPanel.setBackground(Color.WHITE);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
        buttonPanel.setBackground(Color.WHITE);
        buttonPanel.add(analyseLogButton);
        buttonPanel.add(Box.createVerticalStrut(BUTTON_GAP));
        buttonPanel.add(helpButton);
        centerPanel.add(Box.createHorizontalStrut(widthGap));
        centerPanel.add(buttonPanel);
        centerPanel.add(Box.createHorizontalStrut(widthGap));
        return centerPanel;
    }

    private JButton createButton(String title) {
        JButton button = new JButton(title);
        // A maximum size stops BoxLayout from stretching the buttons across the whole panel.
        Dimension preferredSize = new Dimension(330, 100);
        button.setMaximumSize(preferredSize);
        button.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        button.setFont(new Font("Arial", Font.PLAIN, 20));
        return button;
    }

    /**
     * Glue on both sides centres the component in the row, and the empty border adds the given top
     * and bottom padding plus 20px at each side.
     */
    private static Box box(int top, int bottom, Component component) {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(component);
        box.add(Box.createHorizontalGlue());
        box.setBorder(BorderFactory.createEmptyBorder(top, 20, bottom, 20));
        return box;
    }

    /**
     * Each click opens a new help dialog whose owner is a fresh Censum instance, not this window.
     */
    private class HowToCreateLogFile implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent e) {
                Censum parent = new Censum();
                HelpDialog help = new HelpDialog(parent);
                help.setVisible(true);
            }
    }

	/**
	 * The reader and both listeners are set up before execute so no state event can be missed; the
	 * progress bar listens for progress, and this window waits for DONE to start analysis.
	 */
	public void populateCensumModelFromLog (File file) throws IOException {
        currentFile = file;
    	model = new PreUnifiedCensumModel(file.toPath(), false);
        setTitle(file.getName());
		ProgressBar progressBar = new ProgressBar("Loading File", this);
		logReader = new GCLogReader(model, progressBar);
		logReader.addPropertyChangeListener(progressBar);
		logReader.addPropertyChangeListener(this);
		logReader.execute();
        // The open and reload actions stay off until the build task finishes, so a second load
        // cannot start over a running one.
        analyseLogButton.setEnabled(false);
        menuBar.openGCLogActionSetEnable(false);
        menuBar.setReloadActionState(false);
        progressBar.startProgressBar();
	}

    /**
     * The menu bar's GC Log, Open Recent and the Analyse button load a single log through this call.
     */
    @Override
    public void populateCensumModelFromSingleLog(Path path) {
        try {
            populateCensumModelFromLog(path.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    void reloadLogFile() {
        try {
            if(currentFile != null) {
                populateCensumModelFromLog(currentFile);
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Encountered a serious problem reloading file: " + currentFile.getAbsolutePath(), e);
        }
    }

    /**
     * Both workers report here, and SwingWorker delivers these events on the event dispatch
     * thread. Only "state" events are used, and the source is matched by identity against the
     * current worker fields.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
	{
		if ("state".equals(evt.getPropertyName()) && evt.getSource() == logReader)
		{
			SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
			if (state == SwingWorker.StateValue.DONE )
			{
				// DONE is reached whether doInBackground finished normally or threw, so analysis
				// starts in either case.
				startAnalysis();
			}
		}
		if ("state".equals(evt.getPropertyName()) && evt.getSource() == buildReportViewTask)
		{
			SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
			if (state == SwingWorker.StateValue.DONE ) {
				// The build task swapped the contents of mainPane, so it must be laid out again;
				// clearing the field means later events from that task no longer match.
				mainPane.revalidate();
				buildReportViewTask = null;
                menuBar.openGCLogActionSetEnable(true);
                menuBar.setReloadActionState(true);
                analyseLogButton.setEnabled(true);
			}
		}
	}

	private void startAnalysis()
	{
		// Listeners are attached before execute, and logReader is cleared so a repeated DONE from
		// the reader can no longer start a second analysis.
		buildReportViewTask = new BuildReportViewTask();
		ProgressBar progressBar = new ProgressBar("Analysing Logs", this);
		// Indeterminate because the build task only reports progress once, as 100, at the very
		// end.
		progressBar.setIndeterminate(true);
		buildReportViewTask.addPropertyChangeListener(progressBar);
		buildReportViewTask.addPropertyChangeListener(this);
		buildReportViewTask.execute();
		logReader = null;
        menuBar.openGCLogActionSetEnable(false);
		progressBar.startProgressBar();
	}

	/**
	 * Builds every report view from doInBackground, on the event dispatch thread, and writes the
	 * results into the enclosing window's fields. Every add goes through the addDataSection,
	 * addFeedbackSection and addAnalytics helpers, which keep each side-panel entry, card and
	 * header view linked by one title.
	 */
	private class BuildReportViewTask extends SwingWorker<Void, Void>
	{

		/**
		 * Creates a fresh header, fresh section models, side panel and card panel for each
		 * analysis, so nothing from an earlier load is reused.
		 */
		private void generateLayout ()
		{
            topPanel = new HeaderPanel();
            analyticSections = new SectionsModel();
            dataSections = new SectionsModel();
            feedbackSections = new SectionsModel();
            sidePanel = new SidePanel(analyticSections, dataSections, feedbackSections);
            CardLayout layout = new CardLayout();
			reportingWindow = new JPanel(layout);
            // The bus was cleared at the start of doInBackground, so only switchers for this
            // analysis's card panel are subscribed.
            SectionChangeBus.INSTANCE.subscribe(new SectionSwitcher(reportingWindow));
		}

        /**
         * Replaces the start screen or the previous report: header at the top, side panel at the
         * left with vertical scrolling only, and cards in the centre.
         */
        private void updateMainPane() {
            mainPane.removeAll();
            mainPane.setLayout(new BorderLayout());
            mainPane.add(topPanel, BorderLayout.NORTH);
            mainPane.add(new JScrollPane(sidePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.WEST);
            mainPane.add(reportingWindow, BorderLayout.CENTER);
            determineUseOfDateStamps();
        }

        /**
         * Scale menu items are enabled only when the log has date stamps, and selected only when
         * it has them and the plot properties also prefer dates; a log without dates gives false
         * for both whatever the preference.
         */
        private void determineUseOfDateStamps() {
            final boolean hasDates = model.getDateTimeInfo().hasDates();
            menuBar.setEnableScaleMenuItems(hasDates);
            menuBar.setScaleMenuItems(hasDates && properties.isUseDates());
        }

        /**
         * The summary and the activity block are checked separately, so either can appear without
         * the other. Inside the block, the tenured view needs a non-empty tenured pool series, and
         * both reference processing views need a non-empty reference report.
         */
        private void generateG1GCReports() {
            G1HeapSummaryReport g1HeapSummaryReport = model.getG1HeapSummaryReport();
            // only show the summary if it has content
            if(g1HeapSummaryReport != null && !g1HeapSummaryReport.isEmpty()) {
                addDataSection("Summary", new G1SummaryView(g1HeapSummaryReport));
            }
            G1HeapActivityReport g1HeapActivityReport = model.getG1GCHeapActivityReport();
            if(g1HeapActivityReport != null && !g1HeapActivityReport.isEmpty()) {
                dataSections.addSectionHeading("HEAP USAGE");
                addDataSection("Heap After GC", new G1HeapOccupancyAfterGCView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("Heap Before GC", new G1HeapOccupancyBeforeGCView(model.getG1GCHeapActivityReport(), properties));
                if (!model.getG1GCHeapActivityReport().getTenuredPoolSizeAfterCollection().isEmpty()) {
                    addDataSection("Tenured After GC", new G1TenuredOccupancyAfterGCView(model.getG1GCHeapActivityReport(), properties));
                }
                addDataSection("% Heap Before GC", new G1HeapPercentageOccupiedBeforeGCView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("Aggregate Allocation", new G1AggregateAllocationView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("Allocation Rates", new G1AllocationRateView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("Recovery Rates", new G1RecoveryRateView(model.getG1GCHeapActivityReport(), properties));
                dataSections.addSectionHeading( "Pause Times");
                addDataSection("Pause Time", new G1PauseTimeView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("Aggregate Pause Times", new G1AggregatePauseTimeView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("% Time in GC", new G1PercentTimePausedView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("CPU Summary", new CPUSummaryView(model.getCPUSummaryReport(), properties));
                if (!model.getReferenceProcessingReport().isEmpty()) {
                    addDataSection("Reference Processing", new ReferenceProcessingTimeView(model.getReferenceProcessingReport(), properties));
                    addDataSection("Reference Counts", new ReferenceProcessingCountView(model.getReferenceProcessingReport(), properties));
                }
                addDataSection("G1 Concurrent Mark Durations", new G1ConcurrentDurationsView(model.getG1ConcurrentDurationsReport(), properties));
                dataSections.addSectionHeading("G1 Statistics");
                addDataSection("GC Cause", new G1GCCauseView("GC Cause for each collection type", "Collection types", "GC Causes", true, model.getG1GCCauseReport(), properties));
            }
        }

        /**
         * Adds the generational summary card only when the report exists and has content.
         */
        private void generateHeapSummaryReport() {
            final GenerationalHeapSummaryReport report = model.getGenerationalHeapSummaryReport();
            if(model.getGenerationalHeapSummaryReport() != null && !report.isEmpty()) {
                addDataSection("Summary", new GenerationalHeapSummaryView(model.getGenerationalHeapSummaryReport()));
            }
        }

        /**
         * The CMS, safepoint and GC cause sections below are added outside the activity block, so
         * they follow whatever heading was added last.
         */
        private void generateHeapActivityReports() {
            final GenerationalHeapActivityReport report = model.getGenerationalHeapActivityReport();
            if(report!= null && !report.isEmpty()) {
                dataSections.addSectionHeading("HEAP USAGE");
                addDataSection("Heap After GC", new HeapOccupancyAfterGCView(model.getGenerationalHeapActivityReport(), properties));
                addDataSection("Heap Before GC", new HeapOccupancyBeforeGCView(model.getGenerationalHeapActivityReport(), properties));
                if (!model.getGenerationalHeapActivityReport().getTenuredSize().isEmpty()) {
                    addDataSection("Tenured After GC", new TenuredOccupancyAfterGCView(model.getGenerationalHeapActivityReport(), properties));
                }
                addDataSection("Aggregate Allocation", new AggregateAllocationView(model.getGenerationalHeapActivityReport(), properties));
                addDataSection("Allocation Rate", new AllocationRateView(model.getGenerationalHeapActivityReport(), properties));
                addDataSection("Heap Recovered", new HeapRecoveredView(model.getGenerationalHeapActivityReport(), properties));
                addDataSection("Promoted", new PromotedView(model.getGenerationalHeapActivityReport(), properties));
                dataSections.addSectionHeading( "PAUSE TIME");
                addDataSection("GC Pause Time", new StopTheWorldView(model.getGenerationalHeapActivityReport(), properties));
                addDataSection("% Time in GC", new PercentTimeInGCView(model.getGenerationalHeapActivityReport(), properties));
                addDataSection("CPU Summary", new CPUSummaryView(model.getCPUSummaryReport(), properties));
            }

            CMSDurationsReport cmsDurationReport = model.getJVM().isCMS() ? model.getCMSDurationsReport() : null;
            if(cmsDurationReport != null && !cmsDurationReport.isEmpty()) {
                addDataSection("CMS Phase Durations", new CMSDurationsView(cmsDurationReport, properties));
            }

            CMSCycleDurationsReport cmsCycleDurationReport = model.getJVM().isCMS() ? model.getCMSCycleDurationsReport() : null;
            if(cmsCycleDurationReport != null && !cmsCycleDurationReport.isEmpty()) {
                addDataSection("CMS Cycle Durations", new CMSCycleDurationsView(cmsCycleDurationReport, properties));
                addDataSection("CMS Cycle Ratios", new CMSCycleDurationsAsFractionOfPeriodView(cmsCycleDurationReport, properties));
            }

            GCSafePointReport safePointReport = model.getSafePointReport();
            if(!safePointReport.isEmpty()) {
                addDataSection("Safe Pointing", new SafePointingView(safePointReport, properties));
            }

            GCCauseReport gcCauseReport = model.getGenerationalGCCauseReport();
            if(!gcCauseReport.isEmpty()) {
                addDataSection("GC Cause", new GenerationalGCCauseView("GC Cause for each collection type", "Collection types", "GC Causes", true, gcCauseReport, properties));
            }
        }

        private void generateRSSView() {
            ResidentSetSizeReport report = model.getRssReport();
            if(report != null && !report.isEmpty()) {
                addDataSection("Resident Set Size", new ResidentSetSizeView(report, properties));
            }
        }

        /**
         * The summary and threshold cards need only a non-empty report, while the distribution and
         * aggregate cards also need tenuring distribution data.
         */
        private void generateTenuringReports() {
            TenuringReport tr = model.getTenuringReport();
            if(tr != null && !tr.isEmpty()) {
                dataSections.addSectionHeading("TENURING");
                addDataSection("Tenuring Summary", new TenuringSummaryView(tr));
                if (tr.hasTenuringDistributionData()) {
                    addDataSection("Tenuring Distribution", new TenuringDistributionView(tr, properties));
                    addDataSection("Tenuring", new TenuringAggregateView(tr, properties));
                }
                addDataSection("Tenuring Threshold", new CalculatedTenuringThresholdView(tr, properties));
            }
        }

        /**
         * newGroup puts the perm space card in its own group without adding a heading.
         */
        private void generatePermSpaceReport() {
            PermGenReport psr = model.getPermGenReport();
            if(psr != null && !psr.isEmpty()) {
                dataSections.newGroup();
                addDataSection("Perm Space", new PermGenView(psr, properties));
            }
        }

        /**
         * As with perm space, the card goes into its own group without a heading.
         */
        private void generateMetaSpaceReport() {
            MetaspaceReport msr = model.getMetaspaceReport();
            if(msr != null && !msr.isEmpty()) {
                dataSections.newGroup();
                addDataSection("Metaspace", new MetaSpaceView(msr, properties));
            }
        }

        /**
         * Always adds exactly one feedback card; the connected form receives the current file,
         * this window and the model's internal error report.
         */
        private void generateFeedbackReports() {
            final InternalErrorReport errorReport = model.getErrorReport();
            if(CensumProperties.isFeedbackEnabled()) {
                addFeedbackSection("Feedback", new FeedbackView(currentFile, CensumFull.this, errorReport));
            } else {
                addFeedbackSection("Feedback", new FeedbackViewNoConnection());
            }
        }

        /**
         * The summary card is added first, and CardLayout shows the first card it receives, so the
         * summary is what appears after a load. Its title is both the section name and the card
         * key.
         */
        private void generateAnalyticReports() {
            AnalyticSectionsSummaryView summary = new AnalyticSectionsSummaryView(analyticSections);
            String title = summary.getTitle();
            analyticSections.addSection(title);
            reportingWindow.add(summary.buildView(), title);
            topPanel.addView(title, summary);
            SectionChangeBus.INSTANCE.subscribe(new SectionSwitcher(reportingWindow));

            analyticSections.addSectionHeading( "FLAGS");
            addAnalytics(model.getFlagReports());

            analyticSections.addSectionHeading("HEAP USAGE");
            addAnalytics(model.getHeapUtilisationReports());

            analyticSections.addSectionHeading( "PAUSE TIME");
            addAnalytics(model.getPauseTimeReports());

            analyticSections.addSectionHeading( "SYSTEM GC");
            addAnalytics(model.getSystemGCCallsReport());

            analyticSections.addSectionHeading( "CPU USAGE");
            addAnalytics(model.getCPUBreakdownAnalysis());

            analyticSections.addSectionHeading("LOG INFORMATION");
            addAnalytics(model.getLogInformation());
        }

        /**
         * Each report's summary message becomes its title and card key; if two reports share a
         * message, the later card takes over that name in the CardLayout.
         */
        private void addAnalytics(List<Report> reports) {
            for (Report report : reports) {
                AnalyticView view = new AnalyticView(report);
                String title = view.getSummaryMessage();
                analyticSections.addAnalyticSection(title, view.getSeverity(), view.isOn());
                reportingWindow.add(view.buildView(), title);
                topPanel.addView(title, view);
            }
        }
        
        /**
         * These three calls must stay together: the side-panel entry, the card and the header view
         * are linked only through the shared title string.
         */
        private void addDataSection(String title, View view) {
            dataSections.addSection(title);
            reportingWindow.add(view.buildView(), title);
            topPanel.addView(title, view);
        }

		/**
		 * Plot views are wrapped in a PlotPanel and then added through the View overload.
		 */
		private void addDataSection(String title, CensumPlotView censumPlotView) {
			 addDataSection(title, new PlotPanel(censumPlotView));
        }

        private void addFeedbackSection(String title, View view) {
            feedbackSections.addSection(title);
            reportingWindow.add(view.buildView(), title);
            topPanel.addView(title, view);
        }

		/**
		 * Steps run in a fixed order: clear the bus, create properties before any view needs them,
		 * build the layout before adding anything, add analytic sections before data sections,
		 * then swap the panel in. Any Throwable is logged and shown in a fatal dialog, and the
		 * task still ends normally so the DONE handler re-enables the menus.
		 */
		@Override
		protected Void doInBackground() throws Exception
		{
            // The views are Swing components, so they are built and swapped in on the event
            // dispatch thread; the log itself was loaded by the GCLogReader worker.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    SectionChangeBus.INSTANCE.clear();
                    // Plot properties come from the log duration report and the model's date
                    // information.
                    properties = new PlotProperties(model.getLogDurationReport(), model.getDateTimeInfo().hasDates(), model.getDateTimeInfo());
                    generateLayout();
                    generateAnalyticReports();
                    generateG1GCReports();
                    generateHeapSummaryReport();
                    generateHeapActivityReports();
                    generateTenuringReports();
                    generatePermSpaceReport();
                    generateMetaSpaceReport();
                    generateRSSView();
                    generateFeedbackReports();

                    setProgress(100);
                    updateMainPane();
                    // Runs after updateMainPane, which still reads the model's date info; clearing
                    // it drops the parsed data once the views are built, but a failed build leaves
                    // it set.
                    model = null;
                } catch (Throwable e) {
                    LOGGER.log(Level.SEVERE, "There was a fatal exception while analysing the data", e);
                    FatalErrorDialog.show(CensumFull.this);
                }
            });
            return null;
		}
	}

	/**
	 * Stores the current bounds and flushes them; it runs from the shutdown hook, so it also
	 * covers EXIT_ON_CLOSE.
	 */
	private void savePreferences() {
        censumPreferences.setWindowLocationX(getLocation().x);
        censumPreferences.setWindowLocationY(getLocation().y);
        Dimension windowSize = getSize();
        censumPreferences.setWindowWidth((int) windowSize.getWidth());
        censumPreferences.setWindowHeight((int) windowSize.getHeight());
        censumPreferences.flush();
    }

    /**
     * Configuration runs on the main thread before anything is built. The window is built on the
     * event dispatch thread, and it is made visible before the command-line file is loaded so any
     * dialogs and progress bars have a visible parent.
     */
    public static void main(final String[] args) {
        Configuration.configureCensum();
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				final CensumFull me = new CensumFull();
				Runtime.getRuntime().addShutdownHook(new Thread() {
					
					@Override
					public void run() {
						me.savePreferences();
					}
				});
				me.setDefaultCloseOperation(EXIT_ON_CLOSE);
                me.setVisible(true);
                me.forceStartup(args);
			}
		});
	}

    /**
     * Updates the shared plot properties and then rebuilds every view registered in the header
     * panel. Both properties and topPanel are set only by an analysis run, so this expects one to
     * have finished.
     */
    @Override
    public void setUseDateStamps(boolean enabled) {
		properties.setUseDateStamps(enabled);
		for(View view : topPanel.getViews()) {
			view.rebuildView();
		}
    }

    public File currentFile() {
        return currentFile;
    }

    /**
     * Delegates to the header panel, which keeps track of the view that is currently selected.
     */
    public View getCurrentlySelectedView() {
		return topPanel.getCurrentlySelectedView();
    }
}
