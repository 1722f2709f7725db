// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

public interface ILogPrinter {

	void print(LogInfo info);
}
