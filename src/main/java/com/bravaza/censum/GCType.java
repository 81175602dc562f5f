/*
 * Kinds of garbage collection event: young, full, tenured and mixed.
 */
package com.bravaza.censum;

public enum GCType { 
    YOUNG, FULL, TENURED, MIXED
}
