/*
 * Runs the model's safepoint log load on a SwingWorker background thread. Throwables are logged at
 * SEVERE and not rethrown, including the UnsupportedOperationException that
 * UnifiedLoggingCensumModel raises, so the worker ends normally with a null result.
 */
package com.bravaza.censum;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class SafepointLogReader extends SwingWorker<Void, Void> {

    private static final Logger logger = Logger.getLogger(SafepointLogReader.class.getName());
    private CensumModel model;
    private ProgressBar progressBar;

    public SafepointLogReader(CensumModel model, ProgressBar progressBar) {
        this.model = model;
        this.progressBar = progressBar;
    }

    @Override
    public Void doInBackground() {
        try {
            model.loadSafepointLog();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Encountered a serious problem was encountered while loading then file", t);
        }
        return null;
    }

    @Override
    public void done() {
    }
}
