// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;
import org.tn.qa.automation.execute.ProjectRunner;

/**
 * The keyword library: "通用关键字" read from the install's autodependency/lib/keyword/*.xml and
 * "业务关键字" from the project's keyword files (Path.getUserKeywordXMLFolderPath()), one root group
 * per file. The list is loaded on first use and refilled in place by refresh().
 */
public class KeywordPool
{
	private static final ArrayList<KeywordManager> moKeywordInfo = new ArrayList<KeywordManager>();
	/** The keywords found by id, per manager, kept by findKeywordById. */
	private static final WeakHashMap<KeywordManager, HashMap<String, Keyword>> moCache = new WeakHashMap<KeywordManager, HashMap<String, Keyword>>();

	/** Synchronized with the look-ups, since the views refresh on the UI thread while a run looks keywords up. */
	public static synchronized void refresh()
	{
		KeywordManager oCommon = load("通用关键字", Path.getAppLibPath() + "keyword/");
		KeywordManager oBusiness = load("业务关键字", ProjectRunner.getProjectPath().isEmpty() ? null : Path.getUserKeywordXMLFolderPath());
		cleanCache();
		moKeywordInfo.clear();
		moKeywordInfo.add(oCommon);
		moKeywordInfo.add(oBusiness);
	}

	/** A manager with one root group per *.xml file of the folder; unreadable files are skipped. */
	private static KeywordManager load(String psName, String psFolder)
	{
		KeywordManager oManager = new KeywordManager(psName);
		File[] oFiles = psFolder == null ? null : new File(psFolder).listFiles();
		if (oFiles != null) {
			Arrays.sort(oFiles);
			for (File oFile : oFiles) {
				if (oFile.getName().endsWith(".xml")) {
					try {
						Group oRoot = new KeywordFile(oFile.getPath()).read();
						oRoot.setFileName(oFile.getName());
						oManager.addGroup(oRoot);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return oManager;
	}

	/** Forgets the keywords looked up by id, after the trees were edited in memory. */
	public static synchronized void cleanCache()
	{
		moCache.clear();
	}

	public static synchronized ArrayList<KeywordManager> getKeywordInfo()
	{
		if (moKeywordInfo.isEmpty())
			refresh();
		return moKeywordInfo;
	}

	public static synchronized KeywordManager getKeywordManager(String name)
	{
		for (KeywordManager oManager : getKeywordInfo())
			if (oManager.getName().equals(name))
				return oManager;
		return null;
	}

	/** The keyword with this id in any tree of the manager, null if none (or no manager). */
	public static synchronized Keyword findKeywordById(KeywordManager manager, String id)
	{
		if (manager == null)
			return null;
		HashMap<String, Keyword> oIndex = moCache.get(manager);
		if (oIndex == null) {
			oIndex = new HashMap<String, Keyword>();
			moCache.put(manager, oIndex);
		}
		Keyword oFound = oIndex.get(id);
		for (Object oItem : manager.getAllItems())
			if (oFound == null)
				oFound = oItem instanceof Group ? find((Group) oItem, id) : ((Keyword) oItem).getId().equals(id) ? (Keyword) oItem : null;
		if (oFound != null)
			oIndex.put(id, oFound);
		return oFound;
	}

	/** The keyword with this id under the group, searched without the cache; null if none. */
	static Keyword find(Group poGroup, String psId)
	{
		for (Keyword oKeyword : poGroup.getSubKeyword())
			if (oKeyword.getId().equals(psId))
				return oKeyword;
		for (Group oSub : poGroup.getSubGroup()) {
			Keyword oKeyword = find(oSub, psId);
			if (oKeyword != null)
				return oKeyword;
		}
		return null;
	}
}
