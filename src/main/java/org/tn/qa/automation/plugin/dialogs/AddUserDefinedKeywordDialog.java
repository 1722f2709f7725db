/*
 * Edits a user-defined keyword's id, name and comment, then saves the user-defined keyword tree to
 * keywordSet.xml. moActionType selects the mode: 1 adds a new keyword and validates the input
 * first, and 2 updates an existing one with the id and name fields locked. Before opening, setData
 * must supply a Keyword, because createDialogArea fills its fields from it. setgroupname must also
 * be called before OK, because okPressed uses that object. Validation messages appear in two red
 * labels, and an empty label means the check passed.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.io.KeywordFileVo;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;
import org.tn.qa.automation.execute.ProjectRunner;

public class AddUserDefinedKeywordDialog extends Dialog {
	private Keyword moKeyword;
	private String msTitle;
	private Text moKeywordId;
	private Text moKeywordName;
	private Text moKeywordComment;
	private Label infoLabelId;
	private Label infoLabelName;
	private Color moDefaultColor;
	/**
	 * 1 means add and 2 means edit. Any other value, including the default 0, copies the fields
	 * and closes without validating, registering or writing the file.
	 */
	private int moActionType = 0;
	
	/**
	 * Dereferenced unconditionally in okPressed, so it must be set in every action mode.
	 */
	private KeywordFileVo groupname=null;
	public Shell moParent;
	public AddUserDefinedKeywordDialog(Shell parent, String psTitle) {
		super(parent);
		this.msTitle = psTitle;
	}
	
	/**
	 * A non-Keyword argument is ignored and leaves the previous keyword in place.
	 */
	public void setData(Object poData) {
		if (poData instanceof Keyword) {
			moKeyword = (Keyword) poData;
		}
	}
	
	public void setActionType(int iActionType) {
		this.moActionType = iActionType;
	}
	public void setgroupname(KeywordFileVo groupname) {
		this.groupname=groupname;
	}
	
	protected Control createDialogArea(Composite parent)
	{
		moParent=parent.getShell();
		FormToolkit oFormToolKit = new FormToolkit(parent.getDisplay());
		Composite  cmpMainContainer = oFormToolKit.createComposite(parent);
		GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 5;
		formLayout.makeColumnsEqualWidth = true;
		formLayout.marginLeft=10;
		formLayout.marginRight=10;
		formLayout.marginTop=10;
		formLayout.marginBottom=10;
		cmpMainContainer.setLayout(formLayout);
		// Shared by the Id and Name fields. Each spans 4 of the 5 equal columns, next to its
		// 1-column label.
		GridData valueData = new GridData();
		valueData.grabExcessHorizontalSpace = true;//拉伸宽度
		valueData.horizontalAlignment = GridData.FILL;
		valueData.widthHint = 320;
		valueData.horizontalSpan=4;
		oFormToolKit.createLabel(cmpMainContainer,"Id:");
		moKeywordId = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		// The Id field's original background is reused for the other fields and labels, so they
		// all match it.
		moDefaultColor = moKeywordId.getBackground();
		moKeywordId.setLayoutData(valueData);
		moKeywordId.setText(moKeyword.getId());
		moKeywordId.setBackground(moDefaultColor);
		moKeywordId.setMessage("组合关键字的唯一标识,该id必须唯一");
		moKeywordId.addFocusListener( new FocusAdapter()
		{
			// The Id is rechecked whenever the field loses focus. An empty result clears the
			// previous message.
			public void focusLost(FocusEvent e)
			{
				AddUserDefinedKeywordDialog.this.infoLabelId.setText(checkId());
			}
		});
		oFormToolKit.createLabel(cmpMainContainer,"Name:");
		moKeywordName = oFormToolKit.createText(cmpMainContainer, "",SWT.BORDER);
		moKeywordName.setLayoutData(valueData);
		// The text is set before the modify listener is added at the line below. That way no check
		// fires before infoLabelName exists.
		moKeywordName.setText(moKeyword.getName());
		moKeywordName.setMessage("组合关键字名称");
		moKeywordName.setBackground(moDefaultColor);
		
		// The name is revalidated on every keystroke.
		moKeywordName.addModifyListener(new ModifyListener() 
		{
			
			@Override
			public void modifyText(ModifyEvent e)
			{
				AddUserDefinedKeywordDialog.this.infoLabelName.setText(AddUserDefinedKeywordDialog.this.checkName(AddUserDefinedKeywordDialog.this.moKeywordName.getText()));
				
			}
		});
		oFormToolKit.createLabel(cmpMainContainer, "Comment:");
		moKeywordComment = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
		moKeywordComment.setText(moKeyword.getComment());		
		GridData CommentArea=new  GridData();
		CommentArea.widthHint=320;//控制宽度
		CommentArea.grabExcessHorizontalSpace = true;//拉伸宽度
		CommentArea.horizontalAlignment = GridData.FILL;
		CommentArea.heightHint=100;//控制高度
		CommentArea.horizontalSpan=4;
		moKeywordComment.setLayoutData(CommentArea);
		
		
		// In edit mode the id and name are fixed, which is why okPressed validates only in add
		// mode.
		if(moActionType == 2)
		{
			this.moKeywordId.setEnabled(false);
			moKeywordName.setEnabled(false);
		}
		// This placeholder fills the first column, so the Id message (1 column) and Name message
		// (3 columns) line up under the text fields and complete the 5-column row.
		Label oLabelForButton = new Label(cmpMainContainer,SWT.NONE);
		oLabelForButton.setBackground(moDefaultColor);
		infoLabelId = new Label(cmpMainContainer,SWT.NONE);
		GridData infoData = new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1);
		infoData.heightHint=30;
		infoLabelId.setLayoutData(infoData);
		infoLabelId.setBackground(moDefaultColor);
		infoLabelId.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		
		infoLabelName = new Label(cmpMainContainer,SWT.NONE);
		infoData = new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1);
		infoData.heightHint=30;
		infoLabelName.setLayoutData(infoData);
		infoLabelName.setBackground(moDefaultColor);
		infoLabelName.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		
		return cmpMainContainer;
	}
	
	@Override
	protected void configureShell(Shell poShell) 
	{
		super.configureShell(poShell);
		if(this.msTitle != null)
			poShell.setText(this.msTitle);
	}
	
	@Override
	protected void okPressed()
	{		
		if(this.moActionType ==1)
		{
			// Forces the name check even if the field was never edited, and the Id check even if
			// the Id field never lost focus (Enter pressed in it).
			moKeywordName.notifyListeners(SWT.Modify, new Event());
			infoLabelId.setText(checkId());
			// Both labels must be empty to proceed. Any message keeps the dialog open with that
			// message still shown.
			if(!infoLabelId.getText().equals("") || !infoLabelName.getText().equals("") )
				return;
		}
		moKeyword.setId(this.moKeywordId.getText().trim());
		moKeyword.setName(this.moKeywordName.getText().trim());
		moKeyword.setComment(this.moKeywordComment.getText());
		// The implementing file is derived from the trimmed name; for example, " Login " gives
		// "Login.ks".
		moKeyword.setImplementClass(this.moKeywordName.getText().trim()+".ks");
		if(this.moActionType == 1)	
			UserDefineKeyword.instance().addKeyword(moKeyword);		
		else if(this.moActionType == 2)
			UserDefineKeyword.instance().updateKeyword(moKeyword);
		
	    KeywordManager oNewKeywordManager = UserDefineKeyword.instance().getKeywordManager();
	    // name is the object given to setgroupname, so setTreeDirectory changes the caller's
	    // object.
	    KeywordFileVo name=groupname;
	    // The trimmed name is passed with a position of one more than getlength of the current
	    // tree directory.
	    name.setTreeDirectory(name.getlength(name.getTreeDirectory())+1, this.moKeywordName.getText().trim());
		try{
			if(this.moActionType == 1){
				// Add mode writes the root group together with the group object through
				// Createwrite. Edit mode writes only the root group.
				new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml").Createwrite(oNewKeywordManager.getRootGroup(),name);
			}
			else if(this.moActionType == 2){
				new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml").write(oNewKeywordManager.getRootGroup());
			}
			// Reached only when the write did not throw. On IOException or JDOMException the
			// keyword has already been added or updated in memory, and the exception propagates
			// unchecked with the dialog still open.
			super.okPressed();
		}
		catch(IOException e)
		{
			throw new RuntimeException("IOException ",e);
		}
		catch(JDOMException e)
		{
			throw new RuntimeException("JDOMException ",e);
		}
	}

	/**
	 * Returns the first failing rule's message, or "" when the name passes. For example, "a.b."
	 * fails the dot rule, "x/y" fails the character rule, and "Login" fails when keyword/Login.ks
	 * already exists in the project.
	 */
	public String checkName(String psFileName)
	{
		String sName = psFileName.trim();
		if(sName.length()==0)
		{
			return "Name不能为空！";
		}
		if(sName.startsWith(".") || sName.endsWith("."))
		{
			return "不能以“.”开始或结尾！";
		}
		
		//:\\/*?|"<> 不可用
		String[] unSupportString = new String[]{"*","|",":","\"","<",">","?","/","\\"};
		for(String sChar : unSupportString)
		{
			if(sName.contains(sChar))
				return "文件名不能包含下列任何字符：\n* | : \" > < ? / \\";
		}
	
		// Only the project's keyword folder itself is searched, not its subfolders.
		File confdir = new File(ProjectRunner.getProjectPath()+"keyword/");
		File[] confFiles = confdir.listFiles(new FileFilter() 
		{
			@Override
			public boolean accept(File file)
			{
				if(file.getName().endsWith(".ks"))
					return true;
				else
					return false;
			}
		});
		for(File file : confFiles)
		{
			if(!file.getName().endsWith(".ks"))
					continue;
			// The comparison is exact and case-sensitive against the trimmed name plus ".ks".
			if(file.getName().equals(sName+".ks"))
				return "文件已存在！";
		}
		return "";
	}
	
	/**
	 * A blank id fails first. Otherwise the untrimmed text goes to isValid, and false is reported
	 * as a duplicate id.
	 */
	public String checkId()
	{
		if(this.moKeywordId.getText().trim().isEmpty())
			return "Id不能为空！";
		if(!UserDefineKeyword.instance().isValid(this.moKeywordId.getText()))
		{
			return "Id已存在！";
		}
		return "";
	}

}
