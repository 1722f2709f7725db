// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.util;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Common {

	public enum UNCODE {
		UTF8
	}

	public enum REMOTE_CASE_INFO {
		PASS, FAIL, SKIP, NORUN, RUNNING
	}

	public enum REMOTE_SERVER_STATE {
		FINISH, RUNNING
	}

	/** Opens the URL: false when it cannot be read (for the stand-in server, a missing folder). */
	public static boolean validateNetwork(String url) {
		try {
			new URL(url).openStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The number of cases per status; a status no case has is absent. */
	public static HashMap<REMOTE_CASE_INFO, Integer> getRemoteCaseInfo(Map<String, String> caseStatus) {
		HashMap<REMOTE_CASE_INFO, Integer> oInfo = new HashMap<REMOTE_CASE_INFO, Integer>();
		for (String sStatus : caseStatus.values()) {
			REMOTE_CASE_INFO oStatus = REMOTE_CASE_INFO.valueOf(sStatus.toUpperCase());
			oInfo.put(oStatus, oInfo.containsKey(oStatus) ? oInfo.get(oStatus) + 1 : 1);
		}
		return oInfo;
	}

	/** FINISH when no case waits or runs. */
	public static REMOTE_SERVER_STATE getRemoteExeState(HashMap<REMOTE_CASE_INFO, Integer> caseInfo) {
		return caseInfo.containsKey(REMOTE_CASE_INFO.NORUN) || caseInfo.containsKey(REMOTE_CASE_INFO.RUNNING)
				? REMOTE_SERVER_STATE.RUNNING : REMOTE_SERVER_STATE.FINISH;
	}

	/** The case that is RUNNING, or "". */
	public static String getRemoteCurrentCaseName(Map<String, String> caseStatus) {
		for (Map.Entry<String, String> oCase : caseStatus.entrySet()) {
			if (oCase.getValue().equalsIgnoreCase(REMOTE_CASE_INFO.RUNNING.toString())) {
				return oCase.getKey();
			}
		}
		return "";
	}
}
