package org.tn.qa.automation.plugin.wizards;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.plugin.builder.AutomationNature;

/**
 * Import page: the folder of an automation project (one holding testcases/), which createProjects
 * brings into the workspace as an open project with the automation nature.
 */
public class ImportProjectPage extends WizardPage {
	private Text moDirText;

	public ImportProjectPage(String pageName) {
		super(pageName);
		setTitle("Import Automation Project");
		setDescription("Select the folder of an automation project.");
	}

	public void createControl(Composite parent) {
		Composite oContainer = new Composite(parent, SWT.NONE);
		oContainer.setLayout(new GridLayout(3, false));
		new Label(oContainer, SWT.NONE).setText("Project directory:");
		moDirText = new Text(oContainer, SWT.SINGLE | SWT.BORDER);
		moDirText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moDirText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				verifyDir();
			}
		});
		Button oBrowse = new Button(oContainer, SWT.PUSH);
		oBrowse.setText("Browse...");
		oBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog oDialog = new DirectoryDialog(getShell());
				oDialog.setFilterPath(moDirText.getText());
				String sDir = oDialog.open();
				if (sDir != null) {
					moDirText.setText(sDir);
				}
			}
		});
		setPageComplete(false);
		setControl(oContainer);
	}

	/** The page is complete for a folder holding testcases/ whose project is not yet in the workspace. */
	private void verifyDir() {
		File oDir = new File(moDirText.getText().trim());
		if (!new File(oDir, "testcases").isDirectory()) {
			setErrorMessage(moDirText.getText().trim().length() == 0 ? null : "The folder holds no automation project.");
			setPageComplete(false);
		} else if (ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName(oDir)).exists()) {
			setErrorMessage("Project " + getProjectName(oDir) + " is already exist.");
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	/** The name createProjects gives the project: the one in the folder's .project, else the folder's. */
	private String getProjectName(File poDir) {
		try {
			return ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(poDir.getPath()).append(".project")).getName();
		} catch (CoreException e) {
			return poDir.getName();
		}
	}

	/**
	 * Creates and opens the project from the folder's .project, or a new description named after
	 * the folder, adding the automation nature when it is missing. A folder in the workspace root
	 * keeps the default location.
	 */
	public boolean createProjects() {
		IWorkspace oWorkspace = ResourcesPlugin.getWorkspace();
		IPath oPath = new Path(moDirText.getText().trim());
		try {
			IProjectDescription oDesc = oPath.append(".project").toFile().isFile()
					? oWorkspace.loadProjectDescription(oPath.append(".project"))
					: oWorkspace.newProjectDescription(oPath.lastSegment());
			if (!Platform.getLocation().equals(oPath.removeLastSegments(1))) {
				oDesc.setLocation(oPath);
			}
			IProject oProject = oWorkspace.getRoot().getProject(oDesc.getName());
			oProject.create(oDesc, null);
			oProject.open(null);
			oDesc = oProject.getDescription();
			if (!oDesc.hasNature(AutomationNature.NATURE_ID)) {
				String[] sNatures = oDesc.getNatureIds();
				String[] sNew = new String[sNatures.length + 1];
				System.arraycopy(sNatures, 0, sNew, 0, sNatures.length);
				sNew[sNatures.length] = AutomationNature.NATURE_ID;
				oDesc.setNatureIds(sNew);
				oProject.setDescription(oDesc, null);
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}

	/** Nothing was made before Finish, so there is nothing to undo. */
	public void performCancel() {
	}
}
