/*
 * Contract every report meets: warning flag, emptiness and runtime duration.
 */
package com.bravaza.censum.query;

public interface Report {

    double LOG_FRAGMENT_THRESHOLD_IN_MILLIS = 18000;

    boolean hasWarning();

    boolean isEmpty();

    double getRuntimeDuration();

}
