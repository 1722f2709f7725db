// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.param;

public class RuntimeProperty
{
	public static RuntimeProperty getInstance()
	{
		throw new UnsupportedOperationException();
	}

	public int getVALUE_MaxWaitTime()
	{
		throw new UnsupportedOperationException();
	}

	public void setVALUE_MaxWaitTime(int value)
	{
		throw new UnsupportedOperationException();
	}

	public int getVALUE_Interval()
	{
		throw new UnsupportedOperationException();
	}

	public void setVALUE_Interval(int value)
	{
		throw new UnsupportedOperationException();
	}

	public int getVALUE_StableTime()
	{
		throw new UnsupportedOperationException();
	}

	public void setVALUE_StableTime(int value)
	{
		throw new UnsupportedOperationException();
	}

	public int getVALUE_MaxExecuteTime()
	{
		throw new UnsupportedOperationException();
	}

	public void setVALUE_MaxExecuteTime(int value)
	{
		throw new UnsupportedOperationException();
	}

	public int getVALUE_KeywordSleepTime()
	{
		throw new UnsupportedOperationException();
	}

	public void setVALUE_KeywordSleepTime(int value)
	{
		throw new UnsupportedOperationException();
	}

	public String getVALUE_OutputConsoleLog()
	{
		throw new UnsupportedOperationException();
	}

	public void setVALUE_OutputConsoleLog(String value)
	{
		throw new UnsupportedOperationException();
	}
}
