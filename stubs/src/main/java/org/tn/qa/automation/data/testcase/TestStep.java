// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.data.keyword.Keyword;

/** A step that calls a business or common keyword by its id. */
public class TestStep extends KeywordStep implements IStep
{
	public TestStep(String id)
	{
		msId = id;
	}

	/** The business keyword with this id, else the common one; null when neither has it. */
	public Keyword getRelatedKeyword()
	{
		Keyword oKeyword = KeywordPool.findKeywordById(KeywordPool.getKeywordManager("业务关键字"), msId);
		return oKeyword != null ? oKeyword : KeywordPool.findKeywordById(KeywordPool.getKeywordManager("通用关键字"), msId);
	}
}
