package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ITreeContentProvider;

// Placeholder: written under its own issue.
class KeywordDialogTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		throw new UnsupportedOperationException();
	}

	public Object[] getChildren(Object parentElement) {
		throw new UnsupportedOperationException();
	}

	public Object getParent(Object element) {
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren(Object element) {
		throw new UnsupportedOperationException();
	}
}
