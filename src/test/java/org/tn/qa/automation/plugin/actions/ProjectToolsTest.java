/*
 * Checks three tools against the programs they start: the SVN repositories view, the update
 * dialog, and the folder links in a case's Properties. The update test builds a real svn
 * repository with two checkouts and points osgi.install.area at the first checkout. It then reads
 * the count the dialog shows before and after fetching, and after the repository is gone. The
 * commands the tools start are checked through what StandIns records for them.
 */
package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Project > SVN Repository, Help > Automaiton Update and the links of a case's Properties. */
class ProjectToolsTest {

	@Test
	void svnRepositoryOpensTheRepositoriesView() {
		new SVNAction("SVN Repository").run();
		IWorkbenchPage page = TestProjects.page();
		assertNotNull(page.findView("org.tigris.subversion.subclipse.ui.repository.RepositoriesView"));
		// Resets the perspective so the opened view does not carry over into later tests.
		page.resetPerspective();
	}

	/** In an install folder whose path holds a space; a repository that cannot be reached is reported. */
	@Test
	void toolUpdateCountsTheFilesCommittedSinceTheInstallFolderWasUpdatedAndFetchesThem() throws Exception {
		// The install folder is two levels above the application lib folder; autopack.bat is
		// copied from there.
		File installed = new File(Path.getAppLibPath()).getParentFile().getParentFile();
		File tmp = Files.createTempDirectory("svn").toFile();
		File install = new File(tmp, "TAP install");
		new File(install, "autodependency/lib").mkdirs();
		Files.copy(new File(installed, "autopack.bat").toPath(), new File(install, "autopack.bat").toPath());
		String repo = new File(tmp, "repo").toURI().toString().replace("file:/", "file:///");
		StandIns.run("svnadmin", "create", tmp + "/repo");
		// --force is needed because the folder already holds autodependency and autopack.bat.
		StandIns.run("svn", "checkout", "-q", "--force", repo, install.getPath());
		StandIns.run("svn", "checkout", "-q", repo, tmp + "/wc");
		Files.writeString(new File(tmp, "wc/new.txt").toPath(), "new\n");
		StandIns.run("svn", "add", "-q", tmp + "/wc/new.txt");
		// A commit from the second working copy leaves the install checkout one file behind, hence
		// the expected count of 1.
		StandIns.run("svn", "commit", "-q", "-m", "update", tmp + "/wc");
		String area = System.getProperty("osgi.install.area");
		// The original value is saved above and restored in finally, since later tests read the
		// same property.
		System.setProperty("osgi.install.area", "file:" + install + "/");
		ToolUpdateDialog dialog = new ToolUpdateDialog(TestProjects.shell());
		// Without this, open would block until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertEquals("文件更新个数为 1 ，请点击获取更新", check(dialog));
			// The listener reacts to MouseDown, not Selection, so that is the event sent.
			TestProjects.button(dialog.getShell(), "获取更新").notifyListeners(SWT.MouseDown, null);
			assertTrue(StandIns.ran("cmd.exe").startsWith("cmd.exe /c start " + install + "/\\autopack.bat "));
			// Waits until the new file has been fetched into the install folder, after which the
			// count must drop to 0.
			TestProjects.waitFor(() -> new File(install, "new.txt").isFile());
			assertEquals("文件更新个数为 0 ，不需要更新工具", check(dialog));
			// With the repository deleted, the change log cannot be read and the dialog must
			// report it.
			StandIns.run("rm", "-rf", tmp + "/repo");
			assertEquals("无法获取文件的变更记录！！！", check(dialog));
		} finally {
			dialog.close();
			System.setProperty("osgi.install.area", area);
			StandIns.run("rm", "-rf", tmp.getPath());
		}
	}

	/** Presses the update dialog's check and returns what it shows. */
	private static String check(ToolUpdateDialog dialog) {
		TestProjects.button(dialog.getShell(), "check for updates").notifyListeners(SWT.MouseDown, null);
		// Reads the dialog's private updateFileCount label, which holds the text the check wrote.
		return TestProjects.<Label>field(dialog, "updateFileCount").getText();
	}

	@Test
	void propertiesLinksOpenTheFoldersInTheFileBrowser() throws Exception {
		IProject project = TestProjects.create("PropertiesPrj");
		Shell shell = new Shell();
		try {
			ContainerCheckedTreeViewer viewer = new ContainerCheckedTreeViewer(shell);
			PropertiesAction action = new PropertiesAction(viewer, "Properties");
			// An inner class, so it is built on the action instance.
			PropertiesAction.PropertiesDialog dialog = action.new PropertiesDialog(shell, project.getFolder("testcases"));
			dialog.setProvider(viewer);
			dialog.setBlockOnOpen(false);
			dialog.open();
			String[] paths = { project.getFolder("testcases").getLocation().toOSString(),
					new File(Platform.getInstallLocation().getURL().getPath()).getAbsolutePath() };
			int i = 0;
			for (Link control : TestProjects.all(dialog.getShell(), Link.class)) {
				// Only the first two links are pressed, checked in the order of paths: the case
				// folder, then the install location.
				if (i < paths.length) {
					control.notifyListeners(SWT.Selection, null);
					assertEquals("explorer.exe /n, " + paths[i++], StandIns.ran("explorer.exe"));
				}
			}
			// Fails if the dialog shows fewer than two links.
			assertEquals(2, i);
			dialog.close();
		} finally {
			shell.dispose();
			TestProjects.delete(project);
		}
	}
}
