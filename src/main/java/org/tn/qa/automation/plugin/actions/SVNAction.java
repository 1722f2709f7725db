/*
 * An action with an SVN icon that, when run, opens the Subclipse repositories view in the active
 * workbench page; if the view cannot be opened, it only prints the stack trace.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.tn.qa.automation.plugin.Activator;

/**
 * svn操作action
 *
 */
public class SVNAction extends Action {
	/**
	 * 构造
	 * @param psTitle ICON旁边的文本
	 */
	public SVNAction(String psTitle){
		super(psTitle,Activator.getImageDescriptor("/icons/svn.gif"));
		setId("svnaction");
	}
	@Override
	public void run()
	{
		// The window and page are looked up on each run, so the view opens in whichever window is
		// active at that moment.
		IWorkbenchWindow moActiveWindow=Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page=moActiveWindow.getActivePage();
		try {
			page.showView("org.tigris.subversion.subclipse.ui.repository.RepositoriesView");
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
	}
}
