/*
 * Lists the remote user's scheduled jobs in a two-column table of row number and job name, and
 * lets the user cancel one job from a context menu. createDialogArea builds the table, attaches
 * the label and content providers, loads the list from AutoTestPlanWSClient.getJobs for the user
 * name held by TestPlan.INSTANCE(), then creates the cancel action and the menu that offers it.
 * Cancelling calls removeJob, reports the outcome, resets the label provider's row counter and
 * reloads the list. Row numbers come from that counter rather than from the data, so it has to be
 * reset before every reload.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.tn.qa.automation.conn.shining.AutoTestPlanWSClient;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.plugin.Activator;

public class TimerTaskDialog extends Dialog {
    
    private String msTitle;
    
    /**
     * Holds the job list; the cancel action reads its selection and initInputData replaces its
     * input.
     */
    private TableViewer moTableViewer;
    
    private Action moCancelJobAction;
    
    /**
     * Kept as a field so the cancel action can reset its row counter before reloading.
     */
    private TimerListLabelProvider moTimerListLabelProvider;
    
    /**
     * 创建用户定时任务的窗口
     * @param parentShell   -- 父窗口
     * @param psTitle       -- 窗口标题
     */
    public TimerTaskDialog(final Shell parentShell, final String psTitle){
        super(parentShell);
        msTitle = psTitle;
    }
    
    @Override
    protected Control createDialogArea(final Composite parent) {
        
        Composite oMainFrame = new Composite(parent, SWT.NONE);
        GridLayout oMainGridLayout = new GridLayout();
        oMainGridLayout.marginTop = 15;
        oMainGridLayout.marginLeft = 8;
        oMainGridLayout.marginRight = 8;
        oMainGridLayout.marginBottom = 8;
        oMainFrame.setLayout(oMainGridLayout);
        
        GridData oContentValueData = new GridData();
        oContentValueData.verticalAlignment = GridData.FILL;
        oContentValueData.horizontalAlignment = GridData.FILL;
        oContentValueData.grabExcessHorizontalSpace = true;
        oContentValueData.grabExcessVerticalSpace = true;
        // The 220-pixel width hint equals the two column widths, 50 plus 170.
        oContentValueData.widthHint = 220;
        oContentValueData.heightHint = 250;
        
        moTableViewer = new TableViewer(oMainFrame, SWT.MULTI | SWT.FULL_SELECTION 
                | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        String[] COL_NAME = {"序号", "定时任务"};
        int[] COL_WIDTH = {50, 170};

        moTableViewer.getTable().setHeaderVisible(true);
        moTableViewer.getTable().setLinesVisible(true);
        for(int i = 0; i < COL_NAME.length; i++) {
            final TableColumn oColumn = new TableColumn(moTableViewer.getTable(), SWT.NONE);
            oColumn.setAlignment(SWT.CENTER);
            // Both arrays have two entries, so for i = 0 and 1 the guard is false and the columns
            // get widths 50 and 170.
            oColumn.setWidth(COL_WIDTH.length < i ? 0 : COL_WIDTH[i]);
            oColumn.setText(COL_NAME[i]);
        }
        
        moTableViewer.getTable().setLayoutData(oContentValueData);
        moTimerListLabelProvider = new TimerListLabelProvider();
        moTableViewer.setLabelProvider(moTimerListLabelProvider);
        moTableViewer.setContentProvider(new TimerListContentProvider());
        
        // Providers must be set before this call, because setInput makes the viewer ask them for
        // rows and cell text.
        initInputData();
        // The action has to exist before the menu is first shown, since the menu listener adds
        // moCancelJobAction by reference.
        makeAction();
        moTableViewer.getTable().setMenu(getMenuManager().createContextMenu(
                moTableViewer.getTable()));
        return oMainFrame;
    }
    
    private void makeAction() {
        moCancelJobAction = new Action("取消" , 
                Activator.getImageDescriptor("/icons/delete.ico")) {
            @Override
            public void run() {
                StructuredSelection oSelection = (StructuredSelection)moTableViewer.getSelection();
                Object[] oItems = oSelection.toArray();
                // Acts only when exactly one row is selected; with none or several selected the
                // action does nothing even though the table allows multi-selection.
                if(oItems.length == 1) {
                    // The cast holds because the viewer's input is the List<String> of job names
                    // from getJobs.
                    String sJobName = (String)oItems[0];
                    
                    if(AutoTestPlanWSClient.removeJob(sJobName)) {
                        MessageDialog.openInformation(Activator.getShell(), "确认", 
                                sJobName + "定时任务已经取消!");
                    } else {
                        MessageDialog.openError(Activator.getShell(), "错误", 
                                sJobName + "定时任务取消失败!");
                    }
                    // Without the reset the reloaded rows would continue numbering from the
                    // previous count; if getJobs returns null the table keeps its old rows.
                    moTimerListLabelProvider.resetIndex();
                    initInputData();
                }
            }
        };
    }
    
    private MenuManager getMenuManager() {
        final MenuManager oManager = new MenuManager();
        
        oManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                // Rebuilding the menu on every show keeps it at a single cancel entry instead of
                // adding another copy each time it opens.
                oManager.removeAll();
                oManager.add(moCancelJobAction);
            }
        });
        
        return oManager;
    }
    
    @Override
    protected void configureShell(Shell poShell) {
        super.configureShell(poShell);
        if(msTitle != null) {
            poShell.setText(msTitle);
        }
    }
    
    @Override
    protected void okPressed() {
        super.okPressed();
    }
    
    /**
     * 初始化输入数据
     */
    private void initInputData() {
        List<String> oAllJobs = 
            AutoTestPlanWSClient.getJobs(TestPlan.INSTANCE().getRemoteUserName());
        // A null result leaves the current input unchanged, so the table shows nothing on first
        // load or the previous rows on reload.
        if(oAllJobs != null) {
            moTableViewer.setInput(oAllJobs);
        }
    }
    
    /**
     * 定时任务列表的标签
     */
    class TimerListLabelProvider extends LabelProvider implements ITableLabelProvider {
        
        /**
         * Incremented once per column-0 cell rendered, so three jobs are numbered 0, 1, 2; any
         * later repaint of that column without resetIndex continues counting from the last value.
         */
        private int miIndex = 0;
        
        public Image getImage(final Object element) {
            return null;
        }
        
        public void resetIndex() {
            miIndex = 0;
        }
        
        public String getText(final Object element) {
            return element == null ? "" : element.toString();
        }
        
        public Image getColumnImage(final Object element, final int columnIndex) {
            return null;
        }
        
        public String getColumnText(final Object element, final int columnIndex) {
            if (element == null) {
                return "";
            }
            
            switch(columnIndex) {
                case 0: return String.valueOf(miIndex++);
                case 1: return (String)element;
                // Only two columns exist, so other indices produce no text.
                default: return null;
            }
        }
    }
    
    /**
     * 定时任务列表的内容提供类
     *
     */
    class TimerListContentProvider implements IStructuredContentProvider {
        public void dispose() {

        }
        
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
        
        /**
         * Returns the list's elements as an array; null or non-List input yields null.
         */
        public Object[] getElements(Object inputElement) {
            if (inputElement == null) {
                return null;
            }
            if(inputElement instanceof List<?>) {
                return ((List<?>) inputElement).toArray();
            }

            return null;
        }
        
    }
}
