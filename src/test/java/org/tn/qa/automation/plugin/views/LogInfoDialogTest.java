/*
 * Fills LogView with two entries, filters the table to errors, and double-clicks row 0 to open the
 * detail dialog, whose text fields are captured by an answer scheduled beforehand. The expected
 * values prove the dialog shows the filtered table's row 0, b.tc's error, not the first entry of
 * the full list.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.plugin.tests.TestProjects;
import org.tn.qa.automation.log.Level;
import org.tn.qa.automation.log.LogInfo;

/** A double-click on a log row opens its detail dialog. */
class LogInfoDialogTest {


	@Test
	void detailOfTheRowShownInTheFilteredTable() throws Exception {
		IWorkbenchPage page = TestProjects.page();
		LogView view = (LogView) page.showView(LogView.ID);
		view.getAllLogData().clear();
		view.getAllLogData().add(LogInfo.text(Level.INFO, "a.tc", "打开"));
		view.getAllLogData().add(LogInfo.text(Level.ERROR, "b.tc", "失败"));
		Table table = view.getLogTableViewer().getTable();
		Combo combo = TestProjects.all(table.getParent(), Combo.class).get(0);
		// Index 5 leaves only ERROR rows; select fires no event, so Selection is sent by hand to
		// apply the filter.
		combo.select(5);
		combo.notifyListeners(SWT.Selection, new Event());

		List<String> shown = new ArrayList<>();
		TestProjects.answer("日志详细信息", shell -> {
			for (Text text : TestProjects.all(shell, Text.class)) {
				shown.add(text.getText());
			}
			TestProjects.press(shell, "OK");
		});
		table.setSelection(0);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		// Clears the shared log data before hiding, so later tests start empty.
		view.getAllLogData().clear();
		page.hideView(view);
		// Skips the first text field; the next four hold the level, "TEXT" from LogInfo.text, the
		// case file and the message.
		assertEquals(List.of(Level.ERROR.getLevel(), "TEXT", "b.tc", "失败"), shown.subList(1, 5));
	}
}
