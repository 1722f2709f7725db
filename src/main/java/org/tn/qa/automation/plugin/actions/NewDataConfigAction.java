/*
 * An action that opens the wizard for a new data configuration file, passing it whatever the given
 * selection provider has selected when the action runs.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.wizards.DataConfigNewWizard;

/**
 * 创建新的数据配置文件
 */
public class NewDataConfigAction extends SelectionProviderAction
{
    /**
     * SelectionProviderAction registers with the provider, so getStructuredSelection in run gives
     * the current selection.
     */
    public NewDataConfigAction(ISelectionProvider provider, String text)
    {
        super(provider, text);
        setId("NewDataConfigAction");
        setImageDescriptor(Activator.getImageDescriptor("/icons/add_keyword.png"));
    }

    public void run()
    {
        DataConfigNewWizard oNewDataConfigWizard = new DataConfigNewWizard();
        // init gets the workbench and the selection before create, which is when WizardDialog has
        // the wizard add its pages. This line needs an active workbench window, because
        // getActiveWorkbenchWindow returns null without one. open then blocks until the wizard
        // finishes or is cancelled.
        oNewDataConfigWizard.init(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getWorkbench(), getStructuredSelection());
        WizardDialog oWizardDialog = new WizardDialog(Activator.getShell(), oNewDataConfigWizard);
        oWizardDialog.create();
        oWizardDialog.open();
    }
    
}
