// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.keyword;

import java.util.ArrayList;

/**
 * One keyword: a business or common keyword implemented by "class:method", or a combined keyword
 * implemented by "<name>.ks". A new keyword has "" in its text fields and no parameters.
 */
public class Keyword
{
	private String msId;
	private String msName = "";
	private String msComment = "";
	private String msImplementClass = "";
	private ArrayList<KeyParam> moParams = new ArrayList<KeyParam>();
	Group moParent;

	public Keyword()
	{
		this("");
	}

	public Keyword(String id)
	{
		msId = id;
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

	public String getComment()
	{
		return msComment;
	}

	public void setComment(String comment)
	{
		msComment = comment;
	}

	public String getImplementClass()
	{
		return msImplementClass;
	}

	public void setImplementClass(String implementClass)
	{
		msImplementClass = implementClass;
	}

	public ArrayList<KeyParam> getParams()
	{
		return moParams;
	}

	public void setParams(ArrayList<KeyParam> params)
	{
		moParams = params;
	}

	/** The group holding this keyword, null before it is added to one. */
	public Group getParent()
	{
		return moParent;
	}
}
