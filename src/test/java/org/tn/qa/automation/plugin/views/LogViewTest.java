/*
 * Runs a one-case suite through Executer with console output, then checks the LogView that
 * collects its log. b.tc's case holds a stepset and a step with id Missing, and its failure yields
 * an ERROR entry. The level filter must narrow the table to that entry, and Skip To Step on it
 * must open b.tc in a TestCaseEditor on its second page with tree item 1 grey.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.LogInfo;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.common.ConsolePrinter;
import org.tn.qa.automation.plugin.editors.testcase.TestCaseEditor;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The log view after a run whose case fails at row 2: the level filter, and Skip To Step back to that row. */
class LogViewTest {

	static IProject project;

	@AfterAll
	static void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	static void write(String path, String xml) throws Exception {
		TestProjects.write(project, path, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\">" + xml + "</root>");
	}

	@Test
	void filterShowsOneLevelAndSkipToStepMarksTheFailingRow() throws Throwable {
		project = TestProjects.create("logs");
		write("testcases/testcases.ts", "<before/><after/><fault/>");
		project.getFolder("testcases/s").create(true, true, null);
		write("testcases/s/s.ts", "<before/><after/><fault/>");
		write("testcases/s/b.tc", "<before/><case><stepset name=\"set\"/><step id=\"Missing\"/></case><after/><fault/>");
		// The sequence lists folder s and, between < and >, its case b.tc, with CRLF line ends.
		TestProjects.write(project, "testcases/testcases.seq", "s <\r\nb.tc\r\n>\r\n");
		IWorkbenchPage page = TestProjects.page();
		LogView view = (LogView) page.showView(LogView.ID);
		view.getAllLogData().clear();
		((Logger) Logger.getLogger()).setPrinter(new ILogPrinter[] { new ConsolePrinter() });
		Executer.execute(ProjectRunner.createRunSuite(project.getLocation().toOSString() + "/"), new String[] {});
		// Pumps for about one second (20 × 50 ms) instead of waiting on a condition, so log
		// entries delivered through the UI queue reach the view.
		for (int i = 0; i < 20; i++) {
			TestProjects.pump();
			Thread.sleep(50);
		}

		// with no row selected, or on a one-line entry, Skip To Step has no step to go to
		view.getLogTableViewer().setSelection(StructuredSelection.EMPTY);
		TestProjects.run(view, "Skip To Step");
		view.getLogTableViewer().setSelection(new StructuredSelection(view.getAllLogData().get(0)));
		TestProjects.run(view, "Skip To Step");

		// The level combo is taken as the third child of the table's parent, so reordering the
		// view's controls breaks this lookup.
		Combo levels = (Combo) view.getLogTableViewer().getTable().getParent().getChildren()[2];
		levels.select(5);
		levels.notifyListeners(SWT.Selection, null);
		Table table = view.getLogTableViewer().getTable();
		assertEquals(1, table.getItemCount());
		LogInfo error = (LogInfo) table.getItem(0).getData();
		assertEquals("ERROR", error.getLevel().getLevel());
		// Only the table is filtered; the full list still holds the other entries.
		assertTrue(view.getAllLogData().size() > 1);

		view.getLogTableViewer().setSelection(new StructuredSelection(error));
		TestProjects.run(view, "Skip To Step");
		TestCaseEditor editor = (TestCaseEditor) page.getActiveEditor();
		assertEquals("b.tc", editor.getEditorInput().getName());
		// Skip To Step switches the editor to its second page, where tree item 1 is marked grey.
		assertEquals(editor.getPages().get(1), editor.getActivePageInstance());
		assertEquals(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY),
				editor.getPages().get(1).getTableViewer().getTree().getItem(1).getBackground());
	}
}
