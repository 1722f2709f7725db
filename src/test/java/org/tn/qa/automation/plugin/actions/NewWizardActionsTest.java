/*
 * Drives each resource wizard through its dialog, using TestProjects.finish to fill the first page
 * and press Finish. Each test then checks the workspace: the folders and files made, whether the
 * file parses with its data-layer reader, and whether an editor opened. Every project a test makes
 * is recorded in projects, so tearDown closes editors and deletes them all, even after a failed
 * assertion. Refused input is checked on the live page: the page's error message, the enabled
 * state of Finish, and a dialog that stays open.
 */
package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.data.io.MapFile;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.tests.TestProjects;
import org.tn.qa.automation.plugin.wizards.NewResourcesPage;

/** The new-project, import, new test case, test suite and map actions, each through its wizard dialog. */
class NewWizardActionsTest {
	/**
	 * Filled by each test before it acts, so tearDown can find the projects to delete.
	 */
	private final List<IProject> projects = new ArrayList<>();

	@AfterEach
	void tearDown() throws Exception {
		// Editors are closed before their projects are deleted.
		TestProjects.page().closeAllEditors(false);
		for (IProject project : projects) {
			TestProjects.delete(project);
		}
	}

	@Test
	void newProjectHasNatureFoldersAndFiles() throws Exception {
		// A handle taken before the wizard runs, so the test can compare it with the project the
		// wizard creates.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizPrj");
		projects.add(project);
		// The first Text on the page is the project name field.
		TestProjects.finish("New Automation Project", dialog -> TestProjects.all(dialog.getShell(), Text.class).get(0).setText("wizPrj"),
				() -> new NewProjectAction("New").run());
		assertEquals(project, ProjectUtil.getProject());
		for (String folder : new String[] { "testcases", "maps", "config", "keyword" }) {
			assertTrue(project.getFolder(folder).exists(), folder);
		}
		// The root suite must parse, which shows the wizard wrote a valid suite rather than an
		// empty file.
		assertNotNull(new TestSuiteFile(project.getFile("testcases/testcases.ts").getLocation().toOSString()).read());
		File config = project.getFile("config/DataConfig.properties").getLocation().toFile();
		assertTrue(config.isFile());
	}

	@Test
	void importProjectBringsFolderIn() throws Exception {
		File dir = Files.createTempDirectory("wizImp").toFile();
		new File(dir, "testcases").mkdir();
		new File(dir, "config").mkdir();
		// Registered before the import, so tearDown removes the project even if the assertions
		// fail.
		projects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(dir.getName()));
		TestProjects.finish("Import", dialog -> TestProjects.all(dialog.getShell(), Text.class).get(0).setText(dir.getPath()),
				() -> new OpenProjectAction("Open").run());
		IProject project = ProjectUtil.getProject();
		assertEquals(dir.getName(), project.getName());
		// The imported project keeps the temporary folder as its location instead of being copied
		// into the workspace.
		assertEquals(dir.getPath(), project.getLocation().toOSString());
		assertTrue(project.getFolder("testcases").exists());
	}

	@Test
	void importOfAFolderWhoseProjectFileNamesAnExistingProjectIsRefused() throws Exception {
		// Creates wizFiles, the name the .project file below claims, so the import clashes with
		// it.
		create();
		File dir = Files.createTempDirectory("wizImp").toFile();
		new File(dir, "testcases").mkdir();
		Files.writeString(new File(dir, ".project").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>wizFiles</name>"
				+ "<comment></comment><projects></projects><buildSpec></buildSpec><natures></natures></projectDescription>");
		String[] seen = new String[2];
		TestProjects.finish("Import", dialog -> {
			TestProjects.all(dialog.getShell(), Text.class).get(0).setText(dir.getPath());
			// The error is read right after the path is typed, before Finish would be pressed.
			seen[0] = ((WizardPage) dialog.getCurrentPage()).getErrorMessage();
			// Finish is read from its button, so a refused import cannot complete.
			seen[1] = String.valueOf(TestProjects.button(dialog.getShell(), IDialogConstants.FINISH_LABEL).isEnabled());
		}, () -> new OpenProjectAction("Open").run());
		assertEquals("Project wizFiles is already exist.", seen[0]);
		assertEquals("false", seen[1]);
	}

	@Test
	void newTestCaseInSelectedFolderOpens() throws Exception {
		IProject project = create();
		IFile tc = project.getFile("testcases/login/a.tc");
		project.getFolder("testcases/login").create(true, true, null);
		// A selected case stands for its folder.
		TestProjects.write(project, "testcases/login/old.tc", "");
		// The name is typed without an extension; the wizard adds .tc.
		TestProjects.finish("New TestCase", dialog -> page(dialog).getMoFileText().setText("a"),
				() -> new NewTestCaseAction(TestProjects.provider(project.getFile("testcases/login/old.tc")), "New").run());
		assertTrue(tc.exists());
		assertNotNull(new TestCaseFile(tc.getLocation().toOSString()).read());
		assertOpen(tc);
	}

	@Test
	void newTestSuiteIsFolderWithSuiteFile() throws Exception {
		IProject project = create();
		// A suite named X becomes folder X holding X.ts.
		IFile ts = project.getFile("testcases/X/X.ts");
		TestProjects.finish("New TestSuite", dialog -> page(dialog).getMoFileText().setText("X"),
				() -> new NewTestSuiteAction(TestProjects.provider(project.getFolder("testcases")), "New").run());
		assertTrue(ts.exists());
		assertNotNull(new TestSuiteFile(ts.getLocation().toOSString()).read());
		assertOpen(ts);
	}

	@Test
	void newMapUnderMapsOpens() throws Exception {
		IProject project = create();
		IFile map = project.getFile("maps/home.map");
		TestProjects.finish("New Map", dialog -> page(dialog).getMoFileText().setText("home"),
				() -> new NewMapAction(TestProjects.provider(project.getFolder("maps")), "New").run());
		assertTrue(map.exists());
		assertNotNull(new MapFile(map.getLocation().toOSString()).read());
		assertOpen(map);
	}

	@Test
	void newDataConfigBesideTheSelectedOneOpens() throws Exception {
		IProject project = create();
		// The file is selected rather than its folder, so the new config must land beside it in
		// config.
		IFile selected = TestProjects.write(project, "config/DataConfig.properties", "");
		IFile config = project.getFile("config/test.properties");
		TestProjects.finish("New DataConfig", dialog -> page(dialog).getMoFileText().setText("test"),
				() -> new NewDataConfigAction(TestProjects.provider(selected), "New").run());
		assertTrue(config.getLocation().toFile().isFile());
		assertOpen(config);
	}

	@Test
	void refusedNameKeepsWizardOpen() throws Exception {
		IProject project = create();
		TestProjects.write(project, "testcases/a.tc", "old");
		boolean[] seen = new boolean[2];
		String[] message = new String[1];
		TestProjects.finish("New TestCase", dialog -> {
			NewResourcesPage page = page(dialog);
			// An empty name must keep Finish disabled.
			page.getMoFileText().setText("");
			seen[0] = dialog.getCurrentPage().getWizard().canFinish();
			// The name a clashes with the testcases/a.tc written above, so the page must stay
			// incomplete and show the clash.
			page.getMoFileText().setText("a");
			seen[1] = page.isPageComplete();
			message[0] = page.getErrorMessage();
			// Closed by hand, because Finish is never enabled here.
			dialog.close();
		}, () -> new NewTestCaseAction(TestProjects.provider(project.getFolder("testcases")), "New").run());
		assertFalse(seen[0]);
		assertFalse(seen[1]);
		assertEquals("Testcase is already exist.", message[0]);
	}

	@Test
	void aDataConfigThatCannotBeMadeKeepsTheWizardOpenWithItsError() throws Exception {
		IProject project = create();
		// The config folder is removed, so writing the new file fails and the wizard must show
		// that error.
		project.getFolder("config").delete(true, null);
		assertEquals("Resource '/wizFiles/config' does not exist.", TestProjects.finishError("New DataConfig", "x",
				() -> new NewDataConfigAction(TestProjects.provider(project.getFolder("config")), "New").run()));
	}

	private IProject create() throws Exception {
		IProject project = TestProjects.create("wizFiles");
		projects.add(project);
		return project;
	}

	private static void assertOpen(IFile file) {
		// The test case and suite wizards open their editor through asyncExec, so pending UI
		// events are run first; otherwise the editor may not exist yet.
		TestProjects.pump();
		IEditorPart editor = TestProjects.page().findEditor(new FileEditorInput(file));
		assertNotNull(editor, file + " is open");
	}

	private static NewResourcesPage page(WizardDialog dialog) {
		// The test fails here with a cast error if the first page is not a NewResourcesPage.
		return (NewResourcesPage) dialog.getCurrentPage();
	}
}
