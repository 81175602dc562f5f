/*
 * Contract for heap-layout-specific setup: create parsers for a log, attach queries to pumps, then
 * start and stop those pumps.
 */
package com.bravaza.censum.jvm;

import com.bravaza.censum.io.GCLog;
import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.QueryBag;

import java.util.List;

public interface HeapConfiguration {

    public List<Runnable> configureParsers(GCLog gcLog);

    public void registerQueries(QueryBag<String, Query> queries);

    public void startPumps();

    public void shutdownPumps();
}
