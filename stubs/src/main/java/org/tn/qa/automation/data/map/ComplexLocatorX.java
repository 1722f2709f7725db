// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

import java.util.ArrayList;

/** AND/OR locator of an ElementInfo: a tag and the live list of property conditions; the plug-in never names this type. */
public class ComplexLocatorX
{
	private String msTag = "";
	private ArrayList<MatchProperty> moProperties = new ArrayList<MatchProperty>();

	public String getTag()
	{
		return msTag;
	}

	public void setTag(String tag)
	{
		msTag = tag;
	}

	public ArrayList<MatchProperty> getProperties()
	{
		return moProperties;
	}

	public void setProperties(ArrayList<MatchProperty> properties)
	{
		moProperties = properties;
	}
}
