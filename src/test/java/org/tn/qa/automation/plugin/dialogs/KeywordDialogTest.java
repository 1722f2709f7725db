/*
 * Opens KeywordDialog on a keyword 选择 with a single parameter and checks the parameter tree, the
 * value pool table of the selected parameter and, when the dialog is editable, pool row deletion
 * and the parameter id check. The open helper makes the dialog non-blocking so the tests can drive
 * its widgets, and each test closes it in finally. Private widgets are reached through
 * TestProjects.field.
 */
package org.tn.qa.automation.plugin.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.tn.qa.automation.plugin.tests.TestProjects.field;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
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
		// The pool string holds a literal backslash-r-backslash-n after each value, not CR LF, and
		// IE is the default value.
		KeywordDialog dialog = open(new KeyParam("browser", "浏览器", "IE", "Firefox\\r\\nIE\\r\\n", false, ""), false);
		try {
			Tree tree = TestProjects.all(dialog.getShell(), Tree.class).get(0);
			assertEquals(1, tree.getItemCount());
			assertEquals("浏览器", tree.getItem(0).getText());
			tree.setSelection(tree.getItem(0));
			Event event = new Event();
			event.item = tree.getItem(0);
			// setSelection sends no event, so a Selection event naming the item is sent to make
			// the dialog fill the pool table.
			tree.notifyListeners(SWT.Selection, event);
			// Each row is the number, the value and the default mark; an empty mark leaves a
			// trailing space, as in "1 Firefox ".
			assertEquals(List.of("1 Firefox ", "2 IE 此为默认值"), rows(TestProjects.all(dialog.getShell(), Table.class).get(0)));
		} finally {
			dialog.close();
		}
	}

	@Test
	void editableDetailsKeepACommaInAPoolValueAndCheckEditedIdsOnly() {
		KeywordDialog dialog = open(new KeyParam("browser", "浏览器", "a,b", "a,b\\r\\nc\\r\\n", false, ""), true);
		try {
			Object block = field(dialog, "mdBlock");
			TreeViewer viewer = field(block, "treeViewer");
			Image icon = viewer.getTree().getItem(0).getImage();
			viewer.refresh();
			// refresh must give back the same Image instance, so the label provider does not
			// create a new icon on each refresh.
			assertSame(icon, viewer.getTree().getItem(0).getImage());

			// a pool value holds a comma: one row, and deleting another row keeps it whole
			Table table = TestProjects.all(dialog.getShell(), Table.class).get(0);
			assertEquals(List.of("1 a,b 此为默认值", "2 c "), rows(table));
			table.setSelection(1);
			Event del = new Event();
			del.keyCode = SWT.DEL;
			// A DEL key press on the table deletes the selected row, which is c.
			table.notifyListeners(SWT.KeyDown, del);
			assertEquals(List.of("1 a,b 此为默认值"), rows(table));
			// The stored pool keeps the whole value a,b and its separator after the c row is
			// removed.
			assertEquals("a,b\\r\\n", dialog.getInitialKeyParams().get(0).getValuePool());

			// an id left unchanged is not checked again: the duplicate typed into another
			// parameter stays reported
			TestProjects.press(dialog.getShell(), "新建");
			// Two new parameters are added, and the id field of the one shown is set to browser,
			// which the first parameter already uses.
			TestProjects.press(dialog.getShell(), "新建");
			Text id = field(field(block, "detailPage"), "paramId");
			id.notifyListeners(SWT.FocusIn, new Event());
			id.setText("browser");
			id.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("【参数Id】已存在！", dialog.getKeyParamIdInfoLabel().getText());
			// Moving to NewParam0 and passing focus through the id field without typing leaves
			// that id unchanged, so it is not checked and the duplicate message stays.
			TestProjects.select(viewer, "NewParam0");
			id.notifyListeners(SWT.FocusIn, new Event());
			id.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("【参数Id】已存在！", dialog.getKeyParamIdInfoLabel().getText());
		} finally {
			dialog.close();
		}
	}

	/** Opens the details dialog of a keyword "选择" with the one parameter PARAM. */
	private static KeywordDialog open(KeyParam param, boolean editable) {
		Keyword keyword = new Keyword("Select");
		keyword.setName("选择");
		keyword.getParams().add(param);
		KeywordDialog dialog = new KeywordDialog(Activator.getShell(), "关键字详情", 2);
		dialog.setData(keyword);
		dialog.setEditable(editable);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static List<String> rows(Table table) {
		// One string per table item, built from its first three columns.
		List<String> rows = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			rows.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2));
		}
		return rows;
	}
}
