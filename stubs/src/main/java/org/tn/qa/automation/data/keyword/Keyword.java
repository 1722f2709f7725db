// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.keyword;

import java.util.ArrayList;

public class Keyword
{
	public Keyword()
	{
		throw new UnsupportedOperationException();
	}

	public Keyword(String id)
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

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public void setName(String name)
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

	public String getImplementClass()
	{
		throw new UnsupportedOperationException();
	}

	public void setImplementClass(String implementClass)
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<KeyParam> getParams()
	{
		throw new UnsupportedOperationException();
	}

	public void setParams(ArrayList<KeyParam> params)
	{
		throw new UnsupportedOperationException();
	}

	public Group getParent()
	{
		throw new UnsupportedOperationException();
	}
}
