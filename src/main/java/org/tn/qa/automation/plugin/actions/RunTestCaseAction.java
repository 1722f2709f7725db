/*
 * Debug-runs the single test case file selected in a viewer. run() saves any open editors for the
 * case and for the suite files of the folders above it, then schedules a user-visible job. The job
 * rebuilds the folder chain as nested TestSuite objects around the case. It hands the outermost
 * suite to Executer, with log output routed to the console. The job reads the case through the
 * moTestCase field that run() set.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.ide.IDE;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ConsolePrinter;
import org.tn.qa.automation.plugin.common.ProjectUtil;

public class RunTestCaseAction extends SelectionProviderAction {
	
	/**
	 * Case file taken from the current selection; the background job reads it later.
	 */
	private IFile moTestCase;

	public RunTestCaseAction(String text,
			ISelectionProvider provider) {
		super(provider, text);
		setId("RunTestCaseAction");
		setImageDescriptor(Activator.getImageDescriptor("/icons/debug_exc.gif"));
	}

	@Override
	public void run() {
		IStructuredSelection oSelected = getStructuredSelection();
		Object oData = oSelected.getFirstElement();
		// Only a file selection starts a run; folders and other elements are ignored.
		if (oData instanceof IFile)
		{
			moTestCase = (IFile) oData; 
			
			ArrayList<IResource> oList = new ArrayList<IResource>();
			oList.add(moTestCase);
			IContainer oParent = moTestCase.getParent();
			
			// Walks up to the project root, adding each folder's own suite file, named after the
			// folder plus .ts; for example, case A/B/x adds B/B.ts and A/A.ts.
			while (!(oParent.equals(moTestCase.getProject())))
			{
				oList.add(oParent.getFile(new Path(oParent.getName() + ".ts")));
				oParent = oParent.getParent();	
			}
			
			// confirm=true asks the user before saving, so the run sees edited content only with
			// consent.
			IDE.saveAllEditors(oList.toArray(new IResource[0]), true);
			
			Job oDebugJob = new Job("Debug Test Case") {
				public IStatus run(IProgressMonitor monitor) {
					monitor.beginTask("Debug Test Case", IProgressMonitor.UNKNOWN);
					
					IProject oPrj = ProjectUtil.getProject();
					if (oPrj == null)
						return Status.OK_STATUS;
					try {
						ProjectRunner.setProjectPath(new File(oPrj.getLocationURI()).getCanonicalPath());
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
					TestCase oTestCase = ProjectUtil.createCaseData(moTestCase);
					if (oTestCase == null)
					{
						return Status.OK_STATUS;
					}
					
					TestSuite oSuite = null;
					
					IContainer oParent = moTestCase.getParent();
					// Builds suites from the innermost folder outward: for A/B/case, B's suite
					// gets the case, then A's suite gets B's suite, leaving oSuite as A's.
					while (!(oParent.equals(moTestCase.getProject())))
					{
						TestSuite oFolderSuite = ProjectUtil.createSuiteData(oParent); 
						// A folder whose suite data cannot be built ends the job without running
						// anything.
						if (oFolderSuite == null) {
							return Status.OK_STATUS;
						}
						if (oSuite == null) {
							
							oFolderSuite.add(oTestCase);
						}
						else {
							
							oFolderSuite.add(oSuite);
						}
						oSuite = oFolderSuite;
						oParent = oParent.getParent();	
					}
					
					try
					{
						ILogger _IDELog = Logger.getLogger();
						// Only the concrete Logger accepts printers; any other implementation
						// keeps its own output.
						if (_IDELog instanceof Logger)
						{
							((Logger)_IDELog).setPrinter(new ILogPrinter[] { new ConsolePrinter()});
						}
						Executer.execute(oSuite, new String[] {});
					} catch (Exception e)
					{
						System.out.println(e.getMessage());
						
					} catch (Throwable e)
					{
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
					
					// Always OK, so failures show up only on standard output.
					return Status.OK_STATUS;	
				}
			};
			oDebugJob.setUser( true );
			oDebugJob.schedule();		
		}
		
	}

	
}
