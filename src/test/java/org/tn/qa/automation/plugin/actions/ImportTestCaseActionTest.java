package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Project > ImportTestCase: rows of an .xls sheet become .tc files. */
class ImportTestCaseActionTest {

	private IProject project;

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.delete(project);
	}

	@Test
	void importWritesOneCasePerNumberedRow() throws Exception {
		project = TestProjects.create("ImportTest");
		File xls = new File(project.getLocation().toFile(), "cases.xls");
		WritableWorkbook book = Workbook.createWorkbook(xls);
		book.createSheet("other", 0);
		WritableSheet sheet = book.createSheet("cases", 1);
		String[][] rows = { { "编号", "名称" }, { "TC001", "登录成功" }, { "", "无编号" }, { "TC003", "退出" } };
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < 2; c++)
				sheet.addCell(new Label(c, r, rows[r][c]));
		book.write();
		book.close();
		File target = new File(project.getLocation().toFile(), "testcases/导入");

		// Fills the dialog (path, sheet 2, columns 1 and 2, rows 2..7, target) and presses OK, then
		// Cancel once the success message was answered.
		TestProjects.answer("导入测试用例", shell -> {
			TestProjects.fill(shell, xls.getPath(), "2", "1", "2", "2", "7", target.getPath());
			TestProjects.answer("提示", "OK");
			TestProjects.press(shell, "OK");
			TestProjects.press(shell, "Cancel");
		});
		new ImportTestCaseAction("导入测试用例").run();

		assertEquals("登录成功", new TestCaseFile(new File(target, "TC001.tc").getPath()).read().getDesc());
		assertEquals("退出", new TestCaseFile(new File(target, "TC003.tc").getPath()).read().getDesc());
		assertEquals(2, target.list().length);
	}

	/**
	 * Each field's check shows in red beside it, a number passing in the sheet, column and row
	 * fields; OK with no number there keeps the dialog open without an error, and an import that
	 * fails says so.
	 */
	@Test
	void importChecksEachFieldBesideItAndReportsAFailedImport() throws Exception {
		project = TestProjects.create("ImportTest");
		String missing = new File(project.getLocation().toFile(), "missing.xls").getPath();
		List<String> shown = new ArrayList<>();
		boolean[][] failed = { { false } };
		TestProjects.answer("导入测试用例", shell -> {
			TestProjects.fill(shell, missing, "x", "1", "2", "2", "7", project.getFolder("testcases").getLocation().toOSString());
			for (org.eclipse.swt.widgets.Label label : TestProjects.all(shell, org.eclipse.swt.widgets.Label.class)) {
				if (label.getForeground().equals(shell.getDisplay().getSystemColor(SWT.COLOR_RED))) {
					shown.add(label.getText());
				}
			}
			TestProjects.press(shell, "OK");
			TestProjects.fill(shell, missing, "2");
			failed[0] = TestProjects.answer("错误", "OK");
			TestProjects.press(shell, "OK");
			TestProjects.press(shell, "Cancel");
		});
		List<RuntimeException> thrown = TestProjects.thrown(() -> new ImportTestCaseAction("导入测试用例").run());

		assertEquals(List.of("非法路径", "请输入数字！", "", "", "", "", ""), shown);
		assertEquals(List.of(), thrown);
		assertTrue(failed[0][0]);
	}
}
