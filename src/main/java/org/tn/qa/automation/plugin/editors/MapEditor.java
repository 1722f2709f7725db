/*
 * Edits one map XML file from the workspace. init accepts only file inputs. addPages reads the
 * file through MapFile into moData and adds one MapListPage, or an empty page if reading fails.
 * doSave writes moData back to the same file system path. Pages report edits through setDirty,
 * which stores the flag and fires PROP_DIRTY. From construction until dispose the editor listens
 * to workspace changes and closes itself when its file's project is about to close.
 */
package org.tn.qa.automation.plugin.editors;

import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.jdom.JDOMException;
import org.tn.qa.automation.data.io.MapFile;
import org.tn.qa.automation.data.map.MapInfo;
import org.tn.qa.automation.exception.MapFormatException;

public class MapEditor extends FormEditor implements IResourceChangeListener {
    /**
     * Null until addPages reads the file. MapListPage passes this object to its NavigatorPanel,
     * and doSave writes whatever it holds at save time.
     */
    protected MapInfo moData;
    /**
     * Absolute file system path, used for both reading and saving. It differs from the
     * maps-relative path given to MapListPage.
     */
    private String msFilePath;
    private boolean mbDirty = false;
    
    public MapEditor() {
        super();
        // Registered here and removed in dispose; without the removal the workspace would keep
        // calling a disposed editor.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
    }
    
    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        super.dispose();
    }

    /**
     * On success the dirty flag is cleared. On any exception the error is shown and the flag stays
     * set, so the user can save again.
     */
    public void doSave(IProgressMonitor monitor) {
        try {
            MapFile oMapFile = new MapFile(msFilePath);
            oMapFile.write(moData);
            setDirty(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            String sMsg = new StringBuilder("保存过程中出现错误:").append(ex
                    .getMessage()).toString();
            MessageDialog
                    .openError(getSite().getShell(), "映射文件保存错误", sMsg);
        }
    }

    public void doSaveAs() {
    }

    public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
        // Only file inputs are accepted, because addPages and resourceChanged cast the input to
        // FileEditorInput to reach its IFile.
        if (!(editorInput instanceof IFileEditorInput)) {
            throw new PartInitException("Invalid Input: Must be "
                    + "IFileEditorInput");
        }
        super.init(site, editorInput);
        setPartName(editorInput.getName());
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    protected void pageChange(int newPageIndex) {
        super.pageChange(newPageIndex);
    }
    
    /**
     * Only PRE_CLOSE events matter. Work is deferred with asyncExec because resource events can
     * arrive off the UI thread, and closing editors needs it.
     */
    public void resourceChanged(final IResourceChangeEvent event){
        if(event.getType() == IResourceChangeEvent.PRE_CLOSE){
            Display.getDefault().asyncExec(new Runnable(){
                public void run(){
                    IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
                    for(int i = 0; i < pages.length; i++){
                        // For a PRE_CLOSE event the resource is the project being closed; the
                        // editor closes only when it is the project holding this file.
                        if(((FileEditorInput)MapEditor.this.getEditorInput()).getFile().getProject().equals(event.getResource())){
                            IEditorPart editorPart = pages[i].findEditor(MapEditor.this.getEditorInput());
                            // Passing true lets the workbench handle unsaved changes instead of
                            // dropping them.
                            pages[i].closeEditor(editorPart,true);
                        }
                    }
                }            
            });
        }
    }
    
    /**
     * Computes two paths: the absolute one for file IO and a maps-relative one shown by
     * MapListPage.
     */
    protected void addPages() {
        msFilePath = ((FileEditorInput) getEditorInput()).getFile()
                .getLocation().toFile().getPath();
        IFile oFile = ((FileEditorInput) getEditorInput()).getFile();
        String sPath = oFile.getName();
        IContainer oParent = oFile.getParent();
        // Builds the path relative to the maps folder, so maps/web/login.xml gives
        // "web/login.xml". A file outside that folder gets its path in the project.
        while (!oParent.equals(oFile.getProject().getFolder("maps")) && !oParent.equals(oFile.getProject())) {
            sPath = new StringBuilder().append(oParent.getName()).append("/")
                    .append(sPath).toString();
            oParent = oParent.getParent();
        }

        // Becomes false if any of the three read failures below occurs. Each failure shows an
        // error dialog naming the file path and the cause.
        boolean bReadDone = true;
        try {
            MapFile oMapFile = new MapFile(msFilePath);
            moData = oMapFile.read();
        } catch (IOException e) {
            String sMsg = new StringBuilder(msFilePath).append("打开失败")
                    .toString();
            MessageDialog.openError(getSite().getShell(), "映射文件打开错误",
                    sMsg);
            bReadDone = false;
        } catch (JDOMException ex) {
            String sMsg = new StringBuilder(msFilePath).append("格式错误，错误原因如下：")
                    .append(ex.getMessage()).toString();
            MessageDialog.openError(getSite().getShell(), "映射文件打开错误", sMsg);
            bReadDone = false;
        } catch (MapFormatException ex) {
            String sMsg = new StringBuilder(msFilePath).append("格式错误，违反如下DTD定义：")
                    .append(ex.getMessage()).toString();
            MessageDialog.openError(getSite().getShell(), "映射文件打开错误", sMsg);
            bReadDone = false;
        }

        if (bReadDone == false) {
            // The editor still opens, with one blank page, and moData stays null, so no
            // MapListPage ever sees missing data.
            createNullPage();
            return;
        }

        try {
            // A PartInitException is only printed, which leaves the editor with no page.
            addPage(new MapListPage(this, sPath));
        } catch (PartInitException e) {
            e.printStackTrace();
        }
    }

    private void createNullPage() {
        Composite oRoot = new Composite(getContainer(), SWT.NONE);
        int iNullPage = addPage(oRoot);
        setPageText(iNullPage, "空");
    }

    /**
     * PROP_DIRTY fires on every call, even when the value is unchanged, so the workbench re-reads
     * isDirty and updates the save state.
     */
    public void setDirty(boolean pbDirty) {
        mbDirty = pbDirty;
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public boolean isDirty() {
        return mbDirty;
    }
}
