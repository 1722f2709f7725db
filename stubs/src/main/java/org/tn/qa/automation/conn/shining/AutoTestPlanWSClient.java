// Stand-in for the maker's core library (not served anywhere): the scheduling web service keeps the
// scheduled jobs in jobs.properties of the stand-in server (job name = user code).
package org.tn.qa.automation.conn.shining;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.tn.qa.automation.conn.common.TestJobData;

public class AutoTestPlanWSClient {

	/** Schedules the job at runAt (yyyyMMddHHmm) as "runAt plan-name". */
	public static boolean addJob(TestJobData data, String runAt) {
		Properties oJobs = UserLoginWSClient.load("jobs.properties");
		oJobs.setProperty(runAt + " " + data.getMsDesc(), data.getUserCode());
		return store(oJobs);
	}

	public static List<String> getJobs(String userCode) {
		Properties oJobs = UserLoginWSClient.load("jobs.properties");
		List<String> oNames = new ArrayList<String>();
		for (String sName : oJobs.stringPropertyNames()) {
			if (oJobs.getProperty(sName).equals(userCode)) {
				oNames.add(sName);
			}
		}
		Collections.sort(oNames);
		return oNames;
	}

	public static boolean removeJob(String jobName) {
		Properties oJobs = UserLoginWSClient.load("jobs.properties");
		return oJobs.remove(jobName) != null && store(oJobs);
	}

	private static boolean store(Properties poJobs) {
		try (OutputStream oOut = new FileOutputStream(new File(UserLoginWSClient.getServerFolder(), "jobs.properties"))) {
			poJobs.store(oOut, null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
