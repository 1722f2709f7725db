// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.config;

import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;

public class UserDefineKeyword
{
	public static UserDefineKeyword instance()
	{
		throw new UnsupportedOperationException();
	}

	public void setUserDefKeywordFilePath(String path)
	{
		throw new UnsupportedOperationException();
	}

	public String getUserDefKeywordFilePath()
	{
		throw new UnsupportedOperationException();
	}

	public void refresh()
	{
		throw new UnsupportedOperationException();
	}

	public KeywordManager getKeywordManager()
	{
		throw new UnsupportedOperationException();
	}

	public boolean hasChild()
	{
		throw new UnsupportedOperationException();
	}

	public void addKeyword(Keyword keyword)
	{
		throw new UnsupportedOperationException();
	}

	public void updateKeyword(Keyword keyword)
	{
		throw new UnsupportedOperationException();
	}

	public void removeKeyword(String id)
	{
		throw new UnsupportedOperationException();
	}

	public boolean isValid(String id)
	{
		throw new UnsupportedOperationException();
	}
}
