/*
 * Collects a keyword group name and adds it as a new Group under the group passed to setData. Then
 * it saves that group's root to a file in the user keyword XML folder. The text field turns red
 * when it loses focus while empty, and returns to its original background when it gains focus
 * again. setData must be called before OK is pressed, because okPressed dereferences the selected
 * node. If the save fails, the new group is removed from the tree and an error dialog is shown.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.keyword.Group;

public class AddKeywordGroupDialog extends Dialog
{
	
	private String msTitle;
	private Text moTxtName;
	/**
	 * Parent of the new group, set only through setData. Its getRoot() decides both which file is
	 * written and which tree is saved.
	 */
	private Group moCurrentSelectNode;
	private Color moDefaultColor ;
	
	public AddKeywordGroupDialog(Shell parent,String psTitle)
	{
		super(parent);
		this.msTitle = psTitle;
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite cmpRoot = new Composite(parent,SWT.NONE);
		GridLayout oRootLayout = new GridLayout(2,false);
		cmpRoot.setLayout(oRootLayout);
		Label lblName = new Label(cmpRoot, SWT.LEFT);
		lblName.setText("Group Name:");
		moTxtName = new Text(cmpRoot, SWT.BORDER);
		GridData oClassData = new GridData(GridData.FILL_HORIZONTAL);
		oClassData.widthHint = 230;
		moTxtName.setLayoutData(oClassData);
		// Captured before any red is applied, so focusGained can always restore the original
		// colour.
		moDefaultColor = moTxtName.getBackground();
		moTxtName.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e)
			{
				// Only exactly empty text turns red. A name of only spaces is not coloured, but
				// okPressed still rejects it after trimming.
				if(moTxtName.getText().isEmpty())
				{
					RGB oRGB = new RGB(255,0,0);
					Color oColor = new Color(Display.getCurrent(), oRGB);
					moTxtName.setBackground(oColor);
				}
			}
			@Override
			public void focusGained(FocusEvent e) {
				moTxtName.setBackground(moDefaultColor);
			}
		});
		return cmpRoot;
	}

	@Override
	protected void configureShell(Shell poShell)
	{
		super.configureShell(poShell);
		if(this.msTitle != null)
			poShell.setText(this.msTitle);
	}
	public void setData(Group poData)
	{
		this.moCurrentSelectNode = poData;
	}
	
	@Override
	protected void okPressed()
	{
		// A blank or whitespace-only name keeps the dialog open without any message.
		if(moTxtName.getText().trim().isEmpty())
			return;
		// The group is named with the untrimmed text, so leading and trailing spaces stay in the
		// stored name.
		Group oGroup = new Group(moTxtName.getText());
		// Adds through the keyword manager rather than directly on the node. If no manager is
		// registered under that key, nothing is added, but the file is still written below.
		addGroup(this.moCurrentSelectNode,oGroup);
		try
		{
			(new KeywordFile(Path.getUserKeywordXMLFolderPath() + this.moCurrentSelectNode.getRoot().getFileName())).write(this.moCurrentSelectNode.getRoot());			
			// The dialog closes only after the write succeeds. On IOException or JDOMException it
			// stays open with the error shown, and the group is taken out again.
			super.okPressed();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Undoes the addGroup above so the in-memory tree matches what is on disk.
			this.moCurrentSelectNode.removeGroup(oGroup);
			MessageDialog.openError(getShell(), "关键字文件保存错误", e.getMessage());
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
			this.moCurrentSelectNode.removeGroup(oGroup);
			MessageDialog.openError(getShell(), "关键字文件保存错误", e.getMessage());
		}
	}
	/**
	 * Looks up the manager by a fixed key on every call, and adds only when that lookup returns
	 * non-null.
	 */
	private void addGroup(Group oParent,Group poGroup)
	{
		if(KeywordPool.getKeywordManager("业务关键字") != null)
			KeywordPool.getKeywordManager("业务关键字").addGroup(oParent, poGroup);
	}
}
