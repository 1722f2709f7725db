// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.keyword;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyword group. Every tree hangs under a synthetic group named "root", which carries the XML
 * file name and the manager; a keyword file's top group is a child of that root.
 */
public class Group
{
	private String msName;
	private String msFileName;
	private Group moParent;
	KeywordManager moKeywordManager;
	private List<Group> moSubGroup = new ArrayList<Group>();
	private List<Keyword> moSubKeyword = new ArrayList<Keyword>();

	public Group(String name)
	{
		msName = name;
	}

	public String getName()
	{
		return msName;
	}

	public void setName(String name)
	{
		msName = name;
	}

	public String getFileName()
	{
		return msFileName;
	}

	public void setFileName(String fileName)
	{
		msFileName = fileName;
	}

	public Group getParent()
	{
		return moParent;
	}

	/** The topmost ancestor, the group named "root" (this group itself when it has no parent). */
	public Group getRoot()
	{
		Group oGroup = this;
		while (oGroup.moParent != null)
			oGroup = oGroup.moParent;
		return oGroup;
	}

	public KeywordManager getKeywordManager()
	{
		return moKeywordManager;
	}

	/** The live list of sub-groups, in tree order. */
	public List<Group> getSubGroup()
	{
		return moSubGroup;
	}

	/** The live list of keywords, in tree order. */
	public List<Keyword> getSubKeyword()
	{
		return moSubKeyword;
	}

	public void addGroup(Group group)
	{
		group.moParent = this;
		moSubGroup.add(group);
	}

	public void addKeyword(Keyword keyword)
	{
		keyword.moParent = this;
		moSubKeyword.add(keyword);
	}

	public void removeGroup(Group group)
	{
		moSubGroup.remove(group);
	}

	public void removeKeyword(Keyword keyword)
	{
		moSubKeyword.remove(keyword);
	}
}
