// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;

/**
 * A .tc file: &lt;root ver="1.0"&gt;&lt;desc/&gt;&lt;before/&gt;&lt;case/&gt;&lt;after/&gt;&lt;fault/&gt;&lt;/root&gt;, each shell
 * holding step, verbs and stepset elements. The helpers serve the .ts and .ks files too.
 */
public class TestCaseFile
{
	private String msPath;
	private Document moDocument;

	/** Parses the file. */
	public TestCaseFile(String absPath) throws IOException, JDOMException
	{
		msPath = absPath;
		moDocument = parse(absPath);
	}

	public TestCase read() throws MapFormatException
	{
		Element oRoot = root(moDocument);
		TestCase oCase = new TestCase(baseName(msPath));
		oCase.setDesc(oRoot.getChildText("desc") == null ? "" : oRoot.getChildText("desc"));
		readShell(child(oRoot, "before"), oCase.getBeforeShell());
		readShell(child(oRoot, "case"), oCase.getCaseShell());
		readShell(child(oRoot, "after"), oCase.getAfterShell());
		readShell(child(oRoot, "fault"), oCase.getFaultShell());
		return oCase;
	}

	public void write(TestCase testCase) throws IOException
	{
		Element oRoot = new Element("root").setAttribute("ver", "1.0");
		oRoot.addContent(new Element("desc").setText(testCase.getDesc()));
		oRoot.addContent(shellElement("before", testCase.getBeforeShell()));
		oRoot.addContent(shellElement("case", testCase.getCaseShell()));
		oRoot.addContent(shellElement("after", testCase.getAfterShell()));
		oRoot.addContent(shellElement("fault", testCase.getFaultShell()));
		output(oRoot, msPath);
	}

	static Document parse(String psPath) throws IOException, JDOMException
	{
		return new SAXBuilder().build(new File(psPath));
	}

	static void output(Element poRoot, String psPath) throws IOException
	{
		try (OutputStream oOut = new FileOutputStream(psPath)) {
			new XMLOutputter(Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE)).output(new Document(poRoot), oOut);
		}
	}

	/** The file name without its extension. */
	static String baseName(String psPath)
	{
		String sName = new File(psPath).getName();
		return sName.lastIndexOf('.') < 0 ? sName : sName.substring(0, sName.lastIndexOf('.'));
	}

	static Element root(Document poDocument) throws MapFormatException
	{
		if (!poDocument.getRootElement().getName().equals("root"))
			throw new MapFormatException("根元素应为<root>，实为<" + poDocument.getRootElement().getName() + ">");
		return poDocument.getRootElement();
	}

	static Element child(Element poParent, String psName) throws MapFormatException
	{
		if (poParent.getChild(psName) == null)
			throw new MapFormatException("<" + poParent.getName() + ">缺少<" + psName + ">");
		return poParent.getChild(psName);
	}

	static String attribute(Element poElement, String psName) throws MapFormatException
	{
		if (poElement.getAttributeValue(psName) == null)
			throw new MapFormatException("<" + poElement.getName() + ">缺少属性" + psName);
		return poElement.getAttributeValue(psName);
	}

	static void readShell(Element poShell, TestShell poTo) throws MapFormatException
	{
		for (Object oChild : poShell.getChildren()) {
			Element oElement = (Element) oChild;
			if (!oElement.getName().equals("stepset")) {
				poTo.addStep(readStep(oElement));
				continue;
			}
			TestStepSet oSet = new TestStepSet(attribute(oElement, "name"), null, null);
			oSet.setComment(oElement.getAttributeValue("comment", ""));
			ArrayList<IStep> oSteps = new ArrayList<IStep>();
			for (Object oMember : oElement.getChildren())
				oSteps.add(readStep((Element) oMember));
			oSet.setTestSteps(oSteps);
			poTo.addStep(oSet);
		}
	}

	private static IStep readStep(Element poElement) throws MapFormatException
	{
		IStep oStep;
		if (poElement.getName().equals("step"))
			oStep = new TestStep(attribute(poElement, "id"));
		else if (poElement.getName().equals("verbs"))
			oStep = new TestVerbs(attribute(poElement, "id"));
		else
			throw new MapFormatException("<" + poElement.getParentElement().getName() + ">中不允许<" + poElement.getName() + ">");
		oStep.setComment(poElement.getAttributeValue("comment", ""));
		ArrayList<TestParam> oParams = new ArrayList<TestParam>();
		for (Object oChild : poElement.getChildren()) {
			Element oElement = (Element) oChild;
			if (!oElement.getName().equals("param"))
				throw new MapFormatException("<" + poElement.getName() + ">中不允许<" + oElement.getName() + ">");
			TestParam oParam = new TestParam(attribute(oElement, "id"));
			oParam.setValue(oElement.getText());
			oParams.add(oParam);
		}
		oStep.setParams(oParams);
		return oStep;
	}

	static Element shellElement(String psName, TestShell poShell)
	{
		Element oShell = new Element(psName);
		for (IStep oStep : poShell.getSteps()) {
			if (!(oStep instanceof TestStepSet)) {
				oShell.addContent(stepElement(oStep));
				continue;
			}
			TestStepSet oSet = (TestStepSet) oStep;
			Element oElement = new Element("stepset").setAttribute("name", oSet.getName()).setAttribute("comment", oSet.getComment());
			for (IStep oMember : oSet.getTestSteps())
				oElement.addContent(stepElement(oMember));
			oShell.addContent(oElement);
		}
		return oShell;
	}

	private static Element stepElement(IStep poStep)
	{
		Element oElement = new Element(poStep instanceof TestVerbs ? "verbs" : "step").setAttribute("id", poStep.getId());
		oElement.setAttribute("comment", poStep instanceof TestVerbs ? ((TestVerbs) poStep).getComment() : ((TestStep) poStep).getComment());
		for (TestParam oParam : poStep.getParams())
			oElement.addContent(new Element("param").setAttribute("id", oParam.getId()).setText(oParam.getValue()));
		return oElement;
	}
}
