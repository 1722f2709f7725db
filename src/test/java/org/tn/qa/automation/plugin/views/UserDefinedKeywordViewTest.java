package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.tn.qa.automation.plugin.tests.TestProjects.answer;
import static org.tn.qa.automation.plugin.tests.TestProjects.choose;
import static org.tn.qa.automation.plugin.tests.TestProjects.field;
import static org.tn.qa.automation.plugin.tests.TestProjects.fill;
import static org.tn.qa.automation.plugin.tests.TestProjects.page;
import static org.tn.qa.automation.plugin.tests.TestProjects.press;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.keyword.Keyword;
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
		// With no parent the selection is cleared, so Set1 and Set2 are top-level; Sub is created
		// under Set1 and is nested inside its group in the XML.
		createSet(null, "Set1");
		createSet(null, "Set2");
		createSet("Set1", "Sub");
		assertEquals("Set1 Set2", item("Set1").getText() + " " + item("Set2").getText());
		assertTrue(xml().contains("<group name=\"Set1\"><group name=\"Sub\" /></group><group name=\"Set2\" />"), xml());

		select("Set1");
		answer("新增组合关键字", shell -> {
			// The two fields get id k1 and name K. The name is the tree text, and the
			// implementation file becomes K.ks.
			fill(shell, "k1", "K");
			// the Id is checked as it loses the focus, as a click on OK makes it
			TestProjects.all(shell, Text.class).get(0).notifyListeners(SWT.FocusOut, new Event());
			press(shell, "OK");
		});
		choose(viewer.getControl().getMenu(), "添加");
		Keyword k = (Keyword) item("K").getData();
		assertEquals("Set1 k1 K.ks", k.getParent().getName() + " " + k.getId() + " " + k.getImplementClass());
		// After creation, k1 no longer counts as a free id.
		assertFalse(UserDefineKeyword.instance().isValid("k1"));
		assertTrue(project.getFile("keyword/Set1/K.ks").exists());
		// Creating the keyword opens its .ks file in an editor titled with the file name.
		assertEquals("K.ks", page().getActiveEditor().getTitle());

		// an Id confirmed with Enter, the field never losing the focus, is checked too
		select("Set1");
		String[] message = { "" };
		answer("新增组合关键字", shell -> {
			fill(shell, "k1", "K2");
			press(shell, "OK");
			// A refused id leaves the dialog open. The handler then reads the message and cancels.
			// If the dialog had closed, message stays empty and the assertion fails.
			if (!shell.isDisposed()) {
				// shell.getData() holds the dialog object, whose private label infoLabelId shows
				// the error.
				message[0] = ((Label) field(shell.getData(), "infoLabelId")).getText();
				press(shell, "Cancel");
			}
		});
		choose(viewer.getControl().getMenu(), "添加");
		assertEquals("Id已存在！", message[0]);
		assertFalse(project.getFile("keyword/Set1/K2.ks").exists());

		// cut and pasted into another set, or deleted: the keyword's editor (its tab named after
		// the file) is closed; a workspace change between cut and paste rebuilds the tree
		select("K");
		((Action) field(view, "moCutAction")).run();
		TestProjects.write(project, "maps/other.map", "");
		// pump lets pending UI work run, so the tree rebuild caused by the new map file happens
		// before the paste.
		TestProjects.pump();
		select("Set2");
		((Action) field(view, "moPasteAction")).run();
		assertTrue(project.getFile("keyword/Set2/K.ks").exists());
		assertEquals("Set2", ((Keyword) item("K").getData()).getParent().getName());
		// The K.ks editor opened at creation is gone after the move.
		assertEquals(0, page().getEditorReferences().length);

		select("K");
		answer("重命名", "OK", "L");
		((Action) field(view, "moRenameKeywordAction")).run();
		assertTrue(project.getFile("keyword/Set2/L.ks").exists());
		// The rename changes both the keyword name and its implementation file to L.
		assertTrue(xml().contains("name=\"L\" implement=\"L.ks\""), xml());

		select("L");
		// The keyword is opened first so the delete can be checked to close its editor.
		choose(viewer.getControl().getMenu(), "打开");
		answer("是否删除", "&Yes");
		((Action) field(view, "moDeleteKeywordAction")).run();
		assertFalse(project.getFile("keyword/Set2/L.ks").exists());
		assertEquals(0, page().getEditorReferences().length);
		// After the only keyword is deleted, its id k1 is gone from the XML.
		assertFalse(xml().contains("k1"));

		select("Set2");
		answer("重命名", "OK", "Set3");
		((Action) field(view, "moRenameKeywordSetXMLFile")).run();
		select("Sub");
		answer("是否删除", "&Yes");
		((Action) field(view, "moDeleteKeywordSetXMLFile")).run();
		// Set2 became Set3 and Sub was deleted, leaving Set1 as an empty group.
		assertTrue(xml().contains("<group name=\"Set1\" /><group name=\"Set3\" />"), xml());
	}

	private void createSet(String parent, String name) throws Exception {
		viewer.setSelection(parent == null ? StructuredSelection.EMPTY : new StructuredSelection(item(parent).getData()));
		// The reply is registered before "新建" is chosen, since the name dialog opens while that
		// item runs.
		answer("新建KeywordSet XML文件", "OK", name);
		choose(viewer.getControl().getMenu(), "新建");
	}

	private void select(String name) {
		TestProjects.select(viewer, name);
	}

	private TreeItem item(String name) {
		return TestProjects.item(viewer, name);
	}

	private String xml() throws Exception {
		// The file is read from disk as UTF-8, and whitespace between tags is dropped so
		// assertions ignore the indentation the view writes.
		return new String(Files.readAllBytes(new File(project.getLocation() + "/keyword/keywordSet.xml").toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
	}
}
