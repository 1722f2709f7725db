// Stand-in for the maker's core library (not served anywhere): the queue to the agent machines. A job
// is recorded as runs in the stand-in server (see conn.report.Analyze); nothing runs the cases.
package org.tn.qa.automation.conn.dispatcher;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.tn.qa.automation.conn.common.BrowserTypeEnum;
import org.tn.qa.automation.conn.common.TestJobData;
import org.tn.qa.automation.conn.common.TestJobReturns;
import org.tn.qa.automation.conn.report.Analyze;

public class TestCaseDispatcher {

	/** One run per browser (null: the default one), each queued case NORUN in the group of its key. */
	public Set<TestJobReturns> dispatch(TestJobData data) {
		Set<TestJobReturns> oReturns = new HashSet<TestJobReturns>();
		for (BrowserTypeEnum oBrowser : data.getBrowsers()) {
			Properties oRun = new Properties();
			oRun.setProperty("user", data.getUserCode());
			oRun.setProperty("description", data.getMsDesc());
			oRun.setProperty("project", data.getMsProjectName());
			oRun.setProperty("projectPath", data.getMsProjectPath());
			oRun.setProperty("singleQueue", String.valueOf(data.isSingleQueue()));
			oRun.setProperty("priority", String.valueOf(data.getPriority()));
			oRun.setProperty("charSet", data.getCharSet());
			oRun.setProperty("dataConfig", data.getDataConfig());
			if (oBrowser != null) {
				// the run log spells IE 9-11 as the editors' browser names do: InterExplorer9
				oRun.setProperty("browser", oBrowser.name().replace("Internet", "Inter"));
			}
			for (String sGroup : data.getTestCaseMap().keySet()) {
				for (String sPath : data.getTestCaseMap().get(sGroup)) {
					if (sPath.endsWith(".tc")) {
						oRun.setProperty("case." + sGroup + "/" + sPath, "NORUN");
					}
				}
			}
			TestJobReturns oReturn = new TestJobReturns();
			oReturn.setBrowser(oBrowser);
			oReturn.setUrl(record(oRun));
			oReturns.add(oReturn);
		}
		return oReturns;
	}

	/** Records a new run of the cases of runId that did not pass; null when there is none. */
	public String executeUnpassedTestCase(long runId) {
		Properties oRun = Analyze.loadRun(runId);
		Properties oNewRun = new Properties();
		boolean bUnpassed = false;
		for (String sKey : oRun.stringPropertyNames()) {
			if (!sKey.startsWith("case.")) {
				oNewRun.setProperty(sKey, oRun.getProperty(sKey));
			} else if (!oRun.getProperty(sKey).equals("PASS")) {
				oNewRun.setProperty(sKey, "NORUN");
				bUnpassed = true;
			}
		}
		return bUnpassed ? record(oNewRun) : null;
	}

	/** Stores the run under the next run id and returns its report URL. */
	private static String record(Properties poRun) {
		long lRunId = Analyze.getLastRunId() + 1;
		poRun.setProperty("startTime", String.valueOf(System.currentTimeMillis()));
		Analyze.getRunFile(lRunId).getParentFile().mkdirs();
		try (OutputStream oOut = new FileOutputStream(Analyze.getRunFile(lRunId))) {
			poRun.store(oOut, null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return Analyze.getReportUrl(String.valueOf(lRunId));
	}
}
