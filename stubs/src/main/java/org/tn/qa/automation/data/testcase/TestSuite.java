// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A suite (folder X holding X/X.ts): before, after and fault shells, its cases and sub-suites. */
public class TestSuite
{
	private String msName;
	private TestShell moBeforeShell = TestShell.newShell(this, TestShell.SHELL_TYPE.BEFORE_TESTSTEP);
	private TestShell moAfterShell = TestShell.newShell(this, TestShell.SHELL_TYPE.AFTER_TESTSTEP);
	private TestShell moFaultShell = TestShell.newShell(this, TestShell.SHELL_TYPE.FAULT_TESTSTEP);
	private TestSuite moParent;
	private List<TestCase> moTestCases = new ArrayList<TestCase>();
	private List<TestSuite> moTestSuites = new ArrayList<TestSuite>();
	private int miRunTimes = 1;
	private String msTestSuiteFilePath;

	public TestSuite(String name)
	{
		msName = name;
	}

	public TestShell getBeforeShell()
	{
		return moBeforeShell;
	}

	public TestShell getAfterShell()
	{
		return moAfterShell;
	}

	public TestShell getFaultShell()
	{
		return moFaultShell;
	}

	/** The folder name; the root suite is "testcases". */
	public String getName()
	{
		return msName;
	}

	public TestSuite getParent()
	{
		return moParent;
	}

	public List<TestCase> getTestCases()
	{
		return moTestCases;
	}

	public List<TestSuite> getTestSuites()
	{
		return moTestSuites;
	}

	public void add(TestCase testCase)
	{
		testCase.setParent(this);
		moTestCases.add(testCase);
	}

	public void add(TestSuite testSuite)
	{
		testSuite.moParent = this;
		moTestSuites.add(testSuite);
	}

	/** The number of cases here and in every sub-suite. */
	public int getTestCaseNumbers()
	{
		int iNumbers = moTestCases.size();
		for (TestSuite oSuite : moTestSuites)
			iNumbers += oSuite.getTestCaseNumbers();
		return iNumbers;
	}

	public int getRunTimes()
	{
		return miRunTimes;
	}

	public void setRunTimes(int runTimes)
	{
		miRunTimes = runTimes;
	}

	/** The current run (1-based) of getRunTimes(); nothing here reads it. */
	public void setCurrentTimes(int currentTimes)
	{
	}

	public String getTestSuiteFilePath()
	{
		return msTestSuiteFilePath;
	}

	public void setTestSuiteFilePath(String path)
	{
		msTestSuiteFilePath = path;
	}

	/** The steps, directly in a shell of this suite or below, with a parameter part (split at "||") equal to locator (map::path::element). */
	public ArrayList<IStep> findMapReferences(String locator)
	{
		return find(new ArrayList<IStep>(), locator, false);
	}

	/** The TestVerbs, directly in a shell of this suite or below, that call the user-defined keyword. */
	public ArrayList<IStep> findUDKRef(String keywordId)
	{
		return find(new ArrayList<IStep>(), keywordId, true);
	}

	private ArrayList<IStep> find(ArrayList<IStep> poFound, String psWhat, boolean pbUDK)
	{
		ArrayList<TestShell> oShells = new ArrayList<TestShell>(Arrays.asList(moBeforeShell, moAfterShell, moFaultShell));
		for (TestCase oCase : moTestCases)
			oShells.addAll(Arrays.asList(oCase.getBeforeShell(), oCase.getCaseShell(), oCase.getAfterShell(), oCase.getFaultShell()));
		for (TestShell oShell : oShells)
			for (IStep oStep : oShell.getSteps()) {
				if (pbUDK) {
					if (oStep instanceof TestVerbs && oStep.getId().equals(psWhat))
						poFound.add(oStep);
					continue;
				}
				if (oStep instanceof TestStepSet)
					continue;
				for (TestParam oParam : oStep.getParams())
					if (Arrays.asList(oParam.getValue().split("\\|\\|")).contains(psWhat)) {
						poFound.add(oStep);
						break;
					}
			}
		for (TestSuite oSuite : moTestSuites)
			oSuite.find(poFound, psWhat, pbUDK);
		return poFound;
	}
}
