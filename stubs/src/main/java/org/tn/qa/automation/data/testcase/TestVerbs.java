// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.keyword.Keyword;

/**
 * A step that calls a user-defined (combined) keyword; read from a .ks file it also holds that
 * keyword's own steps.
 */
public class TestVerbs implements IStep
{
	private String msId = "";
	private String msComment = "";
	private ArrayList<TestParam> moParams = new ArrayList<TestParam>();
	private Object moParent;
	private TestShell moShell = new TestShell();

	public TestVerbs()
	{
	}

	public TestVerbs(String id)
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

	/** The user-defined keyword with this id; null when there is none. */
	public Keyword getRelatedKeyword()
	{
		return KeywordPool.findKeywordById(UserDefineKeyword.instance().getKeywordManager(), msId);
	}

	/** The keyword's own steps (of a .ks file), as a shell whose parent is this object; edits go back into it. */
	public TestShell convertToTestShell()
	{
		moShell.setParent(this);
		return moShell;
	}
}
