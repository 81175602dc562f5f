/*
 * Four warning severity levels, listed from HIGH down to ADVICE.
 */
package com.bravaza.censum.query;

public enum WarningSeverityLevel {
    HIGH, WARNING, LOW, ADVICE;
}
