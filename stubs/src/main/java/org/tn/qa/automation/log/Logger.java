// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log;

public class Logger implements ILogger {

	public static ILogger getLogger() {
		throw new UnsupportedOperationException();
	}

	public void setPrinter(ILogPrinter[] printers) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void trace(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void info(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void warn(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void error(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void info(String message, Throwable t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void error(String message, Throwable t) {
		throw new UnsupportedOperationException();
	}
}
