/*
 * Toolbar action that reloads the keyword definitions and the keyword class loader inside a
 * cancellable progress dialog, but only when a project exists. It first routes the shared logger
 * to the console printer. On a worker thread it then runs KeywordPool.refresh followed by
 * Executer.initializeKeywordClassLoader, logging each step. Exceptions thrown out of the dialog's
 * run are logged and rethrown unchecked.
 */
package org.tn.qa.automation.plugin.actions;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ConsolePrinter;
import org.tn.qa.automation.plugin.common.ProjectUtil;

public class CleanAction extends Action {


	public CleanAction(String psTitle) {
		super(psTitle, Activator.getImageDescriptor("/icons/clean.png"));
		setId("cleanaction");
		setToolTipText("清理keyword Jar包，无需重启");
	}

	public void run() {
		// Without a project there is nothing to clean, so only an error dialog is shown.
		if(!ProjectUtil.hasProject()){
			MessageDialog.openError(Activator.getShell(), "错误提示", "请导入或者创建工程!");
			return;
		}
		ProgressMonitorDialog oMonitor = new ProgressMonitorDialog(Activator.getShell());
		final ILogger _IDELog = Logger.getLogger();
		// Only the concrete Logger can take printers; any other ILogger keeps its current output.
		if(_IDELog instanceof Logger){
			((Logger) _IDELog).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
		}
		try {
			// fork=true runs the work off the UI thread, and cancelable=true gives the dialog a
			// cancel button.
			oMonitor.run(true, true, new IRunnableWithProgress() {		
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
					try{
						monitor.subTask("开始清理依赖包");
						Thread.sleep(1000);
						{
							_IDELog.info("刷新keyword映射表");
							// The keyword mapping table is refreshed first, then the class loader
							// that loads the keyword jars is rebuilt.
							KeywordPool.refresh();
							_IDELog.info("重新加载keyword依赖包");
							Executer.initializeKeywordClassLoader();
						}
						monitor.subTask("清理完成");
						_IDELog.info("清理完成");
						Thread.sleep(1000);
						monitor.done();
					}catch(MalformedURLException e){
						_IDELog.error(e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} catch (InvocationTargetException e) {
			_IDELog.error(e.getMessage());
			throw new RuntimeException("InvocationTargetException", e);
		} catch (InterruptedException e) {
			_IDELog.error(e.getMessage());
			throw new RuntimeException("InterruptedException", e);
		}
		
	}
	
}
