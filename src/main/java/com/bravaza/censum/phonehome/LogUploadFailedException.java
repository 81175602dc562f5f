/*
 * Checked exception signalling that a log upload could not be built, sent or accepted.
 */
package com.bravaza.censum.phonehome;

public class LogUploadFailedException extends Exception {
    public LogUploadFailedException(String msg, Exception e) {
        super(msg, e);
    }

    public LogUploadFailedException(String msg) {
        super(msg);
    }
}
