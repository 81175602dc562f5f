/*
 * Command-line tool that loads a GC log with PreUnifiedCensumModel and prints a text report. The
 * report gives headline rates and pause totals, then one row per collection type. main picks the
 * output from the argument count: none prints usage, one prints to standard output, two write to
 * the named file, and more than two do nothing.
 */
package com.bravaza.censum;

import com.bravaza.censum.query.GarbageCollectionSummary;
import com.bravaza.censum.query.generational.GenerationalHeapSummaryReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;

public class CensumText
{
    public static void main(String[] argv) throws IOException {
        CensumText censumText = new CensumText();

        if (argv.length == 0) {
            System.out.println("CensumText gc.log [output.txt]");
        } else if (argv.length == 1) {
            censumText.execute(new File(argv[0]), System.out);
        } else if (argv.length == 2) {
            censumText.execute(new File(argv[0]), argv[1]);
        }
    }

    private void execute(File logFile, String outfile) throws IOException
    {
        // "dump data into file of choice"
        try (PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(outfile)))) {
            execute(logFile, out);
        }
    }

    private void execute(File path, PrintStream out)
    {
        // The log is loaded before any report is read from the model.
        PreUnifiedCensumModel model = new PreUnifiedCensumModel(path.toPath(), false);
        model.loadGCLog();

        out.println("---------------------------------------------------------------------------------------");
        out.println(path);
        summary(model.getGenerationalHeapSummaryReport(), out);
        out.println(".......................................................................................");
        tableSummary(model.getGenerationalHeapSummaryReport(), out);
        out.println("---------------------------------------------------------------------------------------");
        model.shutdown();
    }

    private void summary(GenerationalHeapSummaryReport report, PrintStream out)
    {
        // Rates divide totals by the log duration; the results are floating point, so a zero
        // duration prints Infinity or NaN.
        out.format("Average Allocation Rate : %12.3f%n", (report.getKBytesAllocated() / report.getRuntimeDuration()));
        out.format("Average Recovered Rate  : %12.3f%n", (report.getBytesRecovered() / report.getRuntimeDuration()));
        out.format("Maximum Allocation Rate : %12.3f%n", (report.getMaxBytesAllocatedPerSecond()));
        out.format("Log Duration            : %12.3f%n", (report.getRuntimeDuration()));
        out.format("Full GC Pause Time      : %12.3f%n", (report.fullGCPauseTime()));
        out.format("Total Pause Time        : %12.3f%n", (report.totalPauseTime()));
        out.format("Full GC to GC Ratio     : %12.3f%n", (report.fullPauseToTotalPauseRatio()));
        out.format("Application Throughput  : %12.3f%n", (report.getMMU()));
    }

    /**
     * Each row prints name, invocations, frequency (count / duration), average interval (duration
     * / count), average pause (total pause / count), percent paused, and total pause. For example,
     * 120 invocations over 60 s give a frequency of 2.000 and an interval of 0.500.
     */
    private void tableSummary(GenerationalHeapSummaryReport report, PrintStream out)
    {
        Iterator<GarbageCollectionSummary> iter = report.pauseEventsIterator();

        int totalInvocations = 0;
        while(iter.hasNext()) {
            GarbageCollectionSummary summary = iter.next();
            totalInvocations += summary.getInvocationCount();
            out.format("%25s : ", summary.getName());
            out.format("%8d, ", summary.getInvocationCount());
            out.format("%8.3f, ", summary.getInvocationCount() / report.getRuntimeDuration());
            out.format("%8.3f, ", report.getRuntimeDuration() / summary.getInvocationCount());
            out.format("%8.3f, ", summary.getTotalPauseTime() / summary.getInvocationCount());
            out.format("%8.3f, ", summary.percentSTWPauseTime());
            out.format("%8.3f%n", summary.getTotalPauseTime());
        }
        // The sum of invocations over every collection type listed above.
        out.format("Total invocations %12d%n", totalInvocations);
    }

    private static final String[] files = {"855_pa1.gc","968_gc_201103091237.log","979_pa1.gcMay19","980_pa2.gcMay19",
            "generational.7.wd.wt.nc.log","generational.7.wd.wt.wc.log","parnew.generational.wd.wt.largeRss.log",
            "production-1.gc.log","production-2.gc.log","sample.leak.log"};

    /**
     * Column headings in the same order as the values tableSummary prints on each row.
     */
    private static final String[] SUMMARY_LABELS = {
        "GC Type",
        "Invocations",
        "Frequency (/s)",
        "Average Interval (s)",
        "Average Duration (s)",
        "% Paused",
        "Pause Time (s)"
    };
    
}
