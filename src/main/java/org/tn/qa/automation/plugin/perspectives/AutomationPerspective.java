package org.tn.qa.automation.plugin.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.tn.qa.automation.plugin.views.DataConfigView;
import org.tn.qa.automation.plugin.views.KeywordView;
import org.tn.qa.automation.plugin.views.LogView;
import org.tn.qa.automation.plugin.views.MapView;
import org.tn.qa.automation.plugin.views.SearchView;
import org.tn.qa.automation.plugin.views.TestCaseView;
import org.tn.qa.automation.plugin.views.UserDefinedKeywordView;

/**
 * The one perspective of the tool: test cases, and below them maps and data configs, on the left;
 * keywords on the right; the log and search results below the editors.
 */
public class AutomationPerspective implements IPerspectiveFactory {

	public static final String ID = "org.tn.qa.automation.plugin.perspectives.AutomationPerspective";

	public void createInitialLayout(IPageLayout layout) {
		String sEditorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);

		// The test-case view, which loads the project (ProjectRunner's path) that the other views
		// read, stands alone above the maps and data configs, so that it is shown at every start.
		IFolderLayout oLeft = layout.createFolder("left", IPageLayout.LEFT, 0.25f, sEditorArea);
		oLeft.addView(TestCaseView.ID);
		IFolderLayout oLeftBottom = layout.createFolder("leftBottom", IPageLayout.BOTTOM, 0.6f, "left");
		oLeftBottom.addView(MapView.ID);
		oLeftBottom.addView(DataConfigView.ID);

		IFolderLayout oRight = layout.createFolder("right", IPageLayout.RIGHT, 0.75f, sEditorArea);
		oRight.addView(KeywordView.ID);
		oRight.addView(UserDefinedKeywordView.ID);

		IFolderLayout oBottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, sEditorArea);
		oBottom.addPlaceholder(LogView.ID);
		oBottom.addPlaceholder(SearchView.ID);
	}
}
