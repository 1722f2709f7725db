// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.io;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;

/** A .ks combined-keyword file: &lt;root ver="1.0"&gt;&lt;id&gt;ID&lt;/id&gt;&lt;steps/&gt;&lt;/root&gt;. */
public class TestVerbsFile
{
	private String msPath;
	private Document moDocument;

	/** Parses the file. */
	public TestVerbsFile(String absPath) throws IOException, JDOMException
	{
		msPath = absPath;
		moDocument = TestCaseFile.parse(absPath);
	}

	public TestVerbs read() throws MapFormatException
	{
		Element oRoot = TestCaseFile.root(moDocument);
		TestVerbs oVerbs = new TestVerbs(TestCaseFile.child(oRoot, "id").getText());
		TestCaseFile.readShell(TestCaseFile.child(oRoot, "steps"), oVerbs.convertToTestShell());
		return oVerbs;
	}

	public void write(TestVerbs testVerbs) throws IOException
	{
		Element oRoot = new Element("root").setAttribute("ver", "1.0");
		oRoot.addContent(new Element("id").setText(testVerbs.getId()));
		oRoot.addContent(TestCaseFile.shellElement("steps", testVerbs.convertToTestShell()));
		TestCaseFile.output(oRoot, msPath);
	}
}
