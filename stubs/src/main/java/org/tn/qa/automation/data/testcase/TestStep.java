// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.data.keyword.Keyword;

/** A step that calls a business or common keyword by its id. */
public class TestStep implements IStep
{
	private String msId;
	private String msComment = "";
	private ArrayList<TestParam> moParams = new ArrayList<TestParam>();
	private Object moParent;

	public TestStep(String id)
	{
		msId = id;
	}

	public String getId()
	{
		return msId;
	}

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

	/** The business keyword with this id, else the common one; null when neither has it. */
	public Keyword getRelatedKeyword()
	{
		Keyword oKeyword = KeywordPool.findKeywordById(KeywordPool.getKeywordManager("业务关键字"), msId);
		return oKeyword != null ? oKeyword : KeywordPool.findKeywordById(KeywordPool.getKeywordManager("通用关键字"), msId);
	}
}
