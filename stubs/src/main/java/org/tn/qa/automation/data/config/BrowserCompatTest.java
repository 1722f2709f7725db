// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.config;

public class BrowserCompatTest
{
	public static void setLocalBrowser(String browser)
	{
		throw new UnsupportedOperationException();
	}
}
