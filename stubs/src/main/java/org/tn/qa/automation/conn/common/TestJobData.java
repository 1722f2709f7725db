// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.common;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestJobData {

	public TestJobData() {
		throw new UnsupportedOperationException();
	}

	public String getMsProjectName() {
		throw new UnsupportedOperationException();
	}

	public void setMsProjectName(String value) {
		throw new UnsupportedOperationException();
	}

	public void setMsProjectPath(String value) {
		throw new UnsupportedOperationException();
	}

	public void setSingleQueue(boolean value) {
		throw new UnsupportedOperationException();
	}

	public void setPriority(int value) {
		throw new UnsupportedOperationException();
	}

	public void setCharSet(String value) {
		throw new UnsupportedOperationException();
	}

	public void setBrowsers(Set<BrowserTypeEnum> value) {
		throw new UnsupportedOperationException();
	}

	public void setMsDesc(String value) {
		throw new UnsupportedOperationException();
	}

	public void setUserCode(String value) {
		throw new UnsupportedOperationException();
	}

	public void setDataConfig(String value) {
		throw new UnsupportedOperationException();
	}

	public void setTestCaseMap(Map<String, List<String>> value) {
		throw new UnsupportedOperationException();
	}
}
