/*
 * Checks KeywordView against two keyword files written in setUp: config/Login.xml in a fresh
 * "kwview" project, holding group Login with subgroup Sub and keyword login, and a common Web.xml
 * in the application library's keyword folder. KeywordPool.refresh runs after the files are
 * written and after they are removed, so the pool matches the disk. The tests drive the view
 * through its tree's context menu, double-click events and modal dialogs answered in advance with
 * TestProjects.answer, then check both the XML on disk and the tree.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.tn.qa.automation.plugin.tests.TestProjects.answer;
import static org.tn.qa.automation.plugin.tests.TestProjects.choose;
import static org.tn.qa.automation.plugin.tests.TestProjects.field;
import static org.tn.qa.automation.plugin.tests.TestProjects.page;
import static org.tn.qa.automation.plugin.tests.TestProjects.press;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The keyword library in KeywordView: common and business keywords, and editing business keyword files. */
public class KeywordViewTest {

	/**
	 * Opens each keyword file; the callers close it with </root>.
	 */
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\">";
	private IProject project;
	/**
	 * Lies outside the workspace, so deleting the project does not remove it; tearDown deletes it
	 * itself.
	 */
	private File common = new File(Path.getAppLibPath() + "keyword/Web.xml");

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("kwview");
		TestProjects.write(project, "config/Login.xml", HEAD + "<group name=\"Login\"><group name=\"Sub\"/>"
				+ "<keyword id=\"login\" name=\"登录\" implement=\"a.B:login\"><comment>c</comment></keyword></group></root>");
		Files.write(common.toPath(), (HEAD + "<group name=\"Web\"><keyword id=\"open\" name=\"打开\"/></group></root>").getBytes(StandardCharsets.UTF_8));
		KeywordPool.refresh();
	}

	@AfterEach
	void tearDown() throws Exception {
		page().closeAllEditors(false);
		common.delete();
		TestProjects.delete(project);
		KeywordPool.refresh();
	}

	@Test
	void showsCommonAndBusinessKeywordsFromTheirFiles() throws Exception {
		TreeViewer viewer = viewer();
		// Item 0 is the common root, item 1 the business root; in the common root the first child
		// is group Web and its child is keyword 打开.
		TreeItem commonItem = viewer.getTree().getItem(0), business = viewer.getTree().getItem(1);
		assertEquals("通用关键字", commonItem.getText());
		assertEquals("打开", commonItem.getItem(0).getItem(0).getText());
		assertEquals("业务关键字", business.getText());
		TreeItem login = business.getItem(0);
		// Under Login the tree shows subgroup Sub at index 0 and keyword 登录 at index 1.
		assertEquals("Login / Sub / 登录", login.getText() + " / " + login.getItem(0).getText() + " / " + login.getItem(1).getText());
	}

	@Test
	void addsRenamesAndDeletesGroupsFilesAndKeywords() throws Exception {
		TreeViewer viewer = viewer();
		Menu menu = viewer.getControl().getMenu();
		// The Group object itself; later selections reuse it after the file has been renamed.
		Group login = (Group) viewer.getTree().getItem(1).getItem(0).getData();

		viewer.setSelection(new StructuredSelection(login));
		// Fills the Add Group dialog's text field with New and presses OK; scheduled before choose
		// because the menu item opens the dialog modally.
		answer("Add Group", "OK", "New");
		// choose matches the menu item whose text starts with the given string.
		choose(menu, "AddGroup");
		assertTrue(read("config/Login.xml").contains("<group name=\"New\""));

		// a double-click on a file's group renames the file
		TestProjects.pump();
		viewer.setSelection(new StructuredSelection(login));
		answer("修改GroupFile名", "OK", "Portal");
		Event open = new Event();
		open.item = viewer.getTree().getItem(1).getItem(0);
		// A DefaultSelection event with item set is how SWT reports a double-click on that tree
		// item; the rename changes both the file name and the group name to Portal.
		viewer.getTree().notifyListeners(SWT.DefaultSelection, open);
		assertFalse(new File(project.getLocation() + "/config/Login.xml").exists());
		assertTrue(read("config/Portal.xml").contains("<group name=\"Portal\""));

		viewer.setSelection(new StructuredSelection(login.getSubKeyword().get(0)));
		answer("删除提示", "&Yes");
		// Deletes the first keyword of the group, login, after the 删除提示 confirmation.
		choose(menu, "Delete");
		assertFalse(read("config/Portal.xml").contains("login"));

		viewer.setSelection(new StructuredSelection(login));
		answer("删除提示", "&Yes");
		// Deleting the file's top group removes the whole file, and after the pump the business
		// root has no children.
		choose(menu, "Delete");
		assertFalse(new File(project.getLocation() + "/config/Portal.xml").exists());
		TestProjects.pump();
		assertEquals(0, viewer.getTree().getItem(1).getItemCount());
	}

	@Test
	void addsAKeywordThroughKeywordDialog() throws Exception {
		TreeViewer viewer = viewer();
		viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(1).getItem(0).getData()));
		answer("新增关键字", shell -> {
			// The keyword dialog is the shell's data; its mdBlock holds the id, name and
			// implementation fields, set directly through reflection.
			Object block = field(shell.getData(), "mdBlock");
			((Text) field(block, "moKeywordId")).setText("logout");
			((Text) field(block, "moKeywordName")).setText("退出");
			((Text) field(block, "moKeywordImplement")).setText("a.B:logout");
			press(shell, "OK");
		});
		choose(viewer.getControl().getMenu(), "Add Keyword");
		// The file's text is passed as the failure message, so a mismatch shows what was written.
		assertTrue(read("config/Login.xml").contains("<keyword id=\"logout\" name=\"退出\" implement=\"a.B:logout\""), read("config/Login.xml"));
		TestProjects.pump();
		List<String> shown = new ArrayList<>();
		// The tree lists the new keyword by its name 退出, not its id.
		for (TreeItem item : viewer.getTree().getItem(1).getItem(0).getItems()) {
			shown.add(item.getText());
		}
		assertTrue(shown.contains("退出"), shown.toString());
	}

	private TreeViewer viewer() throws Exception {
		// refresh and expandAll make every item exist before the tests index into the tree.
		TreeViewer viewer = (TreeViewer) field(page().showView(KeywordView.class.getName()), "moKeywordTreeViewer");
		TestProjects.pump();
		viewer.refresh();
		viewer.expandAll();
		return viewer;
	}

	private String read(String path) throws Exception {
		// Reads the file from the project's location on disk as UTF-8, outside the workspace API.
		return new String(Files.readAllBytes(new File(project.getLocation() + "/" + path).toPath()), StandardCharsets.UTF_8);
	}
}
