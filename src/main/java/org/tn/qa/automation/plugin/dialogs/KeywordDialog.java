/*
 * Shows a modal dialog for viewing, editing or adding one keyword and its parameters, and saves
 * the result to the user keyword XML file. setData, setEditable and setCurrentSelectNode are meant
 * to be called before the dialog opens, since createDialogArea passes the values they set to a
 * KeyParamMasterDetailsBlock that builds the form. Two red labels in the button bar act as error
 * flags, and okPressed saves only while both are empty. On OK the block writes its changes into
 * the keyword. An added keyword then joins the selected group, and in edit mode the group's whole
 * root is written to its file.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.keyword.Keyword;

public class  KeywordDialog extends Dialog{

	/**
	 * Keyword being shown or edited; a fresh empty one until setData replaces it.
	 */
	private Keyword moKeyword;
	private String msTitle;
	private int moActionType=0;  // 0:modify   1:add
	private boolean mobEditable=true;
	
	/**
	 * Working copies of the keyword's parameters, built in setData and handed to the details
	 * block, which edits them.
	 */
	private ArrayList<KeyParam> cacheKeyParams;
	/**
	 * Holds the same KeyParam objects as cacheKeyParams did when first loaded, but in a separate
	 * list. Later adds or removals in the working list leave it unchanged, while field edits on
	 * those shared objects show up in both.
	 */
	private ArrayList<KeyParam> initialKeyParams;
	
	/**
	 * Group that receives a new keyword in add mode; okPressed writes its root to file.
	 */
	private Group moCurrentSelectNode=null;
	public Shell moParent;
	private KeyParamMasterDetailsBlock mdBlock;
	private Label infoLabel_keywordId;
	private Label infoLabel_keyparamId;
	private KeywordDialog thisinstance;

	/**
	 * 构造函数
	 * @param parentShell
	 */
	public KeywordDialog(Shell parentShell,String psTitle, int pIActionType) {
		super(parentShell);
		this.msTitle = psTitle;
		
		// Defaults so the fields are never null even if setData is not called.
		moKeyword=new Keyword();
		cacheKeyParams=new ArrayList<KeyParam>();
		initialKeyParams=new ArrayList<KeyParam>();
		
		
		this.moActionType=pIActionType;
		this.thisinstance=this;
	}

	/**
	 * 设定要编辑的Keyword对象
	 * @param poData
	 */
	public void setData(Object poData){
		if (poData instanceof Keyword){
			this.moKeyword = (Keyword)poData;
			// Each parameter is rebuilt through new KeyParam from its getters, so dialog edits
			// reach the copies, not the keyword's own parameter objects. Calling setData twice
			// appends a second set of copies.
			for (KeyParam keyparam:((Keyword)poData).getParams())
				cacheKeyParams.add(new KeyParam(keyparam.getId(),keyparam.getName(),keyparam.getDefaultValue(),keyparam.getValuePool(),keyparam.isRequired(),keyparam.getComment()));
			for (KeyParam keyparam:cacheKeyParams)
				initialKeyParams.add(keyparam);
		}
	}
	
	/**
	 * 设定编辑模式
	 * @param pbEditable
	 */
	public void setEditable(boolean pbEditable){
		mobEditable = pbEditable;
	}
	
	/**
	 * 当前选中的结点
	 */
	public void setCurrentSelectNode(Group oParentSelect) {
		moCurrentSelectNode = oParentSelect;
	}
	
	protected Control createDialogArea(Composite parent){
		Composite cmpMainContainer = new Composite(parent, SWT.NONE);
		cmpMainContainer.setLayout(new FillLayout());
		cmpMainContainer.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true, true,1,1));
		ManagedForm managedForm=new ManagedForm(cmpMainContainer);
		ScrolledForm scrolledForm=managedForm.getForm();
		// For the detail title the form heading shows the keyword's name; any other title is shown
		// as given.
		if(msTitle.equals("关键字详情"))
			scrolledForm.setText(moKeyword.getName());
		else
			scrolledForm.setText(msTitle);
		// The block receives the working parameter copies and this dialog, so it can reach the
		// error labels and the initial parameter list.
		mdBlock=new KeyParamMasterDetailsBlock(moKeyword, cacheKeyParams, msTitle, mobEditable, moCurrentSelectNode, thisinstance);
		mdBlock.createContent(managedForm);
		return cmpMainContainer;
	}
	

	protected void configureShell(Shell poShell){
		int width = 500; 
		int height = 600;
		// Centers a 500x600 shell on the primary monitor; on a 1920x1080 monitor it lands at x
		// 960-250=710, y 540-300=240.
		poShell.setBounds(Display.getDefault().getPrimaryMonitor().getBounds().width/2-width/2,Display.getDefault().getPrimaryMonitor().getBounds().height/2-height/2,width,height);
		
		super.configureShell(poShell); 
		// A null title leaves the shell text as the base class left it.
		if (msTitle!=null) {
			poShell.setText(msTitle);	
		}
	}
	
	protected void okPressed (){
		// An empty keyword id writes a message into the keyword-id label, which the next check
		// then treats as an error, so saving is skipped.
		if(this.mdBlock.getMoKeywordId().getText().equals(""))
		{
			this.infoLabel_keywordId.setText("【关键字Id】不能为空");
			this.mdBlock.getMoKeywordId().redraw();
		}
		// Any non-empty text in either label counts as an open error and blocks the save; the
		// dialog stays open.
		if(this.infoLabel_keywordId.getText().equals("")&&this.infoLabel_keyparamId.getText().equals(""))
		{
		
			try {
				// Changes move from the form into moKeyword first, so the group and the file
				// written below see the edited values.
				mdBlock.writeChangeToKeyword();
				
				// Only in add mode, and only when a group was selected, is the keyword attached to
				// it.
				if(this.moActionType==1&&moCurrentSelectNode!=null){
					moCurrentSelectNode.addKeyword(this.moKeyword);
				}
				if(this.mobEditable==true)
				{
					// Path is the user keyword folder plus the root group's file name; the whole
					// root tree is written, not just this keyword.
					KeywordFile kwFile =new KeywordFile(Path.getUserKeywordXMLFolderPath()+
							moCurrentSelectNode.getRoot().getFileName());
					kwFile.write(moCurrentSelectNode.getRoot());
				}
			
				// Reached only when no exception is thrown. On IOException or JDOMException the
				// dialog stays open with the error shown, and an added keyword leaves the group again.
				super.okPressed();
			} catch (IOException e) {
				e.printStackTrace();
				if(this.moActionType==1) moCurrentSelectNode.removeKeyword(this.moKeyword);
				MessageDialog.openError(getShell(), "关键字文件保存错误", e.getMessage());
			} catch (JDOMException e) {
				e.printStackTrace();
				if(this.moActionType==1) moCurrentSelectNode.removeKeyword(this.moKeyword);
				MessageDialog.openError(getShell(), "关键字文件保存错误", e.getMessage());
			}
		}

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Label is created before the buttons so it sits to their left in the button bar's grid.
		createLabelForButtonBar(parent);
		super.createButtonsForButtonBar(parent);
	}
	
	private void createLabelForButtonBar(Composite parent) {
		
    	GridLayout oLayout = (GridLayout) parent.getLayout();	
		// Three extra columns make room for the label composite, which spans three.
		oLayout.numColumns = oLayout.numColumns + 3;
		
		Composite infoLabelComposite= new Composite(parent, SWT.NONE);
		infoLabelComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true, true,3,1));
		// Two equal columns: keyword-id errors on the left, parameter-id errors on the right.
		infoLabelComposite.setLayout(new GridLayout(2, true));
		
		this.infoLabel_keywordId=new Label(infoLabelComposite,SWT.NONE);
		infoLabel_keywordId.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true, true,1,1));
		
		this.infoLabel_keyparamId=new Label(infoLabelComposite,SWT.NONE);
		infoLabel_keyparamId.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true, true,1,1));
		
		infoLabel_keywordId.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		infoLabel_keyparamId.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
	}

	/**
	 * Public so other code can set or clear the error text that okPressed checks.
	 */
	public Label getKeyWordIdInfoLabel() {
		return infoLabel_keywordId;
	}

	public Label getKeyParamIdInfoLabel() {
		return infoLabel_keyparamId;
	}

	public String getMsTitle() {
		return msTitle;
	}

	public ArrayList<KeyParam> getInitialKeyParams() {
		return initialKeyParams;
	}
	
}
