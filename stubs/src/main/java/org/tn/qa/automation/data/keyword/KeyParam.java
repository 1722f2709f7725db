// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.keyword;

public class KeyParam
{
	public KeyParam(String id, String name, String defaultValue, String valuePool, boolean required, String comment)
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

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public void setName(String name)
	{
		throw new UnsupportedOperationException();
	}

	public String getDefaultValue()
	{
		throw new UnsupportedOperationException();
	}

	public void setDefaultValue(String defaultValue)
	{
		throw new UnsupportedOperationException();
	}

	public String getValuePool()
	{
		throw new UnsupportedOperationException();
	}

	public void setValuePool(String valuePool)
	{
		throw new UnsupportedOperationException();
	}

	public boolean isRequired()
	{
		throw new UnsupportedOperationException();
	}

	public void setRequired(boolean required)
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

	public String getDataPool()
	{
		throw new UnsupportedOperationException();
	}

	public void setDataPool(String dataPool)
	{
		throw new UnsupportedOperationException();
	}
}
