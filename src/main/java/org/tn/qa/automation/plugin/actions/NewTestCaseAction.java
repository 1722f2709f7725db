/*
 * Action tied to a selection provider that opens TestCaseNewWizard in a wizard dialog. The
 * provider's current structured selection is handed to the wizard's init, so the wizard can start
 * from the node the user clicked. A new wizard and dialog are built on every run.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.wizards.TestCaseNewWizard;

/**
 * 新建测试用例的Action类
 * 
 * 
 */
public class NewTestCaseAction extends SelectionProviderAction {

	/**
	 * 新建测试用例的Action构造方法
	 * 
	 * @param poSelectionProvider
	 *            SelectionProvider实例
	 * @param psText
	 *            Action的显示名称
	 */
	public NewTestCaseAction(ISelectionProvider poSelectionProvider, String psText) {
		// SelectionProviderAction listens to the provider, so getStructuredSelection in run
		// reflects the selection at the moment the action fires.
		super(poSelectionProvider, psText);
		setId("NewTestCaseAction");
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/tc_new.gif"));
	}
	
	/**
	 * Action的执行方法,在第一步的选择下唤出新建测试用例Wizard向导窗口
	 */
	public void run() {
		TestCaseNewWizard oNewTestCaseWizard = new TestCaseNewWizard();
		// init is called before the dialog is created, which is when the wizard's pages get added,
		// so the pages already see the workbench and the selection.
		oNewTestCaseWizard.init(
				Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getWorkbench(),
				getStructuredSelection()
		);
		WizardDialog oWizardDialog = new WizardDialog(Activator.getShell(),oNewTestCaseWizard);
		oWizardDialog.create();
		oWizardDialog.open();
	}
}
