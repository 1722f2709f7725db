// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

/** The root of one .map file: its children are the top-level elements. */
public class MapInfo extends ElementInfo
{
	public MapInfo()
	{
		super("");
	}

	/** The element of this name anywhere in the map, null if none. */
	public ElementInfo find(String name)
	{
		return find(this, name);
	}

	private static ElementInfo find(ElementInfo poParent, String psName)
	{
		for (ElementInfo oChild : poParent.getChildren()) {
			ElementInfo oFound = oChild.getName().equals(psName) ? oChild : find(oChild, psName);
			if (oFound != null)
				return oFound;
		}
		return null;
	}

	public void setLocaitonPath(String locationPath)
	{
		msLocationPath = locationPath;
	}
}
