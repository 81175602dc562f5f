/*
 * Builds the main Swing window of a garbage-collection log analyser and turns a chosen log into a
 * navigable set of charts and analytic reports. A splash screen with open and help buttons is
 * shown first. Opening a log goes through buildModel, which picks a log-file reader and a model
 * type, loads the log on a worker thread and then runs BuildReportViewTask to fill a card-layout
 * reporting window, a header panel and a side panel of section models. A safepoint log can be
 * added afterwards; its SwingWorker reports completion through propertyChange, which starts
 * BuildSafepointReportViewTask to append further sections to the same window. Window position and
 * size are read from preferences at construction and written back by a shutdown hook.
 */
package com.bravaza.censum;

import com.bravaza.censum.analytics.summary.reports.HeapTooSmallReport;
import com.bravaza.censum.io.GarbageCollectionLogFile;
import com.bravaza.censum.io.RotatingGarbageCollectionLogFile;
import com.bravaza.censum.io.SingleGarbageCollectionLogFile;
import com.bravaza.censum.query.Report;
import com.bravaza.censum.query.g1gc.G1GCPhaseReport;
import com.bravaza.censum.query.g1gc.G1GCUnifiedPhaseReport;
import com.bravaza.censum.query.g1gc.G1HeapActivityReport;
import com.bravaza.censum.query.generational.GenerationalHeapActivityReport;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;
import com.bravaza.censum.query.jvm.GCSafePointReport;
import com.bravaza.censum.query.jvm.SafepointThreadCountsReport;
import com.bravaza.censum.query.jvm.SafepointTimingsReport;
import com.bravaza.censum.query.jvm.VMOperationsSummaryReport;
import com.bravaza.censum.query.metadata.MetaspaceReport;
import com.bravaza.censum.query.metadata.PermGenReport;
import com.bravaza.censum.query.shared.CPUSummaryReport;
import com.bravaza.censum.query.shared.GCCauseReport;
import com.bravaza.censum.query.survivorSpace.TenuringReport;
import com.bravaza.censum.swing.CensumProgressBar;
import com.bravaza.censum.util.CensumPreferences;
import com.bravaza.censum.view.CensumPlotView;
import com.bravaza.censum.view.FatalErrorDialog;
import com.bravaza.censum.view.PlotPanel;
import com.bravaza.censum.view.PlotProperties;
import com.bravaza.censum.view.View;
import com.bravaza.censum.view.Views;
import com.bravaza.censum.view.analytics.AnalyticView;
import com.bravaza.censum.view.generational.GenerationalGCCauseView;
import com.bravaza.censum.view.generational.GenerationalHeapSummaryView;
import com.bravaza.censum.view.regional.G1AggregateAllocationView;
import com.bravaza.censum.view.regional.G1AggregatePauseTimeView;
import com.bravaza.censum.view.regional.G1AllocationRateView;
import com.bravaza.censum.view.regional.G1ConcurrentDurationsView;
import com.bravaza.censum.view.regional.G1FailureView;
import com.bravaza.censum.view.regional.G1GCCauseView;
import com.bravaza.censum.view.regional.G1GCEvacuateCSetPhasePercentView;
import com.bravaza.censum.view.regional.G1GCOtherPhasePercentView;
import com.bravaza.censum.view.regional.G1GCOtherPhaseView;
import com.bravaza.censum.view.regional.G1GCParallelPhasePercentView;
import com.bravaza.censum.view.regional.G1GCParallelPhaseView;
import com.bravaza.censum.view.regional.G1GCPhasePercentView;
import com.bravaza.censum.view.regional.G1GCPhaseView;
import com.bravaza.censum.view.regional.G1GCPostEvacuateCSetPhasePercentView;
import com.bravaza.censum.view.regional.G1GCPreEvacuateCSetPhasePercentView;
import com.bravaza.censum.view.regional.G1GCUnifiedEvacuateCSetPhaseView;
import com.bravaza.censum.view.regional.G1GCUnifiedPhasePercentView;
import com.bravaza.censum.view.regional.G1GCUnifiedPhaseView;
import com.bravaza.censum.view.regional.G1GCUnifiedPostEvacuateCSetPhaseView;
import com.bravaza.censum.view.regional.G1GCUnifiedPreEvacuateCSetPhaseView;
import com.bravaza.censum.view.regional.G1HeapOccupancyAfterGCView;
import com.bravaza.censum.view.regional.G1HeapOccupancyBeforeGCView;
import com.bravaza.censum.view.regional.G1HeapPercentageOccupiedBeforeGCView;
import com.bravaza.censum.view.regional.G1MemoryPoolPercentSize;
import com.bravaza.censum.view.regional.G1MemoryPoolSize;
import com.bravaza.censum.view.regional.G1MixedCollectionView;
import com.bravaza.censum.view.regional.G1PauseTimeView;
import com.bravaza.censum.view.regional.G1PercentTimePausedView;
import com.bravaza.censum.view.regional.G1RecoveredView;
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
import com.bravaza.censum.view.shared.SafepointThreadCountsView;
import com.bravaza.censum.view.shared.SafepointTimingsView;
import com.bravaza.censum.view.shared.TenuringAggregateView;
import com.bravaza.censum.view.shared.TenuringDistributionView;
import com.bravaza.censum.view.shared.TenuringSummaryView;
import com.bravaza.censum.view.shared.VMOperationsView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

/**
 * Top-level frame; it also listens for SwingWorker "state" events so that each background task can
 * trigger the next step when it reaches DONE.
 */
public class Censum extends JFrame implements PropertyChangeListener {

    /**
     * Divisor of the frame height that gives the vertical padding above the logo and below the
     * buttons on the splash screen.
     */
    private static final int NUMBER_OF_SPLASH_SCREEN_ELEMENTS = 3;
    /**
     * Padding in pixels between the logo box and the button box.
     */
    private static final int BUTTON_GAP = 20;

    private static final Logger LOGGER = Logger.getLogger(Censum.class.getName());
    private static final String FEEDBACK = "Feedback";

    /**
     * Persisted window geometry; read in the constructor and written by savePreferences.
     */
    private final CensumPreferences censumPreferences;
    /**
     * Card-layout panel holding one card per section; each card is keyed by the section title
     * shown in the side panel.
     */
    private JPanel reportingWindow;
    /**
     * Content of the frame's centre; it first holds the splash screen and is cleared and rebuilt
     * by updateMainPane once reports exist.
     */
    private JPanel mainPane;
    private GCLogReader logReader;
    private SafepointLogReader safepointLogReader;
    private BuildReportViewTask buildReportViewTask;
    private BuildSafepointReportViewTask buildSafepointReportViewTask;
    /**
     * Path and rolling flag of the last log passed to buildModel; reloadLogFile reads both to load
     * the same log again in the same mode.
     */
    private Path currentPath;
    private boolean rolling;
    private HeaderPanel topPanel;
    private SidePanel sidePanel;
    /**
     * Three section models shown by the side panel: analytic findings, data charts, and feedback
     * entries.
     */
    private SectionsModel analyticSections;
    private SectionsModel dataSections;
    private SectionsModel feedbackSections;
    /**
     * Both images are looked up relative to this class's package on the classpath.
     */
    private static final URL CENSUM_LOGO_PATH = Censum.class.getResource("jCCensum_logo_lg.png");
    private static final URL CENSUM_ICON_PATH = Censum.class.getResource("censum.png");

    private final CensumMenuBar menuBar;
    private JButton analyseLogButton;
    private JButton marketingButton;
    private JButton helpButton;

    /**
     * Descriptions of view categories, consumed by loadSection; stays null if the constructor
     * could not load them.
     */
    private Views views;
    /**
     * Plot settings shared by every view built for the current log; replaced by each
     * BuildReportViewTask run.
     */
    private PlotProperties properties;
    /**
     * Model of the currently loaded log; null until buildModel has run once.
     */
    private CensumModel model;

    /**
     * The look and feel is set before any component is created so every component built later uses
     * it. The menu bar is created before init because the splash screen's analyse button takes its
     * action from the menu bar, and the size is set before init because the splash padding is
     * derived from the frame height.
     */
    public Censum() {
        setNimbusLookAndFeel();
        setTitle("bravaZa Censum - Garbage Collection Log Analysis");
        this.censumPreferences = new CensumPreferences();
        try {
            views = new Views();
        } catch (IOException e) {
            // A failure to load the view descriptions is only logged; construction continues with
            // views left null.
            LOGGER.throwing(Censum.class.getName(), "<Censum Constructor>", e);
        }
        setLocation(censumPreferences.getWindowLocationX(), censumPreferences.getWindowLocationY());
        setSize(censumPreferences.getWindowWidth(), censumPreferences.getWindowHeight());
        this.menuBar = new CensumMenuBar(this);
        setJMenuBar(menuBar);
        setLayout(new BorderLayout());
        init();
    }

    /**
     * Opens the log named by the first command-line argument, if one is given. The rolling field
     * is still false at startup, so the file is always treated as a single log. A missing path or
     * a directory gets an error dialog and nothing is loaded.
     */
    private void forceStartup(String[] args) {
        if (args.length == 0) return;

        File file = new File(args[0]);

        if (!file.exists() || !file.isFile()) {
            JOptionPane.showMessageDialog(this, "Cannot find file: " + file.getPath(), "Unknown File", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // The load is posted to the event dispatch thread; a read failure inside it is logged
            // and reported in a dialog instead of propagating.
            SwingUtilities.invokeLater(() -> {
                try {
                    buildModel(file.toPath(), rolling);
                    menuBar.fileOpened(file);
                } catch (IOException ioe) {
                    LOGGER.log(Level.WARNING, ioe.getMessage(), ioe);
                    JOptionPane.showMessageDialog(this, "Error reading file: " + file.getPath(), "Unable to read file", JOptionPane.ERROR_MESSAGE);
                }
            });
        } catch (Throwable e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Applies the installed look and feel whose name equals the configured one. If none matches,
     * the platform default stays in place; any exception, including one from a null configured
     * name, is logged at FINE and ignored.
     */
    private static void setNimbusLookAndFeel() {
        try {
            final String laf = CensumProperties.getLookAndFeel();
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (laf.equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    return;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "Failed to load nimbus look and feel", e);
        }
    }

    /**
     * Builds the splash content into a fresh main pane and places it in the frame centre.
     */
    public void init() {
        this.mainPane = new JPanel();
        createInitialUI();
        add(mainPane, BorderLayout.CENTER);
        repaint();
    }

    private void createInitialUI() {

        // Builds a fixed cut-off instant through an ISO 8601 calendar; once the current time is
        // after it, a message is shown and exit() ends the process, so the splash screen is not
        // built.
        Instant twentyThird = new Calendar.Builder().setCalendarType("iso8601").setDate(2019, 9, 23).build().toInstant();
        if (Instant.now().isAfter(twentyThird)) {
            JOptionPane.showMessageDialog(mainPane, "Sorry! Your Censum trial period has expired.", "Censum Trial Expired", JOptionPane.PLAIN_MESSAGE);
            exit();
        }

        // With a frame height of 900, for example, the gap is 900 / 3 = 300: the logo box gets 300
        // px above and 20 below, and the button box 20 above and 300 below.
        final int verticalGap = (int) (getSize().getHeight() / NUMBER_OF_SPLASH_SCREEN_ELEMENTS);
        JLabel splashScreenLogo = new JLabel(new ImageIcon(CENSUM_LOGO_PATH));
        JPanel buttonPanel = createButtonPanel();

        mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));

        mainPane.add(createBox(verticalGap, BUTTON_GAP, splashScreenLogo));
        mainPane.add(createBox(BUTTON_GAP, verticalGap, buttonPanel));
        mainPane.setBackground(Color.WHITE);
        // Both icons are loaded from the same image resource.
        this.setWindowFrameIcon();
        this.setSystemTrayIcon();
    }

    private void setWindowFrameIcon() {
        this.setIconImage(loadCensumIconImage());
    }

    /**
     * Adds a tray icon only on Windows and only where the platform supports a system tray; in
     * every other case, and when adding fails, the reason is logged at FINEST and the method
     * returns.
     */
    private void setSystemTrayIcon() {
        if (operatingSystemIsNotWindows() || !SystemTray.isSupported()) {
            LOGGER.log(Level.FINEST, "SystemTray is not supported");
            return;
        }
        try {
            final SystemTray tray = SystemTray.getSystemTray();
            final TrayIcon trayIcon = new TrayIcon(loadCensumIconImage());
            tray.add(trayIcon);
        } catch (Exception ex) {
            LOGGER.log(Level.FINEST, "Tray icon could not be added to the SystemTray." ,ex);
        }
    }

    private Image loadCensumIconImage() {
        return (new ImageIcon(CENSUM_ICON_PATH)).getImage();
    }

    private boolean operatingSystemIsNotWindows() {
        // Lower-cases the os.name property and looks for "win", so "Windows 10" becomes "windows
        // 10" and counts as Windows.
        return !System.getProperty("os.name").toLowerCase().contains("win");
    }

    /**
     * Builds the two splash buttons and nests them in a grid, a horizontal box and a centred flow
     * panel on white backgrounds. A failure while creating either button is logged and the rest of
     * the panel is still built.
     */
    private JPanel createButtonPanel() {

        try {
            this.analyseLogButton = createButton("Analyse a GC Log", Font.PLAIN, 30);
            // The analyse button reuses the menu bar's open-log action, so both start the same
            // file chooser and load path.
            this.analyseLogButton.addActionListener(menuBar.makeOpenGCLogAction());
        } catch (Exception ex) {
            LOGGER.throwing(this.getClass().toString(), "createButtonPannel", ex);
        }

        try {
            this.helpButton = createButton("How do I create GC Log files?", Font.PLAIN, 24);
            this.helpButton.addActionListener(actionEvent -> new HelpDialog(this));
        } catch (Exception ex) {
            LOGGER.throwing(this.getClass().toString(), "createButtonPannel", ex);
        }

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
        centerPanel.setBackground(Color.WHITE);

        JPanel buttonPanel = new JPanel();
        // With 3 rows and 0 columns the grid computes its columns as (2 + 3 - 1) / 3 = 1 for the
        // two buttons, giving one column with the third row empty.
        GridLayout gridLayout = new GridLayout(3, 0);
        gridLayout.setVgap(20);
        gridLayout.setHgap(20);
        buttonPanel.setLayout(gridLayout);
        buttonPanel.setBackground(Color.WHITE);

        buttonPanel.add(this.analyseLogButton);
        buttonPanel.add(this.helpButton);

        centerPanel.add(buttonPanel);

        JPanel container = new JPanel(new FlowLayout(FlowLayout.CENTER));
        container.setBackground(Color.white);
        container.add(centerPanel);

        return container;
    }

    /**
     * Text button with 20 px of empty border on every side and an Arial font of the given style
     * and size.
     */
    private JButton createButton(String title, int fontWeight,int fontSize) {
        JButton button = new JButton(title);
        button.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        button.setFont(new Font("Arial", fontWeight, fontSize));
        return button;
    }

    /**
     * Scales the image to a 125 by 125 icon and shows the title only as a tooltip, with the
     * content area left unfilled.
     */
    private JButton createButton(BufferedImage image, String title, int fontWeight,int fontSize) {
        int preferredSize = 125;
        BufferedImage scaledImage = new BufferedImage(preferredSize, preferredSize, image.getType());
        Graphics2D g2d = scaledImage.createGraphics();
        g2d.drawImage(image, 0, 0, preferredSize, preferredSize, null);
        g2d.dispose();

        JButton button = new JButton();
        button.setIcon(new ImageIcon(scaledImage));
        button.setToolTipText(title);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Centres the component horizontally between two glue struts and pads it with the given top
     * and bottom gaps and 20 px on the left and right.
     */
    private static Box createBox(int top, int bottom, Component component) {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(component);
        box.add(Box.createHorizontalGlue());
        box.setBorder(BorderFactory.createEmptyBorder(top, 20, bottom, 20));
        return box;
    }

    /**
     * Wraps buildModel so that an IOException becomes a logged warning and an error dialog naming
     * the path.
     */
    private void populateCensumModel(Path path, boolean rolling) {
        try {
            buildModel(path, rolling);
        } catch (IOException ioe) {
            LOGGER.log(Level.WARNING, ioe.getMessage(), ioe);
            JOptionPane.showMessageDialog(this, "Error reading file: " + path.toString(), "Unable to read file", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Records the path and mode, reads the log's configuration to choose the unified-logging or
     * pre-unified model, and then loads the log on a single-thread executor while a progress bar
     * is shown; the report views are then built on the event dispatch thread. There doInBackground
     * is called directly rather than through execute, so no SwingWorker state events are fired for
     * this task; the menu actions are re-enabled here instead.
     */
    private void buildModel(Path path, boolean rolling) throws IOException {
        this.rolling = rolling;
        this.currentPath = path;

        // A rolling log is read as a sequence of rotated files starting from the path; otherwise
        // only the one file is read.
        GarbageCollectionLogFile logFile = rolling ? new RotatingGarbageCollectionLogFile(path) : new SingleGarbageCollectionLogFile(path);
        if(logFile.deriveConfiguration().getDiary().isUnifiedLogging()){
            model = new UnifiedLoggingCensumModel(logFile);
        }
        else {
            model = new PreUnifiedCensumModel(logFile);
        }
        // The frame title becomes the absolute path of the opened log.
        setTitle(currentPath.toFile().getAbsolutePath());

        CensumProgressBar progressBar = new CensumProgressBar(this);
        progressBar.setLocationRelativeTo(this);

        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(() -> {
            // The progress bar supplies the callback through which loading reports its progress.
            model.loadGCLog(progressBar.callbackToDeploy());
            // The report views are built, then the menus updated, the analyse button disabled and
            // the progress bar disposed, back on the event dispatch thread.
            SwingUtilities.invokeLater(() -> {
                mainPane.revalidate();
                buildReportViewTask = new BuildReportViewTask();
                buildReportViewTask.doInBackground();
                menuBar.openGCLogActionSetEnable(true);
                menuBar.openRollingGCLogActionSetEnable(true);
                menuBar.setReloadActionState(true);
                analyseLogButton.setEnabled(false);
                progressBar.dispose();
                revalidate();
            });
        });
        service.shutdown();
    }

    /**
     * Both entry points post the load to the event dispatch thread; they differ only in the
     * rolling flag, false here and true below.
     */
    public void populateCensumModelFromSingleLog(Path path) {
        SwingUtilities.invokeLater(() -> {

            populateCensumModel(path, false);
        });
    }

    public void populateCensumModelFromRollingLog(Path path) {
        SwingUtilities.invokeLater(() -> {

            populateCensumModel(path, true);
        });
    }

    /**
     * Adds safepoint data to the current model, so a GC log must already have been loaded or model
     * is still null. The reader runs as a SwingWorker; when it reaches DONE, propertyChange starts
     * BuildSafepointReportViewTask.
     */
    public void populateCensumModelFromSafepoint(File file) {
        model.setSafepointLogFile(file);
        ProgressBar progressBar = new ProgressBar("Loading Safepoint Log", this);
        safepointLogReader = new SafepointLogReader(model, progressBar);
        safepointLogReader.addPropertyChangeListener(progressBar);
        safepointLogReader.addPropertyChangeListener(this);
        safepointLogReader.execute();
        progressBar.startProgressBar();
    }

    /**
     * Does nothing until a log has been opened; otherwise it reloads the same path in the same
     * single or rolling mode.
     */
    void reloadLogFile() {
        if (this.currentPath != null) {
            SwingUtilities.invokeLater(() -> populateCensumModel(this.currentPath, rolling));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("state".equals(evt.getPropertyName()) && evt.getSource() == logReader) {
            SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
            if (state == SwingWorker.StateValue.DONE) {
                startAnalysis();
            }
        }
        // Once the report task is done the field is cleared and the open and reload actions are
        // enabled again.
        if ("state".equals(evt.getPropertyName()) && evt.getSource() == buildReportViewTask) {
            SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
            if (state == SwingWorker.StateValue.DONE) {
                mainPane.revalidate();
                buildReportViewTask = null;
                menuBar.openGCLogActionSetEnable(true);
                menuBar.openRollingGCLogActionSetEnable(true);
                menuBar.setReloadActionState(true);
            }
        }
        if ("state".equals(evt.getPropertyName()) && evt.getSource() == safepointLogReader) {
            SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
            // Safepoint sections are built only after the safepoint reader has finished filling
            // the model.
            if (state == SwingWorker.StateValue.DONE) {
                buildSafepointReportViewTask = new BuildSafepointReportViewTask();
                buildSafepointReportViewTask.execute();
            }
        }
        if ("state".equals(evt.getPropertyName()) && evt.getSource() == buildSafepointReportViewTask) {
            SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
            if (state == SwingWorker.StateValue.DONE) {
                mainPane.revalidate();
                buildSafepointReportViewTask = null;
            }
        }
    }

    /**
     * Runs the report build as a SwingWorker with an indeterminate progress bar and disables
     * opening new logs until the DONE event re-enables them. logReader is cleared so later events
     * from that reader no longer match in propertyChange.
     */
    private void startAnalysis() {
        buildReportViewTask = new BuildReportViewTask();
        ProgressBar progressBar = new ProgressBar("Analysing Logs", this);
        progressBar.setIndeterminate(true);
        buildReportViewTask.addPropertyChangeListener(progressBar);
        buildReportViewTask.addPropertyChangeListener(this);
        buildReportViewTask.execute();
        logReader = null;
        menuBar.openGCLogActionSetEnable(false);
        menuBar.openRollingGCLogActionSetEnable(false);
        progressBar.startProgressBar();
    }


    /**
     * Appends safepoint sections to the layout built by the last BuildReportViewTask; it reuses
     * that task's dataSections, reportingWindow, topPanel and properties.
     */
    private class BuildSafepointReportViewTask extends SwingWorker<Void, Void> {

        /**
         * Adds the heading, then up to three views, each only when its report is non-null and
         * non-empty.
         */
        private void generateSafepointReports() {
            dataSections.addSectionHeading("SAFEPOINT DETAILS");

            VMOperationsSummaryReport vmOperationsReport = model.getVMOperationsSummaryReport();
            if (vmOperationsReport != null && !vmOperationsReport.isEmpty()) {
                addDataSection("VM Operations", new VMOperationsView(vmOperationsReport, properties));
            }
            SafepointThreadCountsReport report = model.getSafepointThreadCountsReport();
            if (report!= null && !report.isEmpty()) {
                addDataSection("Thread Counts", new SafepointThreadCountsView(report, properties));
            }
            SafepointTimingsReport timeReport = model.getSafepointTimingsReport();
            if (timeReport != null && !timeReport.isEmpty()) {
                addDataSection("Timings", new SafepointTimingsView(timeReport, properties));
            }
        }

        /**
         * Registers a section in three places at once: the side-panel entry, a card in the
         * reporting window keyed by the title, and the header panel's view list used for
         * date-stamp rebuilds and selection.
         */
        private void addDataSection(String title, View view) {
            dataSections.addSection(title);
            reportingWindow.add(view.buildView(), title);
            topPanel.addView(title, view);
        }

        /**
         * Plot views are wrapped in a PlotPanel and registered through the View overload.
         */
        private void addDataSection(String title, CensumPlotView censumPlotView) {
            addDataSection(title, new PlotPanel(censumPlotView));
        }

        @Override
        protected Void doInBackground() throws Exception {
            // The sections are Swing components, so they are built on the event dispatch thread.
            SwingUtilities.invokeAndWait(this::generateSafepointReports);
            return null;
        }
    }

    /**
     * Builds the whole report layout for the current model: analytics first, then
     * collector-specific data sections, then perm space, metaspace and tenuring sections, and
     * finally installs the result into the main pane.
     */
    private class BuildReportViewTask extends SwingWorker<Void, Void> {

        /**
         * Creates fresh header, section models, side panel and card panel for this run, and
         * subscribes a switcher that shows the card matching a chosen section.
         */
        private void generateLayout() {
            topPanel = new HeaderPanel();
            analyticSections = new SectionsModel();
            dataSections = new SectionsModel();
            feedbackSections = new SectionsModel();
            sidePanel = new SidePanel(analyticSections, dataSections, feedbackSections);
            CardLayout layout = new CardLayout();
            reportingWindow = new JPanel(layout);
            SectionChangeBus.INSTANCE.subscribe(new SectionSwitcher(reportingWindow));
        }

        /**
         * Replaces the splash content with a border layout: header to the north, side panel to the
         * west in a scroll pane with vertical scrolling only as needed and no horizontal bar, and
         * the card panel in the centre.
         */
        private void updateMainPane() {
            mainPane.removeAll();
            mainPane.setLayout(new BorderLayout());
            mainPane.add(topPanel, BorderLayout.NORTH);
            mainPane.add(new JScrollPane(sidePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.WEST);
            mainPane.add(reportingWindow, BorderLayout.CENTER);
            determineUseOfDateStamps();
        }

        /**
         * Scale menu items are enabled only when the log has date stamps, and selected only when
         * it has them and the plot properties ask for dates; a log without dates gets them
         * disabled and unselected whatever the preference.
         */
        private void determineUseOfDateStamps() {
            boolean hasDates = model.getDateTimeInfo().hasDates();
            menuBar.setEnableScaleMenuItems(hasDates);
            menuBar.setScaleMenuItems(hasDates && properties.isUseDates());
        }

        /**
         * Runs only for a regional model. The summary depends on its own report; every other G1
         * section here depends on the heap activity report being present and non-empty.
         */
        private void generateG1GCReports() {
            if(!model.isRegional()) return;

            if (model.getG1HeapSummaryReport() != null && !model.getG1HeapSummaryReport().isEmpty()) {
                addDataSection("Summary", new G1SummaryView(model.getG1HeapSummaryReport()));
            }

            if (model.getG1GCHeapActivityReport() != null && !model.getG1GCHeapActivityReport().isEmpty()) {
                addHeapUsageCharts();
                addPauseTimeCharts();
                if (!model.getReferenceProcessingReport().isEmpty()) {
                    addDataSection("Reference Processing", new ReferenceProcessingTimeView(model.getReferenceProcessingReport(), properties));
                    addDataSection("Reference Counts", new ReferenceProcessingCountView(model.getReferenceProcessingReport(), properties));
                }

                dataSections.addSectionHeading("G1 Statistics");
                addDataSection("GC Cause", new G1GCCauseView("GC Cause for each collection type", "Collection types", "GC Causes", true, model.getG1GCCauseReport(), properties));

            }
        }

        /**
         * Heading order decides side-panel order: HEAP USAGE with its views, then HEAP CHURN with
         * the aggregate, rate and recovered views. Tenured, memory-pool and resident-set views are
         * added only when their data is non-empty.
         */
        private void addHeapUsageCharts() {
            G1HeapActivityReport report = model.getG1GCHeapActivityReport();
            if (report != null && !report.isEmpty()) {
                dataSections.addSectionHeading("HEAP USAGE");
                addDataSection("Heap After GC", new G1HeapOccupancyAfterGCView(report, properties));
                addDataSection("Heap Before GC", new G1HeapOccupancyBeforeGCView(report, properties));
                if (!report.getTenuredPoolSizeAfterCollection().isEmpty()) {
                    addDataSection("Tenured After GC", new G1TenuredOccupancyAfterGCView(report, properties));
                }
                addDataSection("% Heap Before GC", new G1HeapPercentageOccupiedBeforeGCView(report, properties));
                if (!report.getTenuredSize().isEmpty()) {
                    addDataSection("MemoryPool Sizes", new G1MemoryPoolSize(report, properties));
                    addDataSection("MemoryPool % Sizes", new G1MemoryPoolPercentSize(report, properties));
                }
                if (!model.getRssReport().isEmpty()) {
                    addDataSection("Resident SetSize", new ResidentSetSizeView(model.getRssReport(), properties));
                }
                dataSections.addSectionHeading("HEAP CHURN");
                addDataSection("Aggregate Allocation", new G1AggregateAllocationView(report, properties));
                addDataSection("Allocation Rates", new G1AllocationRateView(report, properties));
                addDataSection("Recovered", new G1RecoveredView(report, properties));
            }
        }

        /**
         * Adds pause, failure, phase and JVM sections in that order. Pre-unified and unified phase
         * reports are checked separately, so a log yields whichever kind of phase views its model
         * returns.
         */
        private void addPauseTimeCharts() {
            G1HeapActivityReport report = model.getG1GCHeapActivityReport();
            if (!report.isEmpty()) {
                dataSections.addSectionHeading("Pause Times");
                addDataSection("Pause Time", new G1PauseTimeView(model.getG1GCHeapActivityReport(), properties));
                addDataSection("Aggregate Pause Times", new G1AggregatePauseTimeView(model.getG1GCHeapActivityReport(),properties));
                addDataSection("% Time in GC", new G1PercentTimePausedView(model.getG1GCHeapActivityReport(),properties));
            }

            HeapTooSmallReport heapTooSmallReport = model.getHeapTooSmallReport();
            if (heapTooSmallReport != null && !heapTooSmallReport.isEmpty()) {
                dataSections.addSectionHeading("Failure Events");
                addDataSection("G1 Failure Events", new G1FailureView(heapTooSmallReport, properties));
            }
            G1GCPhaseReport phaseReport = model.getG1GCPhaseReport();
            if (phaseReport != null && !phaseReport.isEmpty()) {
                dataSections.addSectionHeading("Phase Times");
                addDataSection("Phases", new G1GCPhaseView(model.getG1GCPhaseReport(), properties));
                addDataSection("Phases %", new G1GCPhasePercentView(model.getG1GCPhasePercentReport(), properties));
                addDataSection("Parallel Phases", new G1GCParallelPhaseView(model.getG1GCPhaseReport(), properties));
                addDataSection("Parallel Phases %", new G1GCParallelPhasePercentView(model.getG1GCPhasePercentReport(), properties));
                addDataSection("Other Phases", new G1GCOtherPhaseView(model.getG1GCPhaseReport(), properties));
                addDataSection("Other Phases %", new G1GCOtherPhasePercentView(model.getG1GCPhasePercentReport(), properties));
                addDataSection("G1 Concurrent Mark Durations",new G1ConcurrentDurationsView(model.getG1ConcurrentDurationsReport(),properties));
                addDataSection("G1 Mixed Collection Ratios",new G1MixedCollectionView(model.getMixedCycleLengthsReport(),properties));
            }

            G1GCUnifiedPhaseReport unifiedPhaseReport = model.getG1GCUnifiedPhaseReport();
            if (unifiedPhaseReport != null && !unifiedPhaseReport.isEmpty()){
                dataSections.addSectionHeading("Phase Times");
                addDataSection("Phases", new G1GCUnifiedPhaseView(model.getG1GCUnifiedPhaseReport(), properties));
                addDataSection("Phases %", new  G1GCUnifiedPhasePercentView(model.getG1GCUnifiedPhasePercentageReport(), properties));
            }

            // The same unified phase report feeds the evacuation-set sub-phase views, which stay
            // under the "Phase Times" heading added just above.
            G1GCUnifiedPhaseReport g1gcUnifiedPhaseReport = model.getG1GCUnifiedPhaseReport();
            if (g1gcUnifiedPhaseReport != null && !g1gcUnifiedPhaseReport.isEmpty()){
                addDataSection("Pre Evacuate CSet", new G1GCUnifiedPreEvacuateCSetPhaseView(g1gcUnifiedPhaseReport, properties));
                addDataSection("Pre Evacuate CSet Percent", new G1GCPreEvacuateCSetPhasePercentView(g1gcUnifiedPhaseReport, properties));
                addDataSection("Evacuate CSet", new G1GCUnifiedEvacuateCSetPhaseView(g1gcUnifiedPhaseReport, properties));
                addDataSection("Evacuate CSet Percent", new G1GCEvacuateCSetPhasePercentView(g1gcUnifiedPhaseReport, properties));
                addDataSection("Post Evacuate CSet", new G1GCUnifiedPostEvacuateCSetPhaseView(g1gcUnifiedPhaseReport, properties));
                addDataSection("Post Evacuate CSet Percent", new G1GCPostEvacuateCSetPhasePercentView(g1gcUnifiedPhaseReport, properties));
            }


        final GCSafePointReport safePointReport = model.getSafePointReport();
            final CPUSummaryReport cpuSummaryReport = model.getCPUSummaryReport();
            // The "JVM Statistics" heading is added only when at least one of the two reports has
            // data, and each view is then added only for a non-empty report.
            if (!safePointReport.isEmpty() || !cpuSummaryReport.isEmpty()) {
                dataSections.addSectionHeading("JVM Statistics");
                if (!safePointReport.isEmpty()) {
                    addDataSection("Safe Pointing", new SafePointingView(safePointReport, properties));
                }
                if (!cpuSummaryReport.isEmpty()) {
                    addDataSection("CPU Summary", new CPUSummaryView(cpuSummaryReport, properties));
                }
            }
        }

        /**
         * Runs only for a non-regional model. The six heap-activity categories are built by
         * loadSection from the view descriptions rather than named here one by one.
         */
        private void generateGenerationalSummaryReport() {
            if(model.isRegional()) return;
            final GenerationalHeapSummaryReport report = model.getGenerationalHeapSummaryReport();

            if (!report.isEmpty()) {
                addDataSection("Summary", new GenerationalHeapSummaryView(model.getGenerationalHeapSummaryReport()));
            }

            final GenerationalHeapActivityReport heapActivityReport = model.getGenerationalHeapActivityReport();
            if (heapActivityReport != null && !heapActivityReport.isEmpty()) {
                loadSection("HEAP USAGE");
                loadSection("HEAP CHURN");
                loadSection("PAUSE TIME");
                loadSection("REFERENCE");
                loadSection("FREE LIST");
                loadSection("RSS USAGE");
            }

            GCCauseReport gcCauseReport = model.getGenerationalGCCauseReport();
            if (!gcCauseReport.isEmpty()) {
                dataSections.addSectionHeading("GC Cause");
                addDataSection("GC Cause", new GenerationalGCCauseView("GC Cause for each collection type", "Collection types", "GC Causes", true, gcCauseReport, properties));
            }
        }

        /**
         * Summary and threshold views are added for any non-empty tenuring report; the
         * distribution and aggregate views also need distribution data.
         */
        private void generateTenuringReports() {
            final TenuringReport tr = model.getTenuringReport();
            if (!tr.isEmpty()) {
                dataSections.addSectionHeading("TENURING");
                addDataSection("Tenuring Summary", new TenuringSummaryView(tr));
                if (tr.hasTenuringDistributionData()) {
                    addDataSection("Tenuring Distribution", new TenuringDistributionView(tr, properties));
                    addDataSection("Tenuring", new TenuringAggregateView(tr, properties));
                }
                addDataSection("Tenuring Threshold", new CalculatedTenuringThresholdView(tr, properties));
            }
        }

        private void generatePermSpaceReport() {
            PermGenReport permGenReport = model.getPermGenReport();
            if (!permGenReport.isEmpty()) {
                // A new group is started before the heading so that perm space and metaspace each
                // begin their own group in the side panel.
                dataSections.newGroup();
                dataSections.addSectionHeading("Perm Space");
                addDataSection("Perm Space", new PermGenView(permGenReport, properties));
            }
        }

        private void generateMetaSpaceReport() {
            MetaspaceReport metaspaceReport = model.getMetaspaceReport();
            if (!metaspaceReport.isEmpty()) {
                dataSections.newGroup();
                dataSections.addSectionHeading("Metaspace");
                addDataSection("Metaspace", new MetaSpaceView(metaspaceReport, properties));
            }
        }


        /**
         * The summary card goes first, then one heading per analytic category, skipping categories
         * whose report list is empty.
         */
        private void generateAnalyticReports() {
            AnalyticSectionsSummaryView summary = new AnalyticSectionsSummaryView(analyticSections);
            // Keeps only as many leading characters of the summary title as the literal "Analytics
            // Summary" has, which is 17.
            String title = summary.getTitle().substring(0, "Analytics Summary".length());
            analyticSections.addSection(title);
            reportingWindow.add(summary.buildView(), title);
            topPanel.addView(title, summary);
            SectionChangeBus.INSTANCE.subscribe(new SectionSwitcher(reportingWindow));
            addAnalytics("HEAP USAGE", model.getHeapUtilisationReports());
            addAnalytics("PAUSE TIME", model.getPauseTimeReports());
            addAnalytics("SYSTEM GC", model.getSystemGCCallsReport());
            addAnalytics("MIXED COLLECTIONS", model.getMixedReport());
            addAnalytics("CPU USAGE", model.getCPUBreakdownAnalysis());
            addAnalytics("LOG INFORMATION", model.getLogInformation());
        }

        private void addAnalytics(String header, List<Report> reports) {
            if (!reports.isEmpty()) {
                analyticSections.addSectionHeading(header);
                addAnalytics(reports);
            }
        }

        /**
         * Each report gets an AnalyticView whose summary message serves as both the side-panel
         * entry and the card key; severity and the on flag are passed to the section model.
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

        private void addDataSection(String title, View view) {
            dataSections.addSection(title);
            reportingWindow.add(view.buildView(), title);
            topPanel.addView(title, view);
        }

        private void addDataSection(String title, CensumPlotView censumPlotView) {
            addDataSection(title, new PlotPanel(censumPlotView));
        }

        @SuppressWarnings("unused")
        private void addFeedbackSection(String title, View view) {
            feedbackSections.addSection(title);
            reportingWindow.add(view.buildView(), title);
            topPanel.addView(title, view);
        }

        // Builds the views of a section reflectively from the view descriptions of its category
        @SuppressWarnings("unchecked")
        private void loadSection(String section) {
            boolean addSection = true;
            // For each description the model method is found by name on the model's runtime class
            // and invoked without arguments. The view constructor is looked up with the exact
            // runtime classes of the report and the properties, so a constructor declared with
            // other parameter types is not found and that view is skipped. The heading is added
            // only before the first non-empty view, so a category with no data gets no heading. A
            // reflection failure or NullPointerException for one description is logged and the
            // loop moves on to the next.
            final Iterator<Views.ViewDescription> descriptors = views.getViewCategory(section).viewDescriptions();
            while (descriptors.hasNext()) {
                try {

                    Views.ViewDescription description = descriptors.next();
                    String methodName = description.getReportMethodName();
                    Method method = model.getClass().getMethod(methodName);
                    Report report = (Report)method.invoke(model);
                    if (report != null && !report.isEmpty()) {
                        Constructor constructor = description.getViewClass().getConstructor(report.getClass(), properties.getClass());
                        CensumPlotView plotView = (CensumPlotView) constructor.newInstance(report, properties);
                        if (!plotView.isEmpty()) {
                            if (addSection) {
                                dataSections.addSectionHeading(section);
                                addSection = false;
                            }
                            addDataSection(description.getNavigationLabel(), plotView);
                        }
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
                    LOGGER.throwing(Censum.class.getName(), "loadSection", e);
                } catch (NullPointerException npe) {
                    LOGGER.throwing(Censum.class.getName(), "loadSection NPE'd", npe);
                }
            }
        }

        /**
         * The order is required: properties must exist before any view is built, and
         * generateLayout must run before any section is added because it creates the panels and
         * models they are added to.
         */
        @Override
        protected Void doInBackground() {
            try {
                // The section bus is cleared before this run's switchers subscribe.
                SectionChangeBus.INSTANCE.clear();
                properties = new PlotProperties(model.getLogDurationReport(), model.getDateTimeInfo().hasDates(), model.getDateTimeInfo());
                generateLayout();
                generateAnalyticReports();
                generateG1GCReports();
                generateGenerationalSummaryReport();
                generatePermSpaceReport();
                generateMetaSpaceReport();
                generateTenuringReports();
                setProgress(100);
                updateMainPane();
            } catch (Throwable e) {
                LOGGER.log(Level.SEVERE, "There was a fatal exception while analysing the data, please report this to support@vendor.example", e);
                FatalErrorDialog.show(Censum.this);
            }
            return null;
        }
    }

    /**
     * Updates the shared plot properties and rebuilds each view registered with the header panel,
     * so it needs a completed report build.
     */
    public void setUseDateStamps(boolean enabled) {
        properties.setUseDateStamps(enabled);
        for (View view : topPanel.getViews()) {
            view.rebuildView();
        }
    }

    public Path currentPath() {
        return currentPath;
    }

    public View getCurrentlySelectedView() {
        return topPanel.getCurrentlySelectedView();
    }

    /**
     * System.exit runs the shutdown hooks, so the hook registered in main saves the preferences on
     * this path too.
     */
    public void exit() {
        System.exit(0);
    }

    /**
     * Stores the current window position and size and flushes them; runs from the shutdown hook
     * added in main.
     */
    private void savePreferences() {
        censumPreferences.setWindowLocationX(getLocation().x);
        censumPreferences.setWindowLocationY(getLocation().y);
        Dimension windowSize = getSize();
        censumPreferences.setWindowWidth((int)windowSize.getWidth());
        censumPreferences.setWindowHeight((int)windowSize.getHeight());
        censumPreferences.flush();
    }

    /**
     * Configuration is applied before any Swing work; the frame is then created, shown and fed the
     * command-line file on the event dispatch thread. EXIT_ON_CLOSE ends the process through
     * System.exit, so closing the window also triggers the preference-saving hook.
     */
    public static void main(String[] args) {
        Configuration.configureCensum();
        SwingUtilities.invokeLater(() -> {
            Censum me = new Censum();
            Runtime.getRuntime().addShutdownHook(new Thread(me::savePreferences));
            me.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            me.setVisible(true);
            me.forceStartup(args);
        });
    }
}
