// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.config;

public class Path
{
	public static String getUserKeywordXMLFolderPath()
	{
		throw new UnsupportedOperationException();
	}

	public static String getUserDefKeywordLibFolderPath()
	{
		throw new UnsupportedOperationException();
	}

	public static String getSATJrePath()
	{
		throw new UnsupportedOperationException();
	}

	public static String getAppLibPath()
	{
		throw new UnsupportedOperationException();
	}

	public static String getSATHelpDocPath()
	{
		throw new UnsupportedOperationException();
	}

	public static String getReportDataPath()
	{
		throw new UnsupportedOperationException();
	}

	public static String createNewReportFolder()
	{
		throw new UnsupportedOperationException();
	}
}
