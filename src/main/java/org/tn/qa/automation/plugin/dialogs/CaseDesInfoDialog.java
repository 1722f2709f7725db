/*
 * Form dialog that shows a test case's name read-only above an editable description box, and on OK
 * writes the edited text back into the case and marks the owning editor dirty. The case must be
 * given through setData before the dialog opens, because createFormContent reads its name and
 * description. The editor comes from the constructor or from setParentEditor, and it is only used
 * when OK is pressed.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.plugin.editors.testcase.CommonFormEditor;

public class CaseDesInfoDialog extends FormDialog {
	private String msTitle;
	private TestCase moParentCase;
	private Text moTxtDesc;
	private CommonFormEditor moEditor;
	
	public CaseDesInfoDialog(Shell poParent,CommonFormEditor poEditor,String psTitle) {
		super(poParent);
		msTitle=psTitle;
		moEditor=poEditor;
		
	}

	public void setData(TestCase poParentCase){
		this.moParentCase=poParentCase;
	}
	
	
	public void setParentEditor(CommonFormEditor poEditor){
		moEditor=poEditor;
	}
	
	
	/**
	 * Builds a white frame inside a scrolled container on the form body. The frame holds a bold,
	 * wrapped, read-only title sized 400 by 22 and a 400 by 300 description box, and focus goes to
	 * the description.
	 */
	@Override
	protected void createFormContent(IManagedForm mform) {
		ScrolledForm oMainForm=mform.getForm();
		  final ScrolledComposite container = new ScrolledComposite(oMainForm.getBody(), SWT.NONE);  
		  container.setExpandHorizontal(true);  
		  container.setExpandVertical(true);  
		  GridLayout oMainLayout=new GridLayout();
		  oMainLayout.marginLeft=3;
		  oMainLayout.marginTop=5;
		  oMainLayout.marginBottom=5;
		  oMainLayout.marginRight=3;
		  oMainForm.getBody().setLayout(oMainLayout);
		  
		  Composite frame = new Composite(container, SWT.NONE);  
		  frame.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		  container.setContent(frame);
		  
		  frame.setLayout(new GridLayout());
		  frame.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			  
		  GridData oValue=new GridData();
		  oValue.widthHint=400;
		  oValue.heightHint=300;

		  GridData oTitleValue=new GridData(GridData.FILL_BOTH);
		  oTitleValue.widthHint=400;
		  oTitleValue.heightHint=22;
		  
		  Text oTxtTitle=new Text(frame, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		  oTxtTitle.setLayoutData(oTitleValue);
		  Font oTitleFont=new Font(Display.getCurrent(), "微软雅黑", 9, SWT.BOLD);
		  oTxtTitle.setFont(oTitleFont);
		  oTxtTitle.setText(moParentCase.getName());
		  
		  moTxtDesc=new Text(frame, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.H_SCROLL);
		  moTxtDesc.setLayoutData(oValue);
		  moTxtDesc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		  Font oFont=new Font(Display.getCurrent(), "微软雅黑", 10, SWT.NORMAL);
		  moTxtDesc.setFont(oFont);
		  moTxtDesc.setText(moParentCase.getDesc());
		  // Both fonts are created here and owned by this dialog, and this listener frees them
		  // when the frame is disposed. Each time the form content is built, a new pair is created
		  // and later released.
		  frame.addDisposeListener(new DisposeListener() {
			  public void widgetDisposed(DisposeEvent e) {
				  oTitleFont.dispose();
				  oFont.dispose();
			  }
		  });
		  moTxtDesc.setFocus();
	}
	
	
	@Override
	protected void configureShell(Shell poShell) {
		super.configureShell(poShell);
		if(msTitle!=null)poShell.setText(msTitle);
	}
	
	public void setDirty(boolean pbDirty){
		moEditor.setDirty(pbDirty);
	}
	
	/**
	 * The text is copied into the case before super.okPressed closes the dialog, because the text
	 * widget can no longer be read after it is disposed. The editor is then flagged dirty through
	 * setDirty.
	 */
	@Override
	protected void okPressed() {
		moParentCase.setDesc(moTxtDesc.getText());
		this.setDirty(true);
		super.okPressed();
	}
}
