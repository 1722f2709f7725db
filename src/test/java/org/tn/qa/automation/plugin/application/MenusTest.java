/*
 * Drives three UI entries in the running workbench. Help > Automation Help must pass the help
 * document to cmd.exe start, Tools > SAP2Java must open the SAP脚本转换 dialog, and the tool bar's New
 * button must open the wizard selector with the wizards of the Automation category. Every dialog
 * is answered before the menu or button that opens it.
 */
package org.tn.qa.automation.plugin.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.plugin.tests.StandIns;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** Help > Automation Help, Tools > SAP2Java and the tool bar's New button. */
class MenusTest {

	@Test
	void helpOpensTheHelpDocument() throws Exception {
		TestProjects.choose("&Help", "Automation Help");
		// The help document must exist as a file, and the recorded cmd.exe command must start
		// exactly that path.
		assertTrue(new File(Path.getSATHelpDocPath()).isFile());
		assertEquals("cmd.exe /c start " + Path.getSATHelpDocPath(), StandIns.ran("cmd.exe"));
	}

	@Test
	void toolsMenuOpensTheSapConverter() {
		boolean[] closed = TestProjects.answer("SAP脚本转换", "关闭");
		TestProjects.choose("&Tools", "SAP2Java");
		assertTrue(closed[0]);
	}

	@Test
	void toolBarsNewButtonListsTheProgramsWizards() {
		List<String> wizards = new ArrayList<>();
		boolean[] shown = TestProjects.answer("Select a wizard", shell -> {
			for (TreeItem category : TestProjects.all(shell, Tree.class).get(0).getItems()) {
				if (category.getText().equals("Automation")) {
					Event expand = new Event();
					expand.item = category;
					// An Expand event is sent for the Automation category before its children are
					// read.
					category.getParent().notifyListeners(SWT.Expand, expand);
					for (TreeItem wizard : category.getItems()) {
						wizards.add(wizard.getText());
					}
				}
			}
			shell.close();
		});
		for (ToolBar bar : TestProjects.all(TestProjects.shell(), ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				// The New item is found by the id of its contribution item, ActionFactory.NEW's,
				// not by its label or its place on the bar.
				if (item.getData() instanceof ActionContributionItem
						&& ActionFactory.NEW.getId().equals(((ActionContributionItem) item.getData()).getId())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
		assertTrue(shown[0]);
		// The list is compared in tree order and in full, so adding or renaming a wizard changes
		// it.
		assertEquals(List.of("Automation Project", "DataConfig", "Keyword File", "Map", "Map Folder", "TestCase", "TestSuite"), wizards);
	}
}
