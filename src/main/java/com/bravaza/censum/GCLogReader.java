/*
 * Runs the model's GC log load on a SwingWorker background thread so the Swing event thread stays
 * responsive. Any Throwable from the load is logged at SEVERE and not rethrown, so the worker
 * always finishes normally with a null result.
 */
package com.bravaza.censum;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Loads the GC log in a background thread.
 */
public class GCLogReader extends SwingWorker<Void, Void> {

    private static final Logger logger = Logger.getLogger(GCLogReader.class.getName());
    private CensumModel model;
    private ProgressBar progressBar;

    public GCLogReader(CensumModel model, ProgressBar progressBar) {
        this.model = model;
        this.progressBar = progressBar;
    }

    @Override
    public Void doInBackground() {
        try {
            model.loadGCLog();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Encountered a serious problem was encountered while loading then file", t);
        }
        return null;
    }

    @Override
    public void done() {
    }
}
