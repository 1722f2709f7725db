package org.tn.qa.automation.plugin.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;

// Placeholder: written under its own issue.
public class LogInfoDialog extends Dialog {

	public LogInfoDialog(Shell parentShell, TableViewer poLogTableViewer) {
		super(parentShell);
		throw new UnsupportedOperationException();
	}

	public void setSelected(int piIndex) {
		throw new UnsupportedOperationException();
	}
}
