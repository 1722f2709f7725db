// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.config;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.tn.qa.automation.execute.ProjectRunner;

/**
 * The folders of the current project (ProjectRunner.getProjectPath()) and of the install folder
 * (the launcher's osgi.install.area). Every folder path ends in a separator.
 */
public class Path
{
	private static String msReportDataPath;

	/** The install folder, ending in "/"; the working directory outside the platform. */
	static String getInstallPath()
	{
		String sArea = System.getProperty("osgi.install.area");
		try {
			if (sArea != null) {
				String sPath = new File(new URL(sArea).getFile()).getAbsolutePath();
				return sPath.endsWith("/") ? sPath : sPath + "/";
			}
		} catch (MalformedURLException e) {
		}
		return new File("").getAbsolutePath() + "/";
	}

	/** The business-keyword XML files: the project's config folder. */
	public static String getUserKeywordXMLFolderPath()
	{
		return ProjectRunner.getProjectPath() + "config/";
	}

	/** The project's keyword jars, created when missing. */
	public static String getUserDefKeywordLibFolderPath()
	{
		String sPath = ProjectRunner.getProjectPath() + "lib/";
		new File(sPath).mkdirs();
		return sPath;
	}

	public static String getSATJrePath()
	{
		return getInstallPath() + "jre/";
	}

	public static String getAppLibPath()
	{
		return getInstallPath() + "autodependency/lib/";
	}

	public static String getSATHelpDocPath()
	{
		return getInstallPath() + "help/AutomationHelp.html";
	}

	/** The report folder that createNewReportFolder made last. */
	public static String getReportDataPath()
	{
		return msReportDataPath;
	}

	/** Makes <project>/report/<yyyyMMddHHmmssSSS>/ and returns it. */
	public static String createNewReportFolder()
	{
		String sPath = ProjectRunner.getProjectPath() + "report/"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "/";
		new File(sPath).mkdirs();
		msReportDataPath = sPath;
		return sPath;
	}
}
