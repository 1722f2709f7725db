// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

public class TestParam
{
	private String msId;
	private String msValue = "";

	public TestParam(String id)
	{
		msId = id;
	}

	public String getId()
	{
		return msId;
	}

	public String getValue()
	{
		return msValue;
	}

	public void setValue(String value)
	{
		msValue = value;
	}
}
