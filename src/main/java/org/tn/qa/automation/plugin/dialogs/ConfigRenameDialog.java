/*
 * Input dialog that renames a config file or folder in the workspace. It offers the current name
 * without its extension and checks the input with ConfigRenameDialogRenameValidator. For any
 * extension other than .properties the user must confirm first. On confirmation the resource is
 * moved to the new name and the dialog closes, while declining the confirmation leaves the dialog
 * open.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.Activator;

public class ConfigRenameDialog extends InputDialog{
	private String extensionName;
	private IResource selectRes;
	
	public ConfigRenameDialog(Shell shell, String labelTxt, String extensionName, IResource selectRes) {
		// The suggested name drops the last occurrence of the extension and everything after it,
		// so "dev.properties" with ".properties" gives "dev". A name without the extension is
		// shown whole.
		super(shell, "重命名", labelTxt, 
			 (selectRes.getName().contains(extensionName) ? selectRes.getName().substring(0, selectRes.getName().lastIndexOf(extensionName)) : selectRes.getName()),
			new ConfigRenameDialogRenameValidator(extensionName, selectRes));
		this.selectRes = selectRes;
		this.extensionName = extensionName;
	}
	
	protected void okPressed() {
		boolean tipFlag = true;
		if(!extensionName.equalsIgnoreCase(".properties")) {
			tipFlag = MessageDialog.openConfirm(Activator.getShell(), "重命名可能引起用例异常", "该文件夹/文件可能被测试用例引用，重命名将导致引用的测试用例异常，是否确认重命名?");
		}
		if(tipFlag) {
			if (selectRes instanceof IFile) {
				IPath newFile = selectRes.getFullPath().removeLastSegments(1).append(Path.fromOSString(getValue()+extensionName));
				try {
					selectRes.move(newFile, IResource.FORCE, null);
					// selectRes still names the path from before the move, so selectName is the
					// old file name. When it matches the last segment of the current data config
					// path, that path is repointed to the project's config folder under the new
					// name.
					String currentName = Reference.getCurrentDataConfigPath().substring(Reference.getCurrentDataConfigPath().lastIndexOf("/")+1);
					String selectName = selectRes.getFullPath().toString().substring(selectRes.getFullPath().toString().lastIndexOf("/")+1);
					if(currentName.equals(selectName)) Reference.setCurrentDataConfigPath(ProjectRunner.getProjectPath()+"config/"+getValue()+extensionName);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}else if (selectRes instanceof IFolder) {
				IPath newFolder = selectRes.getFullPath().removeLastSegments(1).append(Path.fromOSString(getValue()));
				try {
					selectRes.move(newFolder, IResource.FORCE, null);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			// The dialog closes even if a move failed, and the failure is only printed.
			close();
		}
	}
}
