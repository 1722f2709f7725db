package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Value pool columns: number, value, remark ("此为默认值" on the default row, which the page and
 * the cell modifier read from column 2).
 */
class KeywordDialogTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		ParamValueObject oRow = (ParamValueObject) element;
		if (columnIndex == 0) {
			return String.valueOf(oRow.getId());
		}
		return columnIndex == 1 ? oRow.getValue() : oRow.getRemark();
	}
}
