/*
 * Action that collapses every node of the tree viewer given at construction, with separate icons
 * for the enabled and disabled states. The viewer is its only state.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.tn.qa.automation.plugin.Activator;

public class CollapseAllAction extends Action {
	private final TreeViewer treeViewer;

	public CollapseAllAction(String text, TreeViewer treeViewer) {
		super(text);
		this.treeViewer = treeViewer;
		setId("CollapseAllAction");
		setImageDescriptor(Activator.getImageDescriptor("/icons/enable/collapseall.gif"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/disable/collapseall.gif"));
	}

	public void run() {
		treeViewer.collapseAll();
	}
}
