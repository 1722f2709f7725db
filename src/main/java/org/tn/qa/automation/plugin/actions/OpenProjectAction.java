/*
 * Action that opens PrjImportWizard in a wizard dialog with an empty selection. It follows the
 * same init, create and open sequence as the new-project action.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.wizards.PrjImportWizard;

/**
 * 打开项目Action类
 * 
 * 
 */
public class OpenProjectAction extends Action {

	/**
	 * The ID and the openprj.gif icon are fixed here, and only the title comes from the caller.
	 */
	public OpenProjectAction(String psTitle) {
		super(psTitle);
		setId("OpenProjectAction");
		setImageDescriptor(Activator.getImageDescriptor("/icons/openprj.gif"));
	}

	public void run() {
		PrjImportWizard oNewProjectWizard = new PrjImportWizard();
		// No selection is passed, so the import starts with nothing preselected.
		oNewProjectWizard.init(
				Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getWorkbench(),
				StructuredSelection.EMPTY
		);
		WizardDialog oWizardDialog = new WizardDialog(Activator.getShell(),oNewProjectWizard);
		oWizardDialog.create();
		oWizardDialog.open();
	}

}
