/*
 * Action that reloads the tree viewer's input container from the file system to full depth and
 * then redraws the viewer.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.tn.qa.automation.plugin.Activator;

public class RefreshAction extends Action {
	
	/**
	 * This must be the viewer whose input is reloaded, and it is fixed for the action's lifetime.
	 */
	private final TreeViewer treeViewer;

    public RefreshAction( String psTitle, TreeViewer poTreeViewer) {
        super(psTitle);
        treeViewer = poTreeViewer;
        setId("RefreshAction");
        setImageDescriptor(Activator.getImageDescriptor("/icons/refresh.gif"));
    }

    public void run() {
        // Inputs that are not containers skip the workspace reload. A CoreException is swallowed,
        // so the viewer refresh below runs in every case.
        if( treeViewer.getInput() instanceof IContainer ) {
            try {
                ((IContainer)treeViewer.getInput()).refreshLocal(IContainer.DEPTH_INFINITE,null);
            } catch (CoreException ex) {}
        }
        treeViewer.refresh();
    }

}
