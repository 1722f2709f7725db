// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

public enum Level {
	TRACE, DEBUG, INFO, WARN, ERROR, FATAL;

	/** The upper-case name, as the console-log setting ("ERROR;WARN;INFO") holds it. */
	public String getLevel() {
		return name();
	}
}
