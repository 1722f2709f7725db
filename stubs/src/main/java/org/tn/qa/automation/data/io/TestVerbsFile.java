// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;

public class TestVerbsFile
{
	public TestVerbsFile(String absPath) throws IOException, JDOMException
	{
		throw new UnsupportedOperationException();
	}

	public TestVerbs read() throws MapFormatException
	{
		throw new UnsupportedOperationException();
	}

	public void write(TestVerbs testVerbs) throws IOException
	{
		throw new UnsupportedOperationException();
	}
}
