// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.dispatcher;

import java.util.Set;
import org.tn.qa.automation.conn.common.TestJobData;
import org.tn.qa.automation.conn.common.TestJobReturns;

public class TestCaseDispatcher {

	public TestCaseDispatcher() {
		throw new UnsupportedOperationException();
	}

	public Set<TestJobReturns> dispatch(TestJobData data) {
		throw new UnsupportedOperationException();
	}

	public String executeUnpassedTestCase(long runId) {
		throw new UnsupportedOperationException();
	}
}
