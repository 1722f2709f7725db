/*
 * Opens .map files in MapEditor. One test adds a parent and a child element through the navigator
 * panel, gives the child a locator in the detail panel, saves, and reads the file back with
 * MapFile to check the tree and the locator. The other test opens a map outside the maps folder.
 * setUp makes the project with maps/web, and tearDown closes editors without saving and deletes
 * the project.
 */
package org.tn.qa.automation.plugin.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.data.io.MapFile;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.data.map.LocatorType;
import org.tn.qa.automation.data.map.MapInfo;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Element maps edited in MapEditor (NavigatorPanel, DetailPanel) and kept in .map files. */
class MapEditorTest {

	private IProject project;

	@BeforeEach
	void setUp() throws Exception {
		project = TestProjects.create("mapedit");
		// Both flags are true: the folder is created even if out of sync, and it is made locally.
		project.getFolder("maps/web").create(true, true, null);
	}

	@AfterEach
	void tearDown() throws Exception {
		TestProjects.page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	@Test
	void addsNestedElementsSetsTheirLocatorsAndSaves() throws Exception {
		IFile file = TestProjects.write(project, "maps/web/home.map", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><map ver=\"1.0\"/>");
		MapEditor editor = (MapEditor) IDE.openEditor(TestProjects.page(), file, "org.tn.qa.automation.plugin.editors.MapEditor");
		MapListPage listPage = (MapListPage) editor.findPage(MapListPage.ID);
		// Each 新建控件 dialog is answered with a name before the panel method that opens it: form
		// through doAdd, then btnOk through doAddChild, which nests it under form, as the asserts
		// show.
		TestProjects.answer("新建控件", "OK", "form");
		TestProjects.call(listPage.moNavigatorPanel, "doAdd");
		TestProjects.answer("新建控件", "OK", "btnOk");
		TestProjects.call(listPage.moNavigatorPanel, "doAddChild");
		Combo type = (Combo) TestProjects.field(listPage.moDetailPanel, "mcmbType");
		// Item 4 is the AND locator type, as the later assert shows; select alone does not update
		// the panel, which reacts to the Modify event sent next.
		type.select(4);
		type.notifyListeners(SWT.Modify, new Event());
		((Text) TestProjects.field(listPage.moDetailPanel, "mtxtComplexTag")).setText("button");
		// Typing the complex tag is enough to make the editor dirty, and saving must clear that.
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());

		MapInfo map = new MapFile(file.getLocation().toOSString()).read();
		ElementInfo button = map.find("btnOk");
		// The parent must be the very object of the first root element, so the file read back
		// keeps its parent links.
		assertSame(map.getChildren()[0], button.getParent());
		assertEquals("form", button.getParent().getName());
		assertEquals(LocatorType.AND, button.getType());
		assertEquals("button", button.getAndLocator().getTag());
	}

	@Test
	void opensAMapOutsideTheMapsFolder() throws Exception {
		// The folder lies outside maps, and the editor must still build its list page for a file
		// there.
		project.getFolder("other").create(true, true, null);
		IFile file = TestProjects.write(project, "other/x.map", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><map ver=\"1.0\"/>");
		MapEditor editor = (MapEditor) IDE.openEditor(TestProjects.page(), file, "org.tn.qa.automation.plugin.editors.MapEditor");
		assertNotNull(editor.findPage(MapListPage.ID));
	}
}
