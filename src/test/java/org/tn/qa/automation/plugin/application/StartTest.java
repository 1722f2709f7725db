/*
 * Checks the window the program starts with: its title, the six top-level menus in order,
 * AutomationPerspective as the active perspective, and each of five views opened by id. LogView is
 * opened by its ID and, after the perspective is reset, is no longer found on the page, which
 * means the perspective holds the log as a placeholder and not as an open view.
 */
package org.tn.qa.automation.plugin.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.plugin.views.DataConfigView;
import org.tn.qa.automation.plugin.views.KeywordView;
import org.tn.qa.automation.plugin.views.LogView;
import org.tn.qa.automation.plugin.views.MapView;
import org.tn.qa.automation.plugin.views.TestCaseView;
import org.tn.qa.automation.plugin.views.UserDefinedKeywordView;

/** The program starts with its window, menus, perspective and views. */
class StartTest {

	@Test
	void windowHasTitleMenusPerspectiveAndViews() throws Exception {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		assertEquals("Automation Tool", shell.getText());

		List<String> menus = new ArrayList<>();
		for (MenuItem item : shell.getMenuBar().getItems()) {
			menus.add(item.getText());
		}
		// Compared with their mnemonic ampersands, in menu bar order.
		assertEquals(List.of("&File", "&Project", "&Run", "&Tools", "&Window", "&Help"), menus);

		IWorkbenchPage page = window.getActivePage();
		assertEquals("org.tn.qa.automation.plugin.perspectives.AutomationPerspective", page.getPerspective().getId());
		Class<?>[] views = { TestCaseView.class, MapView.class, DataConfigView.class, KeywordView.class,
				UserDefinedKeywordView.class };
		for (Class<?> view : views) {
			// The id passed is the view's fully qualified class name, so each view must be
			// registered under that id.
			IViewPart part = page.showView(view.getName());
			assertTrue(view.isInstance(part), view.getSimpleName() + " is created");
		}
		// opened on demand by id, as ConsolePrinter does
		assertTrue(page.showView(LogView.ID) instanceof LogView);
		// A reset rebuilds the page from the perspective's layout, which drops the log opened
		// above.
		page.resetPerspective();
		assertTrue(page.findView(LogView.ID) == null, "the log is a placeholder of the perspective");
	}
}
