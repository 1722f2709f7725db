// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.config;

public class PropertiesElement
{
	public PropertiesElement()
	{
		throw new UnsupportedOperationException();
	}

	public PropertiesElement(String key, String value)
	{
		throw new UnsupportedOperationException();
	}

	public String getId()
	{
		throw new UnsupportedOperationException();
	}

	public void setId(String id)
	{
		throw new UnsupportedOperationException();
	}

	public String getKey()
	{
		throw new UnsupportedOperationException();
	}

	public void setKey(String key)
	{
		throw new UnsupportedOperationException();
	}

	public String getValue()
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}
}
