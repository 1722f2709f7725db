// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

/**
 * The process-wide logger: every entry goes to each printer of the set last given to setPrinter.
 */
public class Logger implements ILogger {

	private static final Logger INSTANCE = new Logger();

	private volatile ILogPrinter[] moPrinters = new ILogPrinter[0];

	public static ILogger getLogger() {
		return INSTANCE;
	}

	public void setPrinter(ILogPrinter[] printers) {
		moPrinters = printers;
	}

	private void print(LogInfo info) {
		for (ILogPrinter oPrinter : moPrinters) {
			oPrinter.print(info);
		}
	}

	/** The first caller outside this package, as " (File.java:42)". */
	private String getCaller() {
		for (StackTraceElement oElement : new Throwable().getStackTrace()) {
			if (!oElement.getClassName().startsWith("org.tn.qa.automation.log.")) {
				return " (" + oElement.getFileName() + ":" + oElement.getLineNumber() + ")";
			}
		}
		return "";
	}

	@Override
	public void trace(String message) {
		print(LogInfo.text(Level.TRACE, getCaller(), message));
	}

	@Override
	public void info(String message) {
		print(LogInfo.text(Level.INFO, getCaller(), message));
	}

	@Override
	public void warn(String message) {
		print(LogInfo.text(Level.WARN, getCaller(), message));
	}

	@Override
	public void error(String message) {
		print(LogInfo.text(Level.ERROR, getCaller(), message));
	}

	@Override
	public void info(String message, Throwable t) {
		print(LogInfo.stacktrace(Level.INFO, getCaller(), message, t));
	}

	@Override
	public void error(String message, Throwable t) {
		print(LogInfo.stacktrace(Level.ERROR, getCaller(), message, t));
	}
}
