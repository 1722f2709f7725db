/*
 * Checks that the map view's context menu creates, deletes and renames maps and folders in a real
 * workspace project. setUp builds maps/a.map and maps/pages/b.map, opens the view and takes its
 * tree viewer from a private field, and tearDown deletes the project. Each test selects a tree
 * item, registers its replies to the expected dialogs with answer, and only then chooses the menu
 * item through menu, because the dialogs open while that item runs.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.tn.qa.automation.plugin.tests.TestProjects.answer;
import static org.tn.qa.automation.plugin.tests.TestProjects.shows;
import static org.tn.qa.automation.plugin.tests.TestProjects.tree;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;
import org.tn.qa.automation.plugin.wizards.FolderNewWizard;
import org.tn.qa.automation.plugin.wizards.NewResourcesPage;

/** The map view's context menu: New Folder, Delete and Rename. */
class MapViewTest {

	private IProject project;
	private TreeViewer viewer;

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("MapViewPrj");
		TestProjects.write(project, "maps/a.map", "");
		project.getFolder("maps/pages").create(true, true, null);
		TestProjects.write(project, "maps/pages/b.map", "");
		// The viewer is not exposed by the view, so it is read from its field moMapTreeViewer.
		viewer = TestProjects.field(TestProjects.page().showView(MapView.ID), "moMapTreeViewer");
		// The shows format puts siblings between commas and a folder's children in brackets, so
		// "pages[b.map]" is the folder holding b.map.
		shows(viewer, "a.map, pages[b.map]");
	}

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.delete(project);
	}

	@Test
	void newFolderIsMadeInTheSelectedFolder() throws Exception {
		// The image is taken before the folder is made so the last assertion can prove the
		// refreshed tree kept the same Image instance for a.map.
		Image icon = TestProjects.item(viewer, "a.map").getImage();
		TestProjects.select(viewer, "pages");
		// The first lambda types the folder name into the wizard page before finishing, and the
		// second opens the wizard from the menu.
		TestProjects.finish("New Folder", dialog -> ((NewResourcesPage) dialog.getCurrentPage()).getMoFileText().setText("login"),
				() -> menu("New Folder"));
		assertTrue(project.getFolder("maps/pages/login").exists());
		assertEquals("a.map, pages[b.map, login]", tree(viewer));
		assertSame(icon, TestProjects.item(viewer, "a.map").getImage());
	}

	@Test
	void newFolderStartsAtTheRootWithAMapSelectedAndOneThatCannotBeMadeKeepsTheWizardOpen() throws Exception {
		FolderNewWizard wizard = new FolderNewWizard();
		// The selection is a file, yet the page's container must come out as its parent folder
		// maps.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project.getFile("maps/a.map")));
		WizardDialog dialog = new WizardDialog(TestProjects.shell(), wizard);
		dialog.create();
		assertEquals(project.getFolder("maps"), ((NewResourcesPage) dialog.getCurrentPage()).getSelectedData());
		dialog.close();

		TestProjects.select(viewer, "a.map");
		// Naming the new folder a.map next to the selected map clashes with the existing file, and
		// finishError returns the message the wizard shows instead of closing.
		assertEquals("Resource '/MapViewPrj/maps/a.map' already exists.", TestProjects.finishError("New Folder", "a.map", () -> menu("New Folder")));
	}

	@Test
	void deleteAndRenameMapsAndFoldersOnceConfirmed() throws Exception {
		TestProjects.select(viewer, "a.map");
		// The returned flag is set once the dialog appears, which proves Delete asked before
		// deleting.
		boolean[] asked = answer("delete", IDialogConstants.YES_LABEL);
		menu("Delete");
		assertTrue(asked[0]);
		assertFalse(project.getFile("maps/a.map").exists());

		TestProjects.select(viewer, "b.map");
		// The rename dialog gets "home" and then a warning dialog follows, so both replies are
		// registered before Rename runs.
		answer("重命名", IDialogConstants.OK_LABEL, "home");
		boolean[] warned = answer("重命名可能引起用例异常", IDialogConstants.OK_LABEL);
		menu("Rename");
		assertTrue(warned[0]);
		TestProjects.select(viewer, "pages");
		answer("重命名", IDialogConstants.OK_LABEL, "web");
		answer("重命名可能引起用例异常", IDialogConstants.OK_LABEL);
		menu("Rename");
		// Renaming b.map to "home" kept the .map extension, and renaming pages to web moved it,
		// giving maps/web/home.map.
		assertTrue(project.getFile("maps/web/home.map").exists());
		shows(viewer, "web[home.map]");
	}

	@Test
	void aDeleteThatFailsIsShownAndEndsTheLoop() throws Exception {
		// The lock on a.map's disk file lasts for the whole block so the delete fails, and it is
		// released before tearDown deletes the project.
		try (AutoCloseable lock = StandIns.lock(project.getFile("maps/a.map").getLocation().toFile(), 5)) {
			TestProjects.select(viewer, "a.map");
			// The lambda cannot assign a local, so it replaces the inner array; the initial false
			// makes the assertion fail if the error dialog never opened.
			boolean[][] told = { { false } };
			answer("delete", shell -> {
				TestProjects.press(shell, IDialogConstants.YES_LABEL);
				// The reply for the error dialog is registered only after Yes is pressed, because
				// that dialog opens after the failed delete.
				told[0] = answer("delete", IDialogConstants.OK_LABEL);
			});
			menu("Delete");
			assertTrue(told[0][0]);
			assertTrue(project.getFile("maps/a.map").exists());
		}
	}

	/**
	 * Chooses the item by its text in the tree's context menu.
	 */
	private void menu(String item) {
		TestProjects.choose(viewer.getTree().getMenu(), item);
	}
}
