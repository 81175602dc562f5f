/*
 * Ranks the finding of an analytic. AnalyticView parses the rendered "severity" template by exact
 * constant name, and treats ADVICE differently when it chooses which sections to show.
 */
package com.bravaza.censum.view.analytics;

/**
 * Most specific warnings will highlight one metric being out of range, and hence have a high severity. While this
 * severity is higher than the automated warnings, it also means the warning is more specific and in turn actionable.
 * 
 * Automated warnings will often highlight a strong correlation, but the diagnostic is not as good as it could be. There
 * might be a broad root cause. Instead of making a firm comment, these will point the user in a direction to
 * investigate.
 * 
 * Advice is recommendation that isn't necessarily correct, it's often based around an underdocumented or experimental
 * option.
 */
public enum WarningSeverityLevel {
    HIGH,
    LOW,
    /**
     * With ADVICE, AnalyticView shows no problem box or Warning section, and shows Solution only
     * for a non-empty report.
     */
    ADVICE;
}
