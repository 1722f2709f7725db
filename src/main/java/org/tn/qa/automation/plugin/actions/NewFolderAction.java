/*
 * An action that opens the folder-creation wizard, passing it the workbench and the selection from
 * the given provider.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.wizards.FolderNewWizard;

/**
 * 创建包action
 */
public class NewFolderAction extends SelectionProviderAction
{
    /**
     * Through SelectionProviderAction, the action follows the provider's selection, which run
     * reads with getStructuredSelection.
     */
    public NewFolderAction(ISelectionProvider provider, String text)
    {
        super(provider, text);
        setId("NewFolderAction");
        setImageDescriptor(Activator.getImageDescriptor("/icons/folder_new.gif"));
    }

    public void run()
    {
        FolderNewWizard oNewFolderWizard = new FolderNewWizard();
        // The wizard gets the selection before create makes WizardDialog add its pages. The call
        // chain needs an active workbench window, because getActiveWorkbenchWindow returns null
        // without one. open blocks until the wizard closes.
        oNewFolderWizard.init(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getWorkbench(), getStructuredSelection());
        WizardDialog oWizardDialog = new WizardDialog(Activator.getShell(), oNewFolderWizard);
        oWizardDialog.create();
        oWizardDialog.open();
    }
}
