// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.db;

public class TestLogDetail {

	public String getJmsxGroupSeqId() {
		throw new UnsupportedOperationException();
	}

	public String getResult() {
		throw new UnsupportedOperationException();
	}
}
