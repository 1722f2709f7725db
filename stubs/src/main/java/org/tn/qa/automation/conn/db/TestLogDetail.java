// Stand-in for the maker's core library (not served anywhere): one case of a recorded remote run.
package org.tn.qa.automation.conn.db;

public class TestLogDetail {

	private final String msJmsxGroupSeqId;
	private final String msResult;

	public TestLogDetail(String psJmsxGroupSeqId, String psResult) {
		msJmsxGroupSeqId = psJmsxGroupSeqId;
		msResult = psResult;
	}

	public String getJmsxGroupSeqId() {
		return msJmsxGroupSeqId;
	}

	public String getResult() {
		return msResult;
	}
}
