// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

public class MapInfo extends ElementInfo
{
	public MapInfo()
	{
		super(null);
		throw new UnsupportedOperationException();
	}

	@Override
	public ElementInfo[] getChildren()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void addChild(ElementInfo child)
	{
		throw new UnsupportedOperationException();
	}

	public ElementInfo find(String name)
	{
		throw new UnsupportedOperationException();
	}

	public void setLocaitonPath(String locationPath)
	{
		throw new UnsupportedOperationException();
	}
}
