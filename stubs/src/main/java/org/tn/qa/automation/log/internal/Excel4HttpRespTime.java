// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.log.internal;

public class Excel4HttpRespTime {

	public static Excel4HttpRespTime getInstance() {
		throw new UnsupportedOperationException();
	}

	public void clearList() {
		throw new UnsupportedOperationException();
	}

	public void analyAndCreateExcel() {
		throw new UnsupportedOperationException();
	}
}
