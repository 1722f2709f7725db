// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

public class TestShell
{
	public enum SHELL_TYPE
	{
		BEFORE_TESTSTEP, CASE_TESTSTEP, AFTER_TESTSTEP, FAULT_TESTSTEP
	}

	public SHELL_TYPE getShellType()
	{
		throw new UnsupportedOperationException();
	}

	public void setShellType(SHELL_TYPE shellType)
	{
		throw new UnsupportedOperationException();
	}

	public IStep[] getSteps()
	{
		throw new UnsupportedOperationException();
	}

	public String getParentCasePath()
	{
		throw new UnsupportedOperationException();
	}

	public void setParentCasePath(String parentCasePath)
	{
		throw new UnsupportedOperationException();
	}

	public Object getParent()
	{
		throw new UnsupportedOperationException();
	}

	public void setParent(Object parent)
	{
		throw new UnsupportedOperationException();
	}
}
