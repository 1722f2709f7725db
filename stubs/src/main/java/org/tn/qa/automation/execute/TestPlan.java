// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.execute;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.tn.qa.automation.util.Common;

public class TestPlan {

	public static TestPlan INSTANCE() {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		throw new UnsupportedOperationException();
	}

	public void setName(String value) {
		throw new UnsupportedOperationException();
	}

	public String getDataConfig() {
		throw new UnsupportedOperationException();
	}

	public void setDataConfig(String value) {
		throw new UnsupportedOperationException();
	}

	public int getRunTimes() {
		throw new UnsupportedOperationException();
	}

	public void setRunTimes(int value) {
		throw new UnsupportedOperationException();
	}

	public boolean isLocalRunTimer() {
		throw new UnsupportedOperationException();
	}

	public Date getStartTime() {
		throw new UnsupportedOperationException();
	}

	public void setStartTime(Date value) {
		throw new UnsupportedOperationException();
	}

	public String getLocalResultLink() {
		throw new UnsupportedOperationException();
	}

	public void setLocalResultLink(String value) {
		throw new UnsupportedOperationException();
	}

	public int getRunState() {
		throw new UnsupportedOperationException();
	}

	public void setRunState(int value) {
		throw new UnsupportedOperationException();
	}

	public boolean getRemoteIsLogin() {
		throw new UnsupportedOperationException();
	}

	public String getRemoteUserName() {
		throw new UnsupportedOperationException();
	}

	public boolean getRemoteIsSingleQueue() {
		throw new UnsupportedOperationException();
	}

	public void setRemovetIsSingleQueue(boolean value) {
		throw new UnsupportedOperationException();
	}

	public int getRemotePriority() {
		throw new UnsupportedOperationException();
	}

	public void setRemotePriority(int value) {
		throw new UnsupportedOperationException();
	}

	public Common.UNCODE getRemoteUnCode() {
		throw new UnsupportedOperationException();
	}

	public void setRemoteUnCode(Common.UNCODE value) {
		throw new UnsupportedOperationException();
	}

	public String getTestDesc() {
		throw new UnsupportedOperationException();
	}

	public void setTestDesc(String value) {
		throw new UnsupportedOperationException();
	}

	public String getRemoteDateRun() {
		throw new UnsupportedOperationException();
	}

	public void setRemoteDateRun(String value) {
		throw new UnsupportedOperationException();
	}

	public HashMap<String, String> getRemoteResult() {
		throw new UnsupportedOperationException();
	}

	public void addRemoteResult(String browserKey, String url) {
		throw new UnsupportedOperationException();
	}

	public void removeAllRemoteResult() {
		throw new UnsupportedOperationException();
	}

	public static class Browser {

		public Browser(String name) {
			throw new UnsupportedOperationException();
		}

		public String getName() {
			throw new UnsupportedOperationException();
		}

		public Object getParent() {
			throw new UnsupportedOperationException();
		}
	}

	public static class BrowserGroup {

		public BrowserGroup(String name) {
			throw new UnsupportedOperationException();
		}

		public void add(Browser browser) {
			throw new UnsupportedOperationException();
		}

		public List<Browser> getChilds() {
			throw new UnsupportedOperationException();
		}

		public String getName() {
			throw new UnsupportedOperationException();
		}
	}
}
