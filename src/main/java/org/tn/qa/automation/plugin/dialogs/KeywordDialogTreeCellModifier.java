/*
 * Lets a user rename parameters in place in a tree, with one flag switching editing on or off for
 * every cell. getValue remembers which KeyParam is being edited. modify then renames that
 * remembered object, updates the item text and re-sends the current selection to the detail page.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.tn.qa.automation.data.keyword.KeyParam;

class KeywordDialogTreeCellModifier implements ICellModifier{

	/**
	 * Set by getValue; modify relies on JFace calling getValue first when an editor opens.
	 */
	private KeyParam param;
	private boolean isCanModify;
	private TreeViewer treeviewer;
	private KeyParamDetailPage detailPage;

	public KeywordDialogTreeCellModifier(TreeViewer treeviewer, KeyParamDetailPage detailPage) {
		this.treeviewer = treeviewer;
		this.detailPage = detailPage;
		this.isCanModify=true;
	}

	@Override
	public boolean canModify(Object element, String property) {
		// Ignores element and property: the single flag decides for every cell.
		return isCanModify;
	}

	@Override
	public Object getValue(Object element, String property) {
		if (element instanceof KeyParam) {
			this.param=(KeyParam) element;
			return ((KeyParam)element).getName();
		}
		return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		if (element instanceof TreeItem) {
			((TreeItem) element).setText((String) value);
			this.param.setName((String) value);
			// Re-sends the viewer's current selection to the detail page after the rename.
			this.detailPage.selectionChanged(null, treeviewer.getSelection());
		}		
	}

	public boolean isCanModify() {
		return isCanModify;
	}

	public void setCanModify(boolean isCanModify) {
		this.isCanModify = isCanModify;
	}

}
