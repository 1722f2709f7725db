package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Flat parameter list of the keyword dialog: the input is the block's ArrayList of KeyParam.
 */
class KeywordDialogTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((ArrayList<?>) inputElement).toArray();
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}
}
