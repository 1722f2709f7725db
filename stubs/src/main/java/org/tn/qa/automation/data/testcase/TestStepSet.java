// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

public class TestStepSet implements IStep
{
	public TestStepSet(String name, Object arg2, Object arg3)
	{
		throw new UnsupportedOperationException();
	}

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public String getComment()
	{
		throw new UnsupportedOperationException();
	}

	public void setComment(String comment)
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<IStep> getTestSteps()
	{
		throw new UnsupportedOperationException();
	}

	public void setTestSteps(ArrayList<IStep> steps)
	{
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren()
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

	public String getId()
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<TestParam> getParams()
	{
		throw new UnsupportedOperationException();
	}

	public void setParams(ArrayList<TestParam> params)
	{
		throw new UnsupportedOperationException();
	}

	public int getSerialId()
	{
		throw new UnsupportedOperationException();
	}
}
