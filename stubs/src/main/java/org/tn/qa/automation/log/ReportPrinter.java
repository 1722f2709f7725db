// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log;

public class ReportPrinter implements ILogPrinter {

	public ReportPrinter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void print(LogInfo info) {
		throw new UnsupportedOperationException();
	}
}
