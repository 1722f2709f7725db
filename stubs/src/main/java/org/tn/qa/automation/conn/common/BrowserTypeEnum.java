// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.common;

public enum BrowserTypeEnum {
	Firefox, InterExplorer6, InterExplorer7, InterExplorer8, InternetExplorer9, InternetExplorer10, InternetExplorer11, Chrome;

	public String getBrowserName() {
		throw new UnsupportedOperationException();
	}
}
