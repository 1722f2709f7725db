// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.conn.common;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** One remote job: what the dispatcher records and the scheduled-job list keeps. */
public class TestJobData {

	private String msProjectName;
	private String msProjectPath;
	private boolean mbSingleQueue;
	private int miPriority;
	private String msCharSet;
	private String msDataConfig;
	private Set<BrowserTypeEnum> moBrowsers;
	private String msDesc;
	private String msUserCode;
	private Map<String, List<String>> moTestCaseMap;

	public String getMsProjectName() {
		return msProjectName;
	}

	public void setMsProjectName(String value) {
		msProjectName = value;
	}

	public String getMsProjectPath() {
		return msProjectPath;
	}

	public void setMsProjectPath(String value) {
		msProjectPath = value;
	}

	public boolean isSingleQueue() {
		return mbSingleQueue;
	}

	public void setSingleQueue(boolean value) {
		mbSingleQueue = value;
	}

	public int getPriority() {
		return miPriority;
	}

	public void setPriority(int value) {
		miPriority = value;
	}

	public String getCharSet() {
		return msCharSet;
	}

	public void setCharSet(String value) {
		msCharSet = value;
	}

	public Set<BrowserTypeEnum> getBrowsers() {
		return moBrowsers;
	}

	public void setBrowsers(Set<BrowserTypeEnum> value) {
		moBrowsers = value;
	}

	public String getMsDesc() {
		return msDesc;
	}

	public void setMsDesc(String value) {
		msDesc = value;
	}

	public String getUserCode() {
		return msUserCode;
	}

	public void setUserCode(String value) {
		msUserCode = value;
	}

	public String getDataConfig() {
		return msDataConfig;
	}

	public void setDataConfig(String value) {
		msDataConfig = value;
	}

	public Map<String, List<String>> getTestCaseMap() {
		return moTestCaseMap;
	}

	public void setTestCaseMap(Map<String, List<String>> value) {
		moTestCaseMap = value;
	}
}
