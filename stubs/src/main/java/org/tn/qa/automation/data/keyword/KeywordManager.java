// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.keyword;

import java.util.ArrayList;

/**
 * One keyword tree: "通用关键字", "业务关键字" (one root group per XML file) or "组合关键字" (the root
 * of keywordSet.xml).
 */
public class KeywordManager
{
	private String msName;
	private ArrayList<Group> moRoots = new ArrayList<Group>();

	public KeywordManager(String name)
	{
		msName = name;
	}

	public String getName()
	{
		return msName;
	}

	/** The children of every root group, sub-groups before keywords. */
	public Object[] getAllItems()
	{
		ArrayList<Object> oItems = new ArrayList<Object>();
		for (Group oRoot : moRoots)
		{
			oItems.addAll(oRoot.getSubGroup());
			oItems.addAll(oRoot.getSubKeyword());
		}
		return oItems.toArray();
	}

	/** The first root group, null when there is none. */
	public Group getRootGroup()
	{
		return moRoots.isEmpty() ? null : moRoots.get(0);
	}

	/** Adds a root group to this manager. */
	public void addGroup(Group group)
	{
		group.moKeywordManager = this;
		moRoots.add(group);
	}

	public void addGroup(Group parent, Group child)
	{
		parent.addGroup(child);
	}
}
