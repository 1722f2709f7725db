// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

/** A named group of steps inside a shell. */
public class TestStepSet implements IStep
{
	private String msName;
	private String msComment = "";
	private ArrayList<IStep> moSteps = new ArrayList<IStep>();
	private Object moParent;

	/** The last two arguments are unused (callers pass null). */
	public TestStepSet(String name, Object arg2, Object arg3)
	{
		msName = name;
	}

	public String getName()
	{
		return msName;
	}

	public String getComment()
	{
		return msComment;
	}

	public void setComment(String comment)
	{
		msComment = comment;
	}

	public ArrayList<IStep> getTestSteps()
	{
		return moSteps;
	}

	/** Replaces the members; each gets this set as its parent. */
	public void setTestSteps(ArrayList<IStep> steps)
	{
		moSteps = steps;
		for (IStep oStep : steps)
			oStep.setParent(this);
	}

	public boolean hasChildren()
	{
		return !moSteps.isEmpty();
	}

	public Object getParent()
	{
		return moParent;
	}

	public void setParent(Object parent)
	{
		moParent = parent;
	}

	/** A set has no keyword: its id is its name. */
	public String getId()
	{
		return msName;
	}

	/** A set has no parameters. */
	public ArrayList<TestParam> getParams()
	{
		return new ArrayList<TestParam>();
	}

	public void setParams(ArrayList<TestParam> params)
	{
	}

	public int getSerialId()
	{
		return TestShell.serialIdOf(this);
	}
}
