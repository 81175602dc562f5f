/*
 * Callback told when parsing finishes, handed a single audit line.
 */
package com.bravaza.censum.io;

public interface GCParserListener {

    void parsingFinished(String auditLine);
}
