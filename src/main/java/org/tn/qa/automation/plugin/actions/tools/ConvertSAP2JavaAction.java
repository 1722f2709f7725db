/*
 * Menu action with id sap2java that, when run, opens a ConvertFrame on the plug-in shell supplied
 * by Activator.
 */
package org.tn.qa.automation.plugin.actions.tools;

import org.eclipse.jface.action.Action;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.tools.sap.ConvertFrame;

public class ConvertSAP2JavaAction extends Action
{

	public ConvertSAP2JavaAction(String psTitle)
	{
		super(psTitle, Activator.getImageDescriptor("/icons/convert2java.png"));
		this.setId("sap2java");
		this.setToolTipText("SAP录制的脚本自动转换为JAVA代码");
	}
	
	@Override
	public void run()
	{
		ConvertFrame oMain=new ConvertFrame(Activator.getShell());
		// Blocking open makes run() return only after the frame is closed.
		oMain.setBlockOnOpen(true);
		oMain.open();
	}

}
