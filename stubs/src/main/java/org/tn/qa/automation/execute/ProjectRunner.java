// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.execute;

import java.io.IOException;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;

public class ProjectRunner {

	private static volatile String msProjectPath = "";

	/** Takes the project folder without a trailing separator. */
	public static void setProjectPath(String path) {
		msProjectPath = path.endsWith("/") || path.endsWith("\\") ? path : path + "/";
	}

	/** The project folder ending in a separator, or "" before a project is set. */
	public static String getProjectPath() {
		return msProjectPath;
	}

	public static boolean ValidateTestCaseSeq(String prjPath) {
		throw new UnsupportedOperationException();
	}

	public static TestSuite createRunSuite(String prjPath) throws IOException, JDOMException, MapFormatException {
		throw new UnsupportedOperationException();
	}

	public static TestSuite getSATProject() throws IOException, JDOMException, MapFormatException {
		throw new UnsupportedOperationException();
	}

	public static void main(String[] args) {
		throw new UnsupportedOperationException();
	}
}
