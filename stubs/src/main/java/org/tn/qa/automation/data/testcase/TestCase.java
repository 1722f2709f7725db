// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

public class TestCase
{
	public TestShell getBeforeShell()
	{
		throw new UnsupportedOperationException();
	}

	public TestShell getCaseShell()
	{
		throw new UnsupportedOperationException();
	}

	public TestShell getAfterShell()
	{
		throw new UnsupportedOperationException();
	}

	public TestShell getFaultShell()
	{
		throw new UnsupportedOperationException();
	}

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public String getDesc()
	{
		throw new UnsupportedOperationException();
	}

	public void setDesc(String desc)
	{
		throw new UnsupportedOperationException();
	}

	public TestSuite getParent()
	{
		throw new UnsupportedOperationException();
	}

	public void setParent(TestSuite parent)
	{
		throw new UnsupportedOperationException();
	}

	public String getTestCaseFilePath()
	{
		throw new UnsupportedOperationException();
	}

	public void setTestCaseFilePath(String path)
	{
		throw new UnsupportedOperationException();
	}
}
