/*
 * Menu or toolbar action that opens PrjNewWizard in a wizard dialog on the plugin's shell. Each
 * run builds a new wizard, initialises it with no selection, then creates and opens the dialog.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.wizards.PrjNewWizard;

/**
 * 新建项目的Action类
 * 
 * 
 */
public class NewProjectAction extends Action {
	
	/** Action全局唯一ID */
	public static final String ID = "NewProjectAction";
	
	/**
	 * The default icon is the bundled newprj.gif. The second constructor takes the image from the
	 * caller instead, and both share the same ID.
	 */
	public NewProjectAction(String psTitle) {
		super(psTitle);
		setId(ID);
		setImageDescriptor(Activator.getImageDescriptor("/icons/newprj.gif"));	
	}
	
    public NewProjectAction(String psTitle,ImageDescriptor poImage) {
		super(psTitle, poImage);
		setId(ID);
	}
    
	public void run() {
		PrjNewWizard oNewProjectWizard = new PrjNewWizard();
		// An empty selection is passed, so the wizard starts with no preselected resource.
		oNewProjectWizard.init(
				Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getWorkbench(),
				StructuredSelection.EMPTY
		);
		WizardDialog oWizardDialog = new WizardDialog(Activator.getShell(),oNewProjectWizard);
		// The dialog is created before open() shows it.
		oWizardDialog.create();
		oWizardDialog.open();
	}
}
