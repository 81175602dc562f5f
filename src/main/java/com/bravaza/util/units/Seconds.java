/*
 * Shows a value in seconds with three decimal places, so 1.5 becomes "1.500 seconds".
 */
package com.bravaza.util.units;

public class Seconds extends FormattedUnit {

	public Seconds(double value) {
		super(value, "seconds", 1);
	}

	@Override
	public String getFormattedValue() {
		return THREE_DP.format(value);
	}

}
