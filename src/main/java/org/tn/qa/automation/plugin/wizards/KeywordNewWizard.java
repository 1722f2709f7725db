package org.tn.qa.automation.plugin.wizards;

import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

// Placeholder: written under its own issue.
public class KeywordNewWizard extends BasicNewResourceWizard {

	public void setIsOpenResource(boolean pbOpen) {
		throw new UnsupportedOperationException();
	}

	public boolean performFinish() {
		throw new UnsupportedOperationException();
	}
}
