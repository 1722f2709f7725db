// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

public enum LogType {
	TEXT, STACKTRACE, SNAPSHOT
}
