// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.config;

/** The browser of local runs: "Firefox", "IE", "Chrome", or "" for the default one. */
public class BrowserCompatTest
{
	private static String msLocalBrowser = "";

	public static void setLocalBrowser(String browser)
	{
		msLocalBrowser = browser;
	}

	public static String getLocalBrowser()
	{
		return msLocalBrowser;
	}
}
