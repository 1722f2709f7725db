// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.config;

/**
 * The browser of local runs: "Firefox", "IE", "Chrome", or "" for the default one. Nothing here
 * uses it: the browser is the maker's web keywords' business, which this build lacks.
 */
public class BrowserCompatTest
{
	public static void setLocalBrowser(String browser)
	{
	}
}
