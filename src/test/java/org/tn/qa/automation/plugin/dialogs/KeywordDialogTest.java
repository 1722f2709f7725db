package org.tn.qa.automation.plugin.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.tests.TestProjects;

/** The keyword dialog lists a keyword's parameters and the value pool of the selected one. */
class KeywordDialogTest {

	@Test
	void parametersAndValuePoolAreShown() {
		Keyword keyword = new Keyword("Select");
		keyword.setName("选择");
		keyword.getParams().add(new KeyParam("browser", "浏览器", "IE", "Firefox\\r\\nIE\\r\\n", false, ""));
		KeywordDialog dialog = new KeywordDialog(Activator.getShell(), "关键字详情", 2);
		dialog.setData(keyword);
		dialog.setEditable(false);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Tree tree = TestProjects.all(dialog.getShell(), Tree.class).get(0);
			assertEquals(1, tree.getItemCount());
			assertEquals("浏览器", tree.getItem(0).getText());
			tree.setSelection(tree.getItem(0));
			Event event = new Event();
			event.item = tree.getItem(0);
			tree.notifyListeners(SWT.Selection, event);
			List<String> rows = new ArrayList<>();
			for (TableItem item : TestProjects.all(dialog.getShell(), Table.class).get(0).getItems()) {
				rows.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2));
			}
			assertEquals(List.of("1 Firefox ", "2 IE 此为默认值"), rows);
		} finally {
			dialog.close();
		}
	}
}
