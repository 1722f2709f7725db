// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

import java.util.ArrayList;

/** AND/OR locator of an ElementInfo; the plug-in never names this type. */
public class ComplexLocatorX
{
	public String getTag()
	{
		throw new UnsupportedOperationException();
	}

	public void setTag(String tag)
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<MatchProperty> getProperties()
	{
		throw new UnsupportedOperationException();
	}

	public void setProperties(ArrayList<MatchProperty> properties)
	{
		throw new UnsupportedOperationException();
	}
}
