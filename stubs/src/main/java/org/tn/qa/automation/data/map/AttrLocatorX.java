// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

/** Attribute locator (id, name or class) of an ElementInfo; the plug-in never names this type. */
public class AttrLocatorX
{
	public String getValue()
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}

	public int getMode()
	{
		throw new UnsupportedOperationException();
	}

	public void setMode(int mode)
	{
		throw new UnsupportedOperationException();
	}
}
