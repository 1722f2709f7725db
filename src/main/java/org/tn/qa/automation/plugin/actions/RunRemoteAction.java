/*
 * Guards a remote run of the current project and opens its remote test plan in an editor. run()
 * checks, in order, that the remote server is reachable, that a project exists and that the
 * project is registered remotely. It then makes sure the plan file exists and that cases are
 * ticked, and asks for a remote login when the shared TestPlan state reports none. The plan file
 * under config/testplan gets a default XML skeleton the first time any entry point needs it. The
 * editor page comes from the window given to init or, failing that, from the active workbench
 * window.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.dialogs.RemoteExecuteControlDialog;
import org.tn.qa.automation.util.Common;
import org.tn.qa.automation.util.FileUtil;

public class RunRemoteAction extends Action implements IWorkbenchWindowActionDelegate  {
	
	/**
	 * Window handed over by init; it stays null when the action is built through a constructor, so
	 * openTestPlanPage falls back to the workbench's active window.
	 */
	private IWorkbenchWindow window;
	
	
	public RunRemoteAction(String psTitle) {
		super(psTitle,Activator.getImageDescriptor("/icons/run_remote.png"));
		this.setId("runremote");
	}

	/**
	 * Leaves title, icon and id unset; as a workbench delegate the action gets its window through
	 * init instead.
	 */
	public RunRemoteAction()
	{
		
	}
	
	@Override
	public void run() {
		// The network check comes first, so none of the project checks run while the server is
		// unreachable.
		if (!Common.validateNetwork(UserLoginWSClient.getShiningServerUrl())) {
			MessageDialog.openWarning(
					Activator.getShell(),
					"警告提示",
					"网络异常，请检查本地连接是否正确!" );
			return;
		}
		if (!ProjectUtil.hasProject()) {
			MessageDialog.openWarning(Activator.getShell(), "错误提示",
					"请导入或者创建工程!");
			return;
		}
		if (!ProjectUtil.isProjectRegist()) {
			MessageDialog.openWarning(Activator.getShell(), "警告提示", "您选择的工程"
					+ ProjectUtil.getProject().getName()
					+ ",没有在远程服务器上注册,请联系基础技术研发中心测试工具开发部,对该项目进行注册!");
			return;
		}
		
		// Ensures the plan folder and file exist before the case selection is checked; the handle
		// is dropped because openTestPlanPage looks it up again.
		createTestPlanFile();
		
		// The path of the location URI is the project's file-system path, which is what
		// ProjectRunner validates.
		String sProjectPath = ProjectUtil.getProject().getLocationURI().getPath();	
		if (!ProjectRunner.ValidateTestCaseSeq(sProjectPath))
		{
			MessageDialog.openWarning( Activator.getShell(), "警告提示", "请勾选要执行的用例!");
			return;
		}
		
		// Login state lives in the shared TestPlan singleton, so a login made earlier in the
		// session skips the dialog.
		if (!TestPlan.INSTANCE().getRemoteIsLogin())
		{
			// The plan editor opens whether or not the login succeeds.
			new RemoteExecuteControlDialog(
					Activator.getShell(), "远程认证").open();
			openTestPlanPage();
		}
		else {
			openTestPlanPage();
		}
		
	}

	/**
	 * Delegate entry point: opens the plan editor straight away, without the network,
	 * registration and selection checks in run().
	 */
	public void run(IAction action) {
		if (!ProjectUtil.hasProject()) {
			MessageDialog.openWarning(Activator.getShell(), "错误提示",
					"请导入或者创建工程!");
			return;
		}
		openTestPlanPage();
	}

	/**
	 * Opens the plan file in its editor and activates it; a PartInitException is only printed, so
	 * callers get no sign that opening failed.
	 */
	public void openTestPlanPage()
	{
		IWorkbenchPage page = null;
		if (this.window != null) {
			page = this.window.getActivePage();
		}
		else {
			IWorkbench oWorkbench = Activator.getDefault().getWorkbench();
			IWorkbenchWindow moActiveWindow = oWorkbench.getActiveWorkbenchWindow();
			page = moActiveWindow.getActivePage();
		}
		
		try {
			// createTestPlanFile runs again here, so the file exists even when this method is
			// reached from run(IAction), which skips the earlier call.
			IDE.openEditor(page, createTestPlanFile(), true);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void dispose() {

	}

	/**
	 * Stores the window for openTestPlanPage; the workbench calls this before the delegate's
	 * run(IAction).
	 */
	public void init(IWorkbenchWindow window) {

		this.window = window;
	}

	/**
	 * Default plan content: an empty local section and a remote section with login set to false
	 * and blank run and history fields. getBytes uses the platform charset, which matches the
	 * UTF-8 declaration because the text is plain ASCII.
	 */
	private InputStream openContentStream() {
		String contents = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<root ver=\"1.0\">"
				+ "<testplan>"
				+ "<local><name/><dataconfig></dataconfig><faulttimes></faulttimes><starttime/><endtime/></local>"
				+ "<remote> <authorization> <islogin>false</islogin><user></user><password></password></authorization>"
				+ "<run><project/><uncode></uncode><runtype></runtype><priority></priority><browser></browser></run>"
				+ "<history><reportlink/><runid/></history></remote>"
				+ "</testplan>" + "</root>";
		return new ByteArrayInputStream(contents.getBytes());
	}
	
	/**
	 * Returns the handle of config/testplan/testplan.tpR, creating the folder and the file only
	 * when they are missing on disk, so an existing plan is never overwritten. Returns null when
	 * there is no project; creation errors are printed and the handle is still returned.
	 */
	private IFile createTestPlanFile()
	{
		if (ProjectUtil.getProject() == null)
		{
			return null;
		}
		IFolder oTestPlanFolder = ProjectUtil.getProject().getFolder("/config/testplan");
		// Existence is checked on the file system through the resource location, not through the
		// workspace model.
		if (!(FileUtil.isFileExist(oTestPlanFolder.getLocation().toOSString())))
		{
			try {
				// force=true lets creation proceed even when the workspace is out of sync with the
				// disk.
				oTestPlanFolder.create( true, true, null );
			} catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		
		IFile oTestPlanFile = ProjectUtil.getProject().getFile("/config/testplan/testplan.tpR");
		if (!(FileUtil.isFileExist(oTestPlanFile.getLocation().toOSString())))
		{
			try {
				oTestPlanFile.create(openContentStream(), true, null);
			} catch (CoreException e)
			{
				e.printStackTrace();
			}
		}
		
		return oTestPlanFile;
		
	}

	/**
	 * Message dialog with a custom body; the text is kept in msMessageContent because
	 * createDialogArea only runs on open(), after the constructor has stored it.
	 */
	class ResultMessageDialog extends MessageDialog
	{

		public ResultMessageDialog(Shell parentShell, String dialogTitle,
				Image dialogTitleImage, String dialogMessage,
				int dialogImageType, String[] dialogButtonLabels,
				int defaultIndex) {
			super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
					dialogImageType, dialogButtonLabels, defaultIndex);
			msMessageContent = dialogMessage;
		}

		private String msMessageContent;
		
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			composite.setLayout(layout);
			GridData data = new GridData(GridData.FILL_BOTH);
			data.horizontalSpan = 2;
			composite.setLayoutData(data);

			// The message is shown as a link so that embedded anchors are clickable
			Link link = new Link(composite, 8);
			link.setText(msMessageContent);
			
			
			return composite;
		}

	}
	
}
