/*
 * Drives the test-case view the way a user does: following workspace projects, the filter and tool
 * bar, the context menu actions, the MainFlow submenu and the check boxes. open builds project
 * CaseView with cases a and b and suite S holding c, then takes the view's private
 * ContainerCheckedTreeViewer. Tests read the tree with tree or shows, and the seq files on disk
 * with read. Dialog replies are registered with answer before the menu item that opens them, and
 * tick sends the event a check-box click sends so the view reacts. tearDown deletes both projects
 * and clears the data config path that showing a project sets.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.tn.qa.automation.plugin.tests.TestProjects.answer;
import static org.tn.qa.automation.plugin.tests.TestProjects.field;
import static org.tn.qa.automation.plugin.tests.TestProjects.page;
import static org.tn.qa.automation.plugin.tests.TestProjects.shows;
import static org.tn.qa.automation.plugin.tests.TestProjects.tree;
import static org.tn.qa.automation.plugin.tests.TestProjects.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.tests.TestProjects;

/**
 * The test-case view as the user works it: the tree following the workspace, its filter and tool
 * bar, the context menu's Copy, Paste, Delete, Rename and MainFlow, and the check boxes.
 */
class TestCaseViewTest {

	private IProject project;
	/**
	 * A second project, used only by some tests; it is passed to delete in tearDown even when no
	 * test created it.
	 */
	private IProject other;
	private TestCaseView view;
	private ContainerCheckedTreeViewer viewer;

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.delete(project);
		TestProjects.delete(other);
		// Showing a project sets this path (checked in treeFollowsTheProjectsOfTheWorkspace), so
		// it is reset to keep later tests from seeing it.
		Reference.setCurrentDataConfigPath(null);
	}

	/** A project CaseView with the cases a, b and S/c, the view (kept open since the start) showing it. */
	private void open() throws Exception {
		project = TestProjects.create("CaseView");
		TestProjects.write(project, "testcases/a.tc", "");
		TestProjects.write(project, "testcases/b.tc", "");
		project.getFolder("testcases/S").create(true, true, null);
		TestProjects.write(project, "testcases/S/S.ts", "");
		TestProjects.write(project, "testcases/S/c.tc", "");
		view = (TestCaseView) page().showView(TestCaseView.ID);
		viewer = field(view, "moTestCaseTreeViewer");
		// The root item is the project, a suite folder lists before the cases, and cases appear
		// without their .tc extension.
		shows(viewer, "CaseView[S[c], a, b]");
	}

	@Test
	void treeFollowsTheProjectsOfTheWorkspace() throws Exception {
		other = TestProjects.create("CaseViewB");
		TestProjects.write(other, "testcases/b.tc", "");
		view = (TestCaseView) page().showView(TestCaseView.ID);
		viewer = field(view, "moTestCaseTreeViewer");
		shows(viewer, "CaseViewB[b]");
		// the first automation project of the workspace is the one shown, and its context is loaded
		project = TestProjects.create("CaseViewA");
		// CaseViewA has no test cases, so only its name shows.
		shows(viewer, "CaseViewA");
		// The path is the project location plus /config/DataConfig.properties.
		assertEquals(project.getLocation() + "/config/DataConfig.properties", Reference.getCurrentDataConfigPath());
		TestProjects.delete(project);
		shows(viewer, "CaseViewB[b]");
		TestProjects.delete(other);
		// waitFor repeats the check until it passes: with no project left, the tree is empty and
		// disabled.
		waitFor(() -> tree(viewer).isEmpty() && !viewer.getTree().isEnabled());
	}

	@Test
	void filterRefreshAndCollapseAll() throws Exception {
		open();
		Text filter = field(view, "filterText");
		filter.setText("c");
		// The filter "c" keeps c together with its ancestors S and CaseView, and hides a and b.
		assertEquals("CaseView[S[c]]", tree(viewer));
		filter.setText("");
		// d.tc is written straight to disk, outside the workspace, so the tree does not list it
		// until RefreshAction runs.
		Files.write(new File(project.getLocation().toFile(), "testcases/d.tc").toPath(), new byte[0]);
		assertEquals("CaseView[S[c], a, b]", tree(viewer));
		toolBar("RefreshAction");
		assertEquals("CaseView[S[c], a, b, d]", tree(viewer));
		toolBar("CollapseAllAction");
		assertFalse(viewer.getTree().getItem(0).getExpanded());
	}

	@Test
	void copyPastesUnderTheNextFreeName() throws Exception {
		open();
		TestProjects.select(viewer, "a");
		menu("Copy");
		menu("Paste");
		// With a selected, the first Paste gives Copy_a and the second gives Copy(2)_a because
		// Copy_a is taken. Pasting into S gives plain Copy_a, since S has none.
		menu("Paste");
		TestProjects.select(viewer, "S");
		menu("Paste");
		shows(viewer, "CaseView[S[Copy_a, c], Copy(2)_a, Copy_a, a, b]");
		assertTrue(project.getFile("testcases/Copy(2)_a.tc").exists());
	}

	@Test
	void deleteRemovesTheSelectedCasesAndSuitesOnceConfirmed() throws Exception {
		open();
		TestProjects.select(viewer, "a", "S");
		boolean[] asked = answer("Delete Resource", IDialogConstants.YES_LABEL);
		menu("Delete");
		assertTrue(asked[0]);
		// Deleting suite S removes its whole folder, c.tc included.
		assertFalse(project.getFolder("testcases/S").exists());
		shows(viewer, "CaseView[b]");
	}

	@Test
	void renameRefusesATakenNameAndRenamesCasesAndSuites() throws Exception {
		open();
		TestProjects.select(viewer, "a");
		String[] refused = new String[2];
		answer("重命名", shell -> {
			List<Text> texts = TestProjects.all(shell, Text.class);
			texts.get(0).setText("b");
			// After "b" is typed, the second text field shows the refusal and OK is disabled. The
			// handler records both, then enters "d" and confirms.
			refused[0] = texts.get(1).getText();
			Button ok = TestProjects.button(shell, IDialogConstants.OK_LABEL);
			refused[1] = "" + ok.isEnabled();
			TestProjects.fill(shell, "d");
			TestProjects.press(shell, IDialogConstants.OK_LABEL);
		});
		menu("Rename");
		assertEquals("文件已存在！ false", refused[0] + " " + refused[1]);
		TestProjects.select(viewer, "S");
		answer("重命名", IDialogConstants.OK_LABEL, "T");
		menu("Rename");
		// Renaming suite S to T renames both the folder and its suite file, giving T/T.ts.
		assertTrue(project.getFile("testcases/T/T.ts").exists());
		shows(viewer, "CaseView[T[c], b, d]");
	}

	@Test
	void tickedCasesAreWrittenToTheSeqFileAndTickedAgainOnOpening() throws Exception {
		open();
		tick("a", true);
		tick("c", true);
		// testcases.seq lists a suite as its name followed by " <", its ticked cases, and ">",
		// then the ticked root cases, all with CRLF line ends.
		assertEquals("S <\r\nc.tc\r\n>\r\na.tc\r\n", read("testcases/testcases.seq"));
		page().hideView(view);
		view = (TestCaseView) page().showView(TestCaseView.ID);
		viewer = field(view, "moTestCaseTreeViewer");
		// The reopened view reads its ticks back from testcases.seq.
		assertTrue(viewer.getChecked(project.getFile("testcases/a.tc")) && viewer.getChecked(project.getFile("testcases/S/c.tc")));
		assertFalse(viewer.getChecked(project.getFile("testcases/b.tc")));
	}

	@Test
	void mainFlowIsSetSelectedAndDeleted() throws Exception {
		open();
		// d.tc is added but never ticked, so the main flow must leave it out.
		TestProjects.write(project, "testcases/d.tc", "");
		shows(viewer, "CaseView[S[c], a, b, d]");
		tick("a", true);
		tick("b", true);
		tick("c", true);
		TestProjects.select(viewer, "a");
		boolean[] confirmed = answer("设置主流程", IDialogConstants.OK_LABEL);
		// Two dialogs carry the same title, first a confirmation and then a notice, so two replies
		// are registered.
		boolean[] told = answer("设置主流程", IDialogConstants.OK_LABEL);
		mainFlow("Set_MainFlow");
		assertTrue(confirmed[0] && told[0]);
		// mainFlow.seq lists the workspace paths of the ticked items and their containers, with \n
		// line ends. d.tc is not there because it was not ticked.
		assertEquals("/CaseView/testcases\n/CaseView/testcases/S\n/CaseView/testcases/S/c.tc\n/CaseView/testcases/a.tc\n/CaseView/testcases/b.tc\n",
				read("testcases/mainFlow.seq"));
		// a project without a main flow, shown first, offers none to select or delete
		other = TestProjects.create("CaseMain");
		shows(viewer, "CaseMain");
		TestProjects.select(viewer, "CaseMain");
		// Sending Show does what opening the menu does, so the delete action's enabled state
		// reflects CaseMain, which has no main flow.
		viewer.getTree().getMenu().notifyListeners(SWT.Show, null);
		assertFalse(((IAction) field(view, "moMainFlow_delete")).isEnabled());
		TestProjects.delete(other);
		shows(viewer, "CaseView[S[c], a, b, d]");
		TestProjects.select(viewer, "a");

		// Unticking the root clears every tick, which empties testcases.seq.
		tick("CaseView", false);
		assertEquals("", read("testcases/testcases.seq"));
		// Select_MainFlow ticks what mainFlow.seq recorded (a, b and c), so testcases.seq lists
		// them again and d stays unticked.
		mainFlow("Select_MainFlow");
		assertEquals("S <\r\nc.tc\r\n>\r\na.tc\r\nb.tc\r\n", read("testcases/testcases.seq"));
		assertFalse(viewer.getChecked(project.getFile("testcases/d.tc")));

		answer("删除主流程", IDialogConstants.OK_LABEL);
		answer("删除主流程", IDialogConstants.OK_LABEL);
		mainFlow("Delete_MainFlow");
		assertFalse(project.getFile("testcases/mainFlow.seq").getLocation().toFile().exists());
	}

	private String read(String path) throws Exception {
		// Reads the file from disk through its OS path, so the bytes the view wrote are seen as
		// they are.
		return Files.readString(project.getFile(path).getLocation().toFile().toPath());
	}

	/** Ticks or unticks the check box of the item NAME, as a click does. */
	private void tick(String name, boolean state) {
		TreeItem item = TestProjects.item(viewer, name);
		// setChecked alone raises no event, so a Selection event with detail CHECK is sent for the
		// item, as a real click would, to make the viewer's check handling run.
		item.setChecked(state);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		viewer.getTree().notifyListeners(SWT.Selection, event);
	}

	private void menu(String item) {
		TestProjects.choose(viewer.getTree().getMenu(), item);
	}

	/** Chooses ITEM in the context menu's MainFlow submenu. */
	private void mainFlow(String item) {
		Menu menu = viewer.getTree().getMenu();
		// Show is sent first so the menu's items are present when the MainFlow submenu is looked
		// up by its text.
		menu.notifyListeners(SWT.Show, null);
		for (MenuItem entry : menu.getItems()) {
			if ("MainFlow".equals(entry.getText())) {
				TestProjects.choose(entry.getMenu(), item);
			}
		}
	}

	/**
	 * Finds the tool bar contribution by its id in the view's tool bar manager and runs its action
	 * directly, without clicking a tool item.
	 */
	private void toolBar(String id) {
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(id)).getAction().run();
	}
}
