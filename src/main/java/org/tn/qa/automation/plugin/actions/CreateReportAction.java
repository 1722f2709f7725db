/*
 * Action that opens a modal dialog asking for a report path and, when the path passes validation,
 * hands it to R2E and then confirms success. The dialog validates on every keystroke through
 * checkName and shows any message in a red label under the field. It validates again on OK, where
 * a non-empty message keeps the dialog open. checkName returns an empty string for an accepted
 * path and a message otherwise.
 */
package org.tn.qa.automation.plugin.actions;

import com.tn.fraborna.util.R2E;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.tn.qa.automation.plugin.Activator;

public class CreateReportAction extends Action {

	public CreateReportAction(String title) {
		super(title, Activator.getImageDescriptor("/icons/script_go.png"));
		setId("CreateReportAction");
		setToolTipText("创建报告");
	}

	@Override
	public void run() {
		new CreateReportDialog(Activator.getShell(), "创建报告").open();
	}

	private class CreateReportDialog extends Dialog {
		private String title;
		private Text reportPathText;
		private Label reportPathLabel;
		private Color moDefaultColor;

		public CreateReportDialog(Shell parent, String psTitle) {
			super(parent);
			title = psTitle;
		}

		protected Control createDialogArea(Composite parent) {
			FormToolkit oFormToolKit = new FormToolkit(parent.getDisplay());
			Composite cmpMainContainer = oFormToolKit.createComposite(parent);
			GridLayout formLayout = new GridLayout();
			// Five equal columns: the caption takes one and the text field spans the other four,
			// so the first row fills the grid.
			formLayout.numColumns = 5;
			formLayout.makeColumnsEqualWidth = true;
			formLayout.marginLeft = 10;
			formLayout.marginRight = 10;
			formLayout.marginTop = 10;
			formLayout.marginBottom = 10;
			
			cmpMainContainer.setLayout(formLayout);

			GridData valueData = new GridData();
			valueData.grabExcessHorizontalSpace = true;
			valueData.horizontalAlignment = GridData.FILL;
			valueData.widthHint = 320;
			valueData.horizontalSpan = 4;

			oFormToolKit.createLabel(cmpMainContainer, "报告路径：");
			reportPathText = oFormToolKit.createText(cmpMainContainer, "",SWT.BORDER);
			// The toolkit background is captured before the field is forced to white, so the
			// filler and message labels below can keep the form's colour.
			moDefaultColor = reportPathText.getBackground();
			reportPathText.setLayoutData(valueData);		
			reportPathText.setText("");
			reportPathText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			reportPathText.setMessage("报告的绝对路径");
			// The listener uses reportPathLabel, which is created further down; setText("") ran
			// before the listener was added, so the listener only fires on later edits, by which
			// time the label exists.
			reportPathText.addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent e) {
					reportPathLabel.setText(checkName(reportPathText.getText().trim()));
				}
			});
			// An empty filler takes the first column of the second row, so the message label
			// starts directly under the text field.
			new Label(cmpMainContainer,SWT.NONE).setBackground(moDefaultColor);
			reportPathLabel = new Label(cmpMainContainer,SWT.NONE);
			GridData infoData = new GridData(GridData.FILL,SWT.CENTER,true,false,1,1);
			infoData.heightHint = 30;
			reportPathLabel.setLayoutData(infoData);
			reportPathLabel.setBackground(moDefaultColor);
			reportPathLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));

			return cmpMainContainer;
		}

		protected void configureShell(Shell poShell) {
			super.configureShell(poShell);
			if (title != null) {
				poShell.setText(title);
			}

		}

		protected void okPressed() {
            String baseReportPath  =  reportPathText.getText().trim();
			// A path that checkName refuses keeps the dialog open, with the message below the field.
			reportPathLabel.setText(checkName(baseReportPath));
			if (reportPathLabel.getText().length() > 0) {
				return;
			}
			// Constructing R2E with the validated path is the whole report step; no reference to
			// it is kept. super.okPressed closes the dialog before the success message opens.
			new R2E(baseReportPath);
			super.okPressed();
			MessageDialog.openWarning(Activator.getShell(), "提示", "报告创建成功!");
		}
		public String checkName(String psFileName) {

			String sFileName = psFileName.trim();
			// Checks run in order and the first failure wins: empty, then a leading or trailing
			// dot, then a path that does not exist. For example, " ." trims to "." and fails the
			// dot check before the file system is touched.
			if (sFileName.length() == 0) {
				return("路径不能为空！");
			} else if (sFileName.startsWith(".") || sFileName.endsWith(".")) {
				return ("不能以“.”开始或结尾！");
			}
			// This uses the untrimmed argument; both callers in this class pass already trimmed
			// text, so the result is the same.
			File oFile = new File(psFileName);
			if(!oFile.exists()){
				return "非法路径";
			}

			return "";
		}
	}

}
