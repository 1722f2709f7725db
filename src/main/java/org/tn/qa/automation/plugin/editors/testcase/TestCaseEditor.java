/*
 * Opens a test case file in a multi-page form editor. addPages resolves the workspace file to a
 * file-system path, reads it into a TestCase and builds one TestStepPage per step shell. doSave
 * writes that same TestCase back to the same path, so the path and data loaded in addPages are the
 * state doSave relies on. When the file cannot be located or read, an error dialog is shown and
 * createNullPage supplies a blank page instead.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.exception.MapFormatException;

public class TestCaseEditor extends CommonFormEditor {

	public final static String ID = "org.tn.qa.automation.plugin.testcase";

	// data files
	private String msFilePath;

	/**
	 * Holds the step pages in the order they are added (before, case, after, fault), so list
	 * positions match page indices 0 to 3; getPages hands out this same list.
	 */
	private ArrayList<TestStepPage> moAllPages = new ArrayList<TestStepPage>();
	protected TestCase moData;

	public TestCaseEditor() {
	}

	public void doSave(IProgressMonitor monitor) {

		try {
			TestCaseFile oTestCase = new TestCaseFile(msFilePath);
			// A failure in the constructor or in write skips setDirty, so the editor stays dirty
			// and the user can retry after the error dialog.
			oTestCase.write(moData);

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

	public void gotoMarker(IMarker marker) {
		// Switches to page 0, the before-steps page, then asks the IDE to reveal the marker in
		// that page's editor.
		setActivePage(0);
		IDE.gotoMarker(getEditor(0), marker);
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

			// 必须调用该函数创注册，该函数所有子类页面，在无法获取到正确数据文数据的条件下，也将给出一个空白的页面
			createNullPage();
			return;
		}

		// Kept for doSave, which writes back to this same absolute path.
		msFilePath = oFileLocation.toFile().getPath();

		// 数据加载
		try {
			TestCaseFile oTestCaseFile = new TestCaseFile(msFilePath);
			moData = oTestCaseFile.read();
			// Stores the source path on the loaded model so the TestCase carries its own file
			// location.
			moData.setTestCaseFilePath(msFilePath);

		} catch (IOException e) {
			String sMsg = msFilePath + "打开失败";
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);

			// 必须调用该函数创注册，该函数所有子类页面，在无法获取到正确数据文数据的条件下，也将给出一个空白的页面
			createNullPage();

			return;
		} catch (JDOMException ex) {
			String sMsg = msFilePath + "格式错误，错误原因如下：" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);

			// 必须调用该函数创注册，该函数所有子类页面，在无法获取到正确数据文数据的条件下，也将给出一个空白的页面
			createNullPage();

			return;
		} catch (MapFormatException ex) {
			String sMsg = msFilePath + "格式错误，违反如下DTD定义：" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误",
					sMsg);

			// 必须调用该函数创注册，该函数所有子类页面，在无法获取到正确数据文数据的条件下，也将给出一个空白的页面
			createNullPage();

			return;
		}

		try {
			TestShell oBeforeShell = moData.getBeforeShell();
			oBeforeShell.setShellType(TestShell.SHELL_TYPE.BEFORE_TESTSTEP);
			// Each shell gets the workspace path minus its first (project) segment, in OS form:
			// /demo/cases/login.xml becomes cases/login.xml, or cases\login.xml on Windows.
			oBeforeShell.setParentCasePath(oFile.getFullPath().removeFirstSegments(1).toOSString());
			TestStepPage oBeforePage = new TestStepPage(this, "前置步骤", oBeforeShell);
			moAllPages.add(oBeforePage);
			addPage(oBeforePage);

			TestShell oCaseShell = moData.getCaseShell();
			oCaseShell.setShellType(TestShell.SHELL_TYPE.CASE_TESTSTEP);
			oCaseShell.setParentCasePath(oFile.getFullPath().removeFirstSegments(1).toOSString());
			TestStepPage oCasePage = new TestStepPage(this, "测试步骤", oCaseShell);
			moAllPages.add(oCasePage);
			// addPage returns the new page's index, 1 here because the before page took 0, so the
			// case steps page opens as the active one.
			setActivePage(addPage(oCasePage));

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
			// Only printed; pages added before the failing one stay in the editor and in
			// moAllPages.
			e.printStackTrace();
		}

	}

	/*
	 * 获取编辑器框架中的页面信息
	 */
	public ArrayList<TestStepPage> getPages() {
		return moAllPages;
	}

	/**
	 * Overrides the protected MultiPageEditorPart method only to make it public, so other classes
	 * can switch the current page.
	 */
	public void setActivePage(int pageIndex) {
		super.setActivePage(pageIndex);
	}
}
