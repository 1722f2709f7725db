// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.keyword;

/**
 * A parameter definition of a keyword. Equality is identity: equal-valued copies stay distinct in
 * the lists the editors search. The value pool is one string of entries, each ending in the four
 * characters \r\n; the data pool is "" until set ("@<file>.properties", "@<map path>" or "@Null").
 */
public class KeyParam
{
	private String msId;
	private String msName;
	private String msDefaultValue;
	private String msValuePool;
	private boolean mbRequired;
	private String msComment;
	private String msDataPool = "";

	public KeyParam(String id, String name, String defaultValue, String valuePool, boolean required, String comment)
	{
		msId = id;
		msName = name;
		msDefaultValue = defaultValue;
		msValuePool = valuePool;
		mbRequired = required;
		msComment = comment;
	}

	public String getId()
	{
		return msId;
	}

	public void setId(String id)
	{
		msId = id;
	}

	public String getName()
	{
		return msName;
	}

	public void setName(String name)
	{
		msName = name;
	}

	public String getDefaultValue()
	{
		return msDefaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		msDefaultValue = defaultValue;
	}

	public String getValuePool()
	{
		return msValuePool;
	}

	public void setValuePool(String valuePool)
	{
		msValuePool = valuePool;
	}

	public boolean isRequired()
	{
		return mbRequired;
	}

	public void setRequired(boolean required)
	{
		mbRequired = required;
	}

	public String getComment()
	{
		return msComment;
	}

	public void setComment(String comment)
	{
		msComment = comment;
	}

	public String getDataPool()
	{
		return msDataPool;
	}

	public void setDataPool(String dataPool)
	{
		msDataPool = dataPool;
	}
}
