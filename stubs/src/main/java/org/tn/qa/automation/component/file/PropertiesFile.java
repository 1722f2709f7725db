// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.component.file;

import java.util.ArrayList;
import java.util.Properties;

import org.tn.qa.automation.data.config.PropertiesElement;

public class PropertiesFile extends Properties
{
	public PropertiesFile(String absOsPath)
	{
		throw new UnsupportedOperationException();
	}

	public ArrayList<PropertiesElement> loadElement()
	{
		throw new UnsupportedOperationException();
	}

	public void save()
	{
		throw new UnsupportedOperationException();
	}
}
