package org.tn.qa.automation.plugin.wizards;

import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

// Placeholder: written under its own issue.
public class MapNewWizard extends BasicNewResourceWizard {

	public boolean performFinish() {
		throw new UnsupportedOperationException();
	}
}
