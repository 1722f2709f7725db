package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.tests.TestProjects;
import org.tn.qa.automation.plugin.wizards.KeywordNewWizard;
import org.tn.qa.automation.plugin.wizards.NewResourcesPage;

/** KeywordView's "New Keyword File": a business-keyword file in config/, not opened. */
class KeywordFileWizardTest {
	private IProject project;

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void newKeywordFileIsReadAndNotOpened() throws Exception {
		project = TestProjects.create("wizKw");
		KeywordNewWizard wizard = new KeywordNewWizard();
		wizard.setIsOpenResource(false);
		// The view's pull-down menu with nothing selected in its tree.
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(Activator.getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		((NewResourcesPage) dialog.getCurrentPage()).getMoFileText().setText("biz");
		assertTrue(wizard.performFinish());
		dialog.close();
		IFile file = project.getFile("config/biz.xml");
		assertTrue(file.exists());
		TestProjects.pump();
		assertNull(TestProjects.page().getActiveEditor());

		KeywordPool.refresh();
		String fileName = null;
		for (Object item : KeywordPool.getKeywordManager("业务关键字").getAllItems()) {
			if (item instanceof Group && ((Group) item).getName().equals("biz")) {
				fileName = ((Group) item).getRoot().getFileName();
			}
		}
		assertEquals("biz.xml", fileName, "the pool reads the new file's group");
	}
}
