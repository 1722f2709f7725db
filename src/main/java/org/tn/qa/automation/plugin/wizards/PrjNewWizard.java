/*
 * Builds a new automation project from the page's name and location, then opens it, gives it the
 * automation nature as its only nature, adds its four folders, writes the root suite with
 * TestSuiteNewWizard's empty suite content and writes an empty config file. The project must be
 * created and opened before its description can be reread and its folders and files made, so the
 * steps run in that order. A failing step is only printed, and performFinish still returns true.
 */
package org.tn.qa.automation.plugin.wizards;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.builder.AutomationNature;

/**
 * Wizard that creates and opens an automation project: the automation nature, testcases/ with the
 * root suite testcases.ts, maps/, config/ with the default DataConfig.properties, and keyword/.
 */
public class PrjNewWizard extends BasicNewResourceWizard {
	/**
	 * Set in addPages, so performFinish relies on the pages having been added first.
	 */
	private WizardNewProjectCreationPage mainPage;

	public void addPages() {
		super.addPages();
		mainPage = new WizardNewProjectCreationPage("newAutomationProjectPage");
		mainPage.setTitle("Automation Project");
		mainPage.setDescription("Create a new automation project.");
		addPage(mainPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle("New Automation Project");
		setNeedsProgressMonitor(true);
	}

	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(Activator.getImageDescriptor("/icons/newprj.gif"));
	}

	public boolean performFinish() {
		// Only a handle: the project exists once create has run.
		IProject oProject = mainPage.getProjectHandle();
		IProjectDescription oDesc = ResourcesPlugin.getWorkspace().newProjectDescription(oProject.getName());
		// Left unset when the default box stays ticked, so the project goes into the workspace
		// folder.
		if (!mainPage.useDefaults()) {
			oDesc.setLocationURI(mainPage.getLocationURI());
		}
		try {
			oProject.create(oDesc, null);
			oProject.open(null);
			// Reread after opening, because setNatureIds replaces every nature in the description
			// it is given.
			oDesc = oProject.getDescription();
			oDesc.setNatureIds(new String[] { AutomationNature.NATURE_ID });
			oProject.setDescription(oDesc, null);
			// The folders come first because the two files below live inside testcases and config.
			for (String sFolder : new String[] { "testcases", "maps", "config", "keyword" }) {
				oProject.getFolder(sFolder).create(true, true, null);
			}
			oProject.getFile("testcases/testcases.ts").create(
					new ByteArrayInputStream(TestSuiteNewWizard.NEW_TESTSUITE.getBytes(StandardCharsets.UTF_8)), true, null);
			// An empty stream, not null: a null content stream leaves the file without local content.
			oProject.getFile("config/DataConfig.properties").create(new ByteArrayInputStream(new byte[0]), true, null);
		} catch (CoreException e) {
			// An exception skips the remaining steps, yet the wizard still closes because true is
			// returned.
			e.printStackTrace();
		}
		// Selects the new project in the workbench, whether or not every step succeeded.
		selectAndReveal(oProject);
		return true;
	}
}
