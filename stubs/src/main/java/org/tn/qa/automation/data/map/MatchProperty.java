// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

public class MatchProperty
{
	public MatchProperty(String name, String value)
	{
		throw new UnsupportedOperationException();
	}

	public MatchProperty(String name, String value, int matchMode)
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

	public String getValue()
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}

	public int getMatchMode()
	{
		throw new UnsupportedOperationException();
	}

	public void setMatchMode(int matchMode)
	{
		throw new UnsupportedOperationException();
	}
}
