// Stand-in for the maker's core library (not served anywhere): one recorded remote run.
package org.tn.qa.automation.conn.db;

import java.util.Date;

public class TestLogMaster {

	private final long mlRunId;
	private final String msDescription;
	private final String msBrowserCompatType;
	private final Date moStartTime;

	public TestLogMaster(long plRunId, String psDescription, String psBrowserCompatType, Date poStartTime) {
		mlRunId = plRunId;
		msDescription = psDescription;
		msBrowserCompatType = psBrowserCompatType;
		moStartTime = poStartTime;
	}

	public long getRunId() {
		return mlRunId;
	}

	public String getDescription() {
		return msDescription;
	}

	public String getBrowserCompatType() {
		return msBrowserCompatType;
	}

	public Date getStartTime() {
		return moStartTime;
	}
}
