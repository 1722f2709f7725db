/*
 * Rename action for the test tree, where a test case is a .tc file and a test suite is a folder
 * holding a .ts file named after it. run asks for a new base name in an InputDialog checked by
 * MyRenameInputValidator. It then moves the .tc file, or moves the suite's .ts file and then its
 * folder. Finally it logs the result to the console and refreshes the tree.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ConsolePrinter;

/**
 * <p>
 * Rename右键Action
 * 
 * 
 */
public class RenameAction extends SelectionProviderAction {
	private TreeViewer moTreeViewer; // 树形菜单显示

	/**
	 * 重命名Action,构造函数。
	 * 
	 * @param poProvider
	 *            SelectionProvider值
	 * @param psTitle
	 *            显示值
	 */
	public RenameAction(ISelectionProvider poProvider, String psTitle) {
		super(poProvider, psTitle);
		setId("Rename");
		// The provider must be a TreeViewer, because the cast here would fail otherwise.
		moTreeViewer = (TreeViewer) poProvider;
		setImageDescriptor(Activator.getImageDescriptor("/icons/rename.gif"));
	}

	/**
	 * Action执行。
	 */
	public void run() {
		TreeItem item = moTreeViewer.getTree().getSelection()[0]; // 正在编辑的节点
		Object oSelected = this.getStructuredSelection().getFirstElement();
		IResource oResource = (IResource) oSelected;

		String msOldName = ""; // 原始名称
		
		if (oResource instanceof IFile) {
			msOldName = oResource.getName();
		} else if (oResource instanceof IFolder) {
			// A folder's name gets ".ts" added so that it names the suite file inside the folder;
			// for example, folder "login" gives "login.ts".
			msOldName = oResource.getName() + ".ts";
		}
		
		// 新建input对话框，回显原先名称。
		InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(), "重命名", "新用例名称：", msOldName.substring(0, msOldName.length() - 3), new MyRenameInputValidator(oResource));
		// 确认后执行重命名
		if (inputDialog.open() == InputDialog.OK) {
			ILogger oLogger = Logger.getLogger();
			// The console printer is installed only on the concrete Logger, which is what lets the
			// trace and error calls below reach the console.
			if (oLogger instanceof Logger) {
				((Logger)oLogger).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
			}
			// The value is trimmed here just as the validator trims it, so what was validated is
			// what gets used.
			String msNewName = inputDialog.getValue().trim(); // 新名称；
			
			// 若存在重名吧异常捕捉了
			/**
			 * 用例
			 */
			if (oResource instanceof IFile) {
				IFile	oSeleceted = (IFile) oResource;
	            // The target stays in the same parent folder with ".tc" added. FORCE lets the move
	            // go ahead even when the resource is out of sync with the file system.
	            IPath newFile = oSeleceted.getFullPath().removeLastSegments(1).append(Path.fromOSString(msNewName+".tc")); // 目标文件名称
				try {
	                oSeleceted.move(newFile,IResource.FORCE,null);
	                oLogger.trace(msNewName + " Rename Success");
	            } catch (CoreException e) {
	                oLogger.error(e.getMessage());
	            }
			} else if (oResource instanceof IFolder) {
				/**
				 * 测试套件
				 */
				IFolder oTestSuiteFolder = (IFolder) oResource;
				// The suite file is looked up inside the folder under its old name plus ".ts".
				IFile oTestSuiteFile = oTestSuiteFolder.getFile(msOldName);
				IPath newFolder = oTestSuiteFolder.getFullPath().removeLastSegments(1).append(Path.fromOSString(msNewName));
				try {
					// The .ts file is renamed inside the old folder first, while it can still be
					// found there, and then the folder is moved. If the folder move fails, the .ts
					// file keeps its new name.
					oTestSuiteFile.move(oTestSuiteFile.getFullPath().removeLastSegments(1).append(Path.fromOSString(msNewName + ".ts")),IResource.FORCE,null);
					
					oTestSuiteFolder.move(newFolder,IResource.FORCE,null);
	                oLogger.trace(msNewName + " Rename Success");
	            } catch (CoreException e) {
	                oLogger.error(e.getMessage());
	            }
			}
			// The tree is refreshed after either branch, even when the move logged an error.
			moTreeViewer.refresh();
		}
	}

	/**
	 * 重命名输入校验器。
	 */
	class MyRenameInputValidator implements IInputValidator {
		private IResource oResource;

		public MyRenameInputValidator(IResource oResource) {
			this.oResource = oResource;
		}

		@Override
		public String isValid(final String newText) {
			// Returning "" keeps the OK button disabled without showing a message, and returning
			// null accepts the text.
			String sNewName = newText.trim();
			if (sNewName.length() == 0)
				return "";
			if (sNewName.startsWith(".") || sNewName.endsWith("."))
				return "不能以“.”开始或结尾";
			// These characters are rejected because they are reserved in Windows file names.
			String[] unSupportString = { "*", "|", ":", "\"", "<", ">", "?", "/", "\\" };
			for (String sChar : unSupportString) {
				if (sNewName.contains(sChar))
					return "文件名不能包含下列任何字符：* | : \" > < ? / \\";
			}
			// 验证是否已存在同名文件，
			if (oResource instanceof IFolder) {
				String path = oResource.getFullPath().toString();
				// Rebuilds the parent directory on disk from the project path plus "testcases/"
				// plus the workspace path between "/testcases/" and the last slash. For
				// "/P/testcases/a/b" the indices are 12 and 14, giving "/a"; for "/P/testcases/b"
				// both are 12, giving "".
				File oParentDir = new File(new StringBuilder(String.valueOf(ProjectRunner.getProjectPath())).append("testcases/").append(path.substring(path.indexOf("/testcases/") + 10,path.lastIndexOf("/"))).toString());
				File[] oSiblings = oParentDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File oEntry) {
						if (oEntry.isDirectory())
							return true;
						else
							return false;
					}
				});

				for (File file : oSiblings) {

					// If the new name equals the folder's current name, every entry is skipped, so
					// keeping the same name is accepted.
					if (oResource.getName().equals(sNewName) || !file.isDirectory()) {
						continue;
					}

					if (file.getName().equals(sNewName)) {
						return "文件已存在！";
					}
				}
			}

			if (oResource instanceof IFile) {
				String path = oResource.getFullPath().toString();
				File oParentDir = new File(new StringBuilder(String.valueOf(ProjectRunner.getProjectPath())).append("testcases/").append(path.substring(path.indexOf("/testcases/") + 10,path.lastIndexOf("/"))).toString());
				File[] oSiblings = oParentDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File oEntry) {
						if (oEntry.getName().endsWith(".tc"))
							return true;
						else
							return false;
					}
				});
				for (File file : oSiblings) {

					// The current name is compared without ".tc", for example "a.tc" becomes "a",
					// so keeping the same case name never counts as a clash.
					if (oResource.getName().replace(".tc", "").equals(sNewName) || (!file.getName().endsWith(".tc"))) {
						continue;
					}
					if (file.getName().equals(sNewName + ".tc")) {
						return "文件已存在！";
					}
				}
				// Null means valid, and resources that are neither files nor folders are accepted
				// without a sibling check.
				return null;
			} else
				return null;
		}
	}
}
