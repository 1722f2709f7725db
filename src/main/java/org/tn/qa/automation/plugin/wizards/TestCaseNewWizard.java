package org.tn.qa.automation.plugin.wizards;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;

/**
 * Wizard that creates an empty test case (.tc), named by the user, in a folder chosen under the
 * project's testcases folder, and opens it.
 */
public class TestCaseNewWizard extends BasicNewResourceWizard {
	/** A new test case: no steps in any of its shells. */
	static final String NEW_TESTCASE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<root ver=\"1.0\"><desc></desc><before/><case/><after/><fault/></root>\n";

	private NewResourcesPage page;

	public void addPages() {
		super.addPages();
		page = new NewResourcesPage(NewResourcesPage.Type.Testcase, folderOf(getSelection()));
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle("New TestCase");
		setNeedsProgressMonitor(true);
	}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/tc_new.gif"));
	}

	public boolean performFinish() {
		IFile oFile = create(page, NEW_TESTCASE);
		if (oFile == null) return false;
		open(oFile);
		return true;
	}

	/**
	 * The page's tree holds folders only, so a selected file stands for its folder; any other
	 * selection gives null, which makes the page select its root folder.
	 */
	static IStructuredSelection folderOf(IStructuredSelection poSelection) {
		Object oObj = poSelection.getFirstElement();
		if (oObj instanceof IResource && ((IResource) oObj).getType() == IResource.FILE) {
			return new StructuredSelection(((IResource) oObj).getParent());
		}
		return oObj instanceof IResource ? poSelection : null;
	}

	/**
	 * Trims the name, then writes the file with the given content. A file that cannot be made
	 * gives null, its error shown on the page, so that the wizard stays open.
	 */
	static IFile create(NewResourcesPage poPage, String psContent) {
		poPage.getMoFileText().setText(poPage.getMoFileText().getText().trim());
		IFile oFile = (IFile) poPage.getResource();
		try {
			oFile.create(new ByteArrayInputStream(psContent.getBytes(StandardCharsets.UTF_8)), true, null);
		} catch (CoreException e) {
			e.printStackTrace();
			poPage.setErrorMessage(e.getMessage());
			return null;
		}
		return oFile;
	}

	/** Reveals the file and opens it in its editor once performFinish has returned. */
	static void open(final IFile poFile) {
		BasicNewResourceWizard.selectAndReveal(poFile, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, poFile, true);
				} catch (PartInitException e) {
				}
			}
		});
	}
}
