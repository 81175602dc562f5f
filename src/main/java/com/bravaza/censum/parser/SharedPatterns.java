/*
 * Shared ParseRule patterns for GC log size reports, each size captured as a digit group followed
 * by a unit-letter group.
 */
package com.bravaza.censum.parser;

public interface SharedPatterns extends Tokens {

    public static final ParseRule TENURING_DETAILS = new ParseRule("^: (\\d+)([B,K,M,G])"
        + "->(\\d+)([B,K,M,G])\\((\\d+)([B,K,M,G])\\), (-?\\d+(?:\\.|,)\\d+) " + "(?:secs?|ms)\\]" + " "
        + "(\\d+)([B,K,M,G])->(\\d+)([B,K,M,G])\\((\\d+)([B,K,M,G])\\), "
        + "(-?\\d+(?:\\.|,)\\d+) " + "(?:secs?|ms)\\]");
        
    /**
     * Groups are 1 label, 2-3 before size and unit, 4-5 after, 6-7 capacity; "[PSPermGen:
     * 2K->3K(8K)]" gives 2, 3 and 8.
     */
    public static final ParseRule PERM_SPACE_RECORD = new ParseRule("\\[(CMS Perm |PS Perm |Perm |PSPermGen): "
            + "(?:(\\d+)([B,K,M,G])->)?(\\d+)([B,K,M,G])\\((\\d+)([B,K,M,G])\\)" + "\\]"); 

    public static final ParseRule META_SPACE_RECORD = new ParseRule("\\[Metaspace: (\\d+)([B,K,M,G])" +
            "->(\\d+)([B,K,M,G])\\((\\d+)([B,K,M,G])\\)\\]");

}
