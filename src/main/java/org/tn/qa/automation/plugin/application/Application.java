package org.tn.qa.automation.plugin.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Starts the workbench with TAPWorkbenchAdvisor. A restart asked for by File > Restart or
 * File > Switch Workspace is handed to the launcher as EXIT_RESTART or EXIT_RELAUNCH.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display oDisplay = PlatformUI.createDisplay();
		try {
			int iReturnCode = PlatformUI.createAndRunWorkbench(oDisplay, new TAPWorkbenchAdvisor());
			if (iReturnCode != PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_OK;
			}
			// Switch Workspace sets eclipse.exitcode to EXIT_RELAUNCH before it restarts.
			return IApplication.EXIT_RELAUNCH.equals(Integer.getInteger("eclipse.exitcode"))
					? IApplication.EXIT_RELAUNCH : IApplication.EXIT_RESTART;
		} finally {
			oDisplay.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench oWorkbench = PlatformUI.getWorkbench();
		final Display oDisplay = oWorkbench.getDisplay();
		oDisplay.syncExec(new Runnable() {
			public void run() {
				if (!oDisplay.isDisposed()) {
					oWorkbench.close();
				}
			}
		});
	}
}
