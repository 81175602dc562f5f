/*
 * Platform-specific ways to ask the user for a log to open. Each returns the chosen File, or null
 * when nothing is chosen. The factory picks one constant, and callers go through openFile.
 */
package com.bravaza.censum;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;

public enum CensumUIEnvironment {
	
    LINUX_AND_LESS_THAN_JAVA_7 {
		@Override
		public File openFile(Censum parentFrame, String lastDirectory, boolean rolling) {
			// Swing's chooser, which by default selects files only; the rolling flag is not
			// consulted.
			JFileChooser chooser = new JFileChooser(lastDirectory);
	    	chooser.setDialogTitle("Open Log File");
	    	int returnVal = chooser.showOpenDialog(parentFrame);
	    	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    		return chooser.getSelectedFile();
	    	}

	    	return null;
		}
    },
    
    DEFAULT {
		@Override
		public File openFile(Censum parentFrame, String lastDirectory, boolean rolling) {

			// The apple.awt.fileDialogForDirectories property makes the macOS AWT dialog select
			// directories. It is JVM-wide, so it is set on every call to undo the previous choice.
			if (rolling) {
				System.setProperty("apple.awt.fileDialogForDirectories", "true");
			} else {
				System.setProperty("apple.awt.fileDialogForDirectories", "false");
			}
			FileDialog dialog = new FileDialog(parentFrame);

			dialog.setTitle(TITLE);
			dialog.setDirectory(lastDirectory);
			dialog.setVisible(true);
			String directory = dialog.getDirectory();
			String gcLogFile = dialog.getFile();
			if (directory != null && gcLogFile != null) {
				return new File(directory + gcLogFile);
			} else if (directory != null) {
				return new File(directory);
			} else {
				return null;
			}
		}
    };
    
    private static final String TITLE = "Open Log File";
    
	public abstract File openFile(Censum parentFrame, String lastDirectory, boolean rolling);

}
