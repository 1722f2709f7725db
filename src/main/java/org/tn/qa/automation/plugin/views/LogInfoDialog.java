/*
 * Shows every field of one log entry as read-only text in a resizable dialog that has only an OK
 * button. The caller passes the viewer to the constructor and the row index through setSelected.
 * createDialogArea then reads that row's LogInfo from the viewer, so setSelected must be called
 * before open.
 */
package org.tn.qa.automation.plugin.views;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.log.LogInfo;

/**
 * Shows one log entry in full. The row is taken from the viewer, so a filtered table gives the
 * entry the user sees in that row.
 */
public class LogInfoDialog extends Dialog {

	private TableViewer moLogTableViewer;
	/**
	 * Stays 0, the first row, when setSelected is never called.
	 */
	private int miIndex;

	public LogInfoDialog(Shell parentShell, TableViewer poLogTableViewer) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		moLogTableViewer = poLogTableViewer;
	}

	public void setSelected(int piIndex) {
		miIndex = piIndex;
	}

	protected void configureShell(Shell poShell) {
		super.configureShell(poShell);
		poShell.setText("日志详细信息");
	}

	protected Control createDialogArea(Composite poParent) {
		Composite cmpRoot = (Composite) super.createDialogArea(poParent);
		cmpRoot.setLayout(new GridLayout(2, false));
		// getElementAt follows the viewer's displayed order, so the index must be a table row
		// index, not a position in the model list.
		LogInfo oInfo = (LogInfo) moLogTableViewer.getElementAt(miIndex);
		// The labels and values must stay in step with each other; index 4, the info text, is the
		// only multi-line field.
		String[] sLabels = { "TimeStamp:", "Level:", "Type:", "Location:", "Info:" };
		String[] sValues = { oInfo.getTimeStamp(), oInfo.getLevel().getLevel(), oInfo.getType().name(), oInfo.getLocation(), oInfo.getInfo() };
		for (int i = 0; i < sLabels.length; i++) {
			new Label(cmpRoot, SWT.NONE).setText(sLabels[i]);
			// Index 4 gets a wrapping, scrolling field that grows both ways with the dialog and
			// starts 240 pixels high; the other four are single lines that only widen, and every
			// field asks for a width of 560.
			Text oText = new Text(cmpRoot, SWT.BORDER | SWT.READ_ONLY | (i == 4 ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
			GridData oData = new GridData(SWT.FILL, i == 4 ? SWT.FILL : SWT.CENTER, true, i == 4);
			oData.widthHint = 560;
			oData.heightHint = i == 4 ? 240 : SWT.DEFAULT;
			oText.setLayoutData(oData);
			oText.setText(sValues[i]);
		}
		return cmpRoot;
	}

	protected void createButtonsForButtonBar(Composite poParent) {
		createButton(poParent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
