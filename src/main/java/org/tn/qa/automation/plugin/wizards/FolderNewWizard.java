/*
 * Creates a folder under the maps tree. A Folder-type NewResourcesPage, started from the raw
 * workbench selection, supplies the parent folder and the name. performFinish trims the name, gets
 * the folder handle from the page, creates it and reveals it. If creation fails, the wizard stays
 * open with the failure shown.
 */
package org.tn.qa.automation.plugin.wizards;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;

public class FolderNewWizard extends BasicNewResourceWizard {
    private NewResourcesPage mainPage;

    public void addPages() {
        super.addPages();
        mainPage = new NewResourcesPage(NewResourcesPage.Type.Folder, getSelection());
        addPage(mainPage);
    }

    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        super.init(workbench, currentSelection);
        setWindowTitle("New Folder");
        setNeedsProgressMonitor(true);
    }

    protected void initializeDefaultPageImageDescriptor() {
        setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/map_folder.gif"));
    }

    public boolean performFinish() {
        // Trimming makes getResource use the bare name, so " scripts " becomes scripts; no suffix
        // is added for folders.
        mainPage.getMoFileText().setText(mainPage.getMoFileText().getText().trim());
        IFolder folder = (IFolder) mainPage.getResource();
        try {
            // With force and local both true, the folder is made on disk as well as in the
            // workspace.
            folder.create(true, true, null);
        } catch (CoreException e) {
            // Shown on the page, and the wizard stays open for another name or folder.
            mainPage.setErrorMessage(e.getMessage());
            return false;
        }
        selectAndReveal(folder);
        return true;
    }

}
