// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

/** One step list of a case or suite (before, case, after or fault), or of a combined keyword. */
public class TestShell
{
	public enum SHELL_TYPE
	{
		BEFORE_TESTSTEP, CASE_TESTSTEP, AFTER_TESTSTEP, FAULT_TESTSTEP
	}

	private SHELL_TYPE moShellType;
	private ArrayList<IStep> moSteps = new ArrayList<IStep>();
	private String msParentCasePath;
	private Object moParent;

	/** A shell of that type whose parent is the case or suite given. */
	static TestShell newShell(Object poParent, SHELL_TYPE poType)
	{
		TestShell oShell = new TestShell();
		oShell.setShellType(poType);
		oShell.setParent(poParent);
		return oShell;
	}

	public SHELL_TYPE getShellType()
	{
		return moShellType;
	}

	public void setShellType(SHELL_TYPE shellType)
	{
		moShellType = shellType;
	}

	public IStep[] getSteps()
	{
		return moSteps.toArray(new IStep[0]);
	}

	/** Replaces the steps; each gets this shell as its parent. */
	public void setSteps(IStep[] steps)
	{
		moSteps.clear();
		for (IStep oStep : steps)
			addStep(oStep);
	}

	public void addStep(IStep step)
	{
		step.setParent(this);
		moSteps.add(step);
	}

	/** The project-relative path of the .tc/.ts file, e.g. testcases\a\b.tc. */
	public String getParentCasePath()
	{
		return msParentCasePath;
	}

	public void setParentCasePath(String parentCasePath)
	{
		msParentCasePath = parentCasePath;
	}

	/** The TestCase or TestSuite (or TestVerbs) owning the shell. */
	public Object getParent()
	{
		return moParent;
	}

	public void setParent(Object parent)
	{
		moParent = parent;
	}

	/** The 1-based position of the step in its shell or set; 0 when it is in neither. */
	static int serialIdOf(IStep poStep)
	{
		if (poStep.getParent() instanceof TestShell)
			return ((TestShell) poStep.getParent()).moSteps.indexOf(poStep) + 1;
		if (poStep.getParent() instanceof TestStepSet)
			return ((TestStepSet) poStep.getParent()).getTestSteps().indexOf(poStep) + 1;
		return 0;
	}
}
