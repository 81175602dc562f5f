/*
 * Runs the model's log parsing on a SwingWorker background thread and reports parse progress
 * through the worker's progress property. doInBackground registers a GCLogListener and only then
 * calls model.execute(), so the listener receives the file size and each trace as it is read.
 * Progress is characters processed divided by the file size, capped at 100. A negative size puts
 * the progress bar into indeterminate mode and suppresses updates.
 */
package com.bravaza.censum;

import com.bravaza.censum.io.GCLogListener;
import com.bravaza.censum.jvm.GCLogDiary;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class LogReader extends SwingWorker<Void, Void>
{
    private static final Logger logger = Logger.getLogger(LogReader.class.getName());

    private CensumModel model;
    private ProgressBar progressBar;


    public LogReader(CensumModel model, ProgressBar progressBar)
    {
        this.model = model;
        this.progressBar = progressBar;
    }

    @Override
    public Void doInBackground()
    {
        try
        {
            model.registerListener(new GCLogListener()
            {
                long processed = 0L;
                private long fileSize = -1L;


                @Override
                public void receive(String trace)
                {
                    // Until a non-negative size arrives, traces are not counted.
                    if(fileSize < 0L)
                    {
                        return;
                    }
                    processed += trace.length();
                    // Example: with fileSize 2000 and processed 500, percentage is (int) 25.0 =
                    // 25.
                    int percentage = (int) (100.0 * processed / fileSize);
                    // trace.length() counts characters, so the sum can exceed fileSize; the cap
                    // keeps the value inside SwingWorker's 0 to 100 progress range.
                    percentage = Math.min(percentage, 100);
                    setProgress(percentage);
                }

                @Override
                public void endOfFile()
                {
                    // Forces a full bar at the end, whatever the running count reached.
                    setProgress(100);
                }

                @Override
                public void diary(GCLogDiary diary)
                {
                }


                @Override
                public void setFileSize(long size)
                {
                    if(size < 0L)
                    {
                        // An unknown size cannot yield a percentage, so the bar switches to an
                        // animated indeterminate mode.
                        progressBar.setIndeterminate(true);
                    }
                    fileSize = size;
                }
            });

            model.execute();
        }
        catch(Throwable t)
        {
            // Any Throwable is logged, not rethrown, so the method still returns and the worker
            // still reaches its DONE state.
            logger.log(Level.SEVERE, "Encountered a serious problem was encountered while loading then file", t);
        }
        return null;
    }

    @Override
    public void done()
    {
    }
}
