/*
 * Edits a test suite file the way the test case editor edits a case. addPages reads the file into
 * a TestSuite and builds before, after and fault step pages, and doSave writes the model back to
 * the path found at load time. A suite has no case steps page, so its three pages sit at indices 0
 * to 2. Load failures show an error dialog and return without adding any page; no blank page is
 * created here.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.io.TestSuiteFile;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.exception.MapFormatException;

public class TestSuiteEditor extends CommonFormEditor {

	// data files
	private String msFilePath;
	/**
	 * Matches the page indices: before at 0, after at 1, fault at 2.
	 */
	private ArrayList<TestStepPage> moAllPages = new ArrayList<TestStepPage>();
	protected TestSuite moData;

	public TestSuiteEditor() {
	}

	public void doSave(IProgressMonitor monitor) {

		try {
			TestSuiteFile oTestSuite = new TestSuiteFile(msFilePath);
			// setDirty is reached only if writing succeeds; otherwise the editor stays dirty and
			// the dialog reports the exception message.
			oTestSuite.write(moData);

			// 是否保存成功？如果成功需要将页面属性设定为非导航属性
			setDirty(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			String sMsg = "保存过程中出现错误:" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件保存错误",
					sMsg);
		}

	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	protected void addPages() {
		IFile oFile = ((FileEditorInput) getEditorInput()).getFile();
		IPath oFileLocation = oFile.getLocation();

		if (oFileLocation == null) {
			String sMsg = "无法找到文件路径，打开失败";
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);
			// Returns before msFilePath is assigned, so it stays unset in this case.
			return;
		}

		msFilePath = oFileLocation.toFile().getPath();

		// 数据加载
		try {
			TestSuiteFile oTestSuiteFile = new TestSuiteFile(msFilePath);
			moData = oTestSuiteFile.read();

			// Stores the source path on the loaded suite model.
			moData.setTestSuiteFilePath(msFilePath);
		} catch (IOException e) {
			String sMsg = msFilePath + "打开失败";
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);
			return;
		} catch (JDOMException ex) {
			String sMsg = msFilePath + "格式错误，错误原因如下：" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);
			return;
		} catch (MapFormatException ex) {
			String sMsg = msFilePath + "格式错误，违反如下DTD定义：" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);
			return;
		}

		try {
			TestShell oBeforeShell = moData.getBeforeShell();
			oBeforeShell.setShellType(TestShell.SHELL_TYPE.BEFORE_TESTSTEP);
			// Strips the project segment from the workspace path, for example
			// /demo/suites/smoke.xml gives suites/smoke.xml, and the shell records it as its
			// parent path.
			oBeforeShell.setParentCasePath(oFile.getFullPath().removeFirstSegments(1).toOSString());
			TestStepPage oBeforePage = new TestStepPage(this, "前置步骤", oBeforeShell);
			moAllPages.add(oBeforePage);
			// No page is made active explicitly here, unlike the case editor, which activates its
			// case steps page.
			addPage(oBeforePage);

			TestShell oAfterShell = moData.getAfterShell();
			oAfterShell.setShellType(TestShell.SHELL_TYPE.AFTER_TESTSTEP);
			oAfterShell.setParentCasePath(oFile.getFullPath().removeFirstSegments(1).toOSString());
			TestStepPage oAfterPage = new TestStepPage(this, "后置步骤", oAfterShell);
			moAllPages.add(oAfterPage);
			addPage(oAfterPage);

			TestShell oFaultShell = moData.getFaultShell();
			oFaultShell.setShellType(TestShell.SHELL_TYPE.FAULT_TESTSTEP);
			oFaultShell.setParentCasePath(oFile.getFullPath().removeFirstSegments(1).toOSString());
			TestStepPage oFaultPage = new TestStepPage(this, "容错步骤", oFaultShell);
			moAllPages.add(oFaultPage);
			addPage(oFaultPage);

		} catch (PartInitException e) {
			// Pages created before the failure stay; the dialog shows fixed text rather than the
			// exception message.
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					"A checked exception");
		}
	}

	/*
	 * 获取编辑器框架中的页面信息
	 */
	public ArrayList<TestStepPage> getPages() {
		return moAllPages;
	}

	/**
	 * Public override of the protected framework method, so other classes can change the current
	 * page.
	 */
	public void setActivePage(int pageIndex) {
		super.setActivePage(pageIndex);
	}
}
