/*
 * Context action that deletes the selected workspace resources after the user confirms. Items in
 * the selection that are not resources are skipped. Each resource is deleted on its own and the
 * result is logged to the console, so one failing item does not stop the rest.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ConsolePrinter;

public class DeleteAction extends SelectionProviderAction{
	
	public DeleteAction(String text,ISelectionProvider provider) {
		super(provider, text);
		this.setId("Delete");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/delete.ico"));
	}
	
	public void run(){
		Object[] oSelected = this.getStructuredSelection().toArray();
		// With an empty selection no question is asked, and the loop below has nothing to do.
		if(oSelected.length > 0){
			boolean bResult = MessageDialog.openQuestion(null, "Delete Resource", "The selected resources and its child will be deleted, do you want to continue?");
			if(!bResult){
				return;
			}
		}
		ILogger oLogger = Logger.getLogger();
		if(oLogger instanceof Logger){
			((Logger) oLogger).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
		}
		for(int i=0;i<oSelected.length;i++){
			if(oSelected[i] instanceof IResource){
				try {
					((IResource)oSelected[i]).delete(true, null);
					oLogger.trace(new StringBuilder(String.valueOf(((IResource)oSelected[i]).getName())).append("删除成功").toString());
				} catch (CoreException e) {
					oLogger.error(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}
