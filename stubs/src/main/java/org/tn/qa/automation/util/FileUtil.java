// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.util;

public class FileUtil
{
	public static boolean isFileExist(String osPath)
	{
		throw new UnsupportedOperationException();
	}
}
