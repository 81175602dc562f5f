/*
 * Lists process exit outcomes, each holding the integer status it maps to in code.
 */
package com.bravaza.util;

public enum ExitStatusCodes {
	SHUTDOWN_SUCCESSFULLY(0), ERROR(1), UPDATER_UPDATED(2), REQUEST_RESTART(3), RETRY_LIMIT_REACHED(4), DAEMON_UPDATED(5);
	
	public final int code;

	private ExitStatusCodes(int code) {
		this.code = code;
	}
	
}
