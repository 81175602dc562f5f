/*
 * Shows a value in milliseconds with three decimal places, so 1.5 becomes "1.500 ms".
 */
package com.bravaza.util.units;

public class Milliseconds extends FormattedUnit {

	public Milliseconds(double value) {
		super(value, "ms", 1);
	}

	@Override
	public String getFormattedValue() {
		return THREE_DP.format(value);
	}

}
