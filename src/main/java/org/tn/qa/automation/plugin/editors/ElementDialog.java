/*
 * Asks for a control name in a modal JFace dialog with a single text field. Every edit is checked
 * by an optional IInputValidator, and any message it returns appears in red under the field while
 * OK is disabled. The initial value goes into the field only after the dialog's buttons exist,
 * because validation needs the OK button. okPressed copies the text into msValue, and getValue
 * reads it after the dialog closes. If the dialog is cancelled, getValue returns the initial
 * value.
 */
package org.tn.qa.automation.plugin.editors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ElementDialog extends Dialog {
    private String msTitle;
    private String msValue;
    private IInputValidator moValidator;
    private Text mtxtName;
    private Label mlblCheck;
    
    /**
     * A null initial value is stored as "", so the field and getValue never see null. A null title
     * leaves the shell's default text.
     */
    public ElementDialog(Shell poParentShell, String psTitle, String psInitialValue, IInputValidator poValidator) {
        super(poParentShell);
        msTitle = psTitle;
        if (psInitialValue == null)
            msValue = "";
        else
            msValue = psInitialValue;
        moValidator = poValidator;
    }

    /**
     * Builds one column holding the prompt label, the name field (300 pixels wide hint), and the
     * red message label indented by 20.
     */
    protected Control createDialogArea(Composite poParent) {
        Composite cmpRoot = new Composite(poParent, SWT.NONE);
        GridLayout oRootLayout = new GridLayout(1, false);
        cmpRoot.setLayout(oRootLayout);
        
        Label lblName = new Label(cmpRoot, SWT.LEFT);
        lblName.setText("请输入新的控件名称：");
        
        mtxtName = new Text(cmpRoot, SWT.NONE);
        GridData oNameData = new GridData(GridData.FILL_HORIZONTAL);
        oNameData.widthHint = 300;
        mtxtName.setLayoutData(oNameData);
        // Every change to the text runs validation, so the OK button follows the current input.
        mtxtName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateInput();
            }
        });

        mlblCheck = new Label(cmpRoot, SWT.LEFT);
        mlblCheck.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_RED));
        GridData oCheckData = new GridData(GridData.FILL_HORIZONTAL);
        oCheckData.verticalSpan = 2;
        oCheckData.horizontalIndent = 20;
        mlblCheck.setLayoutData(oCheckData);
        return cmpRoot;
    }

    /**
     * super.createContents builds the dialog area and then the button bar. The initial text is set
     * only after that, because setText can fire the modify listener, which calls getButton(OK).
     */
    protected Control createContents(Composite parent) {
        Control oControl = super.createContents(parent);
        mtxtName.setText(msValue);
        // Selecting everything means the first keystroke replaces the old name.
        mtxtName.selectAll();
        return oControl;
    }

    protected void configureShell(Shell poShell) {
        super.configureShell(poShell);
        if (msTitle != null)
            poShell.setText(msTitle);
    }

    /**
     * Without a validator the message stays null, so OK is always enabled.
     */
    protected void validateInput() {
        String sErrorMessage = null;
        if (moValidator != null) {
            sErrorMessage = moValidator.isValid(mtxtName.getText());
        }
        setErrorMessage(sErrorMessage);
    }

    /**
     * A null message clears the label and enables OK. Any non-null message, even "", disables OK.
     */
    public void setErrorMessage(String psErrorMessage) {
        mlblCheck.setText(psErrorMessage == null ? "" : psErrorMessage);
        getButton(IDialogConstants.OK_ID).setEnabled(psErrorMessage == null);
    }

    /**
     * The text is read before super.okPressed closes the dialog and disposes the field.
     */
    protected void okPressed() {
        msValue = mtxtName.getText();
        super.okPressed();
    }

    public String getValue() {
        return msValue;
    }
}
