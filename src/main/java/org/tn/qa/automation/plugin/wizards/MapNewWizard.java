package org.tn.qa.automation.plugin.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;

/**
 * Wizard that creates an empty element map (.map), named by the user, in a folder chosen under the
 * project's maps folder, and opens it.
 */
public class MapNewWizard extends BasicNewResourceWizard {
	/** A new element map without elements. */
	static final String NEW_MAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<map ver=\"1.0\"/>\n";

	private NewResourcesPage page;

	public void addPages() {
		super.addPages();
		page = new NewResourcesPage(NewResourcesPage.Type.Map, TestCaseNewWizard.folderOf(getSelection()));
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle("New Map");
		setNeedsProgressMonitor(true);
	}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/map_folder.gif"));
	}

	public boolean performFinish() {
		IFile oFile = TestCaseNewWizard.create(page, NEW_MAP);
		if (oFile == null) return false;
		TestCaseNewWizard.open(oFile);
		return true;
	}
}
