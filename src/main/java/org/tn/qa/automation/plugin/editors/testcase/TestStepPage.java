package org.tn.qa.automation.plugin.editors.testcase;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.forms.editor.FormPage;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.testcase.TestShell;

// Placeholder: written under its own issue.
public class TestStepPage extends FormPage {

	public TestStepPage(CommonFormEditor poEditor, String psTitle, TestShell poShell) {
		super(poEditor, psTitle, psTitle);
		throw new UnsupportedOperationException();
	}

	public TreeViewer getTableViewer() {
		throw new UnsupportedOperationException();
	}

	public void refreshTreeViewer() {
		throw new UnsupportedOperationException();
	}

	public void setTestVerbKeyword(Keyword poKeyword) {
		throw new UnsupportedOperationException();
	}

	public void setActAddTestStepSetEnabled(boolean pbEnabled) {
		throw new UnsupportedOperationException();
	}

	public void setPageType(int piType) {
		throw new UnsupportedOperationException();
	}
}
