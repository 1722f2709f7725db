// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.keyword;

import java.util.List;

public class Group
{
	public Group(String name)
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

	public String getFileName()
	{
		throw new UnsupportedOperationException();
	}

	public void setFileName(String fileName)
	{
		throw new UnsupportedOperationException();
	}

	public Group getParent()
	{
		throw new UnsupportedOperationException();
	}

	public Group getRoot()
	{
		throw new UnsupportedOperationException();
	}

	public KeywordManager getKeywordManager()
	{
		throw new UnsupportedOperationException();
	}

	public List<Group> getSubGroup()
	{
		throw new UnsupportedOperationException();
	}

	public List<Keyword> getSubKeyword()
	{
		throw new UnsupportedOperationException();
	}

	public void addGroup(Group group)
	{
		throw new UnsupportedOperationException();
	}

	public void addKeyword(Keyword keyword)
	{
		throw new UnsupportedOperationException();
	}

	public void removeGroup(Group group)
	{
		throw new UnsupportedOperationException();
	}

	public void removeKeyword(Keyword keyword)
	{
		throw new UnsupportedOperationException();
	}
}
