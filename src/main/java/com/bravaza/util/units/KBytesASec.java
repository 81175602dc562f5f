/*
 * Formats a kilobyte-per-second rate by letting KBytes choose the unit and then appending "/s" to
 * its suffix, so 20 becomes "20 KBytes/s".
 */
package com.bravaza.util.units;

public class KBytesASec extends FormattedUnit {

	public KBytesASec(double value) {
		KBytes rate = new KBytes(value);
		scalingFactor = rate.getScalingFactor();
		this.value = rate.getValue();
		this.suffix = rate.getSuffix() + "/s";
	}

}
