// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

import org.tn.qa.automation.data.keyword.Keyword;

/** What a step that calls a keyword by its id holds: TestStep and TestVerbs. */
abstract class KeywordStep implements IStep
{
	protected String msId = "";
	private String msComment = "";
	private ArrayList<TestParam> moParams = new ArrayList<TestParam>();
	private Object moParent;

	public String getComment()
	{
		return msComment;
	}

	public void setComment(String comment)
	{
		msComment = comment;
	}

	public ArrayList<TestParam> getParams()
	{
		return moParams;
	}

	public void setParams(ArrayList<TestParam> params)
	{
		moParams = params;
	}

	public void addParam(TestParam param)
	{
		moParams.add(param);
	}

	public Object getParent()
	{
		return moParent;
	}

	public void setParent(Object parent)
	{
		moParent = parent;
	}

	/** The related keyword's name, or the id when the keyword is unknown. */
	public String getName()
	{
		Keyword oKeyword = getRelatedKeyword();
		return oKeyword == null ? msId : oKeyword.getName();
	}

	public int getSerialId()
	{
		return TestShell.serialIdOf(this);
	}

	public String getId()
	{
		return msId;
	}

	public abstract Keyword getRelatedKeyword();
}
