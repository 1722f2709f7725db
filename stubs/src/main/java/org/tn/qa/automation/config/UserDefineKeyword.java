// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.config;

import java.io.File;

import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;

/**
 * The combined keywords of the project: &lt;project&gt;/keyword/keywordSet.xml read into one
 * manager whose root group holds the sets; each keyword's steps are in a .ks file.
 */
public class UserDefineKeyword
{
	private static final UserDefineKeyword INSTANCE = new UserDefineKeyword();

	private String msPath;
	private KeywordManager moManager = newManager(new Group("root"));

	public static UserDefineKeyword instance()
	{
		return INSTANCE;
	}

	public void setUserDefKeywordFilePath(String path)
	{
		msPath = path;
	}

	public String getUserDefKeywordFilePath()
	{
		return msPath;
	}

	/** Reads keywordSet.xml again; a missing or unreadable file gives an empty root. */
	public void refresh()
	{
		Group oRoot = new Group("root");
		try {
			if (new File(msPath, "keywordSet.xml").exists())
				oRoot = new KeywordFile(msPath + File.separator + "keywordSet.xml").read();
		} catch (Exception e) {
			e.printStackTrace();
		}
		moManager = newManager(oRoot);
	}

	private static KeywordManager newManager(Group poRoot)
	{
		KeywordManager oManager = new KeywordManager("组合关键字");
		oManager.addGroup(poRoot);
		return oManager;
	}

	public KeywordManager getKeywordManager()
	{
		return moManager;
	}

	public boolean hasChild()
	{
		return moManager.getAllItems().length > 0;
	}

	/** Adds the keyword to the root group; KeywordFile.Createwrite then moves it into its set. */
	public void addKeyword(Keyword keyword)
	{
		moManager.getRootGroup().addKeyword(keyword);
	}

	/** Copies the keyword's fields into the stored keyword of the same id, when that is another object. */
	public void updateKeyword(Keyword keyword)
	{
		Keyword oStored = KeywordPool.find(moManager.getRootGroup(), keyword.getId());
		if (oStored != null && oStored != keyword) {
			oStored.setName(keyword.getName());
			oStored.setComment(keyword.getComment());
			oStored.setImplementClass(keyword.getImplementClass());
			oStored.setParams(keyword.getParams());
		}
	}

	public void removeKeyword(String id)
	{
		Keyword oKeyword = KeywordPool.find(moManager.getRootGroup(), id);
		if (oKeyword != null)
			oKeyword.getParent().removeKeyword(oKeyword);
	}

	/** True when no combined keyword has this id yet. */
	public boolean isValid(String id)
	{
		return KeywordPool.find(moManager.getRootGroup(), id) == null;
	}
}
