/*
 * Creates an empty .properties file in the config folder and then opens it in an editor. addPages
 * builds a DataConfig NewResourcesPage, which starts from the workbench selection passed through
 * TestCaseNewWizard.folderOf. The page checks the name and the chosen folder. performFinish asks
 * the page for the target file, creates it, reveals it and queues opening an editor on it.
 */
package org.tn.qa.automation.plugin.wizards;

import java.io.ByteArrayInputStream;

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

public class DataConfigNewWizard extends BasicNewResourceWizard {
    private NewResourcesPage page;

    public void addPages() {
        super.addPages();
        page = new NewResourcesPage(NewResourcesPage.Type.DataConfig, TestCaseNewWizard.folderOf(getSelection()));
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
        // Trimming first makes getResourceName use the name without surrounding spaces, so " db "
        // becomes db.properties. setText also fires the page's modify listener, so the name is
        // checked again.
        page.getMoFileText().setText(page.getMoFileText().getText().trim());

        // The cast holds because a DataConfig page answers getResource with getFile on the
        // selected folder.
        final IFile file = (IFile) page.getResource();
        try {
            // An empty content stream creates an empty file (a null one would leave it not local).
            file.create(new ByteArrayInputStream(new byte[0]), true, null);
        } catch (CoreException e) {
            e.printStackTrace();
            // Shown on the page, and the wizard stays open for another name or folder.
            page.setErrorMessage(e.getMessage());
            return false;
        }
        selectAndReveal(file);
        // Opening is queued on the display so it runs after performFinish has returned. A failure
        // to open is ignored because the file already exists by then.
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
