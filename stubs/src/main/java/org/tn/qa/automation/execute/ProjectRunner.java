// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.execute;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;

/**
 * The project's paths and its run suites. testcases/testcases.seq lists the checked cases: a line
 * "name <" enters the folder name, a line ">" leaves it, any other non-empty line is a checked
 * file of the current folder. A folder X is a suite read from X/X.ts; the root suite is
 * testcases/testcases.ts.
 */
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

	/** The lines of testcases.seq under PRJPATH (a folder path, "/D:/.." accepted); none when missing. */
	private static List<String> readSeq(String prjPath) throws IOException {
		File oSeq = new File(prjPath.replaceFirst("^/([A-Za-z]:)", "$1"), "testcases/testcases.seq");
		return oSeq.exists() ? Files.readAllLines(oSeq.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	/** False when no file is checked in testcases/testcases.seq. */
	public static boolean ValidateTestCaseSeq(String prjPath) {
		try {
			for (String sLine : readSeq(prjPath)) {
				if (!sLine.trim().isEmpty() && !sLine.trim().equals(">") && !sLine.endsWith(" <")) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The root suite (testcases) holding the checked suites and cases, each with its absolute file path. */
	public static TestSuite createRunSuite(String prjPath) throws IOException, JDOMException, MapFormatException {
		String sFolder = new File(prjPath, "testcases").getPath().replace('\\', '/') + "/";
		TestSuite oRoot = readSuite(sFolder);
		Deque<TestSuite> oSuites = new ArrayDeque<TestSuite>();
		Deque<String> oFolders = new ArrayDeque<String>();
		TestSuite oSuite = oRoot;
		for (String sLine : readSeq(prjPath)) {
			if (sLine.trim().equals(">")) {
				oSuite = oSuites.pop();
				sFolder = oFolders.pop();
			} else if (sLine.endsWith(" <")) {
				oSuites.push(oSuite);
				oFolders.push(sFolder);
				sFolder = sFolder + sLine.substring(0, sLine.length() - 2) + "/";
				TestSuite oChild = readSuite(sFolder);
				oSuite.add(oChild);
				oSuite = oChild;
			} else if (sLine.endsWith(".tc")) {
				TestCase oCase = new TestCaseFile(sFolder + sLine).read();
				oCase.setTestCaseFilePath(sFolder + sLine);
				oSuite.add(oCase);
			}
		}
		return oRoot;
	}

	/** The suite of the folder path FOLDER (ending in "/"), read from its FOLDER/name.ts. */
	private static TestSuite readSuite(String psFolder) throws IOException, JDOMException, MapFormatException {
		String sPath = psFolder + new File(psFolder).getName() + ".ts";
		TestSuite oSuite = new TestSuiteFile(sPath).read();
		oSuite.setTestSuiteFilePath(sPath);
		return oSuite;
	}

	/** The whole project as one suite (every folder and case under testcases/), paths relative to testcases/. */
	public static TestSuite getSATProject() throws IOException, JDOMException, MapFormatException {
		return readTree(new File(getProjectPath(), "testcases"), "");
	}

	private static TestSuite readTree(File poFolder, String psRelative) throws IOException, JDOMException, MapFormatException {
		TestSuite oSuite = new TestSuiteFile(new File(poFolder, poFolder.getName() + ".ts").getPath()).read();
		oSuite.setTestSuiteFilePath(psRelative + poFolder.getName() + ".ts");
		File[] oFiles = poFolder.listFiles();
		java.util.Arrays.sort(oFiles);
		for (File oFile : oFiles) {
			if (oFile.isDirectory() && !oFile.isHidden()) {
				oSuite.add(readTree(oFile, psRelative + oFile.getName() + "/"));
			} else if (oFile.getName().endsWith(".tc")) {
				TestCase oCase = new TestCaseFile(oFile.getPath()).read();
				oCase.setTestCaseFilePath(psRelative + oFile.getName());
				oSuite.add(oCase);
			}
		}
		return oSuite;
	}
}
