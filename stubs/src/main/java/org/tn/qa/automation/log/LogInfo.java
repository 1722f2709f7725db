// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.tn.qa.automation.log.util.SnapShot;

/**
 * One log entry. A stack-trace entry's info is the message, then "\r\n" and the trace.
 */
public class LogInfo {

	private Level moLevel;
	private String msTimeStamp;
	private LogType moType;
	private String msLocation;
	private String msInfo;

	public LogInfo(Level level, String timeStamp, LogType type, String location, String info) {
		moLevel = level;
		msTimeStamp = timeStamp;
		moType = type;
		msLocation = location;
		msInfo = info;
	}

	private static LogInfo create(Level level, LogType type, String location, String info) {
		return new LogInfo(level, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()), type, location, info);
	}

	public static LogInfo text(Level level, String location, String message) {
		return create(level, LogType.TEXT, location, message);
	}

	public static LogInfo stacktrace(Level level, String location, String message, Throwable t) {
		StringWriter oTrace = new StringWriter();
		t.printStackTrace(new PrintWriter(oTrace));
		return create(level, LogType.STACKTRACE, location,
				(message == null ? "" : message) + "\r\n" + oTrace.toString().replaceAll("\r?\n", "\r\n").trim());
	}

	public static LogInfo snapshot(Level level, String location, String message, SnapShot snapshot) {
		return create(level, LogType.SNAPSHOT, location, message);
	}

	public Level getLevel() {
		return moLevel;
	}

	public String getTimeStamp() {
		return msTimeStamp;
	}

	public LogType getType() {
		return moType;
	}

	public String getLocation() {
		return msLocation;
	}

	public String getInfo() {
		return msInfo;
	}
}
