// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.map.MapInfo;
import org.tn.qa.automation.exception.MapFormatException;

public class MapFile
{
	public MapFile(String absPath) throws IOException, JDOMException
	{
		throw new UnsupportedOperationException();
	}

	public MapInfo read() throws MapFormatException
	{
		throw new UnsupportedOperationException();
	}

	public void write(MapInfo mapInfo) throws IOException
	{
		throw new UnsupportedOperationException();
	}
}
