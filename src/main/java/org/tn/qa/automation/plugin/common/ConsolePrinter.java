/*
 * Shows log entries in the plugin's LogView on the SWT display thread. The workbench window is
 * picked once, when the class loads. Each print call posts a task that drops entries whose level
 * is not enabled in RuntimeProperty's console output setting. Otherwise the task opens or
 * activates the view, appends the entry to a list capped at 1000 rows, reapplies the view's level
 * filter, and selects the new row.
 */
package org.tn.qa.automation.plugin.common;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.LogInfo;
import org.tn.qa.automation.param.RuntimeProperty;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.views.LogView;

/** 
 * Console printer that works within eclipse<br/>
 * 
 * 
 */
public class ConsolePrinter implements ILogPrinter {

	private final static int MAX_LOG_ROW = 1000;

	private static IWorkbenchWindow moActiveWindow;

	static {
		// Falls back to the first open window when none is active. If there are no windows, this
		// stays null and every print is silently skipped.
		moActiveWindow = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		if (moActiveWindow == null) {
			IWorkbenchWindow[] oWindow = Activator.getDefault().getWorkbench().getWorkbenchWindows();
			if (oWindow.length != 0) {
				moActiveWindow = oWindow[0];
			}
		}
	}

	private LogView openLogView() {
		if (moActiveWindow != null) {
			try {
				// showView opens the view or brings it forward. If it fails with
				// PartInitException, null is returned and the entry is dropped.
				return (LogView) moActiveWindow.getActivePage().showView("org.tn.qa.automation.plugin.views.LogView");
			} catch (PartInitException e) {
			}
		}
		return null;
	}

	public void print(final LogInfo poLogInfo) {
		// asyncExec returns at once, so log calls from other threads never touch widgets directly.
		// The level check also runs later, on the display thread.
		Display.getDefault().asyncExec(new Runnable() {// display should be run in thread which created the display.
			@Override
			public void run() {
				if(RuntimeProperty.getInstance().getVALUE_OutputConsoleLog().contains(poLogInfo.getLevel().getLevel())){
					doRunPrint();
				}
			}

			private void doRunPrint() {
				LogView oLogView = openLogView();
				if (oLogView != null) {
					if (oLogView.getAllLogData().size() < MAX_LOG_ROW) {
						oLogView.getAllLogData().add(poLogInfo);
					} else {
						// Once 1000 entries are held, the oldest is removed before adding, so the
						// list never grows past MAX_LOG_ROW.
						oLogView.getAllLogData().remove(0);
						oLogView.getAllLogData().add(poLogInfo);
					}
					oLogView.updateAppliedFilters(oLogView.getFilterLevelIndex());
					StructuredSelection oSelection = new StructuredSelection(poLogInfo);
					// The second argument reveals the selection, scrolling the table to the newest
					// entry.
					oLogView.getLogTableViewer().setSelection(oSelection, true);
				}
			}
		});
	}
	
}
