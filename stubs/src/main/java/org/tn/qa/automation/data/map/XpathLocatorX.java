// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

/** XPath locator of an ElementInfo; the plug-in never names this type. */
public class XpathLocatorX
{
	public String getValue()
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}
}
