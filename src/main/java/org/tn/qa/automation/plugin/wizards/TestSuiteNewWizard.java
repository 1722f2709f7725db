package org.tn.qa.automation.plugin.wizards;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;

/**
 * Wizard that creates a test suite: a folder X, named by the user, in a folder chosen under the
 * project's testcases folder, holding the empty suite file X/X.ts, which it opens.
 */
public class TestSuiteNewWizard extends BasicNewResourceWizard {
	/** A new test suite: no steps in any of its shells. */
	static final String NEW_TESTSUITE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<root ver=\"1.0\"><before/><after/><fault/></root>\n";

	private NewResourcesPage page;

	public void addPages() {
		super.addPages();
		page = new NewResourcesPage(NewResourcesPage.Type.Testsuite, TestCaseNewWizard.folderOf(getSelection()));
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle("New TestSuite");
		setNeedsProgressMonitor(true);
	}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/ts_new.gif"));
	}

	public boolean performFinish() {
		page.getMoFileText().setText(page.getMoFileText().getText().trim());
		IFolder folder = (IFolder) page.getResource();
		IFile file = folder.getFile(folder.getName() + ".ts");
		try {
			folder.create(true, true, null);
			file.create(new ByteArrayInputStream(NEW_TESTSUITE.getBytes(StandardCharsets.UTF_8)), true, null);
		} catch (CoreException e) {
			e.printStackTrace();
			// Shown on the page, and the wizard stays open for another name or folder.
			page.setErrorMessage(e.getMessage());
			return false;
		}
		TestCaseNewWizard.open(file);
		return true;
	}
}
