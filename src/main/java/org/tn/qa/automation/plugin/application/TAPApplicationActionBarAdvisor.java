/*
 * Builds the actions of the automation tool's workbench window and lays them out in its menu bar
 * and its single toolbar. makeActions creates every action into fields and registers most of them
 * with the base advisor. fillMenuBar and fillCoolBar then only place those same instances, so one
 * action can sit in both a menu and the toolbar and share its enabled state. The base class calls
 * makeActions before the fill methods, which is why those methods can read the fields directly.
 * The status line is left empty.
 */
package org.tn.qa.automation.plugin.application;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.ide.IDEActionFactory;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.actions.CleanAction;
import org.tn.qa.automation.plugin.actions.CreateReportAction;
import org.tn.qa.automation.plugin.actions.ImportTestCaseAction;
import org.tn.qa.automation.plugin.actions.MergeReportAction;
import org.tn.qa.automation.plugin.actions.NewProjectAction;
import org.tn.qa.automation.plugin.actions.OpenProjectAction;
import org.tn.qa.automation.plugin.actions.RestartAction;
import org.tn.qa.automation.plugin.actions.RunRemoteAction;
import org.tn.qa.automation.plugin.actions.RunTestSuiteAction;
import org.tn.qa.automation.plugin.actions.RuntimeSettingAction;
import org.tn.qa.automation.plugin.actions.SVNAction;
import org.tn.qa.automation.plugin.actions.ToolUpdateAction;
import org.tn.qa.automation.plugin.actions.tools.ConvertSAP2JavaAction;
import org.tn.qa.automation.plugin.common.SAT;

public class TAPApplicationActionBarAdvisor extends ActionBarAdvisor
{

	// -------------------------menu--------------------
	// file
	private NewProjectAction moNewProjectAciton;

	private OpenProjectAction moOpenPrjAction;

	private RestartAction moRestart;

	private IWorkbenchAction moOpenWorkspaceAction;

	private IWorkbenchAction moCloseAction;

	private IWorkbenchAction moCloseAllAction;

	private IWorkbenchAction moExitAction;

	private IWorkbenchAction moSaveAction;

	private IWorkbenchAction moSaveAllAction;

	// project
	private CleanAction moCleanAction;

	private SVNAction moSVNAction;

	private MergeReportAction moMergeReportAction;

	private CreateReportAction moCreateReportAction;

	private ImportTestCaseAction moImportTestCaseAction;

	// execution

	private RunRemoteAction moRemoteRunAction;

	private RunTestSuiteAction moLocalRunAction;

	private RuntimeSettingAction moRuntimeSettingAction;

	// tools
	private ConvertSAP2JavaAction moConvertSAP2JavaAction;

	// help
	private Action moAboutAction;

	private Action moUpdateAction;

	// window
	private IWorkbenchAction moRestPerspectiveAction;

	private IWorkbenchAction moOpenPerspectiveAction;

	private IWorkbenchAction moClosePerspectiveAction;

	// -------------------------Tool bar--------------------
	private IWorkbenchAction moNewWindwo;

	// contructor
	public TAPApplicationActionBarAdvisor(IActionBarConfigurer configurer)
	{
		// The configurer ties this advisor to one workbench window; the base class keeps it for
		// register() and the fill methods.
		super(configurer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.application.ActionBarAdvisor#makeActions(org.eclipse.ui
	 * .IWorkbenchWindow)
	 */
	protected void makeActions(final IWorkbenchWindow window)
	{
		// file
		moNewProjectAciton = new NewProjectAction("New Automation Project"); //$NON-NLS-1$
		// register() hands the action to the base advisor, which tracks it by id for this window
		// and disposes it with the advisor.
		register(moNewProjectAciton);
		moOpenPrjAction = new OpenProjectAction("Import Automation Project");
		register(moOpenPrjAction);
		// Factory actions are created for this window and follow its active part, so Close, Save
		// and similar actions enable only when the active editor allows.
		moCloseAction = ActionFactory.CLOSE.create(window);
		register(moCloseAction);
		moCloseAllAction = ActionFactory.CLOSE_ALL.create(window);
		register(moCloseAllAction);
		// restart
		moRestart = new RestartAction("Restart");
		register(moRestart);
		moOpenWorkspaceAction = IDEActionFactory.OPEN_WORKSPACE.create(window);
		// Replaces the icon supplied by the IDE factory with the plug-in's own image.
		moOpenWorkspaceAction.setImageDescriptor(Activator.getImageDescriptor("/icons/switchworkspace.png"));
		register(moOpenWorkspaceAction);

		moExitAction = ActionFactory.QUIT.create(window);
		register(moExitAction);

		moSaveAction = ActionFactory.SAVE.create(window);
		register(moSaveAction);
		moSaveAllAction = ActionFactory.SAVE_ALL.create(window);
		register(moSaveAllAction);

		// window
		moRestPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window);
		// Only the description and icon are changed; the label and behaviour come from the
		// factory.
		moRestPerspectiveAction.setDescription("重置透视图");
		moRestPerspectiveAction.setImageDescriptor(Activator.getImageDescriptor("/icons/resetPerp.png"));
		register(moRestPerspectiveAction);
		moOpenPerspectiveAction = ActionFactory.OPEN_PERSPECTIVE_DIALOG.create(window);
		register(moOpenPerspectiveAction);
		moClosePerspectiveAction = ActionFactory.CLOSE_PERSPECTIVE.create(window);
		register(moClosePerspectiveAction);
		// ActionFactory.NEW gives the workbench New action; it is placed on the toolbar only, not
		// in any menu.
		moNewWindwo = ActionFactory.NEW.create(window);
		register(moNewWindwo);

		// help
		moAboutAction = (Action) ActionFactory.HELP_CONTENTS.create(window);
		register(moAboutAction);
		moAboutAction = new Action("Automation Help", Activator.getImageDescriptor("/icons/satHelp.png"))
		{
			@Override
			public void run()
			{
				try
				{
					// Hands the help document path to the Windows shell's start command, which
					// opens it with the program linked to its file type; the started process is
					// not waited on.
					Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "start", Path.getSATHelpDocPath()});
				}
				catch (IOException e)
				{
					// A launch failure is only printed to the error stream; the user gets no
					// message.
					e.printStackTrace();
				}
			}
		};
		// The update action appears at the end of the Help menu and at the end of the toolbar.
		moUpdateAction = new ToolUpdateAction("Automaiton Update");

		// project

		moCleanAction = new CleanAction("Clean");
		register(moCleanAction);
		moSVNAction = new SVNAction("SVN Repository");
		register(moSVNAction);

		moMergeReportAction = new MergeReportAction("Merge Report");
		register(moMergeReportAction);

		moCreateReportAction = new CreateReportAction("Create Report");
		register(moCreateReportAction);

		moImportTestCaseAction = new ImportTestCaseAction("ImportTestCase");
		register(moImportTestCaseAction);

		// run
		moRemoteRunAction = new RunRemoteAction("Run Remote");
		register(moRemoteRunAction);

		moLocalRunAction = new RunTestSuiteAction("Run Local");
		register(moLocalRunAction);

		moRuntimeSettingAction = new RuntimeSettingAction("RuntimeSettings");
		register(moRuntimeSettingAction);

		// tools
		moConvertSAP2JavaAction = new ConvertSAP2JavaAction("SAP2Java");
		register(moConvertSAP2JavaAction);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.application.ActionBarAdvisor#fillMenuBar(org.eclipse
	 * .jface.action.IMenuManager)
	 */
	protected void fillMenuBar(IMenuManager menuBar)
	{
		// Each menu gets a label, where & marks the keyboard mnemonic, and an id by which
		// contributions can locate it.
		final MenuManager fileMenu = new MenuManager("&File", "org.tn.qa.automation.product.file");
		final MenuManager projectMenu = new MenuManager("&Project", "org.tn.qa.automation.product.project");
		final MenuManager runMenu = new MenuManager("&Run", "org.tn.qa.automation.prouct.run");
		// The Tools menu id comes from a shared SAT constant rather than a literal.
		final MenuManager toolsMenu = new MenuManager("&Tools", SAT.SAT_TOOLS_ID);
		final MenuManager windowMenu = new MenuManager("&Window", "org.tn.qa.automation.product.window");
		final MenuManager helpMenu = new MenuManager("&Help", "org.tn.qa.automation.product.help");

		// The order of these add calls fixes the left-to-right order of the menus.
		menuBar.add(fileMenu);
		menuBar.add(projectMenu);
		menuBar.add(runMenu);
		menuBar.add(toolsMenu);
		menuBar.add(windowMenu);

		menuBar.add(helpMenu);

		// file
		fileMenu.add(moNewProjectAciton);
		fileMenu.add(moOpenPrjAction);

		// Separators split the File menu into groups: project, close, save, workspace, restart and
		// exit.
		fileMenu.add(new Separator());

		fileMenu.add(moCloseAction);
		fileMenu.add(moCloseAllAction);

		fileMenu.add(new Separator());

		fileMenu.add(moSaveAction);
		fileMenu.add(moSaveAllAction);

		fileMenu.add(new Separator());

		fileMenu.add(moOpenWorkspaceAction);

		fileMenu.add(new Separator());

		fileMenu.add(moRestart);

		fileMenu.add(new Separator());

		fileMenu.add(moExitAction);

		// tools
		toolsMenu.add(moConvertSAP2JavaAction);

		// window
		windowMenu.add(moRestPerspectiveAction);

		// Reset Perspective stands apart from the open and close perspective items.
		windowMenu.add(new Separator());

		windowMenu.add(moOpenPerspectiveAction);
		windowMenu.add(moClosePerspectiveAction);

		// help
		helpMenu.add(moAboutAction);
		helpMenu.add(moUpdateAction);
		// project
		projectMenu.add(moCleanAction);
		projectMenu.add(moSVNAction);
		projectMenu.add(moMergeReportAction);
		projectMenu.add(moCreateReportAction);
		projectMenu.add(moImportTestCaseAction);

		// run
		runMenu.add(moLocalRunAction);
		// Local run is listed before remote run, matching the toolbar order.
		runMenu.add(moRemoteRunAction);
		runMenu.add(moRuntimeSettingAction);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.application.ActionBarAdvisor#fillStatusLine(org.eclipse
	 * .jface.action.IStatusLineManager)
	 */
	protected void fillStatusLine(IStatusLineManager statusLine)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.application.ActionBarAdvisor#fillCoolBar(org.eclipse.jface
	 * .action.ICoolBarManager)
	 */
	protected void fillCoolBar(ICoolBarManager coolBar)
	{
		// One flat toolbar, wrapped in a contribution item with id main, holds every toolbar
		// button; it does not mirror the menus in full.
		IToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		coolBar.add(new ToolBarContributionItem(toolBar, "main"));

		toolBar.add(new Separator());

		toolBar.add(moNewWindwo);

		// These are the same Save and Save All instances as in the File menu, so both places
		// enable and disable together.
		toolBar.add(moSaveAction);
		toolBar.add(moSaveAllAction);
		toolBar.add(new Separator());
		toolBar.add(moNewProjectAciton);

		toolBar.add(moOpenPrjAction);
		toolBar.add(moSVNAction);
		toolBar.add(new Separator());

		toolBar.add(new Separator());
		// Run actions come in the same local-then-remote order as the Run menu.
		toolBar.add(moLocalRunAction);
		toolBar.add(moRemoteRunAction);

		toolBar.add(new Separator());
		toolBar.add(moCleanAction);

		toolBar.add(new Separator());
		toolBar.add(moRestPerspectiveAction);

		toolBar.add(new Separator());
		toolBar.add(moMergeReportAction);
		toolBar.add(moCreateReportAction);
		toolBar.add(moImportTestCaseAction);
		// The update action closes the toolbar after the report and import actions.
		toolBar.add(moUpdateAction);
	}

}
