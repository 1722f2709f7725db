// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.exception.MapFormatException;

public class TestCaseFile
{
	public TestCaseFile(String absPath) throws IOException, JDOMException
	{
		throw new UnsupportedOperationException();
	}

	public TestCase read() throws MapFormatException
	{
		throw new UnsupportedOperationException();
	}

	public void write(TestCase testCase) throws IOException
	{
		throw new UnsupportedOperationException();
	}
}
