// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.io;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.tn.qa.automation.data.map.AttrLocatorX;
import org.tn.qa.automation.data.map.ComplexLocatorX;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.data.map.LocatorType;
import org.tn.qa.automation.data.map.MapInfo;
import org.tn.qa.automation.data.map.MatchProperty;
import org.tn.qa.automation.exception.MapFormatException;

/**
 * A .map element-map file: &lt;map ver="1.0"&gt; holds nested &lt;element name type&gt; elements,
 * each with &lt;id mode&gt;, &lt;name mode&gt;, &lt;class mode&gt;, &lt;xpath&gt;, &lt;and tag&gt; and
 * &lt;or tag&gt; (of &lt;property name value mode&gt;) and &lt;comment&gt;; missing ones read as empty.
 * A root other than &lt;map&gt; or an unknown type is a MapFormatException.
 */
public class MapFile
{
	private String msPath;

	public MapFile(String absPath)
	{
		msPath = absPath;
	}

	public MapInfo read() throws IOException, JDOMException, MapFormatException
	{
		Element oRoot = new SAXBuilder().build(new File(msPath)).getRootElement();
		if (!oRoot.getName().equals("map"))
			throw new MapFormatException();
		MapInfo oMap = new MapInfo();
		readChildren(oRoot, oMap);
		return oMap;
	}

	private static void readChildren(Element poElement, ElementInfo poParent) throws MapFormatException
	{
		for (Object o : poElement.getChildren("element")) {
			Element oElement = (Element) o;
			ElementInfo oInfo = new ElementInfo(KeywordFile.attr(oElement, "name"));
			try {
				oInfo.setType(LocatorType.valueOf(KeywordFile.attr(oElement, "type")));
			} catch (IllegalArgumentException e) {
				throw new MapFormatException();
			}
			readAttr(oElement.getChild("id"), oInfo.getIdLocator());
			readAttr(oElement.getChild("name"), oInfo.getNameLocator());
			readAttr(oElement.getChild("class"), oInfo.getClassLocator());
			oInfo.getXpathLocator().setValue(KeywordFile.text(oElement, "xpath"));
			readComplex(oElement.getChild("and"), oInfo.getAndLocator());
			readComplex(oElement.getChild("or"), oInfo.getOrLocator());
			oInfo.setComment(KeywordFile.text(oElement, "comment"));
			poParent.addChild(oInfo);
			readChildren(oElement, oInfo);
		}
	}

	private static void readAttr(Element poElement, AttrLocatorX poLocator)
	{
		if (poElement != null) {
			poLocator.setValue(poElement.getText());
			poLocator.setMode(mode(poElement));
		}
	}

	private static void readComplex(Element poElement, ComplexLocatorX poLocator)
	{
		if (poElement != null) {
			poLocator.setTag(KeywordFile.attr(poElement, "tag"));
			for (Object o : poElement.getChildren("property")) {
				Element oProperty = (Element) o;
				poLocator.getProperties().add(new MatchProperty(KeywordFile.attr(oProperty, "name"), KeywordFile.attr(oProperty, "value"), mode(oProperty)));
			}
		}
	}

	private static int mode(Element poElement)
	{
		String s = poElement.getAttributeValue("mode");
		return s == null ? 0 : Integer.parseInt(s);
	}

	public void write(MapInfo mapInfo) throws IOException
	{
		Element oRoot = new Element("map").setAttribute("ver", "1.0");
		writeChildren(mapInfo, oRoot);
		KeywordFile.save(oRoot, msPath);
	}

	private static void writeChildren(ElementInfo poParent, Element poElement)
	{
		for (ElementInfo oInfo : poParent.getChildren()) {
			Element oElement = new Element("element").setAttribute("name", oInfo.getName()).setAttribute("type", oInfo.getType().name());
			oElement.addContent(attr("id", oInfo.getIdLocator()));
			oElement.addContent(attr("name", oInfo.getNameLocator()));
			oElement.addContent(attr("class", oInfo.getClassLocator()));
			oElement.addContent(new Element("xpath").setText(oInfo.getXpathLocator().getValue()));
			oElement.addContent(complex("and", oInfo.getAndLocator()));
			oElement.addContent(complex("or", oInfo.getOrLocator()));
			oElement.addContent(new Element("comment").setText(oInfo.getComment()));
			writeChildren(oInfo, oElement);
			poElement.addContent(oElement);
		}
	}

	private static Element attr(String psName, AttrLocatorX poLocator)
	{
		return new Element(psName).setAttribute("mode", String.valueOf(poLocator.getMode())).setText(poLocator.getValue());
	}

	private static Element complex(String psName, ComplexLocatorX poLocator)
	{
		Element oElement = new Element(psName).setAttribute("tag", poLocator.getTag());
		for (MatchProperty oProperty : poLocator.getProperties())
			oElement.addContent(new Element("property").setAttribute("name", oProperty.getName())
					.setAttribute("value", oProperty.getValue()).setAttribute("mode", String.valueOf(oProperty.getMatchMode())));
		return oElement;
	}
}
