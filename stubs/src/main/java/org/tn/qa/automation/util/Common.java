// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.util;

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
		FINISH
	}

	public static boolean validateNetwork(String url) {
		throw new UnsupportedOperationException();
	}

	public static HashMap<REMOTE_CASE_INFO, Integer> getRemoteCaseInfo(Map<String, String> caseStatus) {
		throw new UnsupportedOperationException();
	}

	public static REMOTE_SERVER_STATE getRemoteExeState(HashMap<REMOTE_CASE_INFO, Integer> caseInfo) {
		throw new UnsupportedOperationException();
	}

	public static String getRemoteCurrentCaseName(Map<String, String> caseStatus) {
		throw new UnsupportedOperationException();
	}
}
