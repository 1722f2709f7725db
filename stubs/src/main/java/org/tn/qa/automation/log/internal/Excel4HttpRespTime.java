// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log.internal;

/**
 * A plain stand-in that does nothing: the HTTP response times of a run come from the maker's web
 * keywords, which this build lacks, so there are none to write to an Excel file.
 */
public class Excel4HttpRespTime {

	private static final Excel4HttpRespTime INSTANCE = new Excel4HttpRespTime();

	public static Excel4HttpRespTime getInstance() {
		return INSTANCE;
	}

	public void clearList() {
	}

	public void analyAndCreateExcel() {
	}
}
