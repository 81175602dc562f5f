/*
 * Runs GC log files through the heap parsers and logs how many events of each collector type come
 * out. main picks groups of files from the command-line keywords and calls execute once per file.
 * execute builds a fresh Java heap timeline and its event pump, registers parsers as listeners on
 * the log, attaches a counting sink to the pump, starts the parser threads and pumps, loads the
 * log, then waits for parsers and pumps to finish before logging the totals. The counters are
 * instance fields that persist across calls to execute.
 */
package com.bravaza.censum.parser.debug;

import com.bravaza.censum.event.generational.CMSPauseEvent;
import com.bravaza.censum.event.generational.CMSRemark;
import com.bravaza.censum.event.generational.ConcurrentModeFailure;
import com.bravaza.censum.event.generational.DefNew;
import com.bravaza.censum.event.generational.FullGC;
import com.bravaza.censum.event.generational.InitialMark;
import com.bravaza.censum.event.generational.PSFullGC;
import com.bravaza.censum.event.generational.PSYoungGen;
import com.bravaza.censum.event.generational.ParNew;
import com.bravaza.censum.event.generational.ParNewPromotionFailed;
import com.bravaza.censum.event.generational.YoungGC;
import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.io.files.GCLogFile;
import com.bravaza.censum.jvm.JVMEventsTimeLine;
import com.bravaza.censum.jvm.JavaVirtualMachine;
import com.bravaza.censum.parser.GenerationalHeapParser;
import com.bravaza.censum.parser.ParseRule;
import com.bravaza.censum.parser.PermSpaceParser;
import com.bravaza.censum.query.GenerationalHeapQuery;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.query.Report;
import com.selledor.epump.Event;
import com.selledor.epump.EventPump;
import com.selledor.epump.SinkPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings({"serial", "unchecked"})
public class Trussing {
    
    // Each keyword is checked on its own, so several groups can run in one call, always in the
    // order ps, cms, icms, defnew, verbose, g1. The cms keyword selects the parNew list. Every
    // file shares the one instance t, so counts add up across groups. Unknown keywords are
    // ignored, and no arguments means no work.
    public static void main(String[] args) {
        final Trussing t = new Trussing();
        
        
        //ps
        if(contains(args, "ps"))
            for (String name : ps) {
                t.execute(new File("/Users/example-user/example-org/projects/products/censum/gclogs/ps/" + name));
            }

        //parnew
        if(contains(args, "cms"))
            for (String name : parNew) {
                t.execute(new File("/Users/example-user/example-org/projects/products/censum/gclogs/cms/" + name));
            }
        
        //icms
        if(contains(args, "icms"))
            for (String name : iCMS) {
                t.execute(new File("/Users/example-user/example-org/projects/products/censum/gclogs/icms/" + name));
            }
        
        //defnew/ser
        if(contains(args, "defnew"))
            for (String name : defNew) {
                t.execute(new File("/Users/example-user/example-org/projects/products/censum/gclogs/defnew/" + name));
            }
        
        //verbose
        if(contains(args, "verbose"))
            for (String name : verboseGC) {
                t.execute(new File("/Users/example-user/example-org/projects/products/censum/gclogs/verbose/" + name));
            }
        
        //g1
        if(contains(args, "g1"))
            for (String name : g1gc) {
                t.execute(new File("/Users/example-user/example-org/projects/products/censum/gclogs" + name));
            }
    }
    
    
    // Linear, case-sensitive exact match, so "PS" does not select the ps group. Returns false for
    // an empty array.
    private static boolean contains(String[] values, String key){
        for(String value : values)
            if(value.equals(key))
                return true;
        return false;
    }
    
    
    // The logger is named after JavaVirtualMachine rather than this class, so its level and
    // handlers come from that logger's configuration. All progress output is at fine level and
    // stays hidden unless that level is enabled.
    private static final Logger LOGGER = Logger.getLogger(JavaVirtualMachine.class.getName());

    // One event pump per timeline. startPumps and shutdownPumps act only on those that are
    // non-null.
    private EventPump g1gcEventPump = null;
    private EventPump cmsTenuredPump = null;
    private EventPump javaHeapPump = null;
    private EventPump metaSpacePump = null;
    private EventPump permSpacePump = null;
    private EventPump survivorSpacePump = null;
    private EventPump jvmEventPump = null;
    private EventPump youngGenerationPump = null;
    
    // Timelines that parsers write events into. javaHeap is rebuilt by execute for each file and
    // is the source of javaHeapPump.
    private JVMEventsTimeLine safePoints;
    private JVMEventsTimeLine javaHeap;
    private JVMEventsTimeLine youngGen;
    private JVMEventsTimeLine survivorSpaces;
    private JVMEventsTimeLine cms;
    private JVMEventsTimeLine metaSpace;
    private JVMEventsTimeLine permSpace;
    private JVMEventsTimeLine g1;
    
    private GCLog gcLog = null;
    
    private ExecutorService parserThreadPool;
    
    
    // Per-type event totals, updated by the sink in configureQueries and read in execute's finally
    // block. Nothing resets them, so they accumulate over every file this instance processes.
    private volatile int parNewCount = 0;
    private volatile int parNewPromotionFailed = 0; 
    private volatile int initMarkCount = 0;
    private volatile int remarkCount = 0; 
    private volatile int concurrentModeFailureCount = 0;
    private volatile int youngGCCount = 0;
    private volatile int fullGCCount = 0;
    private volatile int cmsPausePhaseCount = 0;
    
    //Parallel Scavenge 
    private volatile int psYoungGen = 0; 
    private volatile int psFull = 0;
    
    // Order matters here. configureParsers registers the listeners on gcLog and configureQueries
    // adds the sink to the pump. startParser then launches the threads and starts the pump. All of
    // this happens before gcLog.load().
    public void execute(File file){
        gcLog = new GCLogFile(file);
        
        //configure JavaHeap
        javaHeap = new JVMEventsTimeLine();
        javaHeapPump = new EventPump<Event>(javaHeap);
        gcLog = new GCLogFile(file);
        parsers.clear();
        configureParsers();        
        configureQueries();
        startParser();
        
        LOGGER.fine(file.getAbsolutePath() + " loading.....");
        long startTime = System.currentTimeMillis();
        gcLog.load();
        
        // If waiting fails with any Throwable the method returns early, but the finally block
        // still runs, so timings and counts are logged either way.
        try{
            waitForParsersToComplete();
        } catch(final Throwable t){
            return;
        } finally{
            // Elapsed wall-clock milliseconds, from just before load until the wait ended, logged
            // as a bare number.
            LOGGER.fine(new Long(System.currentTimeMillis() - startTime).toString() );
            LOGGER.fine("done.........\n" +  "Parsing");
            
            
            
            LOGGER.fine("ParNew: " + parNewCount);
            LOGGER.fine("ParNew (promotion failed): " + parNewPromotionFailed);       
            LOGGER.fine("InitialMark: " + initMarkCount);
            LOGGER.fine("Remark: " + remarkCount); 
            LOGGER.fine("Concurrent Mode Failure: " + concurrentModeFailureCount);
            LOGGER.fine("YoungGC: " + youngGCCount);
            LOGGER.fine("Full GC: " + fullGCCount);
            LOGGER.fine("CMS Pause Phase: " + cmsPausePhaseCount);
            LOGGER.fine("PSYoungGen: " + psYoungGen); 
            LOGGER.fine("PSFullGC: " + psFull);
        }
    }
    
    
    // Sleeps five seconds first, ignoring an interrupt. It then logs the name and, for each rule,
    // its hit count followed by the stack trace stored for that rule. Every key of profile needs
    // an entry in origin; otherwise getStackTrace is called on null and throws
    // NullPointerException.
    private void dump(final String name, final ConcurrentHashMap<ParseRule, AtomicInteger> profile, final ConcurrentHashMap<ParseRule, Throwable> origin){
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    	
    	LOGGER.fine(name);
        
        for(ParseRule rule : profile.keySet()){
            LOGGER.fine(profile.get(rule) + ":" + rule.toString());
            StackTraceElement[] elements = origin.get(rule).getStackTrace();
            for(StackTraceElement e: elements)
                LOGGER.fine(e.toString());
        }
    }
    
      
    
    // Chooses parsers from the log's format: a permanent-generation parser unless the log is JDK
    // 8, and a generational heap parser writing into javaHeap unless the log is G1. Each one is
    // registered as a listener on gcLog and also queued in parsers for startParser. For a log that
    // is both JDK 8 and G1, nothing is added.
    private void configureParsers(){
        gcLog.hasSafePointEntries();

        if( !gcLog.isJDK80() ){
            final PermSpaceParser p = new PermSpaceParser(permSpace);
            gcLog.registerListener(p);
            parsers.add(p);            
        } 
                   
        if( !gcLog.isG1GC() ){
            final GenerationalHeapParser p = new GenerationalHeapParser(javaHeap);
            gcLog.registerListener(p);
            parsers.add(p);
        }
    }
    

    // Attaches a counting sink to javaHeapPump. It must run after execute creates that pump and
    // before startPumps starts it.
    public void configureQueries(){

        javaHeapPump.registerSinkPoint(new SinkPoint() {
            public void accept(Event event) {
                                
                // Null events are skipped without being counted.
                if(event == null)
                    return;
                
                // The first three checks compare exact classes, so a subclass of ParNew, DefNew or
                // ParNewPromotionFailed does not match them and falls through to the instanceof
                // chain. After that the first matching instanceof wins, so an event that fits
                // several types is counted once, in the earliest branch.
                if(event.getClass() == ParNew.class){
                    parNewCount++;
                }
                else if(event.getClass() == DefNew.class){
                    //ignore
                }
                else if(event.getClass() == ParNewPromotionFailed.class){
                    parNewPromotionFailed++;
                } else if(event instanceof InitialMark){
                    initMarkCount++;
                } else if(event instanceof CMSRemark){
                    remarkCount++; 
                } else if(event instanceof ConcurrentModeFailure){
                    concurrentModeFailureCount++;
                } else if(event instanceof YoungGC){
                    youngGCCount++;
                } else if(event instanceof FullGC){
                    fullGCCount++;
                } else if(event instanceof CMSPauseEvent){
                    cmsPausePhaseCount++;
                } else if(event instanceof PSYoungGen){
                    psYoungGen++;
                } else if(event instanceof PSFullGC){
                    psFull++;
                }
                else {
                    // Anything unmatched is logged instead of counted. Events whose class is
                    // exactly DefNew are caught above and never reach here.
                    LOGGER.fine("Missed Counting: " + event.toString());
                }
            }
       });
       
    }
    

    // Parser tasks collected by configureParsers for the file execute is working on; execute
    // clears what earlier calls left before configuring.
    private final ArrayList<Runnable> parsers = new ArrayList<>();
    private final ArrayList<Event> sinkPoint = new ArrayList<>();
    private void startParser(){

        // One thread per parser, so all parsers run concurrently. parsers must not be empty here,
        // because a pool size of zero makes newFixedThreadPool throw IllegalArgumentException.
        parserThreadPool = Executors.newFixedThreadPool(parsers.size());
        
        for(Runnable parser : parsers){
            parserThreadPool.submit(parser);
        }

        // Pumps start only after every parser has been submitted.
        startPumps();
    }
    
    // Starts each pump that has been created, in a fixed order, and skips the null fields.
    private void startPumps(){
        if(g1gcEventPump != null){
            g1gcEventPump.start();
        }
        if(cmsTenuredPump != null){
            cmsTenuredPump.start();
        }
        if(javaHeapPump != null){
            javaHeapPump.start();
        }
        
        if(metaSpacePump != null){
            metaSpacePump.start();
        }
        if(permSpacePump != null){
            permSpacePump.start();
        }
        if(survivorSpacePump != null){
            survivorSpacePump.start();
        }
        if(jvmEventPump != null){
            jvmEventPump.start();
        }
        if(youngGenerationPump != null){
            youngGenerationPump.start();
        }
    }

    // shutdown lets submitted parsers finish but accepts no new ones. If they are not done within
    // 600 seconds, shutdownNow interrupts them. Pumps are shut down only after this wait, so they
    // stay open while parsers are still running.
    private void waitForParsersToComplete(){

        try{
            parserThreadPool.shutdown();
            if(!parserThreadPool.awaitTermination(600, TimeUnit.SECONDS))
                parserThreadPool.shutdownNow();

        } catch (InterruptedException e) {
            // If this thread is interrupted while waiting, the parsers are interrupted too, and
            // the pumps are still shut down below.
            LOGGER.log(Level.WARNING, "Parser threads shutdown by InterruptedException", e);
            parserThreadPool.shutdownNow();
        }

        shutdownPumps();
    }
   
    // For each created pump, shutdown is followed by waitForClosing before moving to the next one.
    // Pumps therefore close one after another, in the same order startPumps used.
    private void shutdownPumps(){

        if(g1gcEventPump != null){
            g1gcEventPump.shutdown();
            g1gcEventPump.waitForClosing();
        }
        if(cmsTenuredPump != null){
            cmsTenuredPump.shutdown();
            cmsTenuredPump.waitForClosing();
        }
        if(javaHeapPump != null){
            javaHeapPump.shutdown();
            javaHeapPump.waitForClosing();
        }
        if(metaSpacePump != null){
            metaSpacePump.shutdown();
            metaSpacePump.waitForClosing();
        }
        if(permSpacePump != null){
            permSpacePump.shutdown();
            permSpacePump.waitForClosing();
        }
        if(survivorSpacePump != null){
            survivorSpacePump.shutdown();
            survivorSpacePump.waitForClosing();
        }
        if(jvmEventPump != null){
            jvmEventPump.shutdown();
            jvmEventPump.waitForClosing();
        }
        if(youngGenerationPump != null){
            youngGenerationPump.shutdown();
            youngGenerationPump.waitForClosing();
        }
    }
    
    // A generational heap query that logs each ParNew it is given; report and getSubQueries return
    // null. As an inner class, its instances need an enclosing Trussing.
    public class JavaHeapTestQuery extends GenerationalHeapQuery implements SinkPoint {

        @Override
        public Report report() {
            return null;
        }

        public Collection<? extends Query<?>> getSubQueries() {
            return null;
        }
        
        /**
         * A compile-time constant, which is why a static field is allowed in this inner class.
         */
        public static final String NAME = "JavaHeap Test Query";
                
        @Override public String getName() {
            return NAME;
        }

        @Override
        public void record(ParNew event) {           
            LOGGER.fine(event.toString());
        }

        /**
         * writeTo is handed this query. Any Throwable from it is logged at WARNING together with
         * the event and is not rethrown to the caller.
         */
        @Override
        public void accept(Event event) {
            try {
                event.writeTo(this);
            } catch (Throwable t){
                LOGGER.log(Level.WARNING, "Exception with: " + event, t);
            }
        }               
    }
    

    // Names are relative to the directory that main prefixes for the matching keyword.
    private static  String[] ps = {"tenuring/947_par.par.nd.wt.log"};

    // Selected by the cms keyword. Entries containing subdirectories resolve beneath that group's
    // directory.
    private static String[] parNew = {
        "530_gc.log",
        "718_SERVER.gc_100315_163149.log",
        "814_gc_interesting.log",
        "815_gc.log",
        "862_gc.log", 
        "919_gc13.112.txt", 
        "938_par.cms.nd.nt.log", 
        "parnew.cms.nd.log",
        
        "defnew/details/defnew.log",
        "defnew/details/server_app2_1_gc_2012-10-31_18h07min24s.log",
        "defnew/details/tenuring/sample.customer.log",
        
        "parnew/details/1073_1.log",
        "parnew/details/944_par.def.wd.nt.log",
        "parnew/details/LS_gc.log.20121116_193624",
        "parnew/details/TC_oy579c2n5.gc.out",
        "parnew/details/customer_gc.log",
        "parnew/details/gc.2011-09-19.141115.log",
        "parnew/details/gc.2011-12-02.020612.log",
        "parnew/details/gc_www1_2013_10_19.log",
        "parnew/details/lead_up_to_problem_gc_www1_2013_10_19.log",
        "parnew/details/sample.leak.workaround.log",
        "parnew/details/tidied_gc_www1_2013_10_19.log",              
        
        "parnew/details/gccause/170/1.7.0_cms.log", 
        "parnew/details/gccause/170/1.7.0_cms_mixed.log",    
        
        "parnew/details/tenuring/239_1280857178635par.cms.wd.wt.log",
        "parnew/details/tenuring/36bbe73f-181c-485b-b162-de2731668227-1390297131935.log",
        "parnew/details/tenuring/705_pa1.log",
        "parnew/details/tenuring/706_pa2.gc",
        "parnew/details/tenuring/707_pa3.gc",
        "parnew/details/tenuring/860_gc.log",
        "parnew/details/tenuring/863_gc.log",
        "parnew/details/tenuring/929_def.cms.wd.wt.log",
        "parnew/details/tenuring/9f1dfc0c-4dab-4e41-892c-7f4c01c91e70-1396054737854.log",
        "parnew/details/tenuring/european-formatting.log.tar.gz",
        "parnew/details/tenuring/gc.log",
        "parnew/details/tenuring/gigaspace_content_gsc13.gc.out",
        "parnew/details/tenuring/node1.gc",
        "parnew/details/tenuring/node2.gc",
        "parnew/details/tenuring/node3.gc",
        "parnew/details/tenuring/par.cms.wd.wt.log",
        "parnew/details/tenuring/par.cms.wd.wt.nopp.log",
        "parnew/details/tenuring/par.cms.wd.wt.webapp.log",
        "parnew/details/tenuring/par.cms.wt.wd.ast.log.zip",
        "parnew/details/tenuring/parnew.cms.wd.wt.datestamp.log",
        "parnew/details/tenuring/sampleGCLogRecords.txt",
        "parnew/details/tenuring/web1-gc.log",        
    };
    
    private static String[] defNew = {
        "931_def.par.nd.wt.log",
        "sample.customer.log",
        "defnew.log",             
    };
    
    private static  String[] iCMS =   {
        "details/ossm-gc.2012-02-01.142455.log",
        "details/par.icms.wd.nt.ast.2.log",
        "details/par.icms.wd.nt.ast.log", 
        "details/par.icms.wd.nt.log",
        "details/production-1.gc.log",
        "details/production-2.gc.log",
        
        "details/debug/gc_mmtreeservernode8_20121120005124.log",
        "details/tenuring/gc.log",
        "details/tenuring/par.icms.wd.wt.ast.log",          
    };
    
    private static  String[] verboseGC =  {
        "282_sun_gc.log",
        "2_gc.log",
        "432_gc.log",
        "436_gc.log",
        "600_gc.log",
        "713_gc.log",
        "716_MANAGER.gc_100303_130433.log",
        "755_gc.log",
        "756_gc_filter.log", 
        "761_sungc.log", 
        "768_gc.log", 
        "777_gc_flat.log", 
        "934_def.ser.nd.nt.log", 
        "971_gc.log",
        "9_gc.afterfirstfix.log", 
        "hn.gc.201211082_promotionFailed.out", 
        "par.par.nd.log",  

        "tenuring/910_GC_tenuring.log",
        "tenuring/931_def.par.nd.wt.log",
        "tenuring/935_def.ser.nd.wt.log",
        "tenuring/939_par.cms.nd.wt.log", 
        "tenuring/943_par.def.nd.wt.log", 
    }; 
   
    private static  String[] g1gc  =   {
        "/regional/details/tenuring/170_40/rolling/ahjapp02a_gclog/ahj_prod_gc.log.0",
        "/regional/details/tenuring/170_40/rolling/ahjapp02b_gclog/ahj_prod_gc.log.0",
        "/regional/details/tenuring/170_40/rolling/ahjapp09_gclog/ahj_prod_C2_gc.log.0",
    };
}
