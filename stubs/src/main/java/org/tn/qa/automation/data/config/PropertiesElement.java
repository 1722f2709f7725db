// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.config;

/** One key/value row of a data config; the id is the 0-based row index as text. */
public class PropertiesElement
{
	private String msId = "";
	private String msKey = "";
	private String msValue = "";

	public PropertiesElement()
	{
	}

	public PropertiesElement(String key, String value)
	{
		msKey = key;
		msValue = value;
	}

	public String getId()
	{
		return msId;
	}

	public void setId(String id)
	{
		msId = id;
	}

	public String getKey()
	{
		return msKey;
	}

	public void setKey(String key)
	{
		msKey = key;
	}

	public String getValue()
	{
		return msValue;
	}

	public void setValue(String value)
	{
		msValue = value;
	}
}
