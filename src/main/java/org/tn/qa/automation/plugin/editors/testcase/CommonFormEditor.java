package org.tn.qa.automation.plugin.editors.testcase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Base of the step editors (test case, test suite, combined keyword). It owns the dirty flag,
 * which its pages and dialogs set through setDirty.
 */
public abstract class CommonFormEditor extends FormEditor {

	private boolean mbDirty = false;

	/** The tab is named after the file, as MapEditor's and DataConfigEditor's are. */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		setPartName(input.getName());
	}

	/**
	 * Adds a blank page, so that an editor whose file could not be read still has one.
	 */
	protected void createNullPage() {
		int iIndex = addPage(new Composite(getContainer(), SWT.NONE));
		setPageText(iIndex, "空");
	}

	public void setDirty(boolean pbDirty) {
		mbDirty = pbDirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	public boolean isDirty() {
		return mbDirty;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
