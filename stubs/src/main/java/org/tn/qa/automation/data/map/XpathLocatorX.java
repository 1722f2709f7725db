// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

/** XPath locator of an ElementInfo; the plug-in never names this type. */
public class XpathLocatorX
{
	private String msValue = "";

	public String getValue()
	{
		return msValue;
	}

	public void setValue(String value)
	{
		msValue = value;
	}
}
