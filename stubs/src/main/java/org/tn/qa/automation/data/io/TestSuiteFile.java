// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;

public class TestSuiteFile
{
	public TestSuiteFile(String absPath) throws IOException, JDOMException
	{
		throw new UnsupportedOperationException();
	}

	public TestSuite read() throws MapFormatException
	{
		throw new UnsupportedOperationException();
	}

	public void write(TestSuite testSuite) throws IOException
	{
		throw new UnsupportedOperationException();
	}
}
