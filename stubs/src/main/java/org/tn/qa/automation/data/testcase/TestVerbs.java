// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

import org.tn.qa.automation.data.keyword.Keyword;

public class TestVerbs implements IStep
{
	public TestVerbs()
	{
		throw new UnsupportedOperationException();
	}

	public TestVerbs(String id)
	{
		throw new UnsupportedOperationException();
	}

	public String getId()
	{
		throw new UnsupportedOperationException();
	}

	public void setId(String id)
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

	public ArrayList<TestParam> getParams()
	{
		throw new UnsupportedOperationException();
	}

	public void setParams(ArrayList<TestParam> params)
	{
		throw new UnsupportedOperationException();
	}

	public void addParam(TestParam param)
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

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public int getSerialId()
	{
		throw new UnsupportedOperationException();
	}

	public Keyword getRelatedKeyword()
	{
		throw new UnsupportedOperationException();
	}

	public TestShell convertToTestShell()
	{
		throw new UnsupportedOperationException();
	}
}
