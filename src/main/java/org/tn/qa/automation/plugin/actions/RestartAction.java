/*
 * Menu action that restarts the running workbench through PlatformUI when it is run.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * 重启Eclipse Workbench的 Action
 * 
 *
 */
public class RestartAction extends Action {
	public RestartAction(String title) {
		super(title);
		setId("restartApp");
	}
	
	public void run(){
		PlatformUI.getWorkbench().restart();
	}
}
