// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log.internal;

public class ReportToExcel {

	public ReportToExcel(String reportDataPath) {
		throw new UnsupportedOperationException();
	}

	public void createExcelReport() {
		throw new UnsupportedOperationException();
	}
}
