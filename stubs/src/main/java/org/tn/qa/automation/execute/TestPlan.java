// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.execute;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.tn.qa.automation.util.Common;

/** The process-wide settings of the local and remote runs. */
public class TestPlan {

	private static final TestPlan INSTANCE = new TestPlan();

	private String msName = "";
	private String msDataConfig = "";
	private int miRunTimes = 1;
	private Date moStartTime;
	private String msLocalResultLink = "";
	private int miRunState = -1;
	private boolean mbRemoteIsLogin;
	private String msRemoteUserName = "";
	private boolean mbRemoteIsSingleQueue = true;
	private int miRemotePriority;
	private Common.UNCODE moRemoteUnCode = Common.UNCODE.UTF8;
	private String msTestDesc = "";
	private String msRemoteDateRun = "";
	private HashMap<String, String> moRemoteResult = new HashMap<String, String>();

	public static TestPlan INSTANCE() {
		return INSTANCE;
	}

	public String getName() {
		return msName;
	}

	public void setName(String value) {
		msName = value;
	}

	public String getDataConfig() {
		return msDataConfig;
	}

	public void setDataConfig(String value) {
		msDataConfig = value;
	}

	public int getRunTimes() {
		return miRunTimes;
	}

	public void setRunTimes(int value) {
		miRunTimes = value;
	}

	/** True while the start time of a scheduled local run is still ahead. */
	public boolean isLocalRunTimer() {
		return moStartTime != null && moStartTime.after(new Date());
	}

	public Date getStartTime() {
		return moStartTime;
	}

	public void setStartTime(Date value) {
		moStartTime = value;
	}

	public String getLocalResultLink() {
		return msLocalResultLink;
	}

	public void setLocalResultLink(String value) {
		msLocalResultLink = value;
	}

	/** 1 while a local run is running or scheduled, -1 when idle. */
	public int getRunState() {
		return miRunState;
	}

	public void setRunState(int value) {
		miRunState = value;
	}

	public boolean getRemoteIsLogin() {
		return mbRemoteIsLogin;
	}

	/** Set by the remote login. */
	public void setRemoteIsLogin(boolean value) {
		mbRemoteIsLogin = value;
	}

	public String getRemoteUserName() {
		return msRemoteUserName;
	}

	/** Set by the remote login: the employee ID. */
	public void setRemoteUserName(String value) {
		msRemoteUserName = value;
	}

	public boolean getRemoteIsSingleQueue() {
		return mbRemoteIsSingleQueue;
	}

	public void setRemovetIsSingleQueue(boolean value) {
		mbRemoteIsSingleQueue = value;
	}

	public int getRemotePriority() {
		return miRemotePriority;
	}

	public void setRemotePriority(int value) {
		miRemotePriority = value;
	}

	public Common.UNCODE getRemoteUnCode() {
		return moRemoteUnCode;
	}

	public void setRemoteUnCode(Common.UNCODE value) {
		moRemoteUnCode = value;
	}

	public String getTestDesc() {
		return msTestDesc;
	}

	public void setTestDesc(String value) {
		msTestDesc = value;
	}

	public String getRemoteDateRun() {
		return msRemoteDateRun;
	}

	public void setRemoteDateRun(String value) {
		msRemoteDateRun = value;
	}

	/** Browser key (BrowserTypeEnum name, or "默认") to report URL of the last remote submit. */
	public HashMap<String, String> getRemoteResult() {
		return moRemoteResult;
	}

	public void addRemoteResult(String browserKey, String url) {
		moRemoteResult.put(browserKey, url);
	}

	public void removeAllRemoteResult() {
		moRemoteResult.clear();
	}

	public static class Browser {

		private String msName;
		private BrowserGroup moParent;

		public Browser(String name) {
			msName = name;
		}

		public String getName() {
			return msName;
		}

		public Object getParent() {
			return moParent;
		}
	}

	public static class BrowserGroup {

		private String msName;
		private List<Browser> moChilds = new ArrayList<Browser>();

		public BrowserGroup(String name) {
			msName = name;
		}

		public void add(Browser browser) {
			browser.moParent = this;
			moChilds.add(browser);
		}

		public List<Browser> getChilds() {
			return moChilds;
		}

		public String getName() {
			return msName;
		}
	}
}
