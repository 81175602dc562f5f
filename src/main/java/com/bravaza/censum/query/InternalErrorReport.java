/*
 * Report that wraps a list of throwables; it has no runtime span, so getRuntimeDuration is always
 * 0.
 */
package com.bravaza.censum.query;

import java.util.List;

public class InternalErrorReport implements Report {
    private final List<Throwable> issues;

    public InternalErrorReport(List<Throwable> issues) {
        this.issues = issues;
    }

    public List<Throwable> getIssues() {
        return issues;
    }

    @Override
    public boolean isEmpty() {
        return issues.isEmpty();
    }

    @Override
    public double getRuntimeDuration() {
        return 0;
    }

    @Override
    public boolean hasWarning() {
        // Returns true exactly when the issue list is not empty.
        return !issues.isEmpty();
    }
}
