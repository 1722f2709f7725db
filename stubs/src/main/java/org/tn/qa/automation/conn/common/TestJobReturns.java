// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.common;

public class TestJobReturns {

	public TestJobReturns() {
		throw new UnsupportedOperationException();
	}

	public BrowserTypeEnum getBrowser() {
		throw new UnsupportedOperationException();
	}

	public void setBrowser(BrowserTypeEnum browser) {
		throw new UnsupportedOperationException();
	}

	public String getUrl() {
		throw new UnsupportedOperationException();
	}

	public void setUrl(String url) {
		throw new UnsupportedOperationException();
	}
}
