package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Find references of a map element and of a user-defined keyword, shown in the Search view. */
class SearchViewTest {

	private IProject project;

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.delete(project);
	}

	static String rows(SearchView view, ArrayList<IStep> found) {
		view.setData(found);
		view.getTreeViewer().setInput(found);
		TestProjects.pump();
		String text = "";
		for (TreeItem item : view.getTreeViewer().getTree().getItems())
			text += item.getText(1) + "," + item.getText(2) + "," + item.getText(3) + "," + item.getText(4) + "," + item.getText(5) + ";";
		return text;
	}

	@Test
	void referencesOfAMapElementAndOfAUserKeyword() throws Exception {
		project = TestProjects.create("SearchTest");
		String btn = "<step id=\"Click\"><param id=\"locator\">map::login/home.map::btnOk</param></step>";
		TestProjects.write(project, "testcases/testcases.ts", "<root ver=\"1.0\"><before>" + btn + "</before><after/><fault/></root>");
		TestProjects.write(project, "testcases/a.tc", "<root ver=\"1.0\"><desc/><before/><case>"
				+ "<step id=\"Open\"><param id=\"url\">${url}</param></step>"
				+ "<step id=\"Click\"><param id=\"x\"/><param id=\"locator\">id::ok||map::login/home.map::btnOk</param></step>"
				+ "<step id=\"Click\"><param id=\"locator\">map::login/home.map::btnOk2</param></step>"
				+ "<verbs id=\"myks\"/></case><after/><fault/></root>");
		project.getFolder("testcases/sub").create(true, true, null);
		TestProjects.write(project, "testcases/sub/sub.ts", "<root ver=\"1.0\"><before/><after/><fault><verbs id=\"myks\"/></fault></root>");
		TestSuite root = ProjectRunner.getSATProject();

		IWorkbenchPage page = TestProjects.page();
		SearchView view = (SearchView) page.showView("org.tn.qa.automation.plugin.views.SearchView");
		assertEquals("工程目录,NONE,前置步骤,Click,1;工程目录,a,测试步骤,Click,2;",
				rows(view, root.findMapReferences("map::login/home.map::btnOk")));
		assertEquals("工程目录,a,测试步骤,myks,4;sub,NONE,容错步骤,myks,1;", rows(view, root.findUDKRef("myks")));
		// a double-click on a combined-keyword reference opens its case
		Tree tree = view.getTreeViewer().getTree();
		tree.setSelection(tree.getItem(0));
		tree.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals("a.tc", page.getActiveEditor().getEditorInput().getName());
		page.closeAllEditors(false);
		page.hideView(view);
	}
}
