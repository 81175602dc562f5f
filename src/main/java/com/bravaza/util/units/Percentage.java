/*
 * Shows a value with one decimal place and a "%" suffix, so 12.34 becomes "12.3 %".
 */
package com.bravaza.util.units;

public class Percentage extends FormattedUnit {

	public Percentage(double value) {
		super(value, "%", 1);
	}

	@Override
	public String getFormattedValue() {
		return ONE_DP.format(value);
	}

}
