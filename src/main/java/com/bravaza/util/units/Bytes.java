/*
 * Picks a binary unit for a byte count and stores the value rescaled into that unit, for display
 * through FormattedUnit.
 */
package com.bravaza.util.units;

public class Bytes extends FormattedUnit {

	/**
	 * The next unit is used only once the value reaches ten of it, which keeps at least two whole
	 * digits.
	 */
	protected static final double SI_UNIT_THRESHOLD = 10;
	protected static final double KILO = 1024;
	protected static final double MEGA = KILO * KILO;
	protected static final double GIGA = KILO * KILO * KILO;
	protected static final double TERA = KILO * KILO * KILO * KILO;

	/**
	 * For 20480 the KILO branch gives 20 KBytes with scaling 1/1024; 5000 stays 5000 Bytes with
	 * scaling 1.
	 */
	public Bytes(double value) {
		String units = "Bytes";
		if (value >= (TERA * SI_UNIT_THRESHOLD)) {
			scalingFactor = 1D / (TERA);
			units = "T" + units;
		} else if (value >= (GIGA * SI_UNIT_THRESHOLD)) {
			scalingFactor = 1D / (GIGA);
			units = "G" + units;
		} else if (value >= (MEGA * SI_UNIT_THRESHOLD)) {
			scalingFactor = 1D / (MEGA);
			units = "M" + units;
		} else if (value >= (KILO * SI_UNIT_THRESHOLD)) {
			scalingFactor = 1D / (KILO);
			units = "K" + units;
		}
		this.value = value * scalingFactor;
		suffix = units;
	}

}
