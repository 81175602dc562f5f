/*
 * Wraps any checked exception from reading or decrypting input in one checked type.
 */
package com.bravaza.util;

public class DecodingException extends Exception {

    public DecodingException(Exception e) {
        super(e);
    }
}
