/*
 * Checks the Create Report and Merge Report actions on folders that the report printer fills.
 * report makes a fresh folder and logs one error and one case result in it through the shared
 * Logger, which it then stops writing to. Each test answers the action's dialogs before running
 * the action, then reads the cells of the report.xls it wrote.
 */
package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.log.ReportPrinter;
import org.tn.qa.automation.log.internal.ReportToExcel;
import org.tn.qa.automation.plugin.tests.TestProjects;

import jxl.Sheet;
import jxl.Workbook;

/** Project > Create Report and Merge Report on report folders written by the report printer. */
class ReportActionsTest {

	/**
	 * Shared by both tests; created once before them and deleted after them.
	 */
	private static IProject project;

	@BeforeAll
	static void setUp() throws Exception {
		project = TestProjects.create("reports");
	}

	@AfterAll
	static void tearDown() throws Exception {
		TestProjects.delete(project);
	}

	/** A new report folder whose log holds one case ending with RESULT and an error entry. */
	static String report(String result) throws Exception {
		String folder = Path.createNewReportFolder();
		Logger logger = (Logger) Logger.getLogger();
		// The Logger is shared, so its printers are replaced here and cleared again after two
		// entries.
		logger.setPrinter(new ILogPrinter[] { new ReportPrinter() });
		// The tab and line break must come through unchanged into the log sheet.
		logger.error("失败\twith tab\r\nline two");
		// The result entry is CASE_RESULT plus the result, the case file path in the folder, and a
		// last line a; the case sheet shows it in column 2 and a in column 1.
		logger.info(ReportToExcel.CASE_RESULT + result + "\r\n" + folder + "a.tc\r\na");
		logger.setPrinter(new ILogPrinter[0]);
		Thread.sleep(2);
		return folder;
	}

	static Sheet sheet(String folder, int index) throws Exception {
		// Index 0 is the case sheet and index 1 the log sheet, as the assertions below read them.
		return Workbook.getWorkbook(new File(folder, "report.xls")).getSheet(index);
	}

	/** OK on a path that names nothing is refused first: the dialog stays open. */
	@Test
	void createReportWritesTheExcelOfAReportFolder() throws Exception {
		String folder = report("FAIL");
		boolean[] refused = { false };
		TestProjects.answer("创建报告", shell -> {
			TestProjects.fill(shell, folder + "missing");
			TestProjects.press(shell, "OK");
			// A dialog that is still open means the missing path was refused.
			refused[0] = !shell.isDisposed();
			TestProjects.fill(shell, folder);
			TestProjects.press(shell, "OK");
		});
		// Answers the message shown after the report is written.
		TestProjects.answer("提示", "OK");
		new CreateReportAction("创建报告").run();
		assertTrue(refused[0]);
		assertEquals("FAIL", sheet(folder, 0).getCell(2, 1).getContents());
		assertEquals("a", sheet(folder, 0).getCell(1, 1).getContents());
		assertEquals("失败\twith tab\r\nline two", sheet(folder, 1).getCell(4, 1).getContents());
	}

	@Test
	void mergeReportAddsTheSecondReportsCases() throws Exception {
		String base = report("PASS");
		String other = report("SKIP");
		// The dialog is given the base folder and then the other folder; the other folder's cases
		// are added to the base report.
		TestProjects.answer("新增组合关键字", "OK", base, other);
		new MergeReportAction("合并报告").run();
		Sheet cases = sheet(base, 0);
		assertEquals("PASS", cases.getCell(2, 1).getContents());
		// The second report's case follows on the next row of the base report's case sheet.
		assertEquals("SKIP", cases.getCell(2, 2).getContents());
		assertEquals("2", cases.getCell(1, 4).getContents());
	}
}
