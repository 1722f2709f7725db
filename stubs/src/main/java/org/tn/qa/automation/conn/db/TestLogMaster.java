// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.db;

import java.util.Date;

public class TestLogMaster {

	public long getRunId() {
		throw new UnsupportedOperationException();
	}

	public String getDescription() {
		throw new UnsupportedOperationException();
	}

	public String getBrowserCompatType() {
		throw new UnsupportedOperationException();
	}

	public Date getStartTime() {
		throw new UnsupportedOperationException();
	}
}
