// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log;

import org.tn.qa.automation.log.util.SnapShot;

public class LogInfo {

	public static LogInfo text(Level level, String location, String message) {
		throw new UnsupportedOperationException();
	}

	public static LogInfo stacktrace(Level level, String location, String message, Throwable t) {
		throw new UnsupportedOperationException();
	}

	public static LogInfo snapshot(Level level, String location, String message, SnapShot snapshot) {
		throw new UnsupportedOperationException();
	}

	public Level getLevel() {
		throw new UnsupportedOperationException();
	}

	public String getTimeStamp() {
		throw new UnsupportedOperationException();
	}

	public LogType getType() {
		throw new UnsupportedOperationException();
	}

	public String getLocation() {
		throw new UnsupportedOperationException();
	}

	public String getInfo() {
		throw new UnsupportedOperationException();
	}
}
