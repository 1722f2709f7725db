// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

public class TestParam
{
	public TestParam(String id)
	{
		throw new UnsupportedOperationException();
	}

	public String getId()
	{
		throw new UnsupportedOperationException();
	}

	public String getValue()
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}
}
