/*
 * Holds a numeric value, a unit suffix and the scaling factor that produced the value, and prints
 * them as value, a space, then the suffix. Subclasses set the fields and may override
 * getFormattedValue to change the decimal places.
 */
package com.bravaza.util.units;

import java.text.DecimalFormat;

public abstract class FormattedUnit {

	protected static final DecimalFormat NO_DP = new DecimalFormat("0");
	protected static final DecimalFormat THREE_DP = new DecimalFormat("0.000");
	protected static final DecimalFormat ONE_DP = new DecimalFormat("0.0");
	private final static String SINGLE_SPACE = " ";

	protected String suffix;
	protected double value;
	/**
	 * Defaults to 1, so a unit that never rescales reports its value unchanged.
	 */
	protected double scalingFactor = 1;

	public FormattedUnit() {}

	public FormattedUnit(double value, String suffix, double scalingFactor) {
		this.suffix = suffix;
		this.value = value;
		this.scalingFactor = scalingFactor;
	}

	@Override
	public String toString() {
		return getFormattedValue() + SINGLE_SPACE + suffix;
	}

	/**
	 * Rounds to a whole number, so 20.4 prints as "20".
	 */
	public String getFormattedValue() {
		return NO_DP.format(value);
	}

	public String getSuffix() {
		return suffix;
	}

	public double getScalingFactor() {
		return scalingFactor;
	}
	
	protected double getValue() {
		return value;
	}

}
