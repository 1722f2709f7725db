// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;

/** A .ts file (X/X.ts of suite folder X): &lt;root ver="1.0"&gt;&lt;before/&gt;&lt;after/&gt;&lt;fault/&gt;&lt;/root&gt;. */
public class TestSuiteFile
{
	private String msPath;
	private Document moDocument;

	/** Parses the file. */
	public TestSuiteFile(String absPath) throws IOException, JDOMException
	{
		msPath = absPath;
		moDocument = TestCaseFile.parse(absPath);
	}

	/** The suite, named after the file (the folder), without cases or sub-suites. */
	public TestSuite read() throws MapFormatException
	{
		Element oRoot = TestCaseFile.root(moDocument);
		TestSuite oSuite = new TestSuite(TestCaseFile.baseName(msPath));
		TestCaseFile.readShell(TestCaseFile.child(oRoot, "before"), oSuite.getBeforeShell());
		TestCaseFile.readShell(TestCaseFile.child(oRoot, "after"), oSuite.getAfterShell());
		TestCaseFile.readShell(TestCaseFile.child(oRoot, "fault"), oSuite.getFaultShell());
		return oSuite;
	}

	public void write(TestSuite testSuite) throws IOException
	{
		Element oRoot = new Element("root").setAttribute("ver", "1.0");
		oRoot.addContent(TestCaseFile.shellElement("before", testSuite.getBeforeShell()));
		oRoot.addContent(TestCaseFile.shellElement("after", testSuite.getAfterShell()));
		oRoot.addContent(TestCaseFile.shellElement("fault", testSuite.getFaultShell()));
		TestCaseFile.output(oRoot, msPath);
	}
}
