/*
 * Drives the DataConfig view and editor against a fresh "DataConfigTest" project made by
 * TestProjects.create. The view tests use setDefault or showView, select a file in the view's
 * private tree viewer, and run one of its private Action fields by reflection. Any modal
 * confirmation is answered through TestProjects.answer before the action runs, because the action
 * blocks on that dialog. Reference keeps the current data config path as static state, so tearDown
 * clears it along with closing editors and deleting the project, and each test starts from the
 * path Reference derives itself.
 */
package org.tn.qa.automation.plugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.component.file.PropertiesFile;
import org.tn.qa.automation.data.config.PropertiesElement;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.editors.DataConfigEditor;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Data configs: Set Default in the DataConfig view, and the DataConfig editor's load and save. */
class DataConfigViewTest {

	private IProject project;
	/**
	 * The page is read when the instance is made, and JUnit makes one instance per test method by
	 * default, so each test gets the active page at its own start.
	 */
	private IWorkbenchPage page = TestProjects.page();

	@AfterEach
	void tearDown() throws Exception {
		// false closes editors without prompting to save, so an editor left dirty by a test cannot
		// open a blocking save dialog during teardown.
		page.closeAllEditors(false);
		TestProjects.delete(project);
		// Clears the static path so the next test does not inherit the default chosen here.
		Reference.setCurrentDataConfigPath(null);
	}

	/**
	 * Each row becomes "id:key=value;", e.g. id 0, key zeta, value 1 gives "0:zeta=1;", so one
	 * assertEquals checks order, ids and contents at once.
	 */
	static String rows(ArrayList<PropertiesElement> elements) {
		String text = "";
		for (PropertiesElement e : elements)
			text += e.getId() + ":" + e.getKey() + "=" + e.getValue() + ";";
		return text;
	}

	@Test
	void setDefaultWritesTheConfFileAndReferenceFollows() throws Exception {
		DataConfigView view = setDefault("url=http://b\nuser=李四\n");
		// Set Default stores only the file name in DefaultDataConfig.conf, while Reference reports
		// the full path of the chosen file.
		assertEquals("b.properties", Files.readString(project.getFile("config/DefaultDataConfig.conf").getLocation().toFile().toPath()));
		assertTrue(Reference.getCurrentDataConfigPath().endsWith("config/b.properties"));
		Reference.refresh();
		assertEquals("http://b 李四", Reference.getValue("${url} ${user}"));
		page.hideView(view);
	}

	@Test
	void deletingTheDefaultConfigLeavesDataConfigPropertiesCurrentAfterARestart() throws Exception {
		DataConfigView view = setDefault("url=http://b\n");
		IFile b = project.getFile("config/b.properties");
		// Scheduled before the action because the confirmation is modal; the timer presses &Yes
		// once a shell titled "delete" is visible.
		TestProjects.answer("delete", "&Yes");
		run(view, "moDelete", b);
		assertFalse(b.exists());

		Reference.setCurrentDataConfigPath(null); // as after a restart
		assertTrue(Reference.getCurrentDataConfigPath().endsWith("config/DataConfig.properties"));
		Reference.refresh();
		assertEquals("http://a", Reference.getValue("${url}"));
		page.hideView(view);
	}

	@Test
	void aDeleteThatFailsIsShownAndEndsTheLoop() throws Exception {
		project = TestProjects.create("DataConfigTest");
		IFile c = TestProjects.write(project, "config/c.properties", "");
		DataConfigView view = showView();
		// While this lock on c's file is held the deletion cannot succeed; try-with-resources
		// releases it before the view is hidden.
		try (AutoCloseable lock = StandIns.lock(c.getLocation().toFile(), 5)) {
			// A holder array because the lambda cannot assign a local; told[0] receives the flag
			// of a second answer, scheduled only after Yes is pressed, for the error dialog that
			// also uses the title "delete".
			boolean[][] told = { { false } };
			TestProjects.answer("delete", shell -> {
				TestProjects.press(shell, "&Yes");
				told[0] = TestProjects.answer("delete", "OK");
			});
			run(view, "moDelete", c);
			// The error dialog was shown and answered, and the file is still there.
			assertTrue(told[0][0]);
			assertTrue(c.exists());
		}
		page.hideView(view);
	}

	/** A project with DataConfig.properties (url=http://a) and b.properties (B), made the default by the view's Set Default. */
	private DataConfigView setDefault(String b) throws Exception {
		project = TestProjects.create("DataConfigTest");
		TestProjects.write(project, "config/DataConfig.properties", "url=http://a\n");
		IFile file = TestProjects.write(project, "config/b.properties", b);
		DataConfigView view = showView();
		// moDefault is the field holding the view's Set Default action.
		run(view, "moDefault", file);
		return view;
	}

	private DataConfigView showView() throws Exception {
		// Hiding an open view first makes showView create a new one, whose tree is built for the
		// project just created.
		IViewPart old = page.findView(DataConfigView.ID);
		if (old != null)
			page.hideView(old);
		DataConfigView view = (DataConfigView) page.showView(DataConfigView.ID);
		// Lets events queued while the view was created run before the test selects in its tree.
		TestProjects.pump();
		return view;
	}

	/** Runs the view's action ACTION (a field's name) with FILE selected in its tree. */
	private static void run(DataConfigView view, String action, IFile file) throws Exception {
		((TreeViewer) TestProjects.field(view, "moDataConfigTreeViewer")).setSelection(new StructuredSelection(file));
		((Action) TestProjects.field(view, action)).run();
	}

	@Test
	void editorLoadsRowsInFileOrderPastesCopiedRowsAsNewRowsAndSavesThemBack() throws Exception {
		project = TestProjects.create("DataConfigTest");
		// Keys out of alphabetical order and a value containing ':' show below that rows keep file
		// order and that such a value stays whole.
		IFile file = TestProjects.write(project, "config/c.properties", "zeta=1\nuser=李四\nalpha=a:b\n");
		DataConfigEditor editor = (DataConfigEditor) IDE.openEditor(page, file);
		// The editor's live list: changes made to it below go straight into what doSave writes.
		ArrayList<PropertiesElement> elements = TestProjects.field(editor, "oAllElement");
		assertEquals("0:zeta=1;1:user=李四;2:alpha=a:b;", rows(elements));

		Table table = ((TableViewer) TestProjects.field(editor, "moTableViewer")).getTable();
		for (int[] key : new int[][] { { 0, 'c' }, { 1, 'v' } }) { // Ctrl+C on zeta, Ctrl+V on user
			table.setSelection(key[0]);
			// notifyListeners calls the table's key listeners directly with CTRL in stateMask and
			// the letter as keyCode, without a real keystroke.
			Event event = new Event();
			event.stateMask = SWT.CTRL;
			event.keyCode = key[1];
			table.notifyListeners(SWT.KeyDown, event);
		}
		// The pasted copy of zeta=1 sits at index 2; renaming it leaves row 0 unchanged, showing
		// the paste made a new element.
		elements.get(2).setKey("eta");
		assertEquals("0:zeta=1;1:user=李四;2:eta=1;3:alpha=a:b;", rows(elements));

		elements.get(1).setValue("王五");
		// Built with key new and value x=1; after the save it reloads as row 4 with value x=1, so
		// an '=' inside a value survives.
		elements.add(new PropertiesElement("new", "x=1"));
		editor.doSave(null);

		String path = file.getLocation().toOSString();
		// PropertiesFile rereads the saved file on its own, so this checks the disk rather than
		// the editor's list.
		assertEquals("0:zeta=1;1:user=王五;2:eta=1;3:alpha=a:b;4:new=x=1;", rows(new PropertiesFile(path).loadElement()));
		// The raw text shows the value written literally, not escaped, in an entry ending with \n.
		assertTrue(Files.readString(file.getLocation().toFile().toPath()).contains("user=王五\n"));
	}
}
