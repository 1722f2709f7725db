package org.tn.qa.automation.plugin.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Marks a workspace project as an automation project (ProjectUtil.getProject looks for it). It
 * configures no builder.
 */
public class AutomationNature implements IProjectNature {

	public static final String NATURE_ID = "org.tn.qa.automation.plugin.builder.autonature";

	private IProject moProject;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return moProject;
	}

	public void setProject(IProject project) {
		moProject = project;
	}
}
