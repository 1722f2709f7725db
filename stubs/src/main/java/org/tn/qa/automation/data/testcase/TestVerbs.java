// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.keyword.Keyword;

/**
 * A step that calls a user-defined (combined) keyword; read from a .ks file it also holds that
 * keyword's own steps.
 */
public class TestVerbs extends KeywordStep implements IStep
{
	private TestShell moShell = new TestShell();

	public TestVerbs()
	{
	}

	public TestVerbs(String id)
	{
		msId = id;
	}

	public void setId(String id)
	{
		msId = id;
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
