/*
 * Imports an existing project into the workspace and then points the test runner at it. The
 * constructor attaches dialog settings kept by the IDE workbench plugin, and init sets the title
 * and banner image. addPages adds an ImportProjectPage, and Finish and Cancel both hand off to
 * that page. After the import, performFinish records the project's file system location with
 * ProjectRunner, closes open editors and sets the data config path to DataConfig.properties under
 * config.
 */
package org.tn.qa.automation.plugin.wizards;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.common.ProjectUtil;

public class PrjImportWizard extends Wizard implements IImportWizard {
	// constants
	private static final String EXTERNAL_PROJECT_SECTION = "ExternalProjectImportWizard";//$NON-NLS-1$

	// the import source page
	private ImportProjectPage mainPage;

	// initial selection
	private IStructuredSelection currentSelection = null;
	
	private String initialPath = null;

	/**
	 * Create an instance of this class.
	 */
	public PrjImportWizard() {
		this(null);
	}

	/**
	 * Create an instance of this class.
	 */
	public PrjImportWizard(String initialPath) {
		this.initialPath = initialPath;
		setNeedsProgressMonitor(true);

		// Use the IDE workbench plugin for the dialog settings
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault().getDialogSettings();
		// The section is created on first use and reused afterwards, so values stored in it carry
		// over between openings of the wizard.
		IDialogSettings wizardSettings = workbenchSettings.getSection(EXTERNAL_PROJECT_SECTION);
		if (wizardSettings == null)
			wizardSettings = workbenchSettings.addNewSection(EXTERNAL_PROJECT_SECTION);
		setDialogSettings(wizardSettings);
	}

	/**
	 * Adds the wizard pages to the wizard.
	 */
	public void addPages() {
		super.addPages();
		mainPage = new ImportProjectPage("wizardExternalProjectsPage");//$NON-NLS-1$
		addPage(mainPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(DataTransferMessages.DataTransfer_importTitle);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin.getIDEImageDescriptor("wizban/importproj_wiz.png"));//$NON-NLS-1$
		this.currentSelection = currentSelection;
	}

	public boolean performCancel() {
		mainPage.performCancel();
		return true;
	}

	public boolean performFinish() {
		// The import runs first; the steps below read ProjectUtil.getProject only afterwards.
		mainPage.createProjects();	

		ProjectRunner.setProjectPath(ProjectUtil.getProject().getLocation().toOSString());
		ProjectUtil.closeAllActiveEditor();
        // Reads the path set just above, so it must stay after setProjectPath. The file path is
        // joined by plain string concatenation.
        Reference.setCurrentDataConfigPath(ProjectRunner.getProjectPath() + "config/" + "DataConfig.properties");
		
		return true;
	}

}
