// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.keyword.Group;

public class KeywordFile
{
	public KeywordFile(String absPath) throws IOException, JDOMException
	{
		throw new UnsupportedOperationException();
	}

	public void write(Group rootGroup) throws IOException
	{
		throw new UnsupportedOperationException();
	}

	public void Createwrite(Group rootGroup, KeywordFileVo path) throws IOException
	{
		throw new UnsupportedOperationException();
	}

	public void Cutwrite(Group rootGroup, KeywordFileVo path) throws IOException
	{
		throw new UnsupportedOperationException();
	}

	public void Delwrite(Group rootGroup, KeywordFileVo path) throws IOException
	{
		throw new UnsupportedOperationException();
	}
}
