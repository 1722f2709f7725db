package org.tn.qa.automation.plugin.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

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
		page.resetPerspective();
	}

	@Test
	void toolUpdateCountsTheFilesCommittedSinceTheInstallFolderWasUpdated() throws Exception {
		File install = new File(Path.getAppLibPath()).getParentFile().getParentFile();
		File tmp = Files.createTempDirectory("svn").toFile();
		String repo = new File(tmp, "repo").toURI().toString().replace("file:/", "file:///");
		StandIns.run("svnadmin", "create", tmp + "/repo");
		StandIns.run("svn", "checkout", "-q", "--force", repo, install.getPath());
		StandIns.run("svn", "checkout", "-q", repo, tmp + "/wc");
		Files.writeString(new File(tmp, "wc/autopack.bat").toPath(), "rem\n");
		StandIns.run("svn", "add", "-q", tmp + "/wc/autopack.bat");
		StandIns.run("svn", "commit", "-q", "-m", "update", tmp + "/wc");
		ToolUpdateDialog dialog = new ToolUpdateDialog(TestProjects.shell());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			TestProjects.button(dialog.getShell(), "check for updates").notifyListeners(SWT.MouseDown, null);
			String sText = "";
			for (Label label : TestProjects.all(dialog.getShell(), Label.class)) {
				if (label.getText().startsWith("文件更新个数")) {
					sText = label.getText();
				}
			}
			assertEquals("文件更新个数为 1 ，请点击获取更新", sText);
		} finally {
			dialog.close();
			StandIns.run("rm", "-rf", install + "/.svn", tmp.getPath());
		}
	}

	@Test
	void propertiesLinksOpenTheFoldersInTheFileBrowser() throws Exception {
		IProject project = TestProjects.create("PropertiesPrj");
		Shell shell = new Shell();
		try {
			ContainerCheckedTreeViewer viewer = new ContainerCheckedTreeViewer(shell);
			PropertiesAction action = new PropertiesAction(viewer, "Properties");
			PropertiesAction.PropertiesDialog dialog = action.new PropertiesDialog(shell, project.getFolder("testcases"));
			dialog.setProvider(viewer);
			dialog.setBlockOnOpen(false);
			dialog.open();
			String[] paths = { project.getFolder("testcases").getLocation().toOSString(),
					new File(Platform.getInstallLocation().getURL().getPath()).getAbsolutePath() };
			int i = 0;
			for (Link control : TestProjects.all(dialog.getShell(), Link.class)) {
				if (i < paths.length) {
					control.notifyListeners(SWT.Selection, null);
					assertEquals("explorer.exe /n, " + paths[i++], StandIns.ran("explorer.exe"));
				}
			}
			assertEquals(2, i);
			dialog.close();
		} finally {
			shell.dispose();
			TestProjects.delete(project);
		}
	}
}
