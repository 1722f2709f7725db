// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;

/**
 * A keyword XML file: a business-keyword file (&lt;Name&gt;.xml), a common-keyword file or
 * keyword/keywordSet.xml. &lt;root ver="1.0"&gt; holds nested &lt;group name&gt; elements and
 * &lt;keyword id name implement&gt; elements with &lt;comment&gt; and &lt;param id name required
 * dataPool&gt; (&lt;default&gt;, &lt;valuePool&gt;, &lt;comment&gt;). Every write rewrites the whole
 * tree under the given root group.
 */
public class KeywordFile
{
	private String msPath;

	public KeywordFile(String absPath) throws IOException, JDOMException
	{
		msPath = absPath;
	}

	/** Reads the file into a new group named "root". */
	public Group read() throws IOException, JDOMException
	{
		Group oRoot = new Group("root");
		readGroup(new SAXBuilder().build(new File(msPath)).getRootElement(), oRoot);
		return oRoot;
	}

	public void write(Group rootGroup) throws IOException
	{
		Element oRoot = new Element("root").setAttribute("ver", "1.0");
		writeGroup(rootGroup, oRoot);
		save(oRoot, msPath);
	}

	/** Writes the element as an indented UTF-8 document, keeping text as it is. */
	static void save(Element poRoot, String psPath) throws IOException
	{
		OutputStream oOut = new FileOutputStream(psPath);
		try {
			new XMLOutputter(Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE)).output(new Document(poRoot), oOut);
		} finally {
			oOut.close();
		}
	}

	/**
	 * Moves the new node to the path and writes the tree. The caller has just appended it to the
	 * root group (a new set by CreateKeywordSetDialog, a new keyword by
	 * UserDefineKeyword.addKeyword); the path's last segment is its name, a group when its flag is
	 * set.
	 */
	public void Createwrite(Group rootGroup, KeywordFileVo path) throws IOException
	{
		int n = path.getlength(path.masTreeDirectory);
		Group oTarget = findGroup(rootGroup, path.masTreeDirectory, n);
		if (path.mabGroupflag != null && path.mabGroupflag[n]) {
			Group oNew = null;
			for (Group oGroup : rootGroup.getSubGroup())
				if (oGroup.getName().equals(path.masTreeDirectory[n]))
					oNew = oGroup;
			rootGroup.removeGroup(oNew);
			oTarget.addGroup(oNew);
		} else {
			Keyword oNew = null;
			for (Keyword oKeyword : rootGroup.getSubKeyword())
				if (oKeyword.getName().equals(path.masTreeDirectory[n]))
					oNew = oKeyword;
			rootGroup.removeKeyword(oNew);
			oTarget.addKeyword(oNew);
		}
		write(rootGroup);
	}

	/** Moves the keyword at the copy path into the group at the path, and writes the tree. */
	public void Cutwrite(Group rootGroup, KeywordFileVo path) throws IOException
	{
		int n = path.getlength(path.masCopyTreeDirectory);
		Group oSource = findGroup(rootGroup, path.masCopyTreeDirectory, n);
		for (Keyword oKeyword : oSource.getSubKeyword()) {
			if (oKeyword.getName().equals(path.masCopyTreeDirectory[n])) {
				oSource.removeKeyword(oKeyword);
				findGroup(rootGroup, path.masTreeDirectory, path.getlength(path.masTreeDirectory) + 1).addKeyword(oKeyword);
				break;
			}
		}
		write(rootGroup);
	}

	/** Removes the group at the path, and writes the tree. */
	public void Delwrite(Group rootGroup, KeywordFileVo path) throws IOException
	{
		Group oGroup = findGroup(rootGroup, path.masTreeDirectory, path.getlength(path.masTreeDirectory) + 1);
		oGroup.getParent().removeGroup(oGroup);
		write(rootGroup);
	}

	/** The group reached from the root by the first piCount segments. */
	private static Group findGroup(Group poRoot, String[] pasPath, int piCount)
	{
		Group oGroup = poRoot;
		for (int i = 0; i < piCount; i++) {
			for (Group oSub : oGroup.getSubGroup()) {
				if (oSub.getName().equals(pasPath[i])) {
					oGroup = oSub;
					break;
				}
			}
		}
		return oGroup;
	}

	private static void readGroup(Element poElement, Group poGroup)
	{
		for (Object o : poElement.getChildren("group")) {
			Group oGroup = new Group(((Element) o).getAttributeValue("name"));
			poGroup.addGroup(oGroup);
			readGroup((Element) o, oGroup);
		}
		for (Object o : poElement.getChildren("keyword")) {
			Element oElement = (Element) o;
			Keyword oKeyword = new Keyword(attr(oElement, "id"));
			oKeyword.setName(attr(oElement, "name"));
			oKeyword.setImplementClass(attr(oElement, "implement"));
			oKeyword.setComment(text(oElement, "comment"));
			for (Object p : oElement.getChildren("param")) {
				Element oParam = (Element) p;
				KeyParam oKeyParam = new KeyParam(attr(oParam, "id"), attr(oParam, "name"), text(oParam, "default"),
						text(oParam, "valuePool"), "true".equals(oParam.getAttributeValue("required")), text(oParam, "comment"));
				oKeyParam.setDataPool(attr(oParam, "dataPool"));
				oKeyword.getParams().add(oKeyParam);
			}
			poGroup.addKeyword(oKeyword);
		}
	}

	private static void writeGroup(Group poGroup, Element poElement)
	{
		for (Group oGroup : poGroup.getSubGroup()) {
			Element oElement = new Element("group").setAttribute("name", oGroup.getName());
			poElement.addContent(oElement);
			writeGroup(oGroup, oElement);
		}
		for (Keyword oKeyword : poGroup.getSubKeyword()) {
			Element oElement = new Element("keyword").setAttribute("id", oKeyword.getId())
					.setAttribute("name", oKeyword.getName()).setAttribute("implement", oKeyword.getImplementClass());
			oElement.addContent(new Element("comment").setText(oKeyword.getComment()));
			for (KeyParam oParam : oKeyword.getParams())
				oElement.addContent(new Element("param").setAttribute("id", oParam.getId())
						.setAttribute("name", oParam.getName()).setAttribute("required", String.valueOf(oParam.isRequired()))
						.setAttribute("dataPool", oParam.getDataPool())
						.addContent(new Element("default").setText(oParam.getDefaultValue()))
						.addContent(new Element("valuePool").setText(oParam.getValuePool()))
						.addContent(new Element("comment").setText(oParam.getComment())));
			poElement.addContent(oElement);
		}
	}

	static String attr(Element poElement, String psName)
	{
		String s = poElement.getAttributeValue(psName);
		return s == null ? "" : s;
	}

	static String text(Element poElement, String psName)
	{
		String s = poElement.getChildText(psName);
		return s == null ? "" : s;
	}
}
