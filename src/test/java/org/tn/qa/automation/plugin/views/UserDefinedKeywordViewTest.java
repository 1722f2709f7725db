package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.tn.qa.automation.plugin.tests.TestProjects.answer;
import static org.tn.qa.automation.plugin.tests.TestProjects.call;
import static org.tn.qa.automation.plugin.tests.TestProjects.field;
import static org.tn.qa.automation.plugin.tests.TestProjects.fill;
import static org.tn.qa.automation.plugin.tests.TestProjects.page;
import static org.tn.qa.automation.plugin.tests.TestProjects.press;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.KeywordFileVo;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.plugin.dialogs.AddUserDefinedKeywordDialog;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Combined keywords and their sets in UserDefinedKeywordView, kept in keyword/keywordSet.xml and .ks files. */
class UserDefinedKeywordViewTest {

	private IProject project;
	private UserDefinedKeywordView view;
	private TreeViewer viewer;

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("udkview");
		view = (UserDefinedKeywordView) page().showView(UserDefinedKeywordView.class.getName());
		viewer = (TreeViewer) field(view, "moKeywordTreeViewer");
	}

	@AfterEach
	void tearDown() throws Exception {
		page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void createsRenamesCutsPastesAndDeletesKeywordsAndSets() throws Exception {
		createSet(null, "Set1");
		createSet(null, "Set2");
		createSet("Set1", "Sub");
		assertEquals("Set1 Set2", item("Set1").getText() + " " + item("Set2").getText());
		assertTrue(xml().contains("<group name=\"Set1\"><group name=\"Sub\" /></group><group name=\"Set2\" />"), xml());

		KeywordFileVo path = new KeywordFileVo();
		path.setTreeDirectory(0, "Set1");
		path.setgroupflag(0, true);
		AddUserDefinedKeywordDialog dialog = new AddUserDefinedKeywordDialog(Display.getCurrent().getActiveShell(), "新增组合关键字");
		dialog.setData(new Keyword(""));
		dialog.setgroupname(path);
		dialog.setActionType(1);
		dialog.setBlockOnOpen(false);
		dialog.open();
		fill(dialog.getShell(), "k1", "K");
		press(dialog.getShell(), "OK");
		call(view, "refresh");
		Keyword k = (Keyword) item("K").getData();
		assertEquals("Set1 k1 K.ks", k.getParent().getName() + " " + k.getId() + " " + k.getImplementClass());
		assertFalse(UserDefineKeyword.instance().isValid("k1"));

		project.getFolder("keyword/Set1").create(true, true, null);
		TestProjects.write(project, "keyword/Set1/K.ks", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><id>k1</id><steps/></root>");
		select("K");
		((Action) field(view, "moCopyAciton")).run();
		select("Set2");
		((Action) field(view, "moPasteAction")).run();
		assertTrue(project.getFile("keyword/Set2/K.ks").exists());
		assertEquals("Set2", ((Keyword) item("K").getData()).getParent().getName());

		select("K");
		answer("重命名", "OK", "L");
		((Action) field(view, "moRenameKeywordAction")).run();
		assertTrue(project.getFile("keyword/Set2/L.ks").exists());
		assertTrue(xml().contains("name=\"L\" implement=\"L.ks\""), xml());

		select("L");
		answer("是否删除", "&Yes");
		((Action) field(view, "moDeleteKeywordAction")).run();
		assertFalse(project.getFile("keyword/Set2/L.ks").exists());
		assertFalse(xml().contains("k1"));

		select("Set2");
		answer("重命名", "OK", "Set3");
		((Action) field(view, "moRenameKeywordSetXMLFile")).run();
		select("Sub");
		answer("是否删除", "&Yes");
		((Action) field(view, "moDeleteKeywordSetXMLFile")).run();
		assertTrue(xml().contains("<group name=\"Set1\" /><group name=\"Set3\" />"), xml());
	}

	private void createSet(String parent, String name) throws Exception {
		viewer.setSelection(parent == null ? StructuredSelection.EMPTY : new StructuredSelection(item(parent).getData()));
		Dialog dialog = view.new CreateKeywordSetDialog(Display.getCurrent().getActiveShell(), "新建KeywordSet XML文件");
		dialog.setBlockOnOpen(false);
		dialog.open();
		fill(dialog.getShell(), name);
		press(dialog.getShell(), "OK");
	}

	private void select(String name) {
		Object data = item(name).getData();
		viewer.setSelection(new StructuredSelection(data));
	}

	private TreeItem item(String name) {
		TestProjects.pump();
		viewer.expandAll();
		return find(viewer.getTree().getItems(), name);
	}

	private static TreeItem find(TreeItem[] items, String name) {
		for (TreeItem item : items) {
			TreeItem found = name.equals(item.getText()) ? item : find(item.getItems(), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String xml() throws Exception {
		return new String(Files.readAllBytes(new File(project.getLocation() + "/keyword/keywordSet.xml").toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
	}
}
