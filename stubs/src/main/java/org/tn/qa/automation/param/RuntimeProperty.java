// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.param;

/** The runtime settings of the settings dialog (times in ms), kept for the session. */
public class RuntimeProperty
{
	private static RuntimeProperty moInstance = new RuntimeProperty();

	private int miMaxWaitTime = 30000;
	private int miInterval = 200;
	private int miStableTime = 1000;
	private int miMaxExecuteTime = 180000;
	private int miKeywordSleepTime = 0;
	/** The log levels printed to the console, joined with ";". */
	private String msOutputConsoleLog = "ERROR;WARN;INFO;DEBUG;TRACE";

	public static RuntimeProperty getInstance()
	{
		return moInstance;
	}

	public int getVALUE_MaxWaitTime()
	{
		return miMaxWaitTime;
	}

	public void setVALUE_MaxWaitTime(int value)
	{
		miMaxWaitTime = value;
	}

	public int getVALUE_Interval()
	{
		return miInterval;
	}

	public void setVALUE_Interval(int value)
	{
		miInterval = value;
	}

	public int getVALUE_StableTime()
	{
		return miStableTime;
	}

	public void setVALUE_StableTime(int value)
	{
		miStableTime = value;
	}

	public int getVALUE_MaxExecuteTime()
	{
		return miMaxExecuteTime;
	}

	public void setVALUE_MaxExecuteTime(int value)
	{
		miMaxExecuteTime = value;
	}

	public int getVALUE_KeywordSleepTime()
	{
		return miKeywordSleepTime;
	}

	public void setVALUE_KeywordSleepTime(int value)
	{
		miKeywordSleepTime = value;
	}

	public String getVALUE_OutputConsoleLog()
	{
		return msOutputConsoleLog;
	}

	public void setVALUE_OutputConsoleLog(String value)
	{
		msOutputConsoleLog = value;
	}
}
