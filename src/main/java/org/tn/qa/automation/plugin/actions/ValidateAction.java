/*
 * Checks whether a selected test case (.tc) or test suite (.ts) file, or each file under a
 * selected folder, parses as XML, by loading it through TestCaseFile or TestSuiteFile. run takes
 * the first selected element and dispatches to the file or folder overload. It shows a success
 * message only when the result is true. Parse errors raise their own error dialog inside
 * validate(IFile).
 */
package org.tn.qa.automation.plugin.actions;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.Activator;

/**
 * 校验文件是否符合xml规范
 * 可作用于文件或文件夹
 * 
 *
 */
public class ValidateAction extends SelectionProviderAction {

	private TreeViewer moTreeViewer;
	private Object oSelected;
	public ValidateAction(ISelectionProvider provider, String text) {
		super(provider, text);
		setId("Validate");
		// The cast requires the selection provider to be a TreeViewer.
		this.moTreeViewer=(TreeViewer)provider;
		setImageDescriptor(Activator.getImageDescriptor("/icons/check.png"));
	}

	
	@Override
	public void run(){
		oSelected=getStructuredSelection().getFirstElement();
		
		if(oSelected instanceof IFile){
			Boolean isPass=validate((IFile) oSelected);
			if(isPass){
				MessageDialog.openInformation(Activator.getShell(), "校验结束", "校验结束，文件符合XML规范");			
			}
		}else if(oSelected instanceof IFolder){
			Boolean isPass=validate((IFolder) oSelected);
			if(isPass){
				MessageDialog.openInformation(Activator.getShell(), "校验结束", "校验结束，文件符合XML规范");			
			}			
		}
	}

	/**
	 * 作用于文件
	 */
	public boolean validate(IFile file){
		Boolean isPass=false;		
		// Drops the first workspace path segment and appends the rest to ProjectRunner's project
		// path to get the file location.
		String sPath =ProjectRunner.getProjectPath()+ file.getFullPath().removeFirstSegments(1).toString();
		// Files with any other extension fall through and return false, so a folder containing one
		// fails validation.
		if ("tc".equalsIgnoreCase(file.getFileExtension())) {
			try {
				
				new TestCaseFile(sPath);
				isPass=true;

			} catch (IOException e) {
				// A read failure only prints the stack trace and returns false, so run shows no
				// message at all.
				isPass=false;
				e.printStackTrace();
			} catch (JDOMException e) {
				isPass=false;
				MessageDialog.openError(Activator.getShell(), "文件不符合XML规范", e.getMessage());		
				return isPass;
			}
		} else if ("ts".equalsIgnoreCase(file.getFileExtension())) {
			try {
				new TestSuiteFile(sPath);
				isPass=true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JDOMException e) {
				MessageDialog.openError(Activator.getShell(), "文件不符合XML规范", e.getMessage());		
				return isPass;
			}
		}	
		
		return isPass;
	}

	/**
	 * 作用于文件夹
	 */
	public boolean validate(IFolder folder){
		// Starts false, so an empty folder, or one holding only testcases.seq, reports failure.
		// The loop stops at the first member that fails, so true means every checked member
		// passed.
		Boolean isPass=false;
		try {
			IResource[] members = folder.members();
			for(IResource member:members){
				// testcases.seq is matched by name, ignoring case, and is never validated.
				if (member.getName().equalsIgnoreCase("testcases.seq"))
					continue;
				if(member instanceof IFile){
					if(!validate((IFile)member)){
						isPass=false;
						break;
					}else{
						isPass=true;
					}
				}else if(member instanceof IFolder){
					if(!validate((IFolder)member)){
						isPass=false;
						break;
					}else{
						isPass=true;
					}
				}
			}
		} catch (CoreException e) {
			// If the members cannot be listed, the stack trace is printed and the result so far is
			// returned.
			e.printStackTrace();
		}
		return isPass;
	}
}
