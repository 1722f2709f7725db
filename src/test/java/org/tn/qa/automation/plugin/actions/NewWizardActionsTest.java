package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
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
	private final List<IProject> projects = new ArrayList<>();

	@AfterEach
	void tearDown() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		for (IProject project : projects) {
			TestProjects.delete(project);
		}
	}

	@Test
	void newProjectHasNatureFoldersAndFiles() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizPrj");
		projects.add(project);
		finish("New Automation Project", dialog -> find(dialog.getShell(), Text.class).get(0).setText("wizPrj"),
				() -> new NewProjectAction("New").run());
		assertEquals(project, ProjectUtil.getProject());
		for (String folder : new String[] { "testcases", "maps", "config", "keyword" }) {
			assertTrue(project.getFolder(folder).exists(), folder);
		}
		assertNotNull(new TestSuiteFile(project.getFile("testcases/testcases.ts").getLocation().toOSString()).read());
		File config = project.getFile("config/DataConfig.properties").getLocation().toFile();
		assertTrue(config.isFile());
	}

	@Test
	void importProjectBringsFolderIn() throws Exception {
		File dir = Files.createTempDirectory("wizImp").toFile();
		new File(dir, "testcases").mkdir();
		new File(dir, "config").mkdir();
		projects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(dir.getName()));
		finish("Import", dialog -> find(dialog.getShell(), Text.class).get(0).setText(dir.getPath()),
				() -> new OpenProjectAction("Open").run());
		IProject project = ProjectUtil.getProject();
		assertEquals(dir.getName(), project.getName());
		assertEquals(dir.getPath(), project.getLocation().toOSString());
		assertTrue(project.getFolder("testcases").exists());
	}

	@Test
	void newTestCaseInSelectedFolderOpens() throws Exception {
		IProject project = create();
		IFile tc = project.getFile("testcases/login/a.tc");
		project.getFolder("testcases/login").create(true, true, null);
		// A selected case stands for its folder.
		TestProjects.write(project, "testcases/login/old.tc", "");
		finish("New TestCase", dialog -> page(dialog).getMoFileText().setText("a"),
				() -> new NewTestCaseAction(provider(project.getFile("testcases/login/old.tc")), "New").run());
		assertTrue(tc.exists());
		assertNotNull(new TestCaseFile(tc.getLocation().toOSString()).read());
		assertOpen(tc);
	}

	@Test
	void newTestSuiteIsFolderWithSuiteFile() throws Exception {
		IProject project = create();
		IFile ts = project.getFile("testcases/X/X.ts");
		finish("New TestSuite", dialog -> page(dialog).getMoFileText().setText("X"),
				() -> new NewTestSuiteAction(provider(project.getFolder("testcases")), "New").run());
		assertTrue(ts.exists());
		assertNotNull(new TestSuiteFile(ts.getLocation().toOSString()).read());
		assertOpen(ts);
	}

	@Test
	void newMapUnderMapsOpens() throws Exception {
		IProject project = create();
		IFile map = project.getFile("maps/home.map");
		finish("New Map", dialog -> page(dialog).getMoFileText().setText("home"),
				() -> new NewMapAction(provider(project.getFolder("maps")), "New").run());
		assertTrue(map.exists());
		assertNotNull(new MapFile(map.getLocation().toOSString()).read());
		assertOpen(map);
	}

	@Test
	void newDataConfigBesideTheSelectedOneOpens() throws Exception {
		IProject project = create();
		IFile selected = TestProjects.write(project, "config/DataConfig.properties", "");
		IFile config = project.getFile("config/test.properties");
		finish("New DataConfig", dialog -> page(dialog).getMoFileText().setText("test"),
				() -> new NewDataConfigAction(provider(selected), "New").run());
		assertTrue(config.getLocation().toFile().isFile());
		assertOpen(config);
	}

	@Test
	void refusedNameKeepsWizardOpen() throws Exception {
		IProject project = create();
		TestProjects.write(project, "testcases/a.tc", "old");
		boolean[] seen = new boolean[2];
		String[] message = new String[1];
		finish("New TestCase", dialog -> {
			NewResourcesPage page = page(dialog);
			page.getMoFileText().setText("");
			seen[0] = dialog.getCurrentPage().getWizard().canFinish();
			page.getMoFileText().setText("a");
			seen[1] = page.isPageComplete();
			message[0] = page.getErrorMessage();
			dialog.close();
		}, () -> new NewTestCaseAction(provider(project.getFolder("testcases")), "New").run());
		assertFalse(seen[0]);
		assertFalse(seen[1]);
		assertEquals("Testcase is already exist.", message[0]);
	}

	private IProject create() throws Exception {
		IProject project = TestProjects.create("wizFiles");
		projects.add(project);
		return project;
	}

	private static void assertOpen(IFile file) {
		TestProjects.pump();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.findEditor(new FileEditorInput(file));
		assertNotNull(editor, file + " is open");
	}

	private static NewResourcesPage page(WizardDialog dialog) {
		return (NewResourcesPage) dialog.getCurrentPage();
	}

	/** The selection a view gives the action. */
	private static ISelectionProvider provider(Object selected) {
		return new ISelectionProvider() {
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public ISelection getSelection() {
				return new StructuredSelection(selected);
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void setSelection(ISelection selection) {
			}
		};
	}

	/**
	 * Runs ACTION, which opens a modal wizard dialog titled TITLE; once it shows, FILL drives it and
	 * Finish is pressed. A dialog still open after that is closed, so the test never hangs.
	 */
	static void finish(String title, Consumer<WizardDialog> fill, Runnable action) {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText()) && shell.getData() instanceof WizardDialog) {
						WizardDialog dialog = (WizardDialog) shell.getData();
						fill.accept(dialog);
						if (!shell.isDisposed()) {
							for (Button button : find(shell, Button.class)) {
								if (IDialogConstants.FINISH_LABEL.equals(button.getText()) && button.isEnabled()) {
									button.notifyListeners(SWT.Selection, null);
								}
							}
						}
						if (!shell.isDisposed()) {
							dialog.close();
						}
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		action.run();
	}

	static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
