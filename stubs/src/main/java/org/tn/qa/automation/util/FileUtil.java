// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.util;

import java.io.File;

public class FileUtil
{
	/** Whether the file or folder exists. */
	public static boolean isFileExist(String osPath)
	{
		return new File(osPath).exists();
	}
}
