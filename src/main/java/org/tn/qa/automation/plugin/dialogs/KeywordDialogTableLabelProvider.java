package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

// Placeholder: written under its own issue.
class KeywordDialogTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		throw new UnsupportedOperationException();
	}

	public String getColumnText(Object element, int columnIndex) {
		throw new UnsupportedOperationException();
	}
}
