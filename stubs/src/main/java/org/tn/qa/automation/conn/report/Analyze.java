// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.report;

import java.util.List;
import java.util.Map;
import org.tn.qa.automation.conn.db.TestLogDetail;
import org.tn.qa.automation.conn.db.TestLogMaster;

public class Analyze {

	public static List<TestLogMaster> getTestLogByUser(String userCode) {
		throw new UnsupportedOperationException();
	}

	public static Map<String, String> getTestCaseExecutionStatus(long runId) {
		throw new UnsupportedOperationException();
	}

	public static List<TestLogDetail> getTestCaseDetaiExecutionStatus(long runId) {
		throw new UnsupportedOperationException();
	}

	public static String getReportUrl(String runId) {
		throw new UnsupportedOperationException();
	}

	public static String getTmpResultUrl(String runId, String mqGroupId) {
		throw new UnsupportedOperationException();
	}
}
