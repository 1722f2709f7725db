// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log;

public enum Level {
	TRACE, DEBUG, INFO, WARN, ERROR, FATAL;

	public String getLevel() {
		throw new UnsupportedOperationException();
	}
}
