/*
 * Action on a table of keyword parameters that opens a dialog to edit the value of the one
 * selected parameter. It works on the test step's TestParam list from setData and on the parent
 * dialog from setParent, and both must be set before run. run first makes sure the list holds a
 * TestParam whose id matches the selected KeyParam, ignoring case. The dialog then finds that
 * entry and shows its value; on OK it writes the trimmed text back and refreshes the table.
 */
package org.tn.qa.automation.plugin.actions;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.data.keyword.KeyParam;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.plugin.Activator;

public class EditeParamValueAction extends Action {
		
	/**
	 * The caller's list itself is held here, so entries added and values set by this action change
	 * the caller's data directly.
	 */
	private ArrayList<TestParam> moData;
	private TableViewer moTableViewer;
	private Dialog moParent;
	public EditeParamValueAction(String psTitle, TableViewer oTableViewer) {
	    super.setText(psTitle);
	    moTableViewer = oTableViewer;
	    setImageDescriptor(Activator.getImageDescriptor("/icons/edit_teststep.gif"));

	}

	/**
	 * Every selected element is cast to KeyParam, so the table's input must hold only KeyParam
	 * objects.
	 */
	private KeyParam[] getSelectedData() {
		StructuredSelection oSelect = (StructuredSelection) moTableViewer.getSelection();
		Object[] oSelected = oSelect.toArray();
		KeyParam[] oReturn = new KeyParam[oSelected.length];
		for (int i = 0; i < oSelected.length; i++) {
			oReturn[i] = (KeyParam) oSelected[i];
		}
		return oReturn;
	}

	public void setData(ArrayList<TestParam> poData) {
		this.moData = poData;
	}
	public void  setParent(Dialog poDialog){
		this.moParent = poDialog;
	}
	@Override
	public void run() {
		// Nothing happens unless exactly one row is selected.
		if (moTableViewer.getTable().getSelectionCount() == 1) {
			KeyParam oSelection = (KeyParam) moTableViewer.getTable().getSelection()[0].getData();
			// A parameter with no TestParam yet gets one, for the dialog to find and edit.
			boolean bHasParam = false;
			for (TestParam oParam : moData) {
				// Matching ignores case, so the ids "Name" and "name" count as the same parameter
				// and no second entry is added.
				bHasParam = bHasParam || oParam.getId().equalsIgnoreCase(oSelection.getId());
			}
			if (!bHasParam){
				moData.add(new TestParam(oSelection.getId()));
			}
			// The dialog constructor looks up the entry that was found or added above.
			EditeParamDialog dialg = new EditeParamDialog(moParent.getShell(), oSelection);
			dialg.open();

		}
	}
	public  class EditeParamDialog extends Dialog {

		private Text moTxtParamValue;
		private TestParam moSelectTestParam;
		private ArrayList<TestParam> moFaultParam;

		public EditeParamDialog(Shell parent, KeyParam poSelecionItem) {
			super(parent);
			moSelectTestParam = getTestParamByKeyParam(poSelecionItem);
			moFaultParam =  createFaultParam(moSelectTestParam);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite cmpRoot = new Composite(parent, SWT.NONE);
			GridLayout oRootLayout = new GridLayout(1, false);
			cmpRoot.setLayout(oRootLayout);
			GridData valueData = new GridData();

			valueData.grabExcessHorizontalSpace = true;
			valueData.horizontalAlignment = GridData.FILL;
			valueData.widthHint = 300;
			valueData.heightHint = 100;
			
			Group oGroup = new Group(cmpRoot, SWT.NONE);
			oGroup.setLayout(new GridLayout(1, false));
			Font oFont = new Font(Display.getCurrent(), "宋体", 9, SWT.NONE);
			oGroup.setFont(oFont);
			oGroup.setText("容错控件，请用||分隔符分割,如: id::test1||name::test2,排放的顺序即为优先级");

			moTxtParamValue = new Text(oGroup, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI
					| SWT.BORDER);
			moTxtParamValue.setLayoutData(valueData);
			// A missing parameter shows an empty field; selectAll makes typing replace the whole
			// old value.
			moTxtParamValue.setText(moSelectTestParam == null? "" : moSelectTestParam.getValue());
			moTxtParamValue.selectAll();
			return cmpRoot;
		}

		/**
		 * Linear search that returns the first TestParam whose id matches ignoring case, or null
		 * if none does.
		 */
		public TestParam getTestParamByKeyParam(KeyParam poKeyParam) {

			for (TestParam oParam : moData) {
				if (oParam.getId().equalsIgnoreCase(poKeyParam.getId()))
					return oParam;
			}
			return null;
		}
		private ArrayList<TestParam> createFaultParam(TestParam poTestParam) {
			if(poTestParam != null){
				ArrayList<TestParam> oFaultParam = new ArrayList<TestParam>();
				String sValue = poTestParam.getValue();
				String sId = poTestParam.getId();
				// Splits on the literal "||" separator; for example, "id::test1||name::test2"
				// gives two TestParams with the same id and the values "id::test1" and
				// "name::test2".
				String[]  sMulValues = sValue.split("\\|\\|");
				for(int i = 0 ;i < sMulValues.length;i++){
					TestParam oTestParam = new TestParam(sId);
					oTestParam.setValue(sMulValues[i]);
					oFaultParam.add(oTestParam);
				}
				return oFaultParam;
			}
            return null;
		}

		@Override
		protected void configureShell(Shell poShell) {
			super.configureShell(poShell);
			poShell.setText("编辑参数值");

		}

		@Override
		protected void okPressed() {
			// An empty field leaves the stored value as it was. Text made only of spaces is not
			// empty, so it is saved as an empty string after trimming, and the table row is then
			// updated and redrawn.
			if (!moTxtParamValue.getText().isEmpty()) {
				moSelectTestParam.setValue(	moTxtParamValue.getText().trim());
				moTableViewer.update(moSelectTestParam, null);
				moTableViewer.refresh();			
			}
			super.okPressed();
		}

	}
}
