/*
 * Per-window advisor that gives the window its action bar advisor and sets the title and visible
 * bars before the window is built. Once the window is open, it hides several platform action sets.
 */
package org.tn.qa.automation.plugin.application;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class TAPWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{

	public TAPWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
	{
		return new TAPApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen()
	{
		// preWindowOpen runs before the window's controls exist, which is why these settings are
		// made here.
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setTitle("Automation Tool");
		configurer.setShowPerspectiveBar(true);
		configurer.setShowProgressIndicator(true);
	}

	
	@Override
	public void postWindowOpen()
	{
		super.postWindowOpen();
		// Only the page that is active right after opening is affected; action sets are hidden by
		// id.
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		activePage.hideActionSet("org.eclipse.ui.run");
		activePage.hideActionSet("org.eclipse.debug.ui.profileActionSet");
		activePage.hideActionSet("org.eclipse.debug.ui.profileActionSet");
		activePage.hideActionSet("org.eclipse.search.searchActionSet");
		activePage.hideActionSet("org.eclipse.search.menu");
	}
	
}
