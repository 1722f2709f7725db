/*
 * Turns each log call into a LogInfo entry and hands it to one ConsolePrinter, which shows it in
 * the Eclipse log view. Each entry records its level, a caller location and its message. The
 * message can be plain text, text with a throwable, or a screen snapshot. The caller location
 * comes from getCaller, which walks the current stack to find the first frame from keyword or
 * test-case model code, so entries point at the script line that logged rather than at this class.
 */
package org.tn.qa.automation.plugin.common;

import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Level;
import org.tn.qa.automation.log.LogInfo;
import org.tn.qa.automation.log.util.SnapShot;

/**
 * Log api<br/>
 * 
 * 
 */
public class ConsoleLogger implements ILogger {

	/**
	 * Each logger holds its own printer. The printer's workbench window is static, so all printers
	 * write to the same view.
	 */
	private ConsolePrinter moPrinter = new ConsolePrinter();

	@Override
	public void trace(String message) {
		LogInfo oLogInfo = LogInfo.text(Level.TRACE, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	public void debug(String message) {
		LogInfo oLogInfo = LogInfo.text(Level.DEBUG, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	@Override
	public void info(String message) {
		LogInfo oLogInfo = LogInfo.text(Level.INFO, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	@Override
	public void warn(String message) {
		LogInfo oLogInfo = LogInfo.text(Level.WARN, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	@Override
	public void error(String message) {
		LogInfo oLogInfo = LogInfo.text(Level.ERROR, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	public void fatal(String message) {
		LogInfo oLogInfo = LogInfo.text(Level.FATAL, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	public void trace(String message, Throwable t) {
		LogInfo oLogInfo = LogInfo.stacktrace(Level.TRACE, getCaller(), message, t);
		moPrinter.print(oLogInfo);
	}

	public void debug(String message, Throwable t) {
		LogInfo oLogInfo = LogInfo.stacktrace(Level.DEBUG, getCaller(), message, t);
		moPrinter.print(oLogInfo);
	}

	@Override
	public void info(String message, Throwable t) {
		LogInfo oLogInfo = LogInfo.stacktrace(Level.INFO, getCaller(), message, t);
		moPrinter.print(oLogInfo);
	}

	public void warn(String message, Throwable t) {
		LogInfo oLogInfo = LogInfo.stacktrace(Level.WARN, getCaller(), message, t);
		moPrinter.print(oLogInfo);
	}

	@Override
	public void error(String message, Throwable t) {
		LogInfo oLogInfo = LogInfo.stacktrace(Level.ERROR, getCaller(), message, t);
		moPrinter.print(oLogInfo);
	}

	public void fatal(String message, Throwable t) {
		LogInfo oLogInfo = LogInfo.stacktrace(Level.FATAL, getCaller(), message, t);
		moPrinter.print(oLogInfo);
	}

	public void logText(Level level, String message) {
		LogInfo oLogInfo = LogInfo.text(level, getCaller(), message);
		moPrinter.print(oLogInfo);
	}

	public void logStackTrace(Level level, Throwable t) {
		// The throwable's own message becomes the log text, so t must not be null.
		LogInfo oLogInfo = LogInfo.stacktrace(level, getCaller(), t.getMessage(), t);
		moPrinter.print(oLogInfo);
	}

	/**
	 * Log a snapshot with taking a snapshot of current script in default directory.
	 * 
	 * @param level
	 */
	public void logSnapShot(Level level) {
		SnapShot oSnapshot = new SnapShot();
		// Delegates to the SnapShot overload, so all snapshot entries carry the same "Take a
		// snapshot at" text with the snapshot's timestamp.
		logSnapShot(level, oSnapshot);
	}

	/**
	 * log a snapshot with taking a snapshot of current script in the given directory.
	 * 
	 * @param level
	 * @param psSnapshotPath
	 */
	public void logSnapShot(Level level, String psSnapshotPath) {
		SnapShot oSnapshot = new SnapShot(psSnapshotPath);
		logSnapShot(level, oSnapshot);
	}

	public void logSnapShot(Level level, SnapShot snapshot) {
		LogInfo oLogInfo = LogInfo.snapshot(level, getCaller(), "Take a snapshot at : " + snapshot.getTimestamp(), snapshot);
		moPrinter.print(oLogInfo);
	}

	private String getCaller() {
		// A fresh Throwable is used only to read the call stack. It is never thrown.
		Throwable throwable = new Throwable();
		for (StackTraceElement element : throwable.getStackTrace()) {
			// The first matching frame wins. If no frame comes from these two package prefixes,
			// the location is an empty string.
			if (element.getClassName().startsWith("org.tn.qa.automation.keyword")
					|| element.getClassName().startsWith("org.tn.qa.testcases.models")) {
				return element.getFileName() != null && element.getLineNumber() >= 0 ? " (" + element.getFileName() + ":" + element.getLineNumber()
						+ ")" : element.getFileName() != null ? "(" + element.getFileName() + ")" : "(Unknown Source)";
			}
		}
		return "";
	}
}
