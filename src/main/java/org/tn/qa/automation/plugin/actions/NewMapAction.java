/*
 * An action that opens the wizard for a new mapping table, passing it the workbench and the
 * provider's current selection.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.wizards.MapNewWizard;

/**
 * 创建对照表action
 */
public class NewMapAction extends SelectionProviderAction
{
    /**
     * As a SelectionProviderAction, the action keeps track of the provider's selection, which run
     * passes to the wizard.
     */
    public NewMapAction(ISelectionProvider provider, String text)
    {
        super(provider, text);
        setId("NewMapAction");
        setImageDescriptor(Activator.getImageDescriptor("/icons/map_folder.gif"));
    }

    public void run()
    {
        MapNewWizard oNewMapWizard = new MapNewWizard();
        // init must come before create, since create is when WizardDialog has the wizard add its
        // pages. This line needs an active workbench window, because getActiveWorkbenchWindow
        // returns null without one. open blocks until the wizard is closed.
        oNewMapWizard.init(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getWorkbench(), getStructuredSelection());
        WizardDialog oWizardDialog = new WizardDialog(Activator.getShell(), oNewMapWizard);
        oWizardDialog.create();
        oWizardDialog.open();
    }
}
