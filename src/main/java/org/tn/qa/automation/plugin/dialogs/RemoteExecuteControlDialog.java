/*
 * A login dialog that checks a user name and password against a remote login service before it
 * lets itself close. createDialogArea builds a three-column form of label, input field and hint
 * for each of the two values. okPressed trims both inputs, runs UserLoginWSClient.login in a
 * background thread under a ProgressMonitorDialog, and closes the dialog only if that call
 * returned true; otherwise it shows an error and stays open for another try. The stored user name
 * and password are set only on success, so callers should read them after the dialog returns OK.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;
import org.tn.qa.automation.plugin.Activator;

public class RemoteExecuteControlDialog  extends Dialog{
    /** 窗口标题 **/
    private String msTitle;
    
    /**
     * Null until a login succeeds, then the trimmed name that was accepted; msUserPwd follows the
     * same rule.
     */
    private String msUserName;
    
    private String msUserPwd;
    
    /**
     * Result of the most recent login attempt, written by the background runnable in okPressed and
     * read after it finishes.
     */
    private boolean mbIsLoginSuccess = false;
    
    private Text moUserName;
    
    private Text moUserPwd;
    
    /**
     * 创建远程执行控制的用户登录窗口
     * @param parentShell   -- 父窗口
     * @param psTitile      -- 窗口标题
     */
    public RemoteExecuteControlDialog(Shell parentShell, String psTitile){
        super(parentShell);
        msTitle = psTitile;
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite oMainFrame = new Composite(parent, SWT.NONE);
        GridLayout oMainGridLayout = new GridLayout();
        oMainGridLayout.marginTop = 15;
        oMainGridLayout.marginLeft = 8;
        oMainGridLayout.marginRight = 8;
        oMainGridLayout.marginBottom = 8;
        // Three columns make each row label, field, hint, so the six controls below fill exactly
        // two rows.
        oMainGridLayout.numColumns = 3;
        oMainFrame.setLayout(oMainGridLayout);
        
        // Lets the text fields stretch with the dialog while staying at least 150 pixels wide; the
        // hint labels use the 80-pixel variant below.
        GridData oGridData = new GridData();
        oGridData.horizontalAlignment = GridData.FILL;
        oGridData.grabExcessHorizontalSpace = true;
        oGridData.minimumWidth = 150;
        
        GridData oGridCommentData = new GridData();
        oGridCommentData.horizontalAlignment = GridData.FILL;
        oGridCommentData.grabExcessHorizontalSpace = true;
        oGridCommentData.minimumWidth = 80;
        
        // Fonts and the colour are operating-system resources, so the dispose listener frees them
        // when the form is disposed along with the dialog.
        Font oFont = new Font(Display.getCurrent(),"微软雅黑", 9, SWT.NORMAL);
        Font oCommentFont = new Font(Display.getCurrent(),"微软雅黑", 8, SWT.NORMAL);
        Color oCommentColor = new Color(Display.getDefault(),4,64, 255);
        oMainFrame.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                oFont.dispose();
                oCommentFont.dispose();
                oCommentColor.dispose();
            }
        });
        
        Label lblName = new Label(oMainFrame, SWT.NONE);
        lblName.setText("用户名:");
        lblName.setFont(oFont);
        
        moUserName = new Text(oMainFrame, SWT.BORDER);
        moUserName.setLayoutData(oGridData);
        moUserName.setFont(oFont);
        
        Label lblNameComment = new Label(oMainFrame, SWT.NONE);
        lblNameComment.setText("*请输入工号");
        lblNameComment.setFont(oCommentFont);
        lblNameComment.setForeground(oCommentColor);
        lblNameComment.setLayoutData(oGridCommentData);
        
        Label lblPwd = new Label(oMainFrame, SWT.NONE);
        lblPwd.setText("密  码:");
        lblPwd.setFont(oFont);
        
        // SWT.PASSWORD masks the typed characters.
        moUserPwd = new Text(oMainFrame, SWT.PASSWORD|SWT.BORDER);
        moUserPwd.setFont(oFont);
        moUserPwd.setLayoutData(oGridData);
        
        Label lblPwdComment = new Label(oMainFrame, SWT.NONE);
        lblPwdComment.setText("*请输入OA密码");
        lblPwdComment.setFont(oCommentFont);
        lblPwdComment.setForeground(oCommentColor);
        lblPwdComment.setLayoutData(oGridCommentData);
        
        return oMainFrame;
    }
    
    @Override
    protected void configureShell(Shell poShell) {
        super.configureShell(poShell);
        // With a null title the shell keeps whatever text the superclass set.
        if(msTitle != null) {
            poShell.setText(msTitle);
        }
    }
    
    public String getUserName()  {
        return msUserName;
    }
    
    public String getUserPwd() {
        return msUserPwd;
    }
    
    @Override
    protected void okPressed() {
        // Widget text is read here on the UI thread and captured as finals, because SWT widgets
        // may not be read from the forked thread that runs the login.
        final String sUserName = moUserName.getText().trim();
        final String sUserPwd = moUserPwd.getText().trim();
        
        ProgressMonitorDialog oMonitor = new ProgressMonitorDialog(this.getParentShell());
        
        try {
            // fork=true runs the runnable off the UI thread and cancelable=true shows a Cancel
            // button; run blocks until the runnable returns or throws.
            oMonitor.run(true, true, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) 
                    throws InvocationTargetException, InterruptedException {
                    monitor.setTaskName("用户登录认证");
                    monitor.subTask("开始登录...");
                    
                    // Overwrites the previous attempt's flag, so a failed retry after an earlier
                    // success still reports false.
                    mbIsLoginSuccess = UserLoginWSClient.login(sUserName, sUserPwd);
                    
                    if(!mbIsLoginSuccess) {
                        monitor.subTask("用户名或者密码错误，登录失败!");
                    } else {
                        //登录成功，保存用户名和密码
                        msUserName = sUserName;
                        msUserPwd = sUserPwd;
                        monitor.subTask("登录成功!");
                        // Each pause keeps a status message visible for one second; an interrupt
                        // here propagates out of run and is caught below.
                        Thread.sleep(1000);
                        monitor.subTask("正在打开远程控制面板");
                        Thread.sleep(1000);
                    }
                    monitor.done();
                }
            });
        } catch (InvocationTargetException e) {
            // Errors are only printed, and the flag then holds whatever the runnable last set, so
            // a failure before the login call leaves the previous value in place.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        // A false flag shows an error and returns without calling super.okPressed, so the dialog
        // stays open with the entered text intact.
        if(!getIsLoginSuccess()) {
            MessageDialog.openError(Activator.getShell(), 
                    "登录失败", "用户名或者密码错误，请重新登录!");
            return;
        } else {
            // Sets the OK return code and closes the dialog, after the credentials have been
            // stored.
            super.okPressed();
        }
        
    }
    
    public boolean getIsLoginSuccess() {
        return mbIsLoginSuccess;
    }
    
}
