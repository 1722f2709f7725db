package org.tn.qa.automation.plugin.editors;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

// Placeholder: written under its own issue.
public class PropertyComboBoxCellEditor extends ComboBoxCellEditor {

	public PropertyComboBoxCellEditor(Composite parent, String[] items, int style) {
		super(parent, items, style);
		throw new UnsupportedOperationException();
	}
}
