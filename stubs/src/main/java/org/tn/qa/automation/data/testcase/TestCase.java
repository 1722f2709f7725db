// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

/** A test case (.tc): a description and four shells. */
public class TestCase
{
	private String msName;
	private String msDesc = "";
	private TestShell moBeforeShell = TestShell.newShell(this, TestShell.SHELL_TYPE.BEFORE_TESTSTEP);
	private TestShell moCaseShell = TestShell.newShell(this, TestShell.SHELL_TYPE.CASE_TESTSTEP);
	private TestShell moAfterShell = TestShell.newShell(this, TestShell.SHELL_TYPE.AFTER_TESTSTEP);
	private TestShell moFaultShell = TestShell.newShell(this, TestShell.SHELL_TYPE.FAULT_TESTSTEP);
	private TestSuite moParent;
	private String msTestCaseFilePath;

	public TestCase(String name)
	{
		msName = name;
	}

	public TestShell getBeforeShell()
	{
		return moBeforeShell;
	}

	public TestShell getCaseShell()
	{
		return moCaseShell;
	}

	public TestShell getAfterShell()
	{
		return moAfterShell;
	}

	public TestShell getFaultShell()
	{
		return moFaultShell;
	}

	/** The file name without ".tc". */
	public String getName()
	{
		return msName;
	}

	public String getDesc()
	{
		return msDesc;
	}

	public void setDesc(String desc)
	{
		msDesc = desc;
	}

	public TestSuite getParent()
	{
		return moParent;
	}

	public void setParent(TestSuite parent)
	{
		moParent = parent;
	}

	public String getTestCaseFilePath()
	{
		return msTestCaseFilePath;
	}

	public void setTestCaseFilePath(String path)
	{
		msTestCaseFilePath = path;
	}
}
