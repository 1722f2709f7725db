// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

public class ElementInfo
{
	public ElementInfo(String name)
	{
		// does nothing: MapInfo needs it as its superclass constructor
	}

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public void setName(String name)
	{
		throw new UnsupportedOperationException();
	}

	public ElementInfo getParent()
	{
		throw new UnsupportedOperationException();
	}

	public ElementInfo[] getChildren()
	{
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren()
	{
		throw new UnsupportedOperationException();
	}

	public void addChild(ElementInfo child)
	{
		throw new UnsupportedOperationException();
	}

	public void remove(ElementInfo child)
	{
		throw new UnsupportedOperationException();
	}

	public void moveUp(ElementInfo child)
	{
		throw new UnsupportedOperationException();
	}

	public void moveDown(ElementInfo child)
	{
		throw new UnsupportedOperationException();
	}

	public LocatorType getType()
	{
		throw new UnsupportedOperationException();
	}

	public void setType(LocatorType type)
	{
		throw new UnsupportedOperationException();
	}

	public String getComment()
	{
		throw new UnsupportedOperationException();
	}

	public void setComment(String comment)
	{
		throw new UnsupportedOperationException();
	}

	public String getLocationPath()
	{
		throw new UnsupportedOperationException();
	}

	public AttrLocatorX getIdLocator()
	{
		throw new UnsupportedOperationException();
	}

	public AttrLocatorX getNameLocator()
	{
		throw new UnsupportedOperationException();
	}

	public AttrLocatorX getClassLocator()
	{
		throw new UnsupportedOperationException();
	}

	public XpathLocatorX getXpathLocator()
	{
		throw new UnsupportedOperationException();
	}

	public ComplexLocatorX getAndLocator()
	{
		throw new UnsupportedOperationException();
	}

	public ComplexLocatorX getOrLocator()
	{
		throw new UnsupportedOperationException();
	}
}
