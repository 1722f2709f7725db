// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;
import java.util.List;

public class TestSuite
{
	public TestShell getBeforeShell()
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

	public TestSuite getParent()
	{
		throw new UnsupportedOperationException();
	}

	public List<TestCase> getTestCases()
	{
		throw new UnsupportedOperationException();
	}

	public List<TestSuite> getTestSuites()
	{
		throw new UnsupportedOperationException();
	}

	public void add(TestCase testCase)
	{
		throw new UnsupportedOperationException();
	}

	public void add(TestSuite testSuite)
	{
		throw new UnsupportedOperationException();
	}

	public int getTestCaseNumbers()
	{
		throw new UnsupportedOperationException();
	}

	public int getRunTimes()
	{
		throw new UnsupportedOperationException();
	}

	public void setRunTimes(int runTimes)
	{
		throw new UnsupportedOperationException();
	}

	public void setCurrentTimes(int currentTimes)
	{
		throw new UnsupportedOperationException();
	}

	public String getTestSuiteFilePath()
	{
		throw new UnsupportedOperationException();
	}

	public void setTestSuiteFilePath(String path)
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<IStep> findMapReferences(String locator)
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<IStep> findUDKRef(String keywordId)
	{
		throw new UnsupportedOperationException();
	}
}
