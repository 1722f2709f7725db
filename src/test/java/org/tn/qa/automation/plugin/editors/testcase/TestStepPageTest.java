package org.tn.qa.automation.plugin.editors.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestVerbsFile;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The step pages of the case, suite and combined-keyword editors. */
class TestStepPageTest {

	static IProject project;
	static final String CASE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"><desc>旧</desc><before/><case>"
			+ "<step id=\"OpenUrl\"><param id=\"url\">a</param></step><step id=\"Click\"/><stepset name=\"集\"><step id=\"Click\"/></stepset>"
			+ "</case><after/><fault/></root>";

	@BeforeAll
	static void setUp() throws Exception {
		project = TestProjects.create("StepPageTest");
		TestProjects.write(project, "config/Web.xml", "<root ver=\"1.0\"><group name=\"Web\"><keyword id=\"OpenUrl\" name=\"打开网址\">"
				+ "<param id=\"url\" name=\"网址\" dataPool=\"\"/></keyword><keyword id=\"Click\" name=\"点击\"/></group></root>");
		TestProjects.write(project, "keyword/keywordSet.xml", "<root ver=\"1.0\"><group name=\"g\"><keyword id=\"login\" name=\"登录\">"
				+ "<param id=\"user\" name=\"用户\"/></keyword></group></root>");
		UserDefineKeyword.instance().setUserDefKeywordFilePath(ProjectRunner.getProjectPath() + "keyword");
		UserDefineKeyword.instance().refresh();
		KeywordPool.refresh();
	}

	@AfterAll
	static void tearDown() throws Exception {
		TestProjects.delete(project);
	}

	@AfterEach
	void closeEditors() {
		TestProjects.page().closeAllEditors(false);
	}

	static TestStepPage open(String path, String text, String title) throws Exception {
		CommonFormEditor editor = (CommonFormEditor) IDE.openEditor(TestProjects.page(), TestProjects.write(project, path, text));
		return (TestStepPage) editor.setActivePage(title);
	}

	static List<String> names(TreeItem[] items) {
		List<String> names = new ArrayList<>();
		for (TreeItem item : items) {
			names.add(item.getText(0));
		}
		return names;
	}

	static TreeItem item(TestStepPage page, int index) {
		return page.getTableViewer().getTree().getItem(index);
	}

	/** Runs the page's tool-bar action with this text, ITEM selected (null: nothing). */
	static void run(TestStepPage page, String text, TreeItem item) {
		Tree tree = page.getTableViewer().getTree();
		if (item == null) {
			tree.deselectAll();
		} else {
			tree.setSelection(item);
		}
		Section section = (Section) page.getManagedForm().getForm().getBody().getChildren()[0];
		for (ToolItem tool : ((ToolBar) section.getTextClient()).getItems()) {
			if (((ActionContributionItem) tool.getData()).getAction().getText().equals(text)) {
				((ActionContributionItem) tool.getData()).getAction().run();
			}
		}
	}

	/** Calls the tree's drop listeners as a drop of DATA on ITEM would. */
	static void drop(TestStepPage page, Object data, TreeItem item) throws Exception {
		DropTarget target = (DropTarget) page.getTableViewer().getTree().getData(DND.DROP_TARGET_KEY);
		java.lang.reflect.Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event event = (Event) dndEvent.newInstance();
		event.widget = target;
		DropTargetEvent dropEvent = (DropTargetEvent) DropTargetEvent.class.getConstructors()[0].newInstance(event);
		dropEvent.data = data;
		dropEvent.item = item;
		target.getDropListeners()[0].drop(dropEvent);
	}


	/** In the next dialog titled TITLE: types VALUE into row 0's value cell (if not null), then presses OK. */
	static void editDialog(String title, String value) {
		TestProjects.answer(title, shell -> {
			if (value == null) {
				for (Text text : TestProjects.all(shell, Text.class)) {
					if (text.getEditable()) {
						text.setText("新描述");
					}
				}
			} else {
				Table table = TestProjects.all(shell, Table.class).get(0);
				Text[] editor = new Text[1];
				// a click on the cell opens its editor once the table is laid out
				TestProjects.waitFor(() -> {
					table.setSelection(0);
					table.notifyListeners(SWT.Selection, new Event());
					Rectangle bounds = table.getItem(0).getBounds(1);
					Event down = new Event();
					down.x = bounds.x + 2;
					down.y = bounds.y + 2;
					down.button = 1;
					table.notifyListeners(SWT.MouseDown, down);
					Control child = table.getChildren().length == 0 ? null : table.getChildren()[0];
					editor[0] = child instanceof Text && child.isVisible() ? (Text) child : null;
					return editor[0] != null;
				});
				editor[0].setText(value);
				editor[0].notifyListeners(SWT.DefaultSelection, new Event());
			}
			TestProjects.press(shell, "OK");
		});
	}

	@Test
	void caseAndSuiteOpenInTheirEditors() throws Exception {
		TestStepPage casePage = open("testcases/a.tc", CASE, "测试步骤");
		assertTrue(casePage.getEditor() instanceof TestCaseEditor);
		assertEquals("测试步骤", casePage.getTitle());
		assertEquals(List.of("打开网址", "点击", "集"), names(casePage.getTableViewer().getTree().getItems()));
		assertEquals("url=a; ", item(casePage, 0).getText(1));
		assertEquals(List.of("点击"), names(item(casePage, 2).getItems()));

		project.getFolder("testcases/s").create(true, true, null);
		TestStepPage suitePage = open("testcases/s/s.ts", "<root ver=\"1.0\"><before/><after><step id=\"Click\"/></after><fault/></root>", "后置步骤");
		assertTrue(suitePage.getEditor() instanceof TestSuiteEditor);
		assertEquals("后置步骤", suitePage.getTitle());
		assertEquals(List.of("点击"), names(suitePage.getTableViewer().getTree().getItems()));
	}

	@Test
	void stepsAreDroppedEditedMovedCopiedPastedDeletedAndSaved() throws Exception {
		TestStepPage page = open("testcases/b.tc", CASE, "测试步骤");
		CommonFormEditor editor = (CommonFormEditor) page.getEditor();
		drop(page, new TestStep[] { new TestStep("OpenUrl") }, item(page, 1));
		assertEquals(List.of("打开网址", "点击", "打开网址", "集"), names(page.getTableViewer().getTree().getItems()));
		assertTrue(editor.isDirty());

		editDialog("打开网址", "http://x");
		page.getTableViewer().getTree().setSelection(item(page, 2));
		page.getTableViewer().getTree().notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals("url=http://x; ", item(page, 2).getText(1));

		run(page, "上移", item(page, 2));
		run(page, "复制", item(page, 1));
		run(page, "粘贴", item(page, 2));
		run(page, "删除", item(page, 0));
		assertEquals(List.of("打开网址", "点击", "打开网址", "集"), names(page.getTableViewer().getTree().getItems()));
		assertEquals("url=http://x; ", item(page, 2).getText(1));

		editor.doSave(null);
		assertFalse(editor.isDirty());
		TestCase saved = new TestCaseFile(project.getFile("testcases/b.tc").getLocation().toOSString()).read();
		IStep[] steps = saved.getCaseShell().getSteps();
		assertEquals(4, steps.length);
		assertEquals("http://x", steps[2].getParams().get(0).getValue());
		assertEquals(3, steps[2].getSerialId());
	}

	@Test
	void descriptionIsEdited() throws Exception {
		TestStepPage page = open("testcases/c.tc", CASE, "测试步骤");
		editDialog("用例描述", null);
		run(page, "用例描述", null);
		assertTrue(((CommonFormEditor) page.getEditor()).isDirty());
		assertEquals("新描述", ((TestCaseEditor) page.getEditor()).moData.getDesc());
	}

	@Test
	void combinedKeywordStepsAreEdited() throws Exception {
		project.getFolder("keyword/g").create(true, true, null);
		TestStepPage page = open("keyword/g/login.ks", "<root ver=\"1.0\"><id>login</id><steps><step id=\"Click\"/></steps></root>", "组合关键字");
		assertEquals("组合关键字", page.getTitle());
		drop(page, new TestStep[] { new TestStep("OpenUrl") }, null);
		assertEquals(List.of("点击", "打开网址"), names(page.getTableViewer().getTree().getItems()));
		((CommonFormEditor) page.getEditor()).doSave(null);
		TestVerbs saved = new TestVerbsFile(project.getFile("keyword/g/login.ks").getLocation().toOSString()).read();
		assertEquals(2, saved.convertToTestShell().getSteps().length);
	}

	@Test
	void movesStayInTheirListAndSetsStayOnTop() throws Exception {
		TestStepPage page = open("testcases/d.tc", CASE, "测试步骤");
		run(page, "上移", item(page, 0));
		run(page, "下移", item(page, 2));
		assertEquals(List.of("打开网址", "点击", "集"), names(page.getTableViewer().getTree().getItems()));
		assertFalse(((CommonFormEditor) page.getEditor()).isDirty());

		// a keyword dropped on a set goes into it; a set pasted on a member goes after the set
		drop(page, new TestStep[] { new TestStep("OpenUrl") }, item(page, 2));
		assertEquals(List.of("点击", "打开网址"), names(item(page, 2).getItems()));
		run(page, "复制", item(page, 2));
		run(page, "粘贴", item(page, 2).getItem(0));
		assertEquals(List.of("打开网址", "点击", "集", "集"), names(page.getTableViewer().getTree().getItems()));
		TestStepSet pasted = (TestStepSet) item(page, 3).getData();
		assertEquals(2, pasted.getTestSteps().size());
		assertTrue(pasted.getTestSteps().get(0).getParent() == pasted);
	}

	@Test
	void stepsArePastedIntoAnotherPage() throws Exception {
		TestStepPage casePage = open("testcases/e.tc", CASE, "测试步骤");
		run(casePage, "复制", item(casePage, 0));
		CommonFormEditor editor = (CommonFormEditor) casePage.getEditor();
		TestStepPage faultPage = (TestStepPage) editor.setActivePage("容错步骤");
		run(faultPage, "粘贴", null);
		assertEquals(List.of("打开网址"), names(faultPage.getTableViewer().getTree().getItems()));
		assertEquals("url=a; ", item(faultPage, 0).getText(1));
		assertTrue(item(faultPage, 0).getData() != item(casePage, 0).getData());
	}

}
