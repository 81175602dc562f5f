/*
 * Configuration of a JVM logging through unified logging (-Xlog). JVM events are the safepoint
 * lines, which the diary counts as application stopped time.
 */
package com.bravaza.censum.jvm;

public class UnifiedJVMConfiguration extends JVMConfiguration {

    @Override
    public boolean hasJVMEvents() {
        return getDiary().hasApplicationStoppedTime();
    }
}
