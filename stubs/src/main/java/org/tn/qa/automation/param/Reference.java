// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.param;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tn.qa.automation.component.file.PropertiesFile;
import org.tn.qa.automation.execute.ProjectRunner;

/**
 * The current data config (config/&lt;name&gt;.properties) and the variables loaded from it, which
 * resolve the ${name} references of step parameters.
 */
public class Reference
{
	private static String msCurrentDataConfigPath;
	private static Properties moVariables = new Properties();

	/**
	 * The path last set, else config/ plus the name in config/DefaultDataConfig.conf
	 * (DataConfig.properties when none is named there or the named file is gone).
	 */
	public static String getCurrentDataConfigPath()
	{
		if (msCurrentDataConfigPath != null)
			return msCurrentDataConfigPath;
		String sName = "DataConfig.properties";
		try {
			String sFirst = Files.readAllLines(Paths.get(ProjectRunner.getProjectPath() + "config/DefaultDataConfig.conf"), StandardCharsets.UTF_8).get(0);
			if (!sFirst.trim().isEmpty() && Files.exists(Paths.get(ProjectRunner.getProjectPath() + "config/" + sFirst.trim())))
				sName = sFirst.trim();
		} catch (IOException | IndexOutOfBoundsException e) {
		}
		return ProjectRunner.getProjectPath() + "config/" + sName;
	}

	public static void setCurrentDataConfigPath(String path)
	{
		msCurrentDataConfigPath = path;
	}

	/** Loads the variables of the given data configs (later ones win), or of the current one when none is given. */
	public static void refresh(String... dataConfigPaths)
	{
		moVariables = new Properties();
		for (String sPath : dataConfigPaths.length == 0 ? new String[] { getCurrentDataConfigPath() } : dataConfigPaths)
			moVariables.putAll(new PropertiesFile(sPath));
	}

	/** The value with every ${name} replaced by the loaded variable; unknown names stay as they are. */
	public static String getValue(String psValue)
	{
		Matcher oMatcher = Pattern.compile("\\$\\{([^}]*)\\}").matcher(psValue);
		StringBuffer oResult = new StringBuffer();
		while (oMatcher.find())
			oMatcher.appendReplacement(oResult, Matcher.quoteReplacement(moVariables.getProperty(oMatcher.group(1), oMatcher.group())));
		return oMatcher.appendTail(oResult).toString();
	}
}
