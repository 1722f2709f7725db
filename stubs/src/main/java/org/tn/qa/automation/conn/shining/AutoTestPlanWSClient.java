// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.shining;

import java.util.List;
import org.tn.qa.automation.conn.common.TestJobData;

public class AutoTestPlanWSClient {

	public static boolean addJob(TestJobData data, String runAt) {
		throw new UnsupportedOperationException();
	}

	public static List<String> getJobs(String userCode) {
		throw new UnsupportedOperationException();
	}

	public static boolean removeJob(String jobName) {
		throw new UnsupportedOperationException();
	}
}
