package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.log.Level;
import org.tn.qa.automation.log.LogInfo;

/** A double-click on a log row opens its detail dialog. */
class LogInfoDialogTest {

	static List<Control> all(Composite parent) {
		List<Control> controls = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				controls.addAll(all((Composite) child));
			}
		}
		return controls;
	}

	@Test
	void detailOfTheRowShownInTheFilteredTable() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		LogView view = (LogView) page.showView(LogView.ID);
		view.getAllLogData().add(LogInfo.text(Level.INFO, "a.tc", "打开"));
		view.getAllLogData().add(LogInfo.text(Level.ERROR, "b.tc", "失败"));
		Table table = view.getLogTableViewer().getTable();
		Combo combo = (Combo) all(table.getParent()).stream().filter(c -> c instanceof Combo).findFirst().get();
		combo.select(5);
		combo.notifyListeners(SWT.Selection, new Event());

		List<String> shown = new ArrayList<>();
		Display display = Display.getCurrent();
		display.timerExec(300, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && "日志详细信息".equals(shell.getText())) {
						for (Control control : all(shell)) {
							if (control instanceof Text) {
								shown.add(((Text) control).getText());
							}
							if (control instanceof Button && "OK".equals(((Button) control).getText())) {
								control.notifyListeners(SWT.Selection, null);
							}
						}
						return;
					}
				}
				display.timerExec(300, this);
			}
		});
		table.setSelection(0);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		view.getAllLogData().clear();
		page.hideView(view);
		assertEquals(List.of(Level.ERROR.getLevel(), "TEXT", "b.tc", "失败"), shown.subList(1, 5));
	}
}
