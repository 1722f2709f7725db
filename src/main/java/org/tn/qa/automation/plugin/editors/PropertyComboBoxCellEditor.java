package org.tn.qa.automation.plugin.editors;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo cell editor whose value is the combo's text (a String) rather than the item index, so a
 * name typed into an editable combo is kept too.
 */
public class PropertyComboBoxCellEditor extends ComboBoxCellEditor {

	public PropertyComboBoxCellEditor(Composite parent, String[] items, int style) {
		super(parent, items, style);
	}

	protected Object doGetValue() {
		return ((CCombo) getControl()).getText();
	}

	protected void doSetValue(Object value) {
		((CCombo) getControl()).setText((String) value);
	}
}
