package org.tn.qa.automation.plugin.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;

/**
 * Wizard that creates an empty DataConfig file, named by the user, in a folder chosen under the
 * project's config folder.
 */
public class DataConfigNewWizard extends BasicNewResourceWizard {
    private NewResourcesPage page;

    public void addPages() {
        super.addPages();
        page = new NewResourcesPage(NewResourcesPage.Type.DataConfig, getSelection());
        addPage(page);
    }

    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        super.init(workbench, currentSelection);
        setWindowTitle("New DataConfig");
        setNeedsProgressMonitor(true);
    }

    protected void initializeDefaultPageImageDescriptor() {
        setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/add_keyword.png"));
    }

    public boolean performFinish() {
        // Trims the name field before getResource reads it, so surrounding spaces never reach the
        // file name. setText also fires the page's modify listener, which checks the name again.
        page.getMoFileText().setText(page.getMoFileText().getText().trim());

        final IFile file = (IFile) page.getResource();
        try {
            // A null content stream creates an empty file.
            file.create(null, true, null);
        } catch (CoreException e) {
            e.printStackTrace();
        }
        selectAndReveal(file);
        // Runs later on the UI thread, after performFinish has returned true.
        getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                try {
                    IDE.openEditor(page, file, true);
                } catch (PartInitException e) {
                }
            }
        });
        return true;
    }
}
