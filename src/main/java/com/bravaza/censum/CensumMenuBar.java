/*
 * Builds the File, Edit, View and Help menus and passes their selections to the owning Censum
 * frame. The constructor creates each item through portableMenu or portableMenuItem, which set a
 * mnemonic and, unless NO_ACCEL is given, an accelerator with the platform shortcut modifier. The
 * open actions ask CensumUIEnvironmentFactory's environment for a file and hand it to the frame to
 * load. On success, fileOpened records the directory and the recent-file entry in
 * CensumPreferences. The frame sets enable and selection state through the public setters, and
 * hasDates, set by setEnableScaleMenuItems, decides whether the datestamp checkbox can appear
 * selected.
 */
package com.bravaza.censum;

import com.bravaza.censum.util.CensumPreferences;
import com.bravaza.censum.view.PlotPanel;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class CensumMenuBar extends JMenuBar {

    private static final Logger LOGGER = Logger.getLogger(CensumMenuBar.class.getName());

    /**
     * Sentinel value that tells portableMenuItem to attach no key stroke at all.
     */
    private static final int NO_ACCEL = -1;
    /**
     * Platform menu shortcut modifier, Command on macOS and Control elsewhere; every accelerator
     * built by portableMenuItem is combined with it.
     */
    private static final int MODIFIER_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Holds last-used directories and the recent-files list; the recent menus read it each time
     * they refresh.
     */
    private final CensumPreferences censumPreferences = new CensumPreferences();

    private final Censum parentFrame;

    private final JMenuItem reloadAction;
    private final JMenu openChoice;
    private final JMenuItem openGCLogAction;
    private final JMenuItem openRollingGCLogAction;
    private final JMenuItem jHiccupAction;
    private final JMenuItem safePointAction;
    private final JMenuItem saveAsAction;
    private final JMenuItem useDateStampTicksMenuItem;

    /**
     * These are initialised after censumPreferences because their constructors call refresh, which
     * reads it; declaring censumPreferences below them would leave it null during that call.
     */
    private final OpenRecentMenu openRecentMenu = new OpenRecentMenu();
    private final OpenRecentjHiccupMenu openRecentjHiccupMenu = new OpenRecentjHiccupMenu();
    private final OpenRecentSafepointMenu openRecentSafepointMenu = new OpenRecentSafepointMenu();

    /**
     * Set by setEnableScaleMenuItems; while it is false the scale checkbox is forced unselected.
     */
    private boolean hasDates;
    /**
     * Nothing in this class assigns it, so entries in the Open Recent menu open with its default,
     * false, which means as single logs.
     */
    private boolean rolling;


    /**
     * The items are created first, then placed in menus, then given listeners; the two make*Action
     * calls for the GC logs also disable the Safepoint item as they run.
     */
    public CensumMenuBar(Censum parentFrame){
        this.parentFrame = parentFrame;
        JMenu fileMenu = portableMenu("File", 'f');
        super.add(fileMenu);

        openChoice = new JMenu("Open");

        openGCLogAction = portableMenuItem("GC Log", 'o', KeyEvent.VK_O);
        openRollingGCLogAction = portableMenuItem("Rolling Log", 'O', KeyEvent.VK_W);
        reloadAction = portableMenuItem("Reload", 'r', KeyEvent.VK_R);
        jHiccupAction = portableMenuItem("jHiccup", 'h', KeyEvent.VK_J);
        safePointAction = portableMenuItem("Safepoint", 's', KeyEvent.VK_P);
        saveAsAction = portableMenuItem("Save as", 's', KeyEvent.VK_S);

        // Both variants have no accelerator and call the frame's exit; only the label and mnemonic
        // follow the macOS convention.
        JMenuItem exitAction = CensumEnvironment.osIsMac()
                ? portableMenuItem("Quit", 'q', NO_ACCEL)
                : portableMenuItem("Exit", 'x', NO_ACCEL);

        openChoice.add(openGCLogAction);
        openChoice.add(openRollingGCLogAction);
        openChoice.add(safePointAction);

        fileMenu.add(openChoice);
        fileMenu.add(openRecentMenu);
        openChoice.add(reloadAction);
        // Reload starts disabled and stays so until setReloadActionState(true) is called.
        setReloadActionState(false);
        setSafePointActionState(false);
        fileMenu.add(saveAsAction);
        fileMenu.add(exitAction);

        // Calling makeOpenGCLogAction and makeOpenRollingGCLogAction here disables Safepoint at
        // build time, so it stays disabled until fileOpened enables it.
        openGCLogAction.addActionListener(makeOpenGCLogAction());
        openRollingGCLogAction.addActionListener(makeOpenRollingGCLogAction());
        reloadAction.addActionListener(ae -> parentFrame.reloadLogFile());
        jHiccupAction.addActionListener(makeJHiccupAction());
        safePointAction.addActionListener(makeSafepointAction());
        saveAsAction.addActionListener(makeSaveAsActionListener());
        exitAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                CensumMenuBar.this.parentFrame.exit();
            }
        });

        // Copy and Paste delegate to the Swing editor-kit actions, which act on the focused text
        // component.
        JMenu editMenu = portableMenu("Edit", 'e');
        super.add(editMenu);
        editMenu.add(createCopyMenuItem());
        editMenu.add(createPasteMenuItem());

        JMenu viewMenu = portableMenu("View", 'v');
        useDateStampTicksMenuItem = createUseDateStampTicksMenuItem();
        viewMenu.add(useDateStampTicksMenuItem);
        viewMenu.add(openFileInDefaultTextEditor());
        super.add(viewMenu);


        JMenu helpMenu = portableMenu("Help", 'h');
        super.add(helpMenu);
        // The dialog class is created by reflection through a constructor that takes a Frame, so
        // each class passed must declare a public one.
        createDialogMenuItem(helpMenu, HelpDialog.class, "Help");
        createDialogMenuItem(helpMenu, AboutDialog.class, "About");
    }

    /**
     * The item does nothing when no log is loaded or the Desktop API is unsupported. An
     * IOException from the desktop open is logged, not shown to the user.
     */
    private JMenuItem openFileInDefaultTextEditor()
    {
        JMenuItem item = new JMenuItem("Open file in text editor");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                if(parentFrame.currentPath() != null && Desktop.isDesktopSupported()){
                    try
                    {
                        Desktop.getDesktop().open(parentFrame.currentPath().toFile());
                    }
                    catch (IOException e)
                    {
                        LOGGER.log(Level.SEVERE, "Failed to open log in external editor", e);            }
                    }
                }
        });
        return item;
    }

    /**
     * Starts disabled; setEnableScaleMenuItems enables it once the frame reports whether the log
     * has dates.
     */
    private JMenuItem createUseDateStampTicksMenuItem()
    {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem("Scale using datestamps");
        item.setEnabled(false);
        item.addActionListener(makeToggleDateStampAction());
        return item;
    }




    /**
     * Recent-files submenu backed by censumPreferences. It rebuilds its items from the stored list
     * on construction, after Clear List, and after addLastFile.
     */
    @SuppressWarnings("serial")
    private final class OpenRecentMenu extends JMenu {

        private final Action clearAction = new AbstractAction("Clear List"){
            @Override public void actionPerformed(ActionEvent e) {
                censumPreferences.clearRecentFiles();
                refresh();
            }
        };

        private final JMenuItem clear = new JMenuItem(clearAction);

        private final JPopupMenu.Separator separator = new JPopupMenu.Separator();

        private OpenRecentMenu() {
            super("Open Recent");
            refresh();
        }

        /**
         * Go over the recent files that still exist and populate the menu.
         */
        public void refresh() {
            // Removing everything first keeps repeated refreshes from duplicating entries.
            this.removeAll();
            
            // Paths that no longer exist are skipped but stay stored. Labels are only the file
            // name, so two recent files named gc.log in different directories show identical
            // labels.
            for (String filename: censumPreferences.getRecentFiles()) {
                final File file = new File(filename);
                if (file.exists()) {
                    String menuName = file.getName();
                    this.add(new JMenuItem(new AbstractAction(menuName) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            openFile(file, rolling);
                        }
                    }));
                }
            }
            
            // The separator test looks at the stored list, not at the entries shown, so a list
            // whose files were all deleted still shows a separator above Clear List.
            if (censumPreferences.getRecentFiles().iterator().hasNext()) {
                add(separator);
            }


            add(clear);
        }
        
        /**
         * Stores the absolute path so the entry resolves whatever the working directory, then
         * rebuilds the menu.
         */
        public void addLastFile(File selectedFile){
            censumPreferences.addRecentFile(selectedFile.getAbsolutePath());             
            refresh();
        }
        
    }
    
    @SuppressWarnings("serial")
    private final class OpenRecentjHiccupMenu extends JMenu {

        /**
         * Clears the same censumPreferences recent-files list that OpenRecentMenu shows.
         */
        private final Action clearAction = new AbstractAction("Clear List"){
            @Override public void actionPerformed(ActionEvent e) {
                censumPreferences.clearRecentFiles();
                refresh();
            }

        };

        private final JMenuItem clear = new JMenuItem(clearAction);

        private final JPopupMenu.Separator separator = new JPopupMenu.Separator();

        private OpenRecentjHiccupMenu() {
            super("Open Recent");
            refresh();
        }

        public void refresh() {
        }

        public void addLastFile(File selectedFile){
        }
        
    }

    @SuppressWarnings("serial")
    private final class OpenRecentSafepointMenu extends JMenu {

        /**
         * Clears the same censumPreferences recent-files list that OpenRecentMenu shows.
         */
        private final Action clearAction = new AbstractAction("Clear List"){
            @Override public void actionPerformed(ActionEvent e) {
                censumPreferences.clearRecentFiles();
                refresh();
            }

        };

        private final JMenuItem clear = new JMenuItem(clearAction);

        private final JPopupMenu.Separator separator = new JPopupMenu.Separator();

        private OpenRecentSafepointMenu() {
            super("Open Recent");
            refresh();
        }

        public void refresh() {
        }

        public void addLastFile(File selectedFile){
        }

    }

    /**
     * Safepoint is disabled when this factory is called, not when the listener fires. The listener
     * opens a chooser in the last GC-log directory with rolling false and ignores a cancelled
     * dialog (null).
     */
    protected ActionListener makeOpenGCLogAction() {
        safePointAction.setEnabled(false);

        return event -> {
            File selectedFile = CensumUIEnvironmentFactory.getEnvironment().openFile(parentFrame, censumPreferences.getLastDirectory(), false);

            if (selectedFile != null) {
                openFile(selectedFile, false);
            }
        };
    }

    /**
     * Same as makeOpenGCLogAction but with rolling true, which the DEFAULT environment turns into
     * directory selection on macOS.
     */
    protected ActionListener makeOpenRollingGCLogAction() {
        safePointAction.setEnabled(false);

        return event -> {
            File selectedFile = CensumUIEnvironmentFactory.getEnvironment().openFile(parentFrame, censumPreferences.getLastDirectory(), true);

            if (selectedFile != null) {
                openFile(selectedFile, true);
            }
        };
    }

    protected ActionListener makeJHiccupAction() {
        return event -> {
            // Starts in the GC log's last directory, not in the jHiccup directory that
            // jHiccupFileOpened stores.
            File selectedFile = CensumUIEnvironmentFactory.getEnvironment().openFile(parentFrame, censumPreferences.getLastDirectory(), false);

            if (selectedFile != null) {
                openjHiccupFile(selectedFile);
            }
        };
    }

    protected ActionListener makeSafepointAction() {
        return event -> {
            // Starts in the GC log's last directory, not in the safepoint directory that
            // safepointFileOpened stores.
            File selectedFile = CensumUIEnvironmentFactory.getEnvironment().openFile(parentFrame, censumPreferences.getLastDirectory(), false);

            if (selectedFile != null) {
                openSafepointFile(selectedFile);
            }
        };
    }

    protected ActionListener makeSaveAsActionListener() {
        // Precondition: the frame's selected view must be a PlotPanel, otherwise the cast throws
        // ClassCastException.
        return e -> ((PlotPanel)parentFrame.getCurrentlySelectedView()).saveAsPNG();
    }

    /**
     * The file is recorded through fileOpened only when loading succeeds. Any Throwable, including
     * Errors, is shown as an error dialog with its message, so a failed load leaves preferences
     * and the Safepoint item unchanged.
     */
    private void openFile(File selectedFile, boolean rolling) {
        try
        {
            if (!rolling) {
                parentFrame.populateCensumModelFromSingleLog(selectedFile.toPath());
            } else {
                parentFrame.populateCensumModelFromRollingLog(selectedFile.toPath());
            }

            fileOpened(selectedFile);
        }
        catch (Throwable t)
        {
            JOptionPane.showMessageDialog(parentFrame, t.getMessage(), "Censum Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    private void openjHiccupFile(File selectedFile) {
    }

    /**
     * Unlike openFile, exceptions are not caught, so a failed load propagates to the listener and
     * skips safepointFileOpened.
     */
    private void openSafepointFile(File selectedFile) {

        parentFrame.populateCensumModelFromSafepoint(selectedFile);

        safepointFileOpened(selectedFile);
    }

    protected ActionListener makeToggleDateStampAction()
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The checkbox's new state goes to the frame, then is reapplied masked by
                // hasDates. With hasDates false, the frame is told true but the item is forced
                // back to unselected.
                boolean selected = ((JCheckBoxMenuItem) event.getSource()).isSelected();
                parentFrame.setUseDateStamps(selected);
                useDateStampTicksMenuItem.setSelected(selected & hasDates);
            }
        };
    }

    /**
     * Stores the chosen file's own absolute path as the last directory; for a rolling log chosen
     * as a directory, that path is the directory itself.
     */
    public void fileOpened(File selectedFile) {
        censumPreferences.setLastDirectory(selectedFile.getAbsoluteFile().getPath());
        openRecentMenu.addLastFile(selectedFile);
        safePointAction.setEnabled(true);
    }

    /**
     * jHiccup counterpart of fileOpened: it stores the path under the jHiccup directory preference
     * and passes the file to the jHiccup recent menu.
     */
    public void jHiccupFileOpened(File selectedFile) {
        censumPreferences.setLastjHiccupDirectory(selectedFile.getAbsoluteFile().getPath());
        openRecentjHiccupMenu.addLastFile(selectedFile);
    }

    /**
     * Safepoint counterpart of fileOpened, with its own directory preference and recent menu; it
     * does not change the Safepoint item's enabled state.
     */
    public void safepointFileOpened(File selectedFile) {
        censumPreferences.setLastSafepointDirectory(selectedFile.getAbsoluteFile().getPath());
        openRecentSafepointMenu.addLastFile(selectedFile);
    }

    /**
     * The mnemonic is the lowercased first letter, so text must be non-empty. Each click creates a
     * new dialog, and a reflection failure, such as no public Frame constructor, is rethrown as a
     * RuntimeException on the event thread.
     */
    private void createDialogMenuItem(JMenu menu, final Class<? extends JDialog> dialogClass, String text) {
        char mnemonic = Character.toLowerCase(text.charAt(0));
        JMenuItem item = portableMenuItem(text, mnemonic, NO_ACCEL);
        menu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    Constructor<? extends JDialog> constructor = dialogClass.getConstructor(new Class[]{Frame.class});
                    JDialog dialog = constructor.newInstance(parentFrame);
                    dialog.setVisible(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
    
    /**
     * Same label and mnemonic rule as the reflective overload, but runs the given listener instead
     * of creating a dialog.
     */
    private void createDialogMenuItem(JMenu menu, ActionListener actionListener, String text) {
        char mnemonic = Character.toLowerCase(text.charAt(0));
        JMenuItem item = portableMenuItem(text, mnemonic, NO_ACCEL);
        menu.add(item);
        item.addActionListener(actionListener);
    }

    private static JMenu portableMenu(String text, char key){
        JMenu menu = new JMenu(text);
        menu.setMnemonic(key);
        return menu;
    }
    
    /**
     * The accelerator key is combined with MODIFIER_MASK; for example, KeyEvent.VK_O becomes
     * Ctrl+O on Windows and Linux and Cmd+O on macOS.
     */
    private static JMenuItem portableMenuItem(String text, char key, int accelerator) {
        JMenuItem item = new JMenuItem(text);
        item.setMnemonic(key);
        if (accelerator != NO_ACCEL) {
            item.setAccelerator(KeyStroke.getKeyStroke(accelerator, MODIFIER_MASK));
        }
        return item;
    }

    public void openGCLogActionSetEnable(boolean value) {
        openGCLogAction.setEnabled(value);
    }

    public void openRollingGCLogActionSetEnable(boolean value) {
        openRollingGCLogAction.setEnabled(value);
    }

    public void setReloadActionState(boolean value) {
        reloadAction.setEnabled(value);
    }

    public void setSafePointActionState(boolean value) {
    }

    private JMenuItem createCopyMenuItem()
    {
        JMenuItem copy = portableMenuItem("Copy", 'c', KeyEvent.VK_C);
        Action copyAction = new DefaultEditorKit.CopyAction();
        copy.addActionListener(copyAction);
        return copy;
    }

    private JMenuItem createPasteMenuItem()
    {
        JMenuItem paste = portableMenuItem("Paste", 'v', KeyEvent.VK_V);
        Action pasteAction = new DefaultEditorKit.PasteAction();
        paste.addActionListener(pasteAction);
        return paste;
    }

    /**
     * hasDates defaults to false, so until this runs with true the checkbox is disabled and
     * setScaleMenuItems can only unselect it.
     */
    public void setEnableScaleMenuItems(boolean hasDates) {
        this.hasDates = hasDates;
		useDateStampTicksMenuItem.setEnabled(hasDates);
    }

    public void setScaleMenuItems(boolean isSelected) {
        // Masked by hasDates: setScaleMenuItems(true) while hasDates is false leaves the item
        // unselected.
        useDateStampTicksMenuItem.setSelected(isSelected && hasDates);
    }

}
