/*
 * Checks the find-references results in the Search view, first for a map element and then for a
 * combined keyword. The test writes suites, a case, a map and a keyword set, starts one search
 * from the map editor's navigator and one from the keyword view's menu, and reads the results
 * through rows. rows waits until the Search view exists and has rows. Each search's view is hidden
 * afterwards so the next rows call waits for fresh results rather than reading the old ones.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.plugin.editors.MapEditor;
import org.tn.qa.automation.plugin.editors.MapListPage;
import org.tn.qa.automation.plugin.editors.NavigatorPanel;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Find references (查找引用) of a map element in the map editor and of a combined keyword in its view, shown in the Search view. */
class SearchViewTest {

	/**
	 * Created by the test and deleted in tearDown, after all editors are closed without saving.
	 */
	private IProject project;

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	/** The rows of the Search view once it shows some. */
	static String rows() {
		// A one-element array lets the waitFor lambda hand the view it found back to this method.
		SearchView[] view = new SearchView[1];
		TestProjects.waitFor(() -> {
			view[0] = (SearchView) TestProjects.page().findView(SearchView.ID);
			// findView gives null until the view opens, so the check passes only once the view
			// exists and has at least one top-level row.
			return view[0] != null && view[0].getTreeViewer().getTree().getItemCount() > 0;
		});
		String text = "";
		// Each row gives six columns joined by commas and ended by ";", for example
		// "1,工程目录,NONE,前置步骤,Click,1;".
		for (TreeItem item : view[0].getTreeViewer().getTree().getItems())
			text += item.getText(0) + "," + item.getText(1) + "," + item.getText(2) + "," + item.getText(3) + "," + item.getText(4) + "," + item.getText(5) + ";";
		return text;
	}

	@Test
	void referencesOfAMapElementAndOfAUserKeyword() throws Exception {
		project = TestProjects.create("SearchTest");
		// The step refers to map element btnOk of login/home.map and goes into the suite's before
		// section.
		String btn = "<step id=\"Click\"><param id=\"locator\">map::login/home.map::btnOk</param></step>";
		TestProjects.write(project, "testcases/testcases.ts", "<root ver=\"1.0\"><before>" + btn + "</before><after/><fault/></root>");
		// The second case step names btnOk inside a combined "id::ok||...::btnOk" locator and the
		// third names btnOk2. Only the second shows up in the results, as row "2,...,Click,2", so
		// btnOk2 does not count as btnOk.
		TestProjects.write(project, "testcases/a.tc", "<root ver=\"1.0\"><desc/><before/><case>"
				+ "<step id=\"Open\"><param id=\"url\">${url}</param></step>"
				+ "<step id=\"Click\"><param id=\"x\"/><param id=\"locator\">id::ok||map::login/home.map::btnOk</param></step>"
				+ "<step id=\"Click\"><param id=\"locator\">map::login/home.map::btnOk2</param></step>"
				+ "<verbs id=\"myks\"/></case><after/><fault/></root>");
		project.getFolder("testcases/sub").create(true, true, null);
		// sub.ts uses myks in its fault section and a.tc uses it as its fourth case step, which
		// gives the two keyword rows expected later.
		TestProjects.write(project, "testcases/sub/sub.ts", "<root ver=\"1.0\"><before/><after/><fault><verbs id=\"myks\"/></fault></root>");
		project.getFolder("maps/login").create(true, true, null);
		IFile map = TestProjects.write(project, "maps/login/home.map", "<map ver=\"1.0\"><element name=\"btnOk\" type=\"ID\"/></map>");
		// The keyword's id is myks but the rows show its name 我的.
		TestProjects.write(project, "keyword/keywordSet.xml", "<root ver=\"1.0\"><group name=\"G\"><keyword id=\"myks\" name=\"我的\" implement=\"myks.ks\"/></group></root>");
		IWorkbenchPage page = TestProjects.page();

		MapEditor editor = (MapEditor) IDE.openEditor(page, map, "org.tn.qa.automation.plugin.editors.MapEditor");
		// The navigator is reached through the list page's private field, and its first item is
		// the map's only element btnOk.
		NavigatorPanel navigator = TestProjects.field(editor.findPage(MapListPage.ID), "moNavigatorPanel");
		navigator.getTreeViewer().setSelection(new StructuredSelection(navigator.getTreeViewer().getTree().getItem(0).getData()));
		TestProjects.press(TestProjects.shell(), "查找引用(&F)");
		// The suite at the testcases root gives 工程目录 and NONE with its first before step, and case
		// a gives its second case step.
		String mapRows = "1,工程目录,NONE,前置步骤,Click,1;2,工程目录,a,测试步骤,Click,2;";
		assertEquals(mapRows, rows());
		// a refresh draws the same row numbers, and the rows share one font
		Tree results = ((SearchView) page.findView(SearchView.ID)).getTreeViewer().getTree();
		((SearchView) page.findView(SearchView.ID)).getTreeViewer().refresh();
		assertEquals(mapRows, rows());
		// The same Font object on both rows shows the rows share one font rather than each getting
		// its own.
		assertSame(results.getItem(0).getFont(0), results.getItem(1).getFont(0));
		page.hideView(page.findView(SearchView.ID));

		UserDefinedKeywordView keywords = (UserDefinedKeywordView) page.showView(UserDefinedKeywordView.class.getName());
		// The view's refresh action is run so it reads the keywordSet.xml written above.
		TestProjects.run(keywords, "刷新");
		TreeViewer viewer = TestProjects.field(keywords, "moKeywordTreeViewer");
		viewer.expandAll();
		// getItem(0).getItem(0) is keyword myks under group G.
		viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getItem(0).getData()));
		TestProjects.choose(viewer.getControl().getMenu(), "查找引用");
		assertEquals("1,工程目录,a,测试步骤,我的,4;2,sub,NONE,容错步骤,我的,1;", rows());
		// a double-click on a combined-keyword reference opens its case
		Tree tree = ((SearchView) page.findView(SearchView.ID)).getTreeViewer().getTree();
		tree.setSelection(tree.getItem(0));
		// A bare Event is enough to trigger the view's double-click handling for the selected
		// first row, which points to case a.
		tree.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals("a.tc", page.getActiveEditor().getEditorInput().getName());
		page.hideView(page.findView(SearchView.ID));
	}
}
