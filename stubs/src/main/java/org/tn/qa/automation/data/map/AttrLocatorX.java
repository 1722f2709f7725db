// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

/** Attribute locator (id, name or class) of an ElementInfo; the plug-in never names this type. Mode 0 exact, 1 fuzzy. */
public class AttrLocatorX
{
	private String msValue = "";
	private int miMode;

	public String getValue()
	{
		return msValue;
	}

	public void setValue(String value)
	{
		msValue = value;
	}

	public int getMode()
	{
		return miMode;
	}

	public void setMode(int mode)
	{
		miMode = mode;
	}
}
