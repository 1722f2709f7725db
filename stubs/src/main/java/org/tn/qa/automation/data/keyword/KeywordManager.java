// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.keyword;

public class KeywordManager
{
	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public Object[] getAllItems()
	{
		throw new UnsupportedOperationException();
	}

	public Group getRootGroup()
	{
		throw new UnsupportedOperationException();
	}

	public void addGroup(Group group)
	{
		throw new UnsupportedOperationException();
	}

	public void addGroup(Group parent, Group child)
	{
		throw new UnsupportedOperationException();
	}
}
