/*
 * Treats its input as kilobytes and converts it to bytes before Bytes picks a unit.
 */
package com.bravaza.util.units;

public class KBytes extends Bytes {

	public KBytes(double value) {
		super(value * KILO);
	}

	/**
	 * Restores the 1024 factor so that the result maps the kilobyte input to the shown value: an
	 * input of 20 becomes 20480 bytes scaled by 1/1024, and this reports 1.
	 */
	@Override
	public double getScalingFactor() {
		return super.getScalingFactor() * KILO;
	}

}
