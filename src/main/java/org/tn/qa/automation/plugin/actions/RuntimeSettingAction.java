/*
 * Opens a RuntimeSettingDialog over whichever shell is active on the default display each time the
 * action runs; the action itself keeps no state.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.tn.qa.automation.plugin.Activator;

public class RuntimeSettingAction extends Action {

	public RuntimeSettingAction(String name) {
		super(name,Activator.getImageDescriptor("/icons/setting.png"));
		this.setId("RuntimeSettingAction");
	}
	
	@Override
	public void run() {
		RuntimeSettingDialog oDialog = new RuntimeSettingDialog(Display.getDefault().getActiveShell());
		oDialog.open();
	}
	

}
