// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.config;

import java.util.ArrayList;

import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;

public class KeywordPool
{
	public static void refresh()
	{
		throw new UnsupportedOperationException();
	}

	public static void cleanCache()
	{
		throw new UnsupportedOperationException();
	}

	public static ArrayList<KeywordManager> getKeywordInfo()
	{
		throw new UnsupportedOperationException();
	}

	public static KeywordManager getKeywordManager(String name)
	{
		throw new UnsupportedOperationException();
	}

	public static Keyword findKeywordById(KeywordManager manager, String id)
	{
		throw new UnsupportedOperationException();
	}
}
