/*
 * Configuration of a JVM whose log predates unified logging (-XX:+PrintGC... flags). JVM events are
 * the application stopped-time and running-time lines.
 */
package com.bravaza.censum.jvm;

public class PreUnifiedJVMConfiguration extends JVMConfiguration {

    @Override
    public boolean hasJVMEvents() {
        return getDiary().hasApplicationStoppedTime() || getDiary().hasApplicationRunningTime();
    }
}
