// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.conn.common;

public enum BrowserTypeEnum {
	Firefox("Firefox"), InterExplorer6("IE6"), InterExplorer7("IE7"), InterExplorer8("IE8"), InternetExplorer9("IE9"),
	InternetExplorer10("IE10"), InternetExplorer11("IE11"), Chrome("Chrome");

	private final String msBrowserName;

	BrowserTypeEnum(String psBrowserName) {
		msBrowserName = psBrowserName;
	}

	public String getBrowserName() {
		return msBrowserName;
	}
}
