/*
 * Edits a combined-keyword (verbs) file in two pages: a local parameter page for the related
 * keyword and a step page built from the verbs converted into a TestShell. addPages must call
 * iniInputData first because it fills msFilePath and moData. Any failure there leaves moData null,
 * which addPages turns into a blank page. doSave writes the verbs file and then rewrites the
 * user-defined keyword tree held by UserDefineKeyword.
 */
package org.tn.qa.automation.plugin.editors.testcase;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.io.TestVerbsFile;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.plugin.common.SAT;

public class TestVerbsEditor extends CommonFormEditor {

	public final static String ID = "org.tn.qa.automation.plugin.editors.keywordsetEditor";

	// data files
	private String msFilePath;

	/**
	 * Stays null until iniInputData reads the file successfully; addPages uses null as the
	 * load-failure signal.
	 */
	private TestVerbs moData;

	public TestVerbsEditor() {
	}

	/*
	 * 输入数据初始化
	 */
	private void iniInputData() {
		// 参数
		FileEditorInput oFileInput = (FileEditorInput) getEditorInput();
		IFile oFile = oFileInput.getFile();
		IPath oFileLocation = oFile.getLocation();

		if (oFileLocation == null) {
			String sMsg = "无法找到文件路径，打开失败";
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误", sMsg);
			// Returns with moData still null, so addPages shows the blank page after this dialog.
			return;
		}

		msFilePath = oFileLocation.toFile().getPath();

		try {
			moData = new TestVerbsFile(msFilePath).read();
		} catch (IOException e) {
			String sMsg = msFilePath + "打开失败";
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误", sMsg);
			return;
		} catch (JDOMException ex) {
			String sMsg = msFilePath + "格式错误，错误原因如下：" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误", sMsg);
			return;
		} catch (MapFormatException ex) {
			String sMsg = msFilePath + "格式错误，违反如下DTD定义：" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件打开错误", sMsg);
			return;
		}
	}

	protected void addPages() {
		iniInputData();

		// 数据加载失败时给出空白页面
		if (moData == null) {
			createNullPage();
			return;
		}

		// 基础页面信息
		addVerbsLocalParamsPage();
		addKeywordSetPage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.
	 * IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {

		// 按照调用顺序依次修改文件内容
		try {
			// round1
			// 0. 组合关键字文件保存
			TestVerbsFile oTestVerbs = new TestVerbsFile(msFilePath);
			// If this write throws, the keywordSet.xml file under the user-defined keyword
			// directory is not written and the editor stays dirty; setDirty runs only after both
			// writes succeed.
			oTestVerbs.write(moData);

			// round2
			// save all userdefine keywords
			new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml").write(UserDefineKeyword.instance().getKeywordManager().getRootGroup());

			// 是否保存成功？如果成功需要将页面属性设定为非导航属性
			setDirty(false);
		} catch (Exception ex) {
			ex.printStackTrace();
			String sMsg = "保存过程中出现错误:" + ex.getMessage();
			MessageDialog.openError(getSite().getShell(), "用例文件保存错误", sMsg);
		}

	}

	public void doSaveAs() {
	}

	private void addKeywordSetPage() {
		try {
			// Both pages share the keyword returned by getRelatedKeyword, so they work on the same
			// object.
			TestShell oKeywordSetStepsShell = moData.convertToTestShell();
			TestStepPage oKeywordSetPage = new TestStepPage(this, "组合关键字", oKeywordSetStepsShell);
			oKeywordSetPage.setTestVerbKeyword(moData.getRelatedKeyword());
			setActivePage(addPage(oKeywordSetPage));

			// Set after addPage, so these act on a page already placed in the editor; the
			// add-step-set action is turned off for this page type.
			oKeywordSetPage.setActAddTestStepSetEnabled(false);
			oKeywordSetPage.setPageType(SAT.TEST_VERBS);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	private void addVerbsLocalParamsPage() {
		try {
			TestVerbsLocalParamPage oLocalParamPage = new TestVerbsLocalParamPage(this, "局部参数", moData.getRelatedKeyword());
			addPage(oLocalParamPage);
		} catch (PartInitException e) {
			// Only printed; addKeywordSetPage still runs afterwards, so the editor can end up with
			// just the keyword set page.
			e.printStackTrace();
		}
	}
}
