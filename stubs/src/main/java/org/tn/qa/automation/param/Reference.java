// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.param;

public class Reference
{
	public static String getCurrentDataConfigPath()
	{
		throw new UnsupportedOperationException();
	}

	public static void setCurrentDataConfigPath(String path)
	{
		throw new UnsupportedOperationException();
	}

	public static void refresh()
	{
		throw new UnsupportedOperationException();
	}

	public static void refresh(String dataConfigPath)
	{
		throw new UnsupportedOperationException();
	}

	public static void refresh(String[] dataConfigPaths)
	{
		throw new UnsupportedOperationException();
	}
}
