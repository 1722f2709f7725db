// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

import java.util.ArrayList;

/**
 * One UI element of a map, possibly with child elements. It keeps a locator of every type; the
 * type says which one is used. A new element is located by ID with empty values. A top-level
 * element's parent is its MapInfo.
 */
public class ElementInfo
{
	private String msName;
	private ElementInfo moParent;
	private ArrayList<ElementInfo> moChildren = new ArrayList<ElementInfo>();
	private LocatorType moType = LocatorType.ID;
	private String msComment = "";
	String msLocationPath;
	private AttrLocatorX moIdLocator = new AttrLocatorX();
	private AttrLocatorX moNameLocator = new AttrLocatorX();
	private AttrLocatorX moClassLocator = new AttrLocatorX();
	private XpathLocatorX moXpathLocator = new XpathLocatorX();
	private ComplexLocatorX moAndLocator = new ComplexLocatorX();
	private ComplexLocatorX moOrLocator = new ComplexLocatorX();

	public ElementInfo(String name)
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

	public ElementInfo getParent()
	{
		return moParent;
	}

	public ElementInfo[] getChildren()
	{
		return moChildren.toArray(new ElementInfo[0]);
	}

	public boolean hasChildren()
	{
		return !moChildren.isEmpty();
	}

	public void addChild(ElementInfo child)
	{
		child.moParent = this;
		moChildren.add(child);
	}

	public void remove(ElementInfo child)
	{
		moChildren.remove(child);
	}

	public void moveUp(ElementInfo child)
	{
		int i = moChildren.indexOf(child);
		if (i > 0)
			moChildren.add(i - 1, moChildren.remove(i));
	}

	public void moveDown(ElementInfo child)
	{
		int i = moChildren.indexOf(child);
		if (i >= 0 && i < moChildren.size() - 1)
			moChildren.add(i + 1, moChildren.remove(i));
	}

	public LocatorType getType()
	{
		return moType;
	}

	public void setType(LocatorType type)
	{
		moType = type;
	}

	public String getComment()
	{
		return msComment;
	}

	public void setComment(String comment)
	{
		msComment = comment;
	}

	/** The map's path under maps/ with "/", e.g. login/home.map, held by the MapInfo. */
	public String getLocationPath()
	{
		return moParent == null ? msLocationPath : moParent.getLocationPath();
	}

	public AttrLocatorX getIdLocator()
	{
		return moIdLocator;
	}

	public AttrLocatorX getNameLocator()
	{
		return moNameLocator;
	}

	public AttrLocatorX getClassLocator()
	{
		return moClassLocator;
	}

	public XpathLocatorX getXpathLocator()
	{
		return moXpathLocator;
	}

	public ComplexLocatorX getAndLocator()
	{
		return moAndLocator;
	}

	public ComplexLocatorX getOrLocator()
	{
		return moOrLocator;
	}
}
