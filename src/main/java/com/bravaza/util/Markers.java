/*
 * Defines four shared SLF4J markers that log calls can attach so that output can be filtered by
 * marker.
 */
package com.bravaza.util;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class Markers {

	public static final Marker USER = MarkerFactory.getMarker("USER");
	public static final Marker DEVELOPER = MarkerFactory.getMarker("DEVELOPER");
	public static final Marker OPERATIONS = MarkerFactory.getMarker("OPERATIONS");
	public static final Marker CONSOLE = MarkerFactory.getMarker("CONSOLE");
	
}
