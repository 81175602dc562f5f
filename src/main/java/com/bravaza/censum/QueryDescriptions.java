/*
 * Holds tables from query names to class names for queries and for their views, and builds
 * instances of them by reflection. The constructor registers the single G1 entry. getQuery loads
 * the named class through the context class loader and calls its no-argument constructor. getView
 * finds the view class under the query's name and calls the constructor whose one parameter is the
 * runtime class of query.report(). Both log any failure at WARNING and return null, so callers
 * must check the result.
 */
package com.bravaza.censum;

import com.bravaza.censum.query.Query;
import com.bravaza.censum.util.QueryBag;
import com.bravaza.censum.view.View;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps query names to the query and view classes that are loaded reflectively.
 */
public class QueryDescriptions
{
    private static final Logger LOGGER = Logger.getLogger(QueryDescriptions.class.getName());

    /**
     * getG1GCQueries builds queries in the order of this list.
     */
    public ArrayList<String> g1gcQueryNames = new ArrayList<>();

    public HashMap<String, String> queries = new HashMap<>();
    public HashMap<String, String> views = new HashMap<>();

    private ArrayList<Query> g1GCQueries;

    public QueryDescriptions()
    {
        g1gcQueryNames.add("G1GC Summary");

        queries.put(g1gcQueryNames.get(0), "com.bravaza.censum.query.regional.G1HeapSummary");

        views.put(g1gcQueryNames.get(0), "com.bravaza.censum.view.regional.G1SummaryView");
    }

    public Query getQuery(String queryName)
    {
        try
        {
            // A name missing from queries gives a null class name, which ends in the Throwable
            // branch and a null result.
            Class clazz = Class.forName(queries.get(queryName), true, Thread.currentThread().getContextClassLoader());
            return (Query) clazz.newInstance();
        } catch(ClassNotFoundException e) {
            LOGGER.log(Level.WARNING, "Query: Cannot find supporting class", e);
        } catch(InstantiationException e) {
            LOGGER.log(Level.WARNING, "Query: Cannot create an instance of the supporting class", e);
        } catch(IllegalAccessException e) {
            LOGGER.log(Level.WARNING, "Query: Cannot access the supporting class", e);
        } catch(Throwable t) {
            LOGGER.log(Level.WARNING, "Query: Error while trying to return the supporting class", t);
        }
        return null;
    }

    public View getView(Query query)
    {
        try
        {
            Class clazz = Class.forName(views.get(query.getName()), true, Thread.currentThread().getContextClassLoader());
            // getConstructor matches exact parameter types; if report() returns a FooReport, the
            // view needs a public constructor taking FooReport, not a supertype. report() is
            // called once here and again for the argument.
            Constructor<View> constructor = clazz.getConstructor(query.report().getClass());
            return constructor.newInstance(query.report());
        } catch (ClassNotFoundException e) {
            LOGGER.log(Level.WARNING, "View: Cannot find supporting View", e);
        } catch (InstantiationException e) {
            LOGGER.log(Level.WARNING, "View: Cannot create an instance of the supporting View", e);
        } catch (IllegalAccessException e) {
            LOGGER.log(Level.WARNING, "View: Cannot access the supporting View", e);
        } catch (Throwable t) {
            LOGGER.log(Level.WARNING, "View: Error while trying to return the supporting View", t);
        }
        return null;
    }

    public QueryBag<String, Query> getG1GCQueries()
    {
        QueryBag<String, Query> g1gcQueries = new QueryBag<>();
        for(String name : g1gcQueryNames)
        {
            Query query = getQuery(name);
            // Each query is stored under the fixed key "G1GC Query" rather than its own name, and
            // a null from getQuery is passed to put as well.
            g1gcQueries.put("G1GC Query", query);
        }
        return g1gcQueries;
    }
}
