/*
 * Shows search hits, which are test steps and test verbs, as a flat six-column table inside an
 * Eclipse tree viewer, and opens a hit in its editor on double-click. A caller gives the same list
 * to setData, which is used to number the rows, and to the viewer's input through getTreeViewer,
 * which the content provider turns into top-level rows. The label provider fills each column by
 * walking from a step up through its TestShell to the owning TestCase or TestSuite.
 * Double-clicking exactly one row opens that owner's file from the project's testcases folder,
 * picks the editor page for the step's shell type and paints the step's row gray.
 */
package org.tn.qa.automation.plugin.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.editors.testcase.TestCaseEditor;
import org.tn.qa.automation.plugin.editors.testcase.TestStepPage;
import org.tn.qa.automation.plugin.editors.testcase.TestSuiteEditor;

/**
 * 搜索视图,用于显示查询结果
 */
public class SearchView extends ViewPart {

    /**
     * Fixed public identifier of this view part, so other code can refer to the view by one
     * constant.
     */
    public static final String ID = "org.tn.qa.automation.plugin.views.SearchView";

    /**
     * Pixel widths matched by index to COL_NAME; both arrays hold six entries, so column i gets
     * COL_WIDTH[i].
     */
    private final int[]              COL_WIDTH                = {60, 160, 380, 140, 180,
            100                                              };

    /**
     * Column headers: row number, suite, test case, test stage, step and step serial id, in the
     * order that getColumnText's cases 0 to 5 fill them.
     */
    private final String[]           COL_NAME                 = {"序号", "测试套", "测试用例",
            "测试阶段", "步骤", "步骤序号"                                           };

    /**
     * Created in createPartControl and null before it, so getTreeViewer, getSelectedData and
     * setFocus depend on the part control already existing.
     */
    private TreeViewer               moResultTreeViewer;

    /**
     * Should hold the same elements as the viewer input; getColumnText looks each row up here with
     * indexOf to get its number.
     */
    private ArrayList<IStep>         moFindResultData;

    private FindResultTreeLabelProvider oFindResultLabelProvider;

    public void setData(ArrayList<IStep> poFindResultData) {
        moFindResultData = poFindResultData;
        // Only stores the list, which numbers the rows; the viewer's input is not changed here.
    }

    public ArrayList<IStep> getData() {
        return moFindResultData;
    }

    public TreeViewer getTreeViewer() {
        return moResultTreeViewer;
    }

    @Override
    public void createPartControl(Composite parent) {
        // FULL_SELECTION lets a click anywhere on a row select it, and MULTI allows several rows,
        // though the double-click handler acts only when exactly one is selected.
        moResultTreeViewer = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL
                | SWT.V_SCROLL);

        GridData oGirdData = new GridData(GridData.FILL_BOTH);
        // The fill and three-column span take effect only when the parent composite uses a
        // GridLayout; other layouts ignore this layout data.
        oGirdData.horizontalSpan = 3;
        moResultTreeViewer.getTree().setLayoutData(oGirdData);

        Tree oTree = moResultTreeViewer.getTree();
        oTree.setHeaderVisible(true);
        oTree.setLinesVisible(true);
        // Columns are added in array order, which fixes the columnIndex values the label provider
        // receives.
        for (int i = 0; i < COL_NAME.length; i++) {
            TreeColumn oColumn = new TreeColumn(oTree, SWT.NULL);
            oColumn.setWidth(COL_WIDTH.length < i ? 0 : COL_WIDTH[i]);
            oColumn.setText(COL_NAME[i]);
        }

        // The content provider expects a List as input and makes each entry a row; the input
        // itself is set by whoever calls getTreeViewer.
        moResultTreeViewer.setContentProvider(new FindResultContentProvider());
        oFindResultLabelProvider = new FindResultTreeLabelProvider();
        moResultTreeViewer.setLabelProvider(oFindResultLabelProvider);

        /**
         * 为Table添加双击事件，进行跳转
         */
        moResultTreeViewer.getTree().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // With no row or several rows selected, the double-click does nothing.
                if (getSelectedData().length == 1) {
                    IStep oStep = (IStep) getSelectedData()[0];
                    // The owner's type decides which file path getter is used here and which
                    // editor class the opened editor is adapted to below.
                    Object oShellParent = getShellParent(oStep);
                    boolean bShellParentIsTestCase = true;
                    String sPath = "";
                    if (oShellParent instanceof TestCase) {
                        sPath = ((TestCase) oShellParent).getTestCaseFilePath();
                    } else if (oShellParent instanceof TestSuite) {
                        sPath = ((TestSuite) oShellParent).getTestSuiteFilePath();
                        bShellParentIsTestCase = false;
                    }
                    // The owner's stored path is resolved relative to the testcases folder at the
                    // project root, so it must be relative to that folder.
                    IFolder oCaseFolder = ProjectUtil.getProject().getFolder(
                            "testcases");
                    IFile oCaseFile = oCaseFolder.getFile(sPath);
                    IWorkbenchWindow window = Activator.getDefault().getWorkbench()
                            .getActiveWorkbenchWindow();
                    IWorkbenchPage page = window.getActivePage();

                    try {
                        // The third argument activates the editor; if the file is already open,
                        // IDE.openEditor brings that editor forward rather than opening a second
                        // one.
                        IEditorPart editor = IDE.openEditor(page, oCaseFile, true);
                        TestStepPage oTargetPage = null;
                        // Either way, the editor's pages and the step's shell type as a string go
                        // to LogView.getTargetPage; a null page skips the highlighting.
                        if(bShellParentIsTestCase) {
                            TestCaseEditor oOpenEditor = (TestCaseEditor) editor.getAdapter(TestCaseEditor.class);
                            oTargetPage = LogView.getTargetPage(oOpenEditor.getPages(), oOpenEditor, ((TestShell) oStep
                                    .getParent()).getShellType().toString());
                        } else {
                            TestSuiteEditor oOpenEditor = (TestSuiteEditor) editor.getAdapter(TestSuiteEditor.class);
                            oTargetPage = LogView.getTargetPage(oOpenEditor.getPages(), oOpenEditor, ((TestShell) oStep
                                    .getParent()).getShellType().toString());
                        }
                        if (oTargetPage != null) {
                            TreeViewer oTable = oTargetPage.getTableViewer();
                            // The page is refreshed first so its tree items match the model before
                            // one is fetched by position.
                            oTargetPage.refreshTreeViewer();
                            oTable.setSelection(null);
                            // Serial ids are treated as 1-based positions among the page tree's
                            // top-level items: serial id 3 marks the item at index 2.
                            oTable.getTree().getItem(oStep.getSerialId() - 1)
                                    .setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
                        }
                    } catch (PartInitException e1) {
                        // A failed editor open is only printed; the search view itself is left
                        // unchanged.
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取搜索结果窗口中选中行数据
     */
    public Object[] getSelectedData() {
        // Returns the selected elements as an array, empty when nothing is selected.
        StructuredSelection oSelect = (StructuredSelection) moResultTreeViewer.getSelection();
        return oSelect.toArray();
    }

    @Override
    public void setFocus() {
        moResultTreeViewer.getTree().setFocus();
    }

    /**
     * Every element is a root with no children, so the tree shows one level and behaves like a
     * table.
     */
    public class FindResultContentProvider implements ITreeContentProvider {

        @Override
        public void dispose() {

        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        @Override
        public Object[] getElements(Object inputElement) {
            // Any input that is not a List, null included, yields no rows.
            if (inputElement instanceof List<?>) {
                return ((List<?>) inputElement).toArray();
            }
            return new Object[0];
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            return null;
        }

        @Override
        public Object getParent(Object element) {
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // Always false, so no row shows an expand arrow.
            return false;
        }

    }

    /**
     * Find结果标签提供者，用于为查询结果赋标签
     */
    public class FindResultTreeLabelProvider extends LabelProvider implements ITableLabelProvider,
            IColorProvider, IFontProvider {

        /** The rows' font, made once and disposed with the label provider, as the tree is. */
        private final Font moFont = new Font(Display.getCurrent(), "微软雅黑", 9, SWT.NORMAL);

        /**
         * Listeners are not stored, so this provider never notifies the viewer of label changes;
         * rows show new text only when the viewer refreshes them.
         */
        @Override
        public void addListener(ILabelProviderListener listener) {

        }

        @Override
        public void dispose() {
            // Frees the shared row font when the viewer disposes its label provider.
            moFont.dispose();
        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {

        }

        @Override
        public Color getForeground(Object element) {
            // Only IStep elements can be colored; null and any other element keep the default
            // foreground.
            if (element == null || !(element instanceof IStep)) {
                return null;
            }
            if (element instanceof TestStep){
                // getCaseName yields NONE when the step's shell sits directly in a suite, so
                // suite-level steps are drawn in dark blue while steps inside a case keep the
                // default color; the match ignores letter case, and TestVerbs rows are never
                // recolored.
                if(getCaseName((TestStep) element).equalsIgnoreCase("NONE")) {
                    /**
                     * 深蓝色 RGB(0, 0, 128)
                     */
                    RGB oRGB = new RGB(0, 0, 128);
                    return new Color(Display.getCurrent(), oRGB);
                }
            }  
            return null;
        }

        @Override
        public Color getBackground(Object element) {
            return null;
        }

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            // Cells get no text for non-IStep elements, for IStep types other than TestStep and
            // TestVerbs, and for column indexes outside 0 to 5.
            if (element == null || !(element instanceof IStep)) {
                return null;
            }
            if (element instanceof TestStep) {
                TestStep oStep = (TestStep) element;
                switch (columnIndex) {
                    case 0:
                        // The row's number is its place in the result list, 1 for the first, so
                        // a refresh draws the same numbers.
                        return String.valueOf(moFindResultData.indexOf(element) + 1);
                    case 1:
                        return getSuiteName(oStep);
                    case 2:
                        return getCaseName(oStep);
                    case 3:
                        // The stage comes from the type of the TestShell that directly holds the
                        // step.
                        return getTestStage(((TestShell) oStep.getParent()).getShellType());
                    case 4:
                        return oStep.getName();
                    case 5:
                        // The same serial id is what the double-click handler uses to find the row
                        // in the editor page.
                        return String.valueOf(oStep.getSerialId());
                }
            } else if (element instanceof TestVerbs) {
                // TestVerbs rows fill the same six columns the same way; only the type used for
                // the casts differs.
                TestVerbs oStep = (TestVerbs) element;
                switch (columnIndex) {
                    case 0:
                        // Numbered in the same list as TestStep rows, so mixed results are
                        // numbered in one sequence.
                        return String.valueOf(moFindResultData.indexOf(element) + 1);
                    case 1:
                        return getSuiteName(oStep);
                    case 2:
                        return getCaseName(oStep);
                    case 3:
                        return getTestStage(((TestShell) oStep.getParent()).getShellType());
                    case 4:
                        return oStep.getName();
                    case 5:
                        return String.valueOf(oStep.getSerialId());
                }
            }
            return null;
        }

        /**
         * 根据步骤所属测试外壳判断该步骤所属的测试阶段。
         * 
         * @param poShellType 测试外壳。
         * @return 步骤所属测试阶段。
         */
        private String getTestStage(TestShell.SHELL_TYPE poShellType) {
            // Shell types other than the four listed give an empty string, shown as a blank stage
            // cell.
            String sReturn = "";
            if (poShellType.equals(TestShell.SHELL_TYPE.BEFORE_TESTSTEP)) {
                sReturn = "前置步骤";
            } else if (poShellType.equals(TestShell.SHELL_TYPE.CASE_TESTSTEP)) {
                sReturn = "测试步骤";
            } else if (poShellType.equals(TestShell.SHELL_TYPE.AFTER_TESTSTEP)) {
                sReturn = "后置步骤";
            } else if (poShellType.equals(TestShell.SHELL_TYPE.FAULT_TESTSTEP)) {
                sReturn = "容错步骤";
            }

            return sReturn;
        }

        @Override
        public Font getFont(Object element) {
            // Every row, whatever its type, uses the one shared font.
            return moFont;
        }

    }

    /**
     * 获取测试步骤所属测试用例名称。属于测试用例时返回用例名称，属于测试套时返回NONE。
     * 
     * @param poStep 测试步骤。
     * @return 测试步骤所属测试用例名称。NONE：该测试步骤属于测试套。
     */
    private String getCaseName(TestStep poStep) {
        // The step's parent must be a TestShell, and the shell's own parent decides the result; an
        // owner that is neither a case nor a suite yields an empty string.
        Object oParent = ((TestShell) poStep.getParent()).getParent();
        String sReturn = "";
        if (oParent instanceof TestCase) {
            sReturn = ((TestCase) oParent).getName();
        } else if (oParent instanceof TestSuite) {
            sReturn = "NONE";
        }
        return sReturn;
    }
    
    /**
     * 获取测试步骤所属测试用例名称。属于测试用例时返回用例名称，属于测试套时返回NONE。
     * 
     * @param poStep 测试步骤。
     * @return 测试步骤所属测试用例名称。NONE：该测试步骤属于测试套。
     */
    private String getCaseName(TestVerbs poStep) {
        // Same lookup as the TestStep overload, applied to a TestVerbs.
        Object oParent = ((TestShell) poStep.getParent()).getParent();
        String sReturn = "";
        if (oParent instanceof TestCase) {
            sReturn = ((TestCase) oParent).getName();
        } else if (oParent instanceof TestSuite) {
            sReturn = "NONE";
        }
        return sReturn;
    }
    
    /**
     * 获取测试步骤所属测试套名称。
     * 
     * @param poStep 测试步骤。
     * @return 测试步骤所属测试套名称。
     */
    private String getSuiteName(TestStep poStep) {
        // For a step inside a case the suite is that case's parent; for a suite-level step it is
        // the suite itself. A name equal to testcases in any letter case is shown as 工程目录 (project
        // directory): a case whose parent is named Testcases shows 工程目录, and one whose parent is
        // named login shows login.
        Object oParent = ((TestShell) poStep.getParent()).getParent();
        String sReturn = "";
        if (oParent instanceof TestCase) {
            String sSuiteName = ((TestCase) oParent).getParent().getName();
            if(sSuiteName.equalsIgnoreCase("testcases")) {
                sReturn = "工程目录";
            } else {
                sReturn = sSuiteName;
            }
        } else if (oParent instanceof TestSuite) {
            String sSuiteName = ((TestSuite) oParent).getName();
            if(sSuiteName.equalsIgnoreCase("testcases")) {
                sReturn = "工程目录";
            } else {
                sReturn = sSuiteName;
            }
        }
        return sReturn;
    }
    
    /**
     * 获取测试步骤所属测试套名称。
     * 
     * @param poStep 测试步骤。
     * @return 测试步骤所属测试套名称。
     */
    private String getSuiteName(TestVerbs poStep) {
        // Mirrors the TestStep overload for TestVerbs, with the same testcases naming rule.
        Object oParent = ((TestShell) poStep.getParent()).getParent();
        String sReturn = "";
        if (oParent instanceof TestCase) {
            String sSuiteName = ((TestCase) oParent).getParent().getName();
            if(sSuiteName.equalsIgnoreCase("testcases")) {
                sReturn = "工程目录";
            } else {
                sReturn = sSuiteName;
            }
        } else if (oParent instanceof TestSuite) {
            String sSuiteName = ((TestSuite) oParent).getName();
            if(sSuiteName.equalsIgnoreCase("testcases")) {
                sReturn = "工程目录";
            } else {
                sReturn = sSuiteName;
            }
        }
        return sReturn;
    }
    
    /**
     * 获取测试步骤所属测试套或测试用例对象。
     * @param poTestStep  测试步骤。
     * @return 返回保存该测试步骤的测试套或测试用例对象。
     */
    private Object getShellParent(IStep poTestStep) {
        // Unlike getCaseName, the parent is type-checked before the cast, so a step outside a
        // TestShell gives null instead of failing; null also comes back when the shell's owner is
        // neither a case nor a suite, and the double-click handler then keeps an empty path.
        Object oShell = poTestStep.getParent();
        if (oShell instanceof TestShell) {
            Object oTestCase = ((TestShell) oShell).getParent();
            if (oTestCase instanceof TestCase) {
                return oTestCase;
            } else if (oTestCase instanceof TestSuite) {
                return oTestCase;
            }
        }
        return null;
    }

}
