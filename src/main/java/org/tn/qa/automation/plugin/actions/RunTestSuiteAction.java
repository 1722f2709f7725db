/*
 * Starts local runs of the current project's test plan. Both entry points make sure the local plan
 * file exists and open it in the plan editor on its first page; run() also refuses when no case is
 * ticked. When opened, RunDialog schedules a job at the chosen start time that launches
 * ProjectRunner in a separate java process. StreamGobbler threads copy that process's output and
 * error streams to standard output. The static createTestPlanFile and openContentStream let other
 * code create the same default plan.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.PluginVersion;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.editors.TestPlanEditor;
import org.tn.qa.automation.util.FileUtil;

public class RunTestSuiteAction extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Set by init; null when the action is built through a constructor, in which case the
	 * workbench's active window supplies the page.
	 */
	private IWorkbenchWindow window;

	public RunTestSuiteAction()
	{
		
	}
	
	public RunTestSuiteAction(String psTitle) {
		super(psTitle, Activator.getImageDescriptor("/icons/run_exc.gif"));
		this.setId("runlocal");
	}

	@Override
	public void run() {
		
		if (!ProjectUtil.hasProject()) {
			MessageDialog.openWarning(Activator.getShell(), "警告提示",
					"请导入或者创建工程!");
			return;
		}

		// Creates the plan before the selection check; the returned handle is unused here and
		// fetched again when the editor opens.
		createTestPlanFile();
		
		String sProjectPath = ProjectUtil.getProject().getLocationURI().getPath();	
		if (!ProjectRunner.ValidateTestCaseSeq(sProjectPath))
		{
			MessageDialog.openWarning( Activator.getShell(), "警告提示", "请勾选要执行的用例!");
			return;
		}
		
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
			IEditorPart oEditor = IDE.openEditor(page, createTestPlanFile(),
					true);
			// Page 0 is selected whatever page was active before, which relies on the opened
			// editor adapting to TestPlanEditor.
			TestPlanEditor oOpenEditor = oEditor
					.getAdapter(TestPlanEditor.class);
			oOpenEditor.setActivePage(0);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegate entry point: opens the plan editor without the selection check.
	 */
	public void run(IAction action) {
		if (!ProjectUtil.hasProject()) {
			MessageDialog.openWarning(Activator.getShell(), "警告提示",
					"请导入或者创建工程!");
			return;
		}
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
			IEditorPart oEditor = IDE.openEditor(page, createTestPlanFile(),
					true);
			TestPlanEditor oOpenEditor = oEditor
					.getAdapter(TestPlanEditor.class);
			oOpenEditor.setActivePage(0);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so other code can reuse the skeleton: an empty local section, remote login false,
	 * blank run and history fields.
	 */
	public static InputStream openContentStream() {
		String contents = 
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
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
	 * Returns the handle of config/testplan/testplan.tp, creating the folder and the file only
	 * when they are missing on disk, so an existing plan is kept. Returns null without a project;
	 * creation errors are printed and the handle is still returned.
	 */
	public static IFile createTestPlanFile() {
		if (ProjectUtil.getProject() == null) {
			return null;
		}
		IFolder oTestPlanFolder = ProjectUtil.getProject().getFolder(
				"/config/testplan");
		if (!(FileUtil.isFileExist(oTestPlanFolder.getLocation().toOSString()))) {
			try {
				oTestPlanFolder.create(true, true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		IFile oTestPlanFile = ProjectUtil.getProject().getFile(
				"/config/testplan/testplan.tp");
		if (!(FileUtil.isFileExist(oTestPlanFile.getLocation().toOSString()))) {
			try {
				oTestPlanFile.create(openContentStream(), true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		return oTestPlanFile;

	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Drains one stream of a child process line by line until the stream ends, so the child never
	 * blocks on a full pipe.
	 */
	class StreamGobbler extends Thread {
		InputStream is;
		String type;

		public StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Only the type string "Error" gets the Error prefix; any other type is
					// printed as Debug.
					if (type.equals("Error")) {
						System.out.println("Error" + "   :" + line);
					} else {
						System.out.println("Debug" + ":" + line);
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Dialog that picks a start date and time and schedules the project run for that moment.
	 */
	public class RunDialog extends Dialog {

		private String msTitle = "批量执行";
		private Composite root;
		private DateTime odtCalStartTime;
		private DateTime odtDatStartTime;
		private DateTime odtCalEntTime;
		private DateTime odtDatEndTime;

		public RunDialog(IShellProvider parentShell) {
			super(parentShell);
		}

		protected Control createDialogArea(Composite parent) {
			root = new Composite(parent, SWT.NONE);

			GridLayout glMainLayout = new GridLayout();
			glMainLayout.marginHeight = 0;
			glMainLayout.marginWidth = 0;
			// Three columns hold the label, the date picker and the time picker in one row.
			glMainLayout.numColumns = 3;

			glMainLayout.marginTop = 10;
			glMainLayout.marginLeft = 10;
			glMainLayout.marginRight = 10;
			glMainLayout.marginBottom = 10;

			root.setLayout(glMainLayout);

			Label olblStartTime = new Label(root, 1);
			olblStartTime.setText("开始时间:");
			// Date and time of the start are separate widgets; getDelayTime combines them.
			odtCalStartTime = new DateTime(root, 33);
			odtDatStartTime = new DateTime(root, 129);

			return root;
		}

		protected void configureShell(Shell poShell) {
			super.configureShell(poShell);

			if (msTitle != null) {
				poShell.setText(msTitle);
			}
		}

		/**
		 * Closes at once after scheduling; the run happens later in the job, so the dialog never
		 * waits for it.
		 */
		protected void okPressed() {
			setReturnCode(OK);
			Job oRunJob = new Job("Run Test Suite") {
				public IStatus run(IProgressMonitor monitor) {
					monitor.beginTask("Run Test Suite", IProgressMonitor.UNKNOWN);

					IProject oPrj = ProjectUtil.getProject();
					if (oPrj == null)
						return Status.OK_STATUS;

					try {
						// Canonical path of the install location, so the classpath built from it
						// has no relative segments.
						String sAppPath = new File(Platform.getInstallLocation()
								.getURL().getPath()).getCanonicalPath();

						String sPrjPath = new File(oPrj.getLocationURI())
								.getCanonicalPath();

						System.out.println(sAppPath);
						System.out.println(sPrjPath);
						// Runs the project in a separate JVM with the plugin libraries on the classpath
						String[] sCmd = new String[] { "java",
								"-Dautomation.prj.path=" + sPrjPath,
								"-Dautomation.app.path=" + sAppPath,
								"-cp", sAppPath + "/plugins/"
										+ PluginVersion.PLUGIN_VERSION_ID + "/lib/"
										+ PluginVersion.AUTOMATION_VERSION + ";"
										+ sAppPath + "/lib/other/jdom.jar;"
										+ sAppPath + "/lib/other/jxl.jar;"
										+ sAppPath + "/lib/other/log4j-1.2.17.jar;"
										+ sAppPath + "/lib/selenium/commons-io-2.2.jar",
								"org.tn.qa.automation.execute.ProjectRunner" };

						System.out.println(String.join(" ", sCmd));
						// Each array element is passed as one argument, so paths with spaces need
						// no quoting.
						Process process = Runtime.getRuntime().exec(sCmd);

						StreamGobbler errorGobbler = new StreamGobbler(
								process.getErrorStream(), "Error");
						StreamGobbler outputGobbler = new StreamGobbler(
								process.getInputStream(), "Output");

						// Both gobblers start before waitFor, so the child's output is consumed
						// while it runs.
						errorGobbler.start();
						outputGobbler.start();
						// Blocks the job thread, so the job stays active until the child process
						// exits.
						process.waitFor();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					return Status.OK_STATUS;
				}
			};

			oRunJob.setUser(true);
			// getDelayTime reads the dialog widgets, so it must run here, before close() disposes
			// them.
			oRunJob.schedule(getDelayTime());

			close();
		}

		/**
		 * Delay in milliseconds from now to the selected start. For example, a start time 2 h 30
		 * min later gives 9,000,000 ms, also when it falls in the next month or year.
		 */
		public long getDelayTime() {
			// The calendar starts at now, so the millisecond field keeps its current value and the
			// difference comes out in whole seconds; a start already past gives a negative value.
			Calendar cal = Calendar.getInstance();
			Date current = cal.getTime();

			cal.set(odtCalStartTime.getYear(), odtCalStartTime.getMonth(), odtCalStartTime.getDay(),
					odtDatStartTime.getHours(), odtDatStartTime.getMinutes(), odtDatStartTime.getSeconds());

			return cal.getTimeInMillis() - current.getTime();

		}
	}
}
