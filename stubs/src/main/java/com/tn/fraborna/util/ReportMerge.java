// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package com.tn.fraborna.util;

public class ReportMerge {

	public ReportMerge() {
		throw new UnsupportedOperationException();
	}

	public void mergeReport(String baseReportPath, String mergedReportPath) {
		throw new UnsupportedOperationException();
	}
}
