/*
 * Abstract base for CMS collector queries, reporting the fixed name "CMS Query".
 */
package com.bravaza.censum.query;

public abstract class CMSQuery<T extends Report> extends Query {

    public static final String NAME = "CMS Query";

    @Override
    public String getName() { return NAME; }

}
