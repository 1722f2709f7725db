/*
 * A multi-page editor with no pages. doSave and doSaveAs do nothing, and isSaveAsAllowed reports
 * Save As as unavailable.
 */
package org.tn.qa.automation.plugin.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.part.MultiPageEditorPart;

public class KeywordEditor extends MultiPageEditorPart {
    @Override
    protected void createPages() {
    }

    public void doSave(IProgressMonitor monitor) {
    }

    public void doSaveAs() {
    }

    public boolean isSaveAsAllowed() {
        return false;
    }
}
