// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.conn.common;

public class TestJobReturns {

	private BrowserTypeEnum moBrowser;
	private String msUrl;

	public BrowserTypeEnum getBrowser() {
		return moBrowser;
	}

	public void setBrowser(BrowserTypeEnum browser) {
		moBrowser = browser;
	}

	public String getUrl() {
		return msUrl;
	}

	public void setUrl(String url) {
		msUrl = url;
	}
}
