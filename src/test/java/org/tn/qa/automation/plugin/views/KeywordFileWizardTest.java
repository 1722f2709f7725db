/*
 * Drives KeywordView's New Keyword File action through its wizard on a fresh "wizKw" project,
 * using TestProjects.finish so the modal dialog is filled and finished from a timer while the
 * action blocks. The second test deletes config/ first, so creating the file fails and finishError
 * returns the message shown on the wizard page.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.plugin.tests.TestProjects;
import org.tn.qa.automation.plugin.wizards.NewResourcesPage;

/** KeywordView's "New Keyword File": a business-keyword file in config/, not opened, shown in the view; or the error why not. */
class KeywordFileWizardTest {
	private IProject project;

	@AfterEach
	void tearDown() throws Exception {
		// false discards unsaved changes without a prompt, so an editor left open cannot block
		// teardown.
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void newKeywordFileIsShownAndNotOpened() throws Exception {
		project = TestProjects.create("wizKw");
		KeywordView view = (KeywordView) TestProjects.page().showView(KeywordView.class.getName());
		TreeViewer viewer = TestProjects.field(view, "moKeywordTreeViewer");
		// With nothing selected in the tree, the file still lands in config/.
		viewer.setSelection(StructuredSelection.EMPTY);
		TestProjects.finish("New Keyword File", dialog -> ((NewResourcesPage) dialog.getCurrentPage()).getMoFileText().setText("biz"),
				() -> TestProjects.run(view, "New Keyword File"));
		assertTrue(project.getFile("config/biz.xml").exists());
		// Pending events run first, so an editor opened later in the event queue would show up as
		// the active one.
		TestProjects.pump();
		assertNull(TestProjects.page().getActiveEditor());
		List<String> groups = new ArrayList<>();
		// Item 1 is the 业务关键字 root; the project has no other keyword file, so the group biz, named
		// like the file, is its only child.
		for (TreeItem item : viewer.getTree().getItem(1).getItems()) {
			groups.add(item.getText());
		}
		assertEquals(List.of("biz"), groups, "the view shows the new file's group under 业务关键字");
	}

	@Test
	void aKeywordFileThatCannotBeMadeKeepsTheWizardOpenWithItsError() throws Exception {
		project = TestProjects.create("wizKw");
		// Without config/ the wizard cannot create config/biz.xml, and the page shows the
		// workspace's error for the missing folder.
		project.getFolder("config").delete(true, null);
		KeywordView view = (KeywordView) TestProjects.page().showView(KeywordView.class.getName());
		assertEquals("Resource '/wizKw/config' does not exist.", TestProjects.finishError("New Keyword File", "biz",
				() -> TestProjects.run(view, "New Keyword File")));
	}
}
