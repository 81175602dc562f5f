/*
 * The [Times: user=… sys=…, real=… secs] line of a collection, in seconds.
 */
package com.bravaza.censum.event;

public class CPUSummary {

    private final double user;
    private final double kernel;
    private final double wallClock;

    public CPUSummary(double user, double kernel, double wallClock) {
        this.user = user;
        this.kernel = kernel;
        this.wallClock = wallClock;
    }

    public double getUser() {
        return user;
    }

    public double getKernel() {
        return kernel;
    }

    public double getWallClock() {
        return wallClock;
    }
}
