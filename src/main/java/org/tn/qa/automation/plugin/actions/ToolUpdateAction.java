/*
 * An action that, when run, opens the tool update dialog on the currently active shell.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.tn.qa.automation.plugin.Activator;

/**
 * 更新工具
 *
 */
public class ToolUpdateAction extends Action  {

	/**
	 * Leaves the text, image and id unset, unlike the titled constructor.
	 */
	public ToolUpdateAction(){
		
	}
	
	public ToolUpdateAction(String psTitle){
		super(psTitle,Activator.getImageDescriptor("/icons/satUpdate.png"));
		setId("toolupdate");
	}
	@Override
	public void run() {		
		ToolUpdateDialog dialog=new ToolUpdateDialog(Display.getDefault().getActiveShell());
		dialog.open();
	}
}
