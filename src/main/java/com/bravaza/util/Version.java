/*
 * Parses "major.minor.revision" strings with an optional "-SNAPSHOT" tag, then orders, compares
 * and prints them. Equality and hashing use the same four fields as compareTo.
 */
package com.bravaza.util;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;

public class Version implements Comparable<Version> {
	
	private final int major;
	private final int minor;
	private final int revision;
	private final boolean snapshot;

	/**
	 * Needs at least three dotted parts before the first dash or it throws
	 * ArrayIndexOutOfBoundsException; "1.2.3-beta" parses as 1.2.3 with snapshot false.
	 */
	public Version(String asString) {
		asString = asString.trim();
		
		String[] dashed = asString.split("-");
		String[] dotted = dashed[0].split("\\.");
		major = parseInt(dotted[0]);
		minor = parseInt(dotted[1]);
		revision = parseInt(dotted[2]);
		
		snapshot = dashed.length > 1 && dashed[1].equals("SNAPSHOT");
	}

	/**
	 * Strips every non-digit before parsing, so "3rc" gives 3, while a part with no digits throws
	 * NumberFormatException.
	 */
	private static int parseInt(String num) {
		return Integer.parseInt(num.replaceAll("[^\\d]", ""));
	}

	public int getMajor() {
		return major;
	}


	public int getMinor() {
		return minor;
	}


	public int getRevision() {
		return revision;
	}


	public boolean isSnapshot() {
		return snapshot;
	}
	
	@Override
	public String toString() {
		String version = major + "." + minor + "." + revision;
		if (snapshot) {
			version += "-SNAPSHOT";
		}
		return version;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Version) {
			Version other = (Version) obj;
			return compareTo(other) == 0;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(major, minor, revision, snapshot);
	}

	/**
	 * compareTrueFirst puts a snapshot ahead of its release, so 1.2.3-SNAPSHOT sorts before 1.2.3.
	 */
	@Override
	public int compareTo(Version other) {
        return ComparisonChain.start().compare(major, other.getMajor())
        		.compare(minor, other.getMinor())
                .compare(revision, other.getRevision())
                .compareTrueFirst(snapshot, other.isSnapshot())
                .result();
	}
}
