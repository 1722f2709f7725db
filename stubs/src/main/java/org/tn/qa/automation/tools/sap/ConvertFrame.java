// Stand-in for the maker's core library (not served anywhere): the SAP-script converter is not part of
// this build; the window only says so.
package org.tn.qa.automation.tools.sap;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ConvertFrame extends ApplicationWindow {

	public ConvertFrame(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell poShell) {
		super.configureShell(poShell);
		poShell.setText("SAP脚本转换");
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite oMain = new Composite(parent, SWT.NONE);
		oMain.setLayout(new GridLayout());
		new Label(oMain, SWT.NONE).setText("SAP录制的脚本自动转换为JAVA代码: 此版本不含转换器。");
		Button oClose = new Button(oMain, SWT.PUSH);
		oClose.setText("关闭");
		oClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		return oMain;
	}
}
