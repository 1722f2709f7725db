package org.tn.qa.automation.plugin.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

// Placeholder: written under its own issue.
public class ImportProjectPage extends WizardPage {

	public ImportProjectPage(String pageName) {
		super(pageName);
		throw new UnsupportedOperationException();
	}

	public void createControl(Composite parent) {
		throw new UnsupportedOperationException();
	}

	public boolean createProjects() {
		throw new UnsupportedOperationException();
	}

	public void performCancel() {
		throw new UnsupportedOperationException();
	}
}
