// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

public interface ILogger {

	void trace(String message);

	void info(String message);

	void warn(String message);

	void error(String message);

	void info(String message, Throwable t);

	void error(String message, Throwable t);
}
