package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.IStructuredContentProvider;

// Placeholder: written under its own issue.
class KeywordDialogTableContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		throw new UnsupportedOperationException();
	}
}
