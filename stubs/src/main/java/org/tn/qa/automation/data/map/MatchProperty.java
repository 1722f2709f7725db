// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

/** A name/value condition of an AND/OR locator; match mode 0 exact, 1 fuzzy. */
public class MatchProperty
{
	private String msName;
	private String msValue;
	private int miMatchMode;

	public MatchProperty(String name, String value)
	{
		this(name, value, 0);
	}

	public MatchProperty(String name, String value, int matchMode)
	{
		msName = name;
		msValue = value;
		miMatchMode = matchMode;
	}

	public String getName()
	{
		return msName;
	}

	public void setName(String name)
	{
		msName = name;
	}

	public String getValue()
	{
		return msValue;
	}

	public void setValue(String value)
	{
		msValue = value;
	}

	public int getMatchMode()
	{
		return miMatchMode;
	}

	public void setMatchMode(int matchMode)
	{
		miMatchMode = matchMode;
	}
}
