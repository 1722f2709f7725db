package org.tn.qa.automation.plugin.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;

/**
 * Wizard that creates a business-keyword file (.xml), named by the user, in the project's config
 * folder, and opens it unless told not to.
 */
public class KeywordNewWizard extends BasicNewResourceWizard {
	private NewResourcesPage page;
	private boolean mbOpenResource = true;

	public void setIsOpenResource(boolean pbOpen) {
		mbOpenResource = pbOpen;
	}

	public void addPages() {
		super.addPages();
		// KeywordView hands over keyword objects, not folders, so the page starts at config.
		page = new NewResourcesPage(NewResourcesPage.Type.Keyword, null);
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle("New Keyword File");
		setNeedsProgressMonitor(true);
	}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/add_keyword.png"));
	}

	public boolean performFinish() {
		// The file's top group is named after the file; the page refuses < > and ", not &.
		page.getMoFileText().setText(page.getMoFileText().getText().trim());
		String sName = page.getResourceName().replace("&", "&amp;");
		IFile file = TestCaseNewWizard.create(page, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<root ver=\"1.0\"><group name=\"" + sName.substring(0, sName.length() - ".xml".length()) + "\"/></root>\n");
		if (file == null) return false;
		if (mbOpenResource) {
			TestCaseNewWizard.open(file);
		} else {
			selectAndReveal(file);
		}
		return true;
	}
}
