/*
 * A dialog that checks whether the tool's install directory, derived from the library path, is an
 * SVN working copy with changed files, and then lets the user launch an update script. The check
 * button computes tapAppPath, asks SVNUtil for working-copy status and file history, and writes
 * the outcome to updateFileCount. The update button starts hidden and disabled, and is revealed
 * only when a check finds changes. Its handler uses tapAppPath, so it relies on a prior check.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.plugin.common.SVNUtil;

class ToolUpdateDialog extends FormDialog{

	/**
	 * Status line written by the check handler.
	 */
	private Label updateFileCount;
	/**
	 * Reset at the start of each check. The handler only ever shows the update button, so once it
	 * has appeared it stays visible after later checks.
	 */
	private Boolean isUpdate=false;
	/**
	 * Install root set by the check handler; it is null until the first check.
	 */
	private String tapAppPath;
	
	public ToolUpdateDialog(Shell shell) {
		super(shell);
	}
	@Override
	protected void createFormContent(IManagedForm mform) {

		mform.getForm().setText("TAP");
		Composite formBody=mform.getForm().getBody();	
		
		GridData griddateText=new GridData(SWT.FILL,SWT.FILL,false,false,1,1);
		griddateText.minimumWidth = 75;
		formBody.setLayout(new GridLayout(4,true));
		
		GridData griddateLabel_Left=new GridData(SWT.FILL,SWT.FILL,true,false,1,1);
		GridData griddateLabel_Right=new GridData(SWT.FILL,SWT.FILL,true,false,3,1);
		
		FormToolkit toolkit=mform.getToolkit();
		
		Button button_checke=toolkit.createButton(formBody, "check for updates", SWT.PUSH);
		button_checke.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false,1,1));
		
		// Fills the remaining three columns so the status row starts on a new line.
		Label label_blank=toolkit.createLabel(formBody, "");
		label_blank.setLayoutData(griddateLabel_Right);

		Label label_updateCount=toolkit.createLabel(formBody, "SVN更新信息：");
		label_updateCount.setLayoutData(griddateLabel_Left);
		
		updateFileCount=toolkit.createLabel(formBody, "");
		updateFileCount.setLayoutData(griddateLabel_Right);
		
		Button button_update=toolkit.createButton(formBody, "获取更新", SWT.PUSH);
		button_update.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
		button_update.setVisible(false);
		button_update.setEnabled(false);
		

		
		button_checke.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				isUpdate=false;
				SVNUtil svnUtil = new SVNUtil();
				// Cuts off as many characters as "autodependency/lib/" has, without comparing the
				// text, e.g. "C:/tool/autodependency/lib/" becomes "C:/tool/".
				tapAppPath = Path.getAppLibPath().substring(0, Path.getAppLibPath().length()-"autodependency/lib/".length());
				File file=new File(tapAppPath);
				if (!svnUtil.isWorkingCopy(file)) {
					updateFileCount.setText("当前目录不是SVN工作空间，请检查！！！");
				} else {		 			
					Set<String> changes=svnUtil.getFileHistory(file);
					// Three outcomes: null means the history could not be read, an empty set means
					// nothing to update, and any other size is shown and enables updating.
					if(changes==null ){
						updateFileCount.setText("无法获取文件的变更记录！！！");
					}
					else if(changes.size()==0){
						updateFileCount.setText("文件更新个数为 "+changes.size()+" ，不需要更新工具");
					}else{
						updateFileCount.setText("文件更新个数为 "+changes.size()+" ，请点击获取更新");
						isUpdate=true;
					}
				}
				if(isUpdate){
					button_update.setVisible(true);
					button_update.setEnabled(true);
				}
			}
		});
		button_update.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				try {
					// The first two characters are passed as the drive, e.g. "C:" from "C:/tool/".
					String rootPath=tapAppPath.substring(0,2);
					// "cmd /c start" launches autopack.bat in its own window, passing the install
					// root and drive, and returns without waiting for the script.
					Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "start", tapAppPath+"\\autopack.bat", tapAppPath, rootPath});
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void okPressed() {
		// Only delegates, so OK just closes the dialog.
		super.okPressed();
	}
	@Override
	protected void configureShell(Shell poShell) {
		int width=500;
		int height=280;
        // Same centring as the runtime settings dialog: 500×280 in the middle of the primary
        // monitor.
        poShell.setBounds((Display.getDefault().getPrimaryMonitor().getBounds().width/2-width/2), (Display.getDefault().getPrimaryMonitor().getBounds().height/2-height/2), width, height);
        poShell.setText("更新TAP工具");
		super.configureShell(poShell);
	} 
}
