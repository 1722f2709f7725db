// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.log.Level;
import org.tn.qa.automation.log.LogInfo;

/**
 * Writes errorClassify.xml into the current report folder: the run's ERROR entries grouped by
 * their first line, &lt;errors&gt;&lt;error message=".." count=".."&gt;&lt;step script=".." page=".." row=".."/&gt;.
 */
public class ErrorClassify {

	public static final String XML_FILE = "errorClassify.xml";

	public static void addErrorClassifyXML() throws IOException {
		// nothing to classify before the first run, or when its report folder is gone
		if (Path.getReportDataPath() == null || !new File(Path.getReportDataPath()).isDirectory()) {
			return;
		}
		Map<String, Element> oClasses = new LinkedHashMap<String, Element>();
		Element oRoot = new Element("errors");
		for (LogInfo oInfo : ReportToExcel.readLog(Path.getReportDataPath())) {
			String[] sLines = oInfo.getInfo().split("\r\n");
			if (!oInfo.getLevel().equals(Level.ERROR) || sLines.length < 4) {
				continue;
			}
			Element oClass = oClasses.get(sLines[0]);
			if (oClass == null) {
				oClass = new Element("error").setAttribute("message", sLines[0]);
				oClasses.put(sLines[0], oClass);
				oRoot.addContent(oClass);
			}
			oClass.addContent(new Element("step").setAttribute("script", sLines[1]).setAttribute("page", sLines[2]).setAttribute("row", sLines[3]));
			oClass.setAttribute("count", String.valueOf(oClass.getChildren().size()));
		}
		try (OutputStream oOut = new FileOutputStream(Path.getReportDataPath() + XML_FILE)) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(oRoot), oOut);
		}
	}
}
