// Stand-in for Subclipse's SVN Repositories view (Subclipse is not part of this build).
package org.tigris.subversion.subclipse.ui.repository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class RepositoriesView extends ViewPart {

	private Label moLabel;

	public void createPartControl(Composite parent) {
		moLabel = new Label(parent, SWT.WRAP);
		moLabel.setText("SVN Repositories: Subclipse is not part of this build; use the svn command line.");
	}

	public void setFocus() {
		moLabel.setFocus();
	}
}
