/*
 * Wraps a value with an empty suffix and scaling 1, printed as a whole number followed by a single
 * space.
 */
package com.bravaza.util.units;

public class None extends FormattedUnit {

	private static final String SUFFIX = "";
	private static final int SCALING_VALUE = 1;

	public None(double value) {
		super(value, SUFFIX, SCALING_VALUE);
	}

}
