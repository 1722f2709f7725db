// Stand-in for the maker's core library (not served anywhere): the run-log database and the report
// server are the runs/ folder of the stand-in server, one <runId>.properties per run:
// user, description, browser (absent: default), startTime (ms), the job's project, projectPath,
// singleQueue, priority, charSet and dataConfig, and "case.<group>/<case path>=<status>".
package org.tn.qa.automation.conn.report;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.tn.qa.automation.conn.db.TestLogDetail;
import org.tn.qa.automation.conn.db.TestLogMaster;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;

public class Analyze {

	/** The recorded runs of the user, newest first. */
	public static List<TestLogMaster> getTestLogByUser(String userCode) {
		List<TestLogMaster> oRuns = new ArrayList<TestLogMaster>();
		for (long lRunId = getLastRunId(); lRunId > 0; lRunId--) {
			Properties oRun = loadRun(lRunId);
			if (oRun.getProperty("user", "").equals(userCode)) {
				oRuns.add(new TestLogMaster(lRunId, oRun.getProperty("description"), oRun.getProperty("browser"),
						new Date(Long.parseLong(oRun.getProperty("startTime")))));
			}
		}
		return oRuns;
	}

	/** Case path to status. */
	public static Map<String, String> getTestCaseExecutionStatus(long runId) {
		Map<String, String> oStatus = new HashMap<String, String>();
		Properties oRun = loadRun(runId);
		for (String sKey : oRun.stringPropertyNames()) {
			if (sKey.startsWith("case.")) {
				oStatus.put(sKey.substring(sKey.indexOf('/') + 1), oRun.getProperty(sKey));
			}
		}
		return oStatus;
	}

	public static List<TestLogDetail> getTestCaseDetaiExecutionStatus(long runId) {
		List<TestLogDetail> oDetails = new ArrayList<TestLogDetail>();
		Properties oRun = loadRun(runId);
		for (String sKey : oRun.stringPropertyNames()) {
			if (sKey.startsWith("case.")) {
				oDetails.add(new TestLogDetail(sKey.substring(5, sKey.indexOf('/')), oRun.getProperty(sKey)));
			}
		}
		return oDetails;
	}

	public static String getReportUrl(String runId) {
		return getRunFile(Long.parseLong(runId)).toURI().toString();
	}

	public static String getTmpResultUrl(String runId, String mqGroupId) {
		return getReportUrl(runId) + "#" + mqGroupId;
	}

	public static File getRunFile(long plRunId) {
		return new File(UserLoginWSClient.getServerFolder(), "runs/" + plRunId + ".properties");
	}

	/** Run ids count up from 1. */
	public static long getLastRunId() {
		long lRunId = 0;
		while (getRunFile(lRunId + 1).exists()) {
			lRunId++;
		}
		return lRunId;
	}

	public static Properties loadRun(long plRunId) {
		return UserLoginWSClient.load("runs/" + plRunId + ".properties");
	}
}
