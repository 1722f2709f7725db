package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.tn.qa.automation.data.keyword.KeyParam;

/**
 * Value pool rows of the selected KeyParam; a null input gives no rows.
 */
class KeywordDialogTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return new ParamValueObject((KeyParam) inputElement).getChildrens().toArray();
	}
}
