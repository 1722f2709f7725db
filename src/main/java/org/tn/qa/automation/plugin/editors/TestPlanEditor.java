/*
 * Builds a multi-page Eclipse editor for a test plan: a page that runs the project's test suite
 * locally, builders for a remote-submission page and a remote run-status page, and the static
 * routine that walks a suite tree and runs it. createPages stores the project name in the TestPlan
 * singleton and adds only the local page. Each page builder loads the suite with
 * ProjectRunner.createRunSuite into a tree, and the run buttons copy the widget values into
 * TestPlan, Reference and BrowserCompatTest before starting work. A local run schedules an Eclipse
 * Job that calls execute, which recurses through suites and runs their shells and cases through
 * Executer. A remote run fills a TestJobData and either dispatches it at once inside a progress
 * dialog or posts it as a timed job; the returned report links pass through TestPlan into the
 * result table. State shared across the class lives in the TestPlan singleton, the moTestSuite
 * field and the static browser map and listener list.
 */
package org.tn.qa.automation.plugin.editors;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.jdom.JDOMException;
import org.tmatesoft.svn.core.SVNException;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.conn.common.BrowserTypeEnum;
import org.tn.qa.automation.conn.common.TestJobData;
import org.tn.qa.automation.conn.common.TestJobReturns;
import org.tn.qa.automation.conn.db.TestLogMaster;
import org.tn.qa.automation.conn.dispatcher.PreChecker;
import org.tn.qa.automation.conn.dispatcher.TestCaseDispatcher;
import org.tn.qa.automation.conn.exception.ProjectSyncException;
import org.tn.qa.automation.conn.report.Analyze;
import org.tn.qa.automation.conn.shining.AutoTestPlanWSClient;
import org.tn.qa.automation.data.config.BrowserCompatTest;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.data.testcase.TestShell;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.event.dataconfig.DataConfigEvent;
import org.tn.qa.automation.event.dataconfig.IDataConfigEventListener;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.execute.IExecutionListener;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.execute.TestPlan;
import org.tn.qa.automation.execute.event.SuiteEvent;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.log.ReportPrinter;
import org.tn.qa.automation.log.internal.ErrorClassify;
import org.tn.qa.automation.log.internal.Excel4HttpRespTime;
import org.tn.qa.automation.log.internal.ReportToExcel;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.param.RuntimeProperty;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ConsolePrinter;
import org.tn.qa.automation.plugin.common.DateTimeDialog;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.dialogs.ChooseBrowserDialog;
import org.tn.qa.automation.plugin.dialogs.TimerTaskDialog;
import org.tn.qa.automation.util.Common;

/**
 * @Title: TestPlanEditor.java
 * @Description: 测试计划编辑器
 *               其包含的页签作用主要如下：
 *                            1.用例选择,提交为本地执行或远程执行做准备.
 *                            2.分别有远程执行方式和本地执行方式.
 *                            3.执行结果通过页签的页面进行展示,供用户查看本地执行结果或远程执行结果.
 *                            4.远程执行状态页签显示当前工号最近执行了哪些测试计划
 */
public class TestPlanEditor extends MultiPageEditorPart implements
        IResourceChangeListener {

    /**
     * Tree on the local page. Its input is the suite from the latest load, replaced by
     * setLocalTestPlanPageInputData and by refresh(true).
     */
    private TreeViewer moRunCaseLocalTree;
    /**
     * Remote-page counterpart of moRunCaseLocalTree, filled by setRemoteTestPlanPageInputData and
     * refresh(false).
     */
    private TreeViewer moRunCaseRemoteTree;
    /**
     * Flat list of TestLogMaster rows for the current remote user; selecting one row fills the
     * detail area on the right.
     */
    private TreeViewer moRunStateTreeViewer;

    /**
     * Suite from the most recent createRunSuite call. Every loader and refresh replaces it, and
     * both the local run button (run count) and the local Job read it, so whichever page loaded
     * last decides what runs.
     */
    private TestSuite moTestSuite;
    /**
     * Project location with a trailing "/" appended, which is the form passed to
     * ProjectRunner.createRunSuite.
     */
    private String msPrjPath;
    /**
     * Case total from the latest load. It can be -1, because getTestCaseNumbers returns -1 when a
     * suite's child-suite list is null.
     */
    private int miRunCaseNumbers;
    /**
     * OS path of the opened plan file, set in createPages.
     */
    private String msTestPlanPath = "";
    /**
     * Both page builders assign this field, so it refers to the text box of whichever page was
     * built last: read-only on the local page, editable on the remote page.
     */
    private Text moTxtPlanValue;
    /**
     * Title colour allocated once in the constructor and shared by the title labels of every page.
     */
    private Color moTitleColor;
    /**
     * Browsers picked for a remote run. Null means none was picked; the remote run button then
     * replaces it with the set that getBrowserType("") returns, which holds a single null entry.
     */
    private Set<BrowserTypeEnum> moBrowsers;
    /**
     * Remote result table; each row is one TestJobReturns holding a browser and its report URL.
     */
    private TableViewer oResultTableViewer;
    /**
     * Local run button. It is disabled while a local Job is scheduled or running and enabled again
     * by the Job's finally block or by the cancel-timer button.
     */
    private Button moLocalRun;
    /**
     * Local data-config combo. Its items are the LOCATE_TYPE array, so combo indexes and array
     * indexes match.
     */
    private Combo moCboDataConfigValue;
    /**
     * Local browser combo; index 0 means no particular browser.
     */
    private Combo moCmbLocalBrowser;
    /**
     * Remote data-config combo, filled from REMOTE_TYPE.
     */
    private Combo moCboRemoteDataConfigValue;
    /**
     * Run-count box. Its verify listener lets only digits in, so the run button can pass the text
     * straight to Integer.valueOf.
     */
    private Text moTxtRunTimesValue ;
    /**
     * Red hint shown beside the run-count box when a non-digit edit is refused.
     */
    private Label moInputTextTips ;
    /**
     * Link showing the report folder of the latest local run; runLocal sets its text from the Job
     * thread through asyncExec.
     */
    private Link moLocalLastResultLink ;
    /**
     * Progress monitor of the Job that is currently running; runLocal stores it when the Job
     * starts.
     */
    private IProgressMonitor moMonitor;
    /**
     * Local tree section. Its description line shows how many cases the loaded suite holds.
     */
    private Section moLocalSleftSection ;
    /**
     * Remote tree section; its description shows the case count in the same way.
     */
    private Section moRemoteSleftSection ;
    /**
     * Job created by the latest runLocal call. The cancel-timer button and the Job's canceling
     * hook both act on it.
     */
    private Job moUiJob ;
    /**
     * Read-only text on the remote page showing the remote user name.
     */
    private Text moTxtUserIDTitle ;
    /**
     * Group that holds the remote result table.
     */
    private Group moResultGroup;
    /**
     * Remote timed-run text. Blank means submit at once; otherwise formatDate strips it before it
     * is sent as the run date.
     */
    private Text moRunDateTime;
    /**
     * Local start time. runLocal parses it with the pattern yyyy/MM/dd HH:mm, so any other shape
     * makes it throw.
     */
    private Text moTxtStartTimeValue ;
    /**
     * Cancels a pending timed local run. It is enabled only while a local Job is scheduled or
     * running.
     */
    private Button moBtnLocalTimerCancel ;
    /**
     * Clears the local start time; it is disabled while a local run is pending.
     */
    private Button moBtnLocalTimerReset ;
    /** LOCATE_TYPE 本地数据配置项 */
    private Map<String, String> oLocalNamePathMap = new HashMap<String, String>();
    /**
     * Remote copy of the file-name-to-absolute-path map of the config folder's .properties files,
     * read again each time the remote combo gains focus.
     */
    private Map<String, String> oRemoteNamePathMap = new HashMap<String, String>();
    /**
     * Keys of oLocalNamePathMap in HashMap iteration order, used as the local combo's items. It
     * stays null until the local page is built.
     */
    private String[] LOCATE_TYPE = null;
    /**
     * Keys of oRemoteNamePathMap, used as the remote combo's items.
     */
    private String[] REMOTE_TYPE = null;

    /**
     * Right-hand group of the status page that holds the expand bar and the report link.
     */
    private Group moDescGroup;
    /**
     * Link to the report of the run selected in the status list, hidden until a row is chosen.
     */
    private Link molnkHistory;
    /**
     * Report URL of the selected run; clicking molnkHistory opens this value.
     */
    private String msTempLink = "";

    /** 页签页面-执行状态页面组件对象 */
    private ExpandBar moRunStateExpandBar;
    /**
     * Each status (pass, fail, skip, not run, running) has a composite filled with case-name
     * labels and an ExpandItem showing its count. createResultTitle creates all of them again on
     * every selection, and disposeItems clears the previous ones first.
     */
    private Composite moPass;
    private ExpandItem moItemPass;
    private Composite moFail;
    private ExpandItem moItemFail;
    private Composite moSkip;
    private ExpandItem moItemSkip;
    private Composite moNoRun;
    private ExpandItem moItemNoRun;
    private Composite moRunning;
    private ExpandItem moItemRunning;
    
    
    /**
     * Static, so shared by every editor. Each constructor fills it again with the same entries.
     * getBrowserType and RunIdLabelProvider look names up here, and a name that is not a key gives
     * null.
     */
    public static final HashMap<String, BrowserTypeEnum> NAME_TO_BROWSER = new HashMap<String, BrowserTypeEnum>();
    /** 数据配置改变监听列表 **/
    private static ArrayList<IDataConfigEventListener> moDataConfigChangedListener = new ArrayList<IDataConfigEventListener>();
    
    /**
     * Display.getCurrent() returns a display only on the UI thread, so the editor must be created
     * there for the colour to be allocated.
     */
    public TestPlanEditor() {
        initBrowserMap();
        moTitleColor = new Color(Display.getCurrent(),new RGB(4,64,255));
    }
    /**
     * Receives workspace resource events and does nothing with them.
     */
    public void resourceChanged(IResourceChangeEvent event) {
    	
    }
    
    /**
     * 添加一个数据配置修改监听器到整个系统 
     * @param poListener required
     */
    public static void addDataConfigChangedListener(IDataConfigEventListener poListener){
    	// The list is static and shared by all editors. Nothing prevents duplicates, so a listener
    	// added twice is notified twice per change.
    	moDataConfigChangedListener.add(poListener);
    }
    
    /**
     * 删除所有数据配置修改监听器
     */
    public static void removeAllDataConfigChangedListener(){
    	// Drops every listener registered by any editor, not only those of this instance.
    	moDataConfigChangedListener.clear();
    }
    
    /**
     * 通知所有数据配置修改监听器
     */
    public static void notifyAllDataConfigChanged(){
    	// Each listener gets its own DataConfigEvent with TestPlanEditor.class as source. The
    	// local run button calls this after it sets Reference's config path, so listeners see the
    	// new path.
    	for (IDataConfigEventListener oListener:moDataConfigChangedListener) {
    		DataConfigEvent oEvent = new DataConfigEvent(TestPlanEditor.class);
    		oListener.dataconfigChanged(oEvent);
		}
    }

    /**
     * Creates the pages of the multi-page editor.
     */
    protected void createPages() {
         // The input must be a FileEditorInput; any other input type makes this cast throw
         // ClassCastException.
         IFile oFile = ((FileEditorInput) getEditorInput()).getFile();
         IPath oFileLocation = oFile.getLocation();
         
         // getLocation returns null when the file has no location in the local file system. The
         // editor then shows an error and builds no pages.
         if (oFileLocation == null )
         {
             String sMsg = "无法找到文件路径，打开失败";
             MessageDialog.openError(getSite().getShell(), "用例文件打开错误", sMsg);
             return ;
         }
         
         try{
             // The plan name starts as the project name; the local page shows it and the local run
             // stores it back.
             TestPlan.INSTANCE().setName(ProjectUtil.getProject().getName());
             msTestPlanPath = oFileLocation.toOSString() ;
             // Only the local page is added here; the remote and status pages have their own
             // public builders.
             addLocalTestPlanPages();
         }catch(Exception e){
             // Any failure while building the page, including the RuntimeExceptions the loaders
             // throw, reaches Eclipse wrapped once more.
             throw new RuntimeException("TestPlanEditor createPages Exception.",e);
         }
    }
    
    /**
     * Saving is not supported.
     */
    public void doSave(IProgressMonitor monitor) {
    }
    
    /**
     * Saving as another file is not supported.
     */
    public void doSaveAs() {
    }
    
    /*
     * (non-Javadoc)
     * Method declared on IEditorPart
     */
    public boolean isSaveAsAllowed() {
         // With doSave and doSaveAs empty and this returning false, the editor never writes the
         // plan file.
         return false;
    }
    
    /**
     * 刷新本地或远程page页面的用例树
     */
    private void refresh(boolean pbIsLocal){
        // Rebuilds the suite from disk and gives it to the local or the remote tree, so cases the
        // user ticked since the page was built are picked up.
        msPrjPath = ProjectUtil.getProject().getLocation().toOSString()+"/";
        // Cleared first so that, if createRunSuite throws, moTestSuite is null rather than the
        // suite from the previous load.
        moTestSuite = null;
        try{
             // createRunSuite can return null; the tree then gets null as input and the else
             // branch below shows an error.
             moTestSuite = ProjectRunner.createRunSuite(msPrjPath);
             if ( pbIsLocal )
             {
                 moRunCaseLocalTree.setInput(moTestSuite);
             }
             else
             {
                 moRunCaseRemoteTree.setInput(moTestSuite);
             }
             
             if ( moTestSuite != null )
             {
                 // update() repaints the section at once, which matters here because this runs
                 // after the page is already on screen.
                 miRunCaseNumbers = getTestCaseNumbers(moTestSuite);
                 if ( pbIsLocal ){
                     moLocalSleftSection.setDescription("本次测试计划,要执行的总用例数为"+String.valueOf(miRunCaseNumbers)+"条");
                     moLocalSleftSection.update();
                 } else {
                     moRemoteSleftSection.setDescription("本次远程测试计划,要执行的总用例数为"+String.valueOf(miRunCaseNumbers)+"条");
                     moRemoteSleftSection.update();
                 }
             }
             else
             {
                 MessageDialog.openError(Activator.getShell(), "错误提示", "对不起,你勾选的用例可能不符合XML规范,或者重新勾选!");
             }            
        }catch(IOException e){
            // Checked parse and IO failures become RuntimeExceptions, so they escape from the
            // toolbar action or the run button that called refresh.
            throw new RuntimeException("refresh IOException.",e);
        }catch(JDOMException e){
            throw new RuntimeException("refresh JDOMException.",e);
        }catch(MapFormatException e){
            throw new RuntimeException("refresh MapFormatException.",e);
        }
    }
    
    /**
     * @Title: setLocalTestPlanPageInputData
     * @Description: 设置本地page页面输入数据的方法
     */
    private void setLocalTestPlanPageInputData(){
    	long timeBegin = System.currentTimeMillis(); 
        msPrjPath = ProjectUtil.getProject().getLocation().toOSString()+"/";
        // Prints the milliseconds elapsed at each stage of the load to standard output.
        System.out.println("1~"+(System.currentTimeMillis()-timeBegin));
        try{
             moTestSuite = ProjectRunner.createRunSuite(msPrjPath);
             System.out.println("2~"+(System.currentTimeMillis()-timeBegin));
             // Called during page building, before layout, so the description below is set without
             // the update() call that refresh makes.
             moRunCaseLocalTree.setInput(moTestSuite);
             System.out.println("3~"+(System.currentTimeMillis()-timeBegin));
             if ( moTestSuite != null )
             {
                 miRunCaseNumbers = getTestCaseNumbers(moTestSuite);
                 moLocalSleftSection.setDescription("本次本地执行,要执行的总用例数为"+String.valueOf(miRunCaseNumbers)+"条");
             }
             else
             {
                 MessageDialog.openError(Activator.getShell(), "错误提示", "对不起,你勾选的用例可能不符合XML规范,或者重新勾选!");
             }
             
             
        }catch(IOException e){
            throw new RuntimeException("setLocalTestPlanPageInputData IOException.",e);
        }catch(JDOMException e){
        	// A document that fails to parse shows its parser message first; the rethrow below
        	// then ends up wrapped by createPages.
        	MessageDialog.openError(Activator.getShell(), "用例不符合XML规范", e.getMessage());
            throw new RuntimeException("setLocalTestPlanPageInputData JDOMException.",e);
        }catch(MapFormatException e){
            throw new RuntimeException("setLocalTestPlanPageInputData MapFormatException.",e);
        }
    }
    
    /**
     * 远程执行Page页面数据获取
     */
    private void setRemoteTestPlanPageInputData(){
    	msPrjPath = ProjectUtil.getProject().getLocation().toOSString()+"/";
        try{
        	
             moTestSuite = ProjectRunner.createRunSuite(msPrjPath);
             moRunCaseRemoteTree.setInput(moTestSuite);
             if ( moTestSuite != null )
             {
                 miRunCaseNumbers = getTestCaseNumbers(moTestSuite);
                 moRemoteSleftSection.setDescription("本次远程执行，共执行的测试用例总用例数为"+String.valueOf(miRunCaseNumbers)+"条");
             }
             else
             {
                 MessageDialog.openError(Activator.getShell(), "错误提示", "对不起,你勾选的用例可能不符合XML规范,或者重新勾选!");
             }
             // Gives keyboard focus to the remote tree once the remote page has loaded.
             moRunCaseRemoteTree.getTree().setFocus();
        }catch(IOException e){
            throw new RuntimeException("setRemoteTestPlanPageInputData IOException.",e);
        }catch(JDOMException e){
            throw new RuntimeException("setRemoteTestPlanPageInputData JDOMException.",e);
        }catch(MapFormatException e){
            throw new RuntimeException("setRemoteTestPlanPageInputData MapFormatException.",e);
        }
    }
    
    
    /**
     * @Title: setRemoteResultInputData
     * @Description: 执行完成后增加远程提交后的返回报表地址
     */
    private void setRemoteResultInputData()
    {
        // Rebuilds the table rows from the browser-to-URL map that runRemoteNow stores in
        // TestPlan. The key "默认" becomes a null browser. Every other key must be accepted by
        // BrowserTypeEnum.valueOf, which throws IllegalArgumentException otherwise; runRemoteNow
        // writes these keys from getBrowser().toString().
        HashMap<String, String> oResult = TestPlan.INSTANCE().getRemoteResult();
        // A HashSet, so rows appear in no fixed order.
        Set<TestJobReturns> oData = new HashSet<TestJobReturns>();
        for ( String sBrowser:oResult.keySet() )
        {
            TestJobReturns oItem = new TestJobReturns();
            if ( sBrowser.equals("默认") )
            {
                oItem.setBrowser(null);
            }
            else
            {
                oItem.setBrowser(BrowserTypeEnum.valueOf(sBrowser));
            }
            oItem.setUrl(oResult.get(sBrowser));
            oData.add(oItem);
        }
        oResultTableViewer.setInput(oData);
        oResultTableViewer.refresh();
    }
    
    
    public void setRunStatePageInputData(){
    	// When not logged in to the remote service, the list keeps its previous contents and
    	// nothing is queried.
    	if ( !TestPlan.INSTANCE().getRemoteIsLogin()){
    		return;
    	}
        List<TestLogMaster> oData = Analyze.getTestLogByUser(TestPlan.INSTANCE().getRemoteUserName());
        if ( oData.size() > 17)
        {
            moRunStateTreeViewer.setInput(oData.subList(0,15));
        }
        else
        {        
            moRunStateTreeViewer.setInput(oData);
        }
        moRunStateTreeViewer.refresh();
        moRunStateTreeViewer.getTree().update();
        moRunStateTreeViewer.setSelection(null);
    }
    
    
    /**
     * Builds the local page: a title row across two equal columns, the case tree with its toolbar
     * on the left, and on the right a three-column form of label/value pairs ending in the run
     * button. addPage registers it as a tab.
     */
    public void addLocalTestPlanPages() {
        Composite cmpMainContainer = new Composite(getContainer(), SWT.NONE);
        
        GridLayout formLayout = new GridLayout();
        formLayout.makeColumnsEqualWidth = true;
        formLayout.numColumns = 2;
        formLayout.horizontalSpacing = 20;
        formLayout.marginLeft = 10;
        formLayout.marginRight = 10;
        formLayout.marginTop = 10;
        formLayout.marginBottom = 10;
        cmpMainContainer.setLayout(formLayout);
        
        //大标题
        Label oTitle = new Label(cmpMainContainer, SWT.SHADOW_OUT);
        oTitle.setText("本地执行");
        Font oFont = new Font(Display.getCurrent(),"微软雅黑",13,SWT.BOLD);
        oTitle.setFont(oFont);
        oTitle.setForeground(moTitleColor);
        GridData oTitleData = new GridData();
        oTitleData.horizontalAlignment = GridData.CENTER;
        oTitleData.horizontalSpan = 2;
        oTitle.setLayoutData(oTitleData);
        
        
        //左边布局预设参数
        FormToolkit gLeftArea = new FormToolkit(cmpMainContainer.getDisplay());
        // DESCRIPTION style is needed for the case-count line that setDescription writes.
        moLocalSleftSection = gLeftArea.createSection(cmpMainContainer, Section.EXPANDED | Section.DESCRIPTION | Section.TITLE_BAR); 
        moLocalSleftSection.setText("执行用例");
        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        moLocalSleftSection.setLayoutData(data);   
        Composite cLeftArea=gLeftArea.createComposite(moLocalSleftSection);
        moLocalSleftSection.setClient(cLeftArea);
        GridLayout layout = new GridLayout();
        layout.marginTop = 2;
        layout.marginLeft = 2;
        layout.marginRight = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginBottom = 8;
        cLeftArea.setLayout(layout);
        cLeftArea.setLayoutData(data);
        moRunCaseLocalTree = new TreeViewer(cLeftArea, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        moRunCaseLocalTree.getControl().setLayoutData(data);
        moRunCaseLocalTree.setContentProvider(new TestCaseContentProvider());
        moRunCaseLocalTree.setLabelProvider(new TestCaseLabelProvider());
        // Must run after the tree has its providers and after moLocalSleftSection exists, because
        // the loader writes that section's description.
        setLocalTestPlanPageInputData();
        //toolbar
        ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolMgr.createControl(moLocalSleftSection);
        toolMgr.add(new Action("刷新",Activator.getImageDescriptor("/icons/refresh.gif")){
            public void run(){
                refresh(true);
            }
        });
        toolMgr.add(new Action("展开",Activator.getImageDescriptor("/icons/enable/collapseall.gif")){
            public void run(){
                moRunCaseLocalTree.expandAll();
            }
        });
        toolMgr.add(new Action("收缩",Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif")){
            public void run(){
                moRunCaseLocalTree.collapseAll();
            }
        });
        // Placing the toolbar as text client puts the refresh, expand and collapse actions in the
        // section's title bar.
        moLocalSleftSection.setTextClient(toolbar);
        toolMgr.update(true);
        
        //右边本地布局参数设定
        FormToolkit gRightArea = new FormToolkit(cmpMainContainer.getDisplay());
        Section sRightsection = gRightArea.createSection(cmpMainContainer, Section.EXPANDED | Section.TITLE_BAR);
        sRightsection.setText("执行策略");
        sRightsection.setLayoutData(data);
        Composite cRightclient = gRightArea.createComposite(sRightsection);
        GridLayout glClient = new GridLayout();
        glClient.marginWidth = 0;
        glClient.marginHeight = 0;
        glClient.marginTop = 0;
        glClient.marginBottom = 0;
        glClient.marginRight = 10;
        // Three columns per row: a label, then either one value spanning two cells or a value and
        // an extra control.
        glClient.numColumns = 3;
        cRightclient.setLayout(glClient);
        sRightsection.setClient(cRightclient);
        

        // Spanning two columns lets a label plus this value fill a whole row.
        GridData  valueData = new GridData();
        valueData.horizontalAlignment = SWT.FILL;
        valueData.grabExcessHorizontalSpace = true;
        valueData.horizontalSpan  = 2;
        valueData.minimumWidth = 80 ;
        
        GridData  valueData_NoSpan = new GridData();
        valueData_NoSpan.horizontalAlignment = SWT.FILL;
        valueData_NoSpan.minimumWidth = 40;
       
        //执行名称
        Label lblPlanName = new Label(cRightclient, SWT.NONE);
        lblPlanName.setText("工程名称：");
        moTxtPlanValue = new Text(cRightclient, SWT.BORDER | SWT.READ_ONLY);
        moTxtPlanValue.setLayoutData(valueData);
        moTxtPlanValue.setText(TestPlan.INSTANCE().getName());
        
        
        Label lblLocalBrowserType = new Label(cRightclient, SWT.NONE);
        lblLocalBrowserType.setText("浏览器");
        moCmbLocalBrowser = new Combo(cRightclient, SWT.READ_ONLY);
        // Index 0 ("默认") makes the run button pass an empty browser name; the other item texts go
        // to BrowserCompatTest unchanged.
        String[] msType = new String[] {"默认", "Firefox","IE","Chrome"};
        moCmbLocalBrowser.setItems(msType);
        moCmbLocalBrowser.setLayoutData(valueData);
        moCmbLocalBrowser.select(0);
        //数据配置名称
        Label lblDataConfigName = new Label(cRightclient, SWT.NONE);
        lblDataConfigName.setText("数据配置：");
        moCboDataConfigValue = new Combo(cRightclient, SWT.READ_ONLY);
        oLocalNamePathMap = getDataConfigFileNames();
        LOCATE_TYPE = oLocalNamePathMap.keySet().toArray(new String[]{});
        moCboDataConfigValue.setItems(LOCATE_TYPE);
        int iIndex = 0;
        // Selects the entry whose name matches the file-name part of Reference's current config
        // path, ignoring case; the last match wins and no match leaves index 0. For
        // "C:\prj\config\Test.properties" the last "/" is at -1 and the last "\" is before
        // "Test.properties", so that name is compared. With neither separator the index is -1 and
        // substring(0) compares the whole path.
        for ( int i=0; i<LOCATE_TYPE.length; i++ ){
            int index = Reference.getCurrentDataConfigPath().lastIndexOf("/") > Reference.getCurrentDataConfigPath().lastIndexOf("\\")?
                          Reference.getCurrentDataConfigPath().lastIndexOf("/"):Reference.getCurrentDataConfigPath().lastIndexOf("\\");
            if ( LOCATE_TYPE[i].equalsIgnoreCase(Reference.getCurrentDataConfigPath().substring(index+1)) ){
                iIndex = i ;
            }
        }
        moCboDataConfigValue.select(iIndex);
        moCboDataConfigValue.setLayoutData(valueData);
        // Each time the combo gains focus the config folder is read again, so files added since
        // then show up. setItems clears the selection, hence the reselect below.
        moCboDataConfigValue.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                moCboDataConfigValue.update();
                oLocalNamePathMap = getDataConfigFileNames();
                LOCATE_TYPE = oLocalNamePathMap.keySet().toArray(new String[]{});
                moCboDataConfigValue.setItems(LOCATE_TYPE);
                // With no config stored in TestPlan the entry named DataConfig.properties is
                // chosen, or index 0 if there is none; otherwise getDataConfigInitIndex finds the
                // stored name.
                if ( TestPlan.INSTANCE().getDataConfig() == null || TestPlan.INSTANCE().getDataConfig().equals("")){
                    int iIndex = 0;
                    for ( int i=0; i<LOCATE_TYPE.length; i++ ){
                        if ( LOCATE_TYPE[i].equalsIgnoreCase("DataConfig.properties") ){
                            iIndex = i ;
                        }
                    }
                    moCboDataConfigValue.select(iIndex);
                } else {
                    moCboDataConfigValue.select(getDataConfigInitIndex(moCboDataConfigValue));
                }
            }
        });
        

        //执行次数
        Label lblRunTimesName = new Label(cRightclient, SWT.NONE);
        lblRunTimesName.setText("执行次数：");
        GridData oTimeData = new GridData();
        oTimeData.horizontalSpan = 1;
        oTimeData.grabExcessHorizontalSpace = true;
        moTxtRunTimesValue = new Text(cRightclient, SWT.BORDER);
        moTxtRunTimesValue.setLayoutData(oTimeData);
        // Starts from the count stored in TestPlan, so a rebuilt page shows the count used by the
        // last run.
        moTxtRunTimesValue.setText(String.valueOf(TestPlan.INSTANCE().getRunTimes()));
        // Third cell of the run-count row; it holds the red hint label and is repacked whenever
        // the hint text changes.
        final Composite oRunTimesTipsContainer = new Composite(cRightclient, SWT.NONE); 
        oRunTimesTipsContainer.setLayout(new GridLayout());
        moInputTextTips = new Label(oRunTimesTipsContainer, SWT.NONE);
        oRunTimesTipsContainer.setLayoutData(new GridData());
        moInputTextTips.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        moTxtRunTimesValue.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                // An edit that inserts anything but digits is refused and shows the red hint.
                // getText() still returns the text from before this edit.
                // "[0-9]*" also matches the empty string, so deletions count as digits.
                String sInputText = e.text.trim();
                final Pattern pattern = Pattern.compile("[0-9]*");
                if( !pattern.matcher(sInputText).matches() ){
                        e.doit = false;
                        moInputTextTips.setText("*请输入数字!");
                        oRunTimesTipsContainer.pack(true); 
                } else {
                    // The hint is cleared on an accepted edit only when the text before that edit
                    // is all digits.
                    if ( pattern.matcher(moTxtRunTimesValue.getText().trim()).matches() ){
                        moInputTextTips.setText("");
                        oRunTimesTipsContainer.pack(true); 
                    }
                }
            }
        });
        
        //开始时间设置
        Label lblStartTimeName = new Label(cRightclient, SWT.NONE);
        lblStartTimeName.setText("开始时间：");
        // Clicking opens DateTimeDialog, which is handed this Text control. The text stays
        // editable by hand as well, so it can hold something runLocal cannot parse.
        moTxtStartTimeValue = new Text(cRightclient, SWT.BORDER);
        moTxtStartTimeValue.setLayoutData(oTimeData);
        moTxtStartTimeValue.setMessage("定时执行，设置开始执行的时间");
        // When TestPlan holds a pending local timer, the box shows its time in the same pattern
        // runLocal parses.
        if ( TestPlan.INSTANCE().isLocalRunTimer() ) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            moTxtStartTimeValue.setText(df.format(TestPlan.INSTANCE().getStartTime()));
        }
        moTxtStartTimeValue.addMouseListener(new MouseAdapter(){       
            public void mouseDown(MouseEvent e)
            {
                DateTimeDialog oDateTime = new DateTimeDialog(Activator.getShell(), moTxtStartTimeValue);
                oDateTime.open();
            }
        });
        //开始时间设置取消和重置按钮
        Composite oBtnContainer = new Composite(cRightclient, SWT.NONE); 
        oBtnContainer.setLayout(new GridLayout(2,true));
          //本地定时重置
        moBtnLocalTimerReset = new Button(oBtnContainer,SWT.PUSH);
        moBtnLocalTimerReset.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        moBtnLocalTimerReset.setText("重置");
        moBtnLocalTimerReset.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // An empty start time makes the next local run start at once.
                moTxtStartTimeValue.setText("");
            }
        });       
        //本地定时取消
        moBtnLocalTimerCancel = new Button(oBtnContainer, SWT.PUSH);
        moBtnLocalTimerCancel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        moBtnLocalTimerCancel.setText("取消定时");
        moBtnLocalTimerCancel.setEnabled(true);
        // The cancel button starts enabled only when TestPlan reports a pending local timer.
        if ( !TestPlan.INSTANCE().isLocalRunTimer() ) {
            moBtnLocalTimerCancel.setEnabled(false);
        }
        moBtnLocalTimerCancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Cancels the scheduled Job, then restores the button states and clears the time
                // so the next run is immediate.
                moUiJob.cancel();
                MessageDialog.openInformation(Activator.getShell(), "提示",
                    moTxtStartTimeValue.getText()+"本地定时取消成功!");
                moBtnLocalTimerCancel.setEnabled(false);
                moLocalRun.setEnabled(true);
                moBtnLocalTimerReset.setEnabled(true);
                moTxtStartTimeValue.setText("");
            }
        });

 
        //控制台日志选择
        Label lblConsoleLog = new Label(cRightclient, SWT.NONE);
        lblConsoleLog.setText("控制台日志：");
        Composite cCheckboxList = new Composite(cRightclient, SWT.NONE);
        cCheckboxList.setLayoutData(valueData);
        // One checkbox per console log level. A click stores the checked levels, joined by ";", in
        // RuntimeProperty.
        final String[] strCheckboxList = new String[]{"ERROR","WARN","INFO","DEBUG","TRACE"};
        cCheckboxList.setLayout(new GridLayout(strCheckboxList.length,true));
        final Button[] btnCheckboxList = new Button[strCheckboxList.length];
        for ( int iButton = 0; iButton < strCheckboxList.length; iButton++ ){
            btnCheckboxList[iButton] = new Button(cCheckboxList,SWT.CHECK);
            btnCheckboxList[iButton].setText(strCheckboxList[iButton]);
            btnCheckboxList[iButton].addMouseListener(new MouseAdapter(){
                public void mouseUp( MouseEvent e ){
                    String sLevels = "" ;
                    for ( Button btn : btnCheckboxList ){
                        if ( btn.getSelection()){
                            sLevels = sLevels + btn.getText() + ";" ;
                        }
                    }
                    // Drops the trailing ";". With ERROR and DEBUG checked the loop builds
                    // "ERROR;DEBUG;", which becomes "ERROR;DEBUG". With nothing checked the value
                    // stays "".
                    sLevels = sLevels.length() > 1 ? sLevels.substring(0, sLevels.length()-1):sLevels;
                    RuntimeProperty.getInstance().setVALUE_OutputConsoleLog(sLevels);
                }
            });
            // Initial state comes from a substring test, so a stored "ERROR;INFO" checks ERROR and
            // INFO.
            btnCheckboxList[iButton].setSelection(RuntimeProperty.getInstance().getVALUE_OutputConsoleLog().contains(btnCheckboxList[iButton].getText()));
        }
       
        
        // Spans all three columns and holds the run button.
        Composite btmCmp = new Composite(cRightclient, SWT.NONE);
        GridData btmCmpLytData = new GridData();
        btmCmpLytData.horizontalSpan = 3;
        btmCmp.setLayoutData(btmCmpLytData);
        GridLayout btmCmpLyt = new GridLayout();
        btmCmpLyt.numColumns = 2;
        btmCmpLyt.marginTop = 10;
        btmCmpLyt.marginLeft = 60;
        btmCmp.setLayout(btmCmpLyt);
        
        //上次执行结果
        Label lblLastLocalLink = new Label(cRightclient,  SWT.NONE);
        lblLastLocalLink.setText("执行结果：");
        GridData ResultLinkvalueData = new GridData();
        ResultLinkvalueData.horizontalAlignment = SWT.FILL;
        ResultLinkvalueData.grabExcessHorizontalSpace = true;
        ResultLinkvalueData.horizontalSpan  = 2;
        ResultLinkvalueData.minimumWidth = 80 ;
        ResultLinkvalueData.minimumHeight = 40;
        moLocalLastResultLink = new Link(cRightclient, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        moLocalLastResultLink.setLayoutData(ResultLinkvalueData);
        moLocalLastResultLink.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                if ( !TestPlan.INSTANCE().getLocalResultLink().equals("")){
                    openLocalLink(TestPlan.INSTANCE().getLocalResultLink());
                }
            }
        });
        
       //本地执行按钮
        moLocalRun = new Button(btmCmp, SWT.NONE);
        moLocalRun.setText("  执行  ");
        GridData btnData = new GridData();
        btnData.horizontalAlignment = SWT.FILL;
        btnData.minimumWidth = 35;
        moLocalRun.setLayoutData(btnData);
        // Run state 1 means a local run is pending or running; the Job's finally block sets it
        // back to -1.
        if ( TestPlan.INSTANCE().getRunState() == 1) {
            moLocalRun.setEnabled(false);
        }
        //本地批量执行Job对象创建
        moLocalRun.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	if (MessageDialog.openQuestion(Activator.getShell(), "确认", "确定要本地批量运行勾选用例?"))
            	{
            	    // Reloads the suite from disk so the run uses the cases ticked right now, not
            	    // those from when the page was built.
            	    refresh(true);
                    TestPlan.INSTANCE().setName(moTxtPlanValue.getText().toString());
                    // Needs a selected entry, since getItem(-1) throws. The name chosen here
                    // selects both the Reference path and, through oLocalNamePathMap, the path
                    // given to the Job.
                    TestPlan.INSTANCE().setDataConfig(moCboDataConfigValue.getItem(moCboDataConfigValue.getSelectionIndex()).toString());
                    // Reference gets projectPath + "config/" + file name, so ProjectRunner's
                    // project path must end with a separator.
                    Reference.setCurrentDataConfigPath(ProjectRunner.getProjectPath()+"config/"+TestPlan.INSTANCE().getDataConfig());
                    // Listeners are told only after the new path is in Reference.
                    notifyAllDataConfigChanged();
                    if ( moCmbLocalBrowser.getSelectionIndex() != 0 ){
                        BrowserCompatTest.setLocalBrowser(moCmbLocalBrowser.getItem(moCmbLocalBrowser.getSelectionIndex()).toString());
                    } else {
                        BrowserCompatTest.setLocalBrowser("");
                    }
                    // An empty field keeps the previous run count. The verify listener lets only
                    // digits in, so the text goes to Integer.valueOf unchanged.
                    if ( !moTxtRunTimesValue.getText().isEmpty()){
                        // Written both to TestPlan, so a rebuilt page shows it, and to the suite,
                        // whose run count drives the repeat loop in execute. "3" makes the whole
                        // suite run three times.
                        TestPlan.INSTANCE().setRunTimes(Integer.valueOf(moTxtRunTimesValue.getText()));
                        moTestSuite.setRunTimes(Integer.valueOf(moTxtRunTimesValue.getText()));
                    }
                    // runLocal returns true only when the Job was scheduled. A start time that is
                    // already past shows a warning and returns false, so the buttons keep their
                    // state.
                    if (runLocal(oLocalNamePathMap.get(TestPlan.INSTANCE().getDataConfig()))){
                	    TestPlan.INSTANCE().setRunState(1);
                        moLocalRun.setEnabled(false);
                        moBtnLocalTimerReset.setEnabled(false);
                        moBtnLocalTimerCancel.setEnabled(true);
                    }
                  }
            }
        });
          
        //生成新页面
        int index = addPage(cmpMainContainer);
        // Pages get their tab icon and title only after addPage has returned their index.
        setPageImage(index,Activator.getImageDescriptor("/icons/run_exc.gif").createImage());
        setPageText(index, "本地执行");
    }
    
    /**
     * Builds the remote page: the user name under the title, the case tree on the left, and on the
     * right a form that either submits the job now or posts it for a set time, a
     * rerun-by-run-number button, and the table of returned report links.
     */
    public void addRemoteTestPlanPages() {
        Composite cmpMainContainer = new Composite(getContainer(), SWT.NONE);
        
        GridLayout formLayout = new GridLayout();
        formLayout.makeColumnsEqualWidth = true;
        formLayout.numColumns = 2;
        formLayout.horizontalSpacing = 20;
        formLayout.marginLeft = 10;
        formLayout.marginRight = 10;
        cmpMainContainer.setLayout(formLayout);
        //大标题
        Label oTitle = new Label(cmpMainContainer, SWT.SHADOW_OUT);
        oTitle.setText("远程执行");
        Font oFont = new Font(Display.getCurrent(),"微软雅黑",13,SWT.BOLD);
        oTitle.setFont(oFont);
        oTitle.setForeground(moTitleColor);
        GridData oTitleData = new GridData();
        oTitleData.horizontalAlignment = GridData.CENTER;
        oTitleData.horizontalSpan = 2;
        oTitle.setLayoutData(oTitleData);
        moTxtUserIDTitle = new Text(cmpMainContainer,SWT.READ_ONLY);
        moTxtUserIDTitle.setText("工号:"+TestPlan.INSTANCE().getRemoteUserName());
        Font oUserTitleFont = new Font(Display.getCurrent(),"微软雅黑",6,SWT.BOLD);
        moTxtUserIDTitle.setFont(oUserTitleFont);
        moTxtUserIDTitle.setForeground(moTitleColor);
        GridData oUserTitleData = new GridData();
        oUserTitleData.horizontalAlignment = GridData.END;
        oUserTitleData.horizontalSpan = 2;
        oUserTitleData.widthHint = 100;
        moTxtUserIDTitle.setLayoutData(oUserTitleData);
        
        //左边布局预设参数
        FormToolkit gLeftArea = new FormToolkit(cmpMainContainer.getDisplay());
        moRemoteSleftSection = gLeftArea.createSection(cmpMainContainer, Section.EXPANDED | Section.DESCRIPTION | Section.TITLE_BAR); 
        moRemoteSleftSection.setText("执行用例");
        moRemoteSleftSection.setFocus();
        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        moRemoteSleftSection.setLayoutData(data);   
        Composite cLeftArea=gLeftArea.createComposite(moRemoteSleftSection);
        moRemoteSleftSection.setClient(cLeftArea);
        GridLayout layout = new GridLayout();
        layout.marginTop = 0;
        layout.marginLeft = 2;
        layout.marginRight = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginBottom = 0;
        cLeftArea.setLayout(layout);
        cLeftArea.setLayoutData(data);
        moRunCaseRemoteTree = new TreeViewer(cLeftArea, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        moRunCaseRemoteTree.getControl().setLayoutData(data);
        moRunCaseRemoteTree.setContentProvider(new TestCaseContentProvider());
        moRunCaseRemoteTree.setLabelProvider(new TestCaseLabelProvider());
        setRemoteTestPlanPageInputData();
        //toolbar
        ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolMgr.createControl(moRemoteSleftSection);
        toolMgr.add(new Action("刷新",Activator.getImageDescriptor("/icons/refresh.gif")){
            public void run(){
                refresh(false);
            }
        });
        toolMgr.add(new Action("展开",Activator.getImageDescriptor("/icons/enable/collapseall.gif")){
            public void run(){
                moRunCaseRemoteTree.expandAll();
            }
        });
        toolMgr.add(new Action("收缩",Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif")){
            public void run(){
                moRunCaseRemoteTree.collapseAll();
            }
        });
        moRemoteSleftSection.setTextClient(toolbar);
        toolMgr.update(true);
                 
        //右边布局参数设定
        FormToolkit gRightArea = new FormToolkit(cmpMainContainer.getDisplay());
        Section sRightsection = gRightArea.createSection(cmpMainContainer, Section.EXPANDED | Section.TITLE_BAR);
        sRightsection.setText("执行策略");
        sRightsection.setLayoutData(data);
        
        Composite cRightclient = gRightArea.createComposite(sRightsection);
         // 设置Client 
        GridLayout glClient = new GridLayout();
        glClient.marginWidth = 0;
        glClient.marginHeight = 0;
        glClient.marginTop = 0;
        glClient.marginBottom = 0;
        glClient.marginRight = 5;
        glClient.numColumns = 3;
        glClient.marginLeft = 5;
        // The client gets a plain one-column layout; the three-column glClient goes to the group
        // nested inside it.
        cRightclient.setLayout(new GridLayout());
        sRightsection.setClient(cRightclient);
        
        Group oRunGroup = new Group(cRightclient , SWT.H_SCROLL | SWT.V_SCROLL);
        oRunGroup.setLayout(glClient);
        GridData oRunGroupData = new GridData();
        oRunGroupData.grabExcessHorizontalSpace = true;
        oRunGroupData.grabExcessVerticalSpace = true;
        oRunGroupData.horizontalAlignment = SWT.FILL;
        oRunGroupData.verticalAlignment = SWT.FILL;
        oRunGroup.setLayoutData(oRunGroupData);
        GridData  valueData = new GridData();
        valueData.grabExcessHorizontalSpace = true;
        valueData.grabExcessVerticalSpace = true;
        valueData.horizontalSpan  = 2;
        valueData.minimumWidth = 213 ;
        
        GridData  valueData_NoSpan = new GridData();
        valueData_NoSpan.horizontalAlignment = SWT.FILL;
        valueData_NoSpan.minimumWidth = 40;
       
        //执行名称
        Label lblPlanName = new Label(oRunGroup, SWT.NONE);
        lblPlanName.setText("执行名称：");        
        moTxtPlanValue = new Text(oRunGroup, SWT.BORDER);
        // Left empty, the plan-name box turns red; regaining focus makes it white again.
        moTxtPlanValue.setLayoutData(valueData);
        moTxtPlanValue.setMessage("测试计划名称,该项为必填项");
        moTxtPlanValue.addFocusListener(new FocusAdapter(){
                public void focusGained(FocusEvent e)
                {
                        moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
                }
                public void focusLost(FocusEvent e){
                    if ( moTxtPlanValue.getText().equals("") ){
                        moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
                    }
                }
        });
         
        
        //单机执行 或 多机并行执行
        Label lblRunTypeName = new Label(oRunGroup, SWT.NONE);
        lblRunTypeName.setText("执行方式：");
        final Button oBtnSingleRun = new Button(oRunGroup, SWT.RADIO);
        oBtnSingleRun.setText("单机顺序");
        oBtnSingleRun.setLayoutData(valueData_NoSpan);
        final Button oBtnMultRun = new Button(oRunGroup, SWT.RADIO);
        oBtnMultRun.setText("多机并行");
        oBtnMultRun.setLayoutData(valueData_NoSpan);
        // The radio pair starts from the queue mode stored in TestPlan.
        if ( TestPlan.INSTANCE().getRemoteIsSingleQueue()) {
            oBtnSingleRun.setSelection(true);
            oBtnMultRun.setSelection(false);
        } else {
            oBtnMultRun.setSelection(true);
            oBtnSingleRun.setSelection(false);
        }
        //数据配置名称
        Label lblDataConfigName = new Label(oRunGroup, SWT.NONE);
        lblDataConfigName.setText("数据配置：");        
        moCboRemoteDataConfigValue = new Combo(oRunGroup, SWT.READ_ONLY);
        // Reads the same config folder as the local page, into a separate map and array.
        oRemoteNamePathMap = getDataConfigFileNames();
        REMOTE_TYPE = oRemoteNamePathMap.keySet().toArray(new String[]{});
        moCboRemoteDataConfigValue.setItems(REMOTE_TYPE);
        if ( TestPlan.INSTANCE().getDataConfig() == null || TestPlan.INSTANCE().getDataConfig().equals("")){
            int iIndex = 0;
            for ( int i=0; i<LOCATE_TYPE.length; i++ ){
                if ( LOCATE_TYPE[i].equalsIgnoreCase("DataConfig.properties") ){
                    iIndex = i ;
                }
            }
            moCboRemoteDataConfigValue.select(iIndex);
        } else {
            moCboRemoteDataConfigValue.select(getDataConfigInitIndex(moCboDataConfigValue));
        }
        moCboRemoteDataConfigValue.setLayoutData(valueData);
        moCboRemoteDataConfigValue.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                moCboRemoteDataConfigValue.update();
                oRemoteNamePathMap = getDataConfigFileNames();
                REMOTE_TYPE = oRemoteNamePathMap.keySet().toArray(new String[]{});
                moCboRemoteDataConfigValue.setItems(REMOTE_TYPE);
                if ( TestPlan.INSTANCE().getDataConfig() == null || TestPlan.INSTANCE().getDataConfig().equals("")){
                    int iIndex = 0;
                    for ( int i=0; i<LOCATE_TYPE.length; i++ ){
                        if ( LOCATE_TYPE[i].equalsIgnoreCase("DataConfig.properties") ){
                            iIndex = i ;
                        }
                    }
                    moCboRemoteDataConfigValue.select(iIndex);
                } else {
                    moCboRemoteDataConfigValue.select(getDataConfigInitIndex(moCboDataConfigValue));
                }
            }
        });
       //执行优先级
        Label lblPriorityName = new Label(oRunGroup, SWT.NONE);
        lblPriorityName.setText("优先级：");
        final Combo oPro = new Combo(oRunGroup, SWT.READ_ONLY);
        String[] sPro = new String[] {"普通","较高","高"};
        oPro.setItems(sPro);
        oPro.setLayoutData(valueData);
        // Maps the stored priority back to a combo index: 5 to 0, 6 to 1, 9 to 2, anything else to
        // 0. getPriority does the reverse.
        switch ( TestPlan.INSTANCE().getRemotePriority() ) {
        case 5:
            oPro.select(0);
            break ;
        case 6:
            oPro.select(1);
            break;
        case 9:
            oPro.select(2);
            break;
        default:
            oPro.select(0);
        }

        //浏览器类型,可多选
        Label lblBrowserype = new Label(oRunGroup, SWT.NONE);
        lblBrowserype.setText("浏览器：");
        GridData browserData_NoSpan = new GridData();
        browserData_NoSpan.minimumWidth = 200;
        // Not editable; only the choose dialog and the reset button change this text, and reset
        // also sets moBrowsers to null.
        final Text oTxtBrowser = new Text(oRunGroup,SWT.BORDER);
        oTxtBrowser.setEditable(false);
        oTxtBrowser.setData(browserData_NoSpan);
        oTxtBrowser.setMessage("默认浏览器,可以不设置");
        oTxtBrowser.addFocusListener(new FocusListener(){

            @Override
            public void focusGained(FocusEvent e) {
                oTxtBrowser.setMessage("");
            }

            @Override
            public void focusLost(FocusEvent e) {
                oTxtBrowser.setMessage("默认浏览器,可以不设置");
            }
        });
        
        Composite broswerBtnCmp = new Composite(oRunGroup, SWT.NONE);
        broswerBtnCmp.setLayout(new GridLayout(2,true));
        Button resetBtn = new Button(broswerBtnCmp,SWT.PUSH);
        resetBtn.setText("重置");
        resetBtn.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
        resetBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                oTxtBrowser.setText("");
                oTxtBrowser.setMessage("默认浏览器,可以不设置");
                moBrowsers = null;
            }
        });
        //浏览器选择按钮
        Button oBtnChooseBrowser = new Button(broswerBtnCmp,SWT.NONE);
        oBtnChooseBrowser.setText("选择...");
        oBtnChooseBrowser.setLayoutData(new GridData());
        oBtnChooseBrowser.addMouseListener(new MouseAdapter() {       
            public void mouseDown(MouseEvent e)
            {
                ChooseBrowserDialog oChooseDlg = new ChooseBrowserDialog(Activator.getShell(),"选择浏览器");
                // The dialog starts from the current text. A result of "[]" means nothing was
                // chosen and falls back to the default browser.
                oChooseDlg.setSelectBrowsers(oTxtBrowser.getText().trim());
                if ( oChooseDlg.open() == Window.OK ){
                    String sBrowsers = oChooseDlg.getSelectBrowsers();
                    if ( sBrowsers.equals("[]") ){
                        oTxtBrowser.setText("");
                        oTxtBrowser.setToolTipText("默认浏览器,可以不设置");
                        moBrowsers = null;
                    }else {
                        moBrowsers = getBrowserType(sBrowsers);
                        // Shows the set's toString, such as "[Firefox, Chrome]" in set order; that
                        // same text is what the dialog and getBrowserType get the next time.
                        oTxtBrowser.setText(moBrowsers.toString());
                    }
                }
            }
        });
        
        //定时
        Label lblRunTime = new Label(oRunGroup,SWT.NONE);
        lblRunTime.setText("定时执行:");
        // Like the local start time, this text is filled by DateTimeDialog when clicked.
        moRunDateTime = new Text(oRunGroup, SWT.BORDER);
        moRunDateTime.setLayoutData(browserData_NoSpan);
        moRunDateTime.setMessage("默认立即执行,可不设置");
        moRunDateTime.addMouseListener(new MouseAdapter(){       
            public void mouseDown(MouseEvent e)
            {
                DateTimeDialog oDateTime = new DateTimeDialog(Activator.getShell(), moRunDateTime);
                oDateTime.open();
            }
        });
        Composite runTimeBtn = new Composite(oRunGroup, SWT.NONE);
        runTimeBtn.setLayout(new GridLayout(2,true));
        Button clearBtn = new Button(runTimeBtn ,SWT.PUSH);
        clearBtn.setText("重置");
        clearBtn.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
        clearBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                moRunDateTime.setText("");
                moRunDateTime.setMessage("默认立即执行,可不设置");
            }
        });
        Button oBtnRunTimeList = new Button(runTimeBtn, SWT.PUSH);
        oBtnRunTimeList.setText("列表...");
        oBtnRunTimeList.setLayoutData(new GridData());
        oBtnRunTimeList.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TimerTaskDialog oTimerDlg = new TimerTaskDialog(Activator.getShell(), "定时任务列表");
                oTimerDlg.open();
            }
        });
        
        
        Composite btmCmp = new Composite(oRunGroup, SWT.NONE);
        GridData btmCmpLytData = new GridData();
        btmCmpLytData.horizontalSpan = 3;
        btmCmp.setLayoutData(btmCmpLytData);
        GridLayout btmCmpLyt = new GridLayout();
        btmCmpLyt.numColumns = 2;
        btmCmpLyt.marginTop = 0;
        btmCmpLyt.marginLeft = 60;
        btmCmp.setLayout(btmCmpLyt);
       //远程执行按钮
        Button btnRun = new Button(btmCmp, SWT.NONE);
        btnRun.setText("  执行  ");
        GridData btnData = new GridData();
        btnData.horizontalAlignment = GridData.FILL_BOTH;
        btnData.minimumWidth = 35;
        btnRun.setLayoutData(btnData);
        
        //响应按钮操作
        btnRun.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                
                //校验测试计划名,并将布局中的信息获取
                if ( !validateTxtTestPlanInput() ){
                    return;
                }
                // An unsynced project only produces a warning box; the submission goes on.
                if ( !validateSVNCheckIn() ) {
                    MessageBox oBox = new MessageBox(Activator.getShell());
                    oBox.setText("SVN未同步");
                    oBox.setMessage(TestPlan.INSTANCE().getName()+"项目,没有和远程SVN全部同步");
                    oBox.open();
                }
                if ( moBrowsers == null ) {
                    moBrowsers = getBrowserType("");
                }
                // Order matters: the widget values are first stored in TestPlan, and the
                // TestJobData fields below are then read back from TestPlan.
                TestPlan.INSTANCE().setRemovetIsSingleQueue(isSingleQueueExecute(oBtnSingleRun));
                TestPlan.INSTANCE().setRemotePriority(getPriority(oPro));
                TestPlan.INSTANCE().setRemoteUnCode(Common.UNCODE.UTF8);
                TestPlan.INSTANCE().setDataConfig(moCboRemoteDataConfigValue.getItem(moCboRemoteDataConfigValue.getSelectionIndex()).toString());
                //将预设参数设置到TestJobData对象中
                TestJobData oTestJobData = new TestJobData();
                // An empty plan name falls back to the project name before it becomes the job's
                // project name.
                if ( TestPlan.INSTANCE().getName().equals("")) {
                    TestPlan.INSTANCE().setName(ProjectUtil.getProject().getName());
                }
                oTestJobData.setMsProjectName(TestPlan.INSTANCE().getName());
                oTestJobData.setMsProjectPath(getPrjPath());
                oTestJobData.setSingleQueue(TestPlan.INSTANCE().getRemoteIsSingleQueue());
                oTestJobData.setPriority(TestPlan.INSTANCE().getRemotePriority());
                oTestJobData.setCharSet(TestPlan.INSTANCE().getRemoteUnCode().toString());
                oTestJobData.setBrowsers(moBrowsers);
                oTestJobData.setMsDesc(TestPlan.INSTANCE().getTestDesc());
                oTestJobData.setUserCode(TestPlan.INSTANCE().getRemoteUserName());
                oTestJobData.setDataConfig(TestPlan.INSTANCE().getDataConfig());
                // Created for both branches but used only by the immediate run; the timed branch
                // posts the job data through AutoTestPlanWSClient.
                final TestCaseDispatcher oRemoteDispatcher = new TestCaseDispatcher();
                if ( !moRunDateTime.getText().trim().equals("")){
                    if ( MessageDialog.openQuestion(Activator.getShell(), "确认", 
                            "定时时间为:"+moRunDateTime.getText().trim()+",确定要远程定时执行吗?" )){
                        // The run date goes to the service stripped of spaces, "/" and ":".
                        String sDate = formatDate(moRunDateTime);
                        TestPlan.INSTANCE().setRemoteDateRun(sDate);
                        boolean bResult = AutoTestPlanWSClient.addJob(oTestJobData, TestPlan.INSTANCE().getRemoteDateRun());
                        if ( bResult ) {
                            MessageDialog.openInformation(Activator.getShell(), "提示", "远程定时执行提交成功,执行时间为:"
                                    +moRunDateTime.getText().trim());
                            TimerTaskDialog oTimerDlg = new TimerTaskDialog(Activator.getShell(), "定时任务列表");
                            oTimerDlg.open();
                            // After a timed submission succeeds, the plan name is cleared so the
                            // same name is not submitted twice by accident.
                            moTxtPlanValue.setText("");
                            moTxtPlanValue.setMessage("测试计划名称,该项为必填项");
                        } else {
                            MessageDialog.openError(Activator.getShell(), "错误", "远程定时执行提交失败,执行时间为:"
                                    +moRunDateTime.getText().trim());
                        }
                    }
                    // The timed-run text is cleared whether the user confirmed or not.
                    moRunDateTime.setText("");
                    moRunDateTime.setMessage("默认立即执行,可不设置");
                } else {
                    if (MessageDialog.openQuestion(Activator.getShell(), "确认", "确定要远程执行勾选用例?"))
                    {
                        // Reloads the remote tree before dispatch; the dispatcher gets the project
                        // path, not the tree's suite.
                        refresh(false);
                        runRemoteNow(oRemoteDispatcher, oTestJobData);
                        System.out.println(oTestJobData.getMsProjectName());
                    }
                }
            }        
        });
        //重新执行按钮
        Button btnRerun = new Button(btmCmp, SWT.NONE);
        btnRerun.setText("重新执行");
        btnRerun.setToolTipText("根据RunID,重新执行失败用例");
        btnRerun.setLayoutData(btnData);
        btnRerun.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
               // The validator rejects only empty input. Text that is not a number still reaches
               // Long.valueOf, which throws NumberFormatException.
               InputDialog oDlg = new InputDialog(Activator.getShell(), "重新执行", "请输入执行号", "", new IInputValidator(){
                   public String isValid(String newText) {
                        if ( newText.equals("")){
                            return "输入执行号不能为空!";
                        }
                        return null;
                    }
               });
               if ( oDlg.open() == Window.OK ){
                   String sRunId = oDlg.getValue();
                   
                   if (MessageDialog.openQuestion(Activator.getShell(), "确认", "重新执行号为:"+sRunId+",确定要重新执行该次失败用例吗?"))
                   {
                       TestCaseDispatcher oDispatcher = new TestCaseDispatcher();
                       // A null link means no report came back, and nothing more is shown.
                       String sResultLink = oDispatcher.executeUnpassedTestCase(Long.valueOf(sRunId));
                       if ( sResultLink != null ){
                           if ( MessageDialog.openQuestion(Activator.getShell(), "确定", "重新执行号为:"+
                                   sRunId+"\r\n报表返回链接为:\r\n"+sResultLink+",\r\n确认要IE打开链接吗?")){
                               openReportLinkByIE(sResultLink);
                           }
                       }
                   }
               }
            }
       });        
      
       //提交成功后,返回报表链接
        moResultGroup = new Group(cRightclient, SWT.NONE);
        GridLayout oResultLayout = new GridLayout();
        oResultLayout.marginWidth = 0;
        oResultLayout.marginHeight =0;
        oResultLayout.marginRight = 0;
        oResultLayout.marginLeft = 0;
        moResultGroup.setLayout(oResultLayout);
        GridData ResultData = new GridData();
        ResultData.horizontalAlignment = SWT.FILL;
        ResultData.verticalAlignment = SWT.FILL;
        ResultData.grabExcessHorizontalSpace = true;
        ResultData.grabExcessVerticalSpace = true;
        moResultGroup.setLayoutData(ResultData);
        moResultGroup.setText("执行结果");
        GridData ResultTableData = new GridData();
        ResultTableData.horizontalAlignment = SWT.FILL;
        ResultTableData.verticalAlignment = SWT.FILL;
        ResultTableData.grabExcessHorizontalSpace = true;
        ResultTableData.grabExcessVerticalSpace = true;
        
        // Two columns, browser and link, filled by ResultContentLabelProvider.
        String[] COL_NAME = { "浏览器","链接"};
        int[] COL_WIDTH = { 50, 220};
        oResultTableViewer = new TableViewer(moResultGroup,SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        oResultTableViewer.getTable().setHeaderVisible(true);
        oResultTableViewer.getTable().setLinesVisible(true);
        for(int i = 0; i < COL_NAME.length; i++){
                TableColumn oColumn = new TableColumn(oResultTableViewer.getTable(), SWT.NONE);
                oColumn.setAlignment(SWT.CENTER);
                oColumn.setWidth(COL_WIDTH.length < i?0:COL_WIDTH[i]);
                oColumn.setText(COL_NAME[i]);
        }
        oResultTableViewer.getTable().setLayoutData(ResultTableData);
        oResultTableViewer.setContentProvider(new ResultContentProvider());
        oResultTableViewer.setLabelProvider(new ResultContentLabelProvider());
        oResultTableViewer.getTable().setToolTipText("双击打开链接");
        oResultTableViewer.getTable().addMouseListener(new MouseAdapter(){       
            public void mouseDoubleClick(MouseEvent e)
            {
                  // Opens a report only when exactly one row is selected; a double-click with
                  // several rows selected does nothing.
                  StructuredSelection oSelection = (StructuredSelection)oResultTableViewer.getSelection();
                  Object[] oItems = oSelection.toArray();
                  if ( oItems.length == 1 )
                  {
                      TestJobReturns oSelect = (TestJobReturns)oItems[0];
                      openReportLinkByIE(oSelect.getUrl());
                  }
            }
        });
        // Fills the table from results already in TestPlan, so a newly built page shows the last
        // submission.
        setRemoteResultInputData();
        //生成新页面
        int index = addPage(cmpMainContainer);
        setPageImage(index,Activator.getImageDescriptor("/icons/run_remote.png").createImage());
        setPageText(index, "远程执行");
    }
    
    /**
     * Builds the status page: a list of the user's recent runs on the left, and on the right an
     * expand bar with per-status case names plus a report link, both hidden until a run is
     * selected.
     */
    public void addRunStatePages(){
        Composite cmpMainContainer = new Composite(getContainer(), SWT.NONE);
        
        GridLayout mainFormLayout = new GridLayout();
        mainFormLayout.horizontalSpacing = 20;
        mainFormLayout.marginLeft = 10;
        mainFormLayout.marginRight = 10;
        mainFormLayout.marginTop = 10;
        mainFormLayout.marginBottom = 10;
        cmpMainContainer.setLayout(mainFormLayout);
        //大标题
        Label oTitle = new Label(cmpMainContainer, SWT.SHADOW_OUT);
        oTitle.setText("执行状态");
        Font oFont = new Font(Display.getCurrent(),"微软雅黑",13,SWT.BOLD);
        oTitle.setFont(oFont);
        oTitle.setForeground(moTitleColor);
        GridData oTitleData = new GridData();
        oTitleData.horizontalAlignment = GridData.CENTER;
        oTitle.setLayoutData(oTitleData);
        
        FormToolkit oMainArea = new FormToolkit(cmpMainContainer.getDisplay());
        Section oSleftSection = oMainArea.createSection(cmpMainContainer, Section.EXPANDED | Section.TITLE_BAR); 
        oSleftSection.setText("概述");
        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        oSleftSection.setLayoutData(data);

        Composite oCmpMainContent = oMainArea.createComposite(oSleftSection);
        oSleftSection.setClient(oCmpMainContent);
        GridLayout oCmpMainLayout = new GridLayout();
        oCmpMainLayout.marginTop = 5;
        oCmpMainLayout.marginLeft = 5;
        oCmpMainLayout.marginRight = 5;
        oCmpMainLayout.numColumns = 2;
        oCmpMainLayout.makeColumnsEqualWidth = true;
        oCmpMainContent.setLayout(oCmpMainLayout);
        Group oRunIdGroup = new Group(oCmpMainContent, SWT.NONE);
        oRunIdGroup.setText("任务列表");
        oRunIdGroup.setLayout(new GridLayout());
        oRunIdGroup.setLayoutData(data);
    // 最近执行列表    
        ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolMgr.createControl(oSleftSection);
        toolMgr.add(new Action("刷新",Activator.getImageDescriptor("/icons/refresh.gif")){
            public void run() {
                // With one row selected, refresh re-reads that run's detail; with none it reloads
                // the run list; with several it does nothing.
                Object[] oSelect = getSelectData();
                if ( oSelect.length == 1 ) {
                    updateRunStateDetail((TestLogMaster)oSelect[0]);
                }
                else if (oSelect.length == 0)
                {
                    setRunStatePageInputData();
                }
            }
        });
        oSleftSection.setTextClient(toolbar);
        toolMgr.update(true);

        
        GridData treeDataValue = new GridData();
        treeDataValue.horizontalAlignment = SWT.FILL;
        treeDataValue.verticalAlignment = SWT.FILL;
        treeDataValue.grabExcessHorizontalSpace = true;
        treeDataValue.grabExcessVerticalSpace = true;
        treeDataValue.heightHint = 350;
           
        // Column order must match RunIdLabelProvider.getColumnText: description, run number,
        // browser, start time.
        String[] COL_NAME = { "计划名", "执行号","浏览器","提交时间"};
        int[] COL_WIDTH = { 85, 50, 65, 175};
        moRunStateTreeViewer = new TreeViewer(oRunIdGroup, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL );
        moRunStateTreeViewer.getTree().setLayoutData(treeDataValue);
        Tree oTree = moRunStateTreeViewer.getTree();
        oTree.setHeaderVisible(true);
        oTree.setLinesVisible(true);
        for(int i = 0; i < COL_NAME.length; i++){
                TreeColumn oColumn = new TreeColumn(oTree, SWT.NONE);
                oColumn.setWidth(COL_WIDTH.length < i?0:COL_WIDTH[i]);
                oColumn.setText(COL_NAME[i]);
        }
        moRunStateTreeViewer.setContentProvider(new RunIdContentProvider());
        moRunStateTreeViewer.setLabelProvider(new RunIdLabelProvider());
        // A newly created viewer has no input, so the list is loaded once while the page is built.
        if ( moRunStateTreeViewer.getInput() == null ){
            setRunStatePageInputData();
        }
    //右侧执行状态详细信息
        moDescGroup = new Group(oCmpMainContent,SWT.NONE);
        moDescGroup.setText("执行概述");
        GridLayout oDescGroupLayout = new GridLayout();
        oDescGroupLayout.marginTop = 8;
        oDescGroupLayout.marginLeft = 8;
        oDescGroupLayout.marginRight = 8;
        oDescGroupLayout.marginBottom = 8;
        oDescGroupLayout.numColumns = 2;
        moDescGroup.setLayout(oDescGroupLayout);
        moDescGroup.setLayoutData(data);
        GridData oDataValue = new GridData();
        oDataValue.verticalAlignment = SWT.FILL;
        oDataValue.horizontalAlignment = SWT.FILL;
        oDataValue.grabExcessHorizontalSpace = true;
        oDataValue.grabExcessVerticalSpace = true;
        oDataValue.minimumWidth = 220;
        GridData oTitleDataValue = new GridData();
        oTitleDataValue.horizontalSpan  = 2;
        oTitleDataValue.minimumWidth = 220;
        oTitleDataValue.horizontalAlignment = SWT.CENTER;
        
        Text lblTitle = new Text(moDescGroup, SWT.NONE);
        Font oTxtTitleFont = new Font(Display.getCurrent(),"微软雅黑",11,SWT.BOLD);
        lblTitle.setFont(oTxtTitleFont);
        RGB oRGB = new RGB(8, 139, 0);
        Color oColor = new Color(Display.getCurrent(), oRGB);
        lblTitle.setForeground(oColor);
        lblTitle.setLayoutData(oTitleDataValue);
        
        moRunStateExpandBar = new ExpandBar(moDescGroup, SWT.V_SCROLL);
        moRunStateExpandBar.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        moRunStateExpandBar.setLayoutData(new GridLayout());
        GridData itemData = new GridData();
        itemData.widthHint = 320;
        itemData.heightHint = 330;
        itemData.grabExcessHorizontalSpace = true;
        itemData.grabExcessVerticalSpace = true;
        itemData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        itemData.verticalAlignment = GridData.FILL_VERTICAL;
        itemData.horizontalSpan  = 2;
        moRunStateExpandBar.setLayoutData(itemData);
        // Kept hidden until updateRunStateDetail fills it for a selected run.
        moRunStateExpandBar.setVisible(false);
        
        molnkHistory = new Link(moDescGroup, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL );
        molnkHistory.setLayoutData(itemData);
        molnkHistory.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){      
                openReportLinkByIE(msTempLink);
            }
        });
        molnkHistory.setVisible(false);
        
        // A single selection in the run list fills the detail area; multiple selections are
        // ignored.
        moRunStateTreeViewer.getTree().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Object[] oSelect = getSelectData();
                if ( oSelect.length == 1 ) {
                    updateRunStateDetail((TestLogMaster)oSelect[0]);
                }
            }
       });
       
       //生成新页面
        int index = addPage(cmpMainContainer);
        setPageImage(index,Activator.getImageDescriptor("/icons/state.png").createImage());
        setPageText(index, "远程执行状态");
    }
    


    public int getTestCaseNumbers(TestSuite oTestSuite) {
        // Counts cases recursively: a suite's own cases plus the counts of its child suites. A
        // root with 2 cases and one child suite with 3 cases and an empty child list gives 5. A
        // null case list counts as 0. A null child-suite list makes that suite return -1, which is
        // then added into its parent's sum.
        int iNumber = 0;
        
        List<TestCase> oTestCases = oTestSuite.getTestCases();
        if (oTestCases != null)
        {
            iNumber = iNumber + oTestCases.size();
        }
                
        List<TestSuite> oTestSuites = oTestSuite.getTestSuites();
        if (oTestSuites != null)
        {
            for (TestSuite oTs: oTestSuites)
            {
                iNumber = iNumber+getTestCaseNumbers(oTs);
            }
        }
        else
        {
            return -1;
        }
        return iNumber;
    }

    public Composite createTimesControl(Composite parent) {
        // 执行属性
        Composite cmpTimesControl = new Composite(parent, SWT.NONE);
        GridLayout propertiesLayout = new GridLayout();
        propertiesLayout.marginWidth = 0;
        propertiesLayout.marginHeight = 0;
        propertiesLayout.numColumns = 2;
        cmpTimesControl.setLayout(propertiesLayout);
        
        GridData gdDetail = new GridData();
        gdDetail.horizontalAlignment = SWT.FILL;
        gdDetail.verticalAlignment = SWT.FILL;
        gdDetail.grabExcessHorizontalSpace = true;
        gdDetail.grabExcessVerticalSpace = true;
        gdDetail.widthHint = 80 ;
        gdDetail.horizontalSpan  = 3;
        cmpTimesControl.setLayoutData(gdDetail);
        
        GridData  valueData_NoSpan = new GridData();
        valueData_NoSpan.horizontalAlignment = SWT.FILL;
        valueData_NoSpan.grabExcessHorizontalSpace = true;
        valueData_NoSpan.minimumWidth = 40;
        
        //执行次数
        Label lblRunTimesName = new Label(cmpTimesControl, SWT.NONE);
        lblRunTimesName.setText("执行次数：");
        Text txtRunTimesValue = new Text(cmpTimesControl, SWT.BORDER);
        txtRunTimesValue.setLayoutData(valueData_NoSpan);
        return cmpTimesControl;
    }
    
    
    /**
     * @Title: getDataConfigFileNames
     * @Description: 获取数据配置列表
     */
   public Map<String, String> getDataConfigFileNames(){
       // Maps each .properties file name in the project's config folder to its absolute path;
       // names are unique in one folder, so no key collides. The folder must exist, because
       // File.listFiles returns null for a missing folder or a plain file.
       Map<String, String> oNamePathMap = new HashMap<String, String>();
       File DataConfigFolder = new File(ProjectUtil.getProject().getFolder("config").getLocation().toOSString());
       File[] oFiles = DataConfigFolder.listFiles();
       for ( File f:oFiles){
           if ( f.getName().endsWith(".properties")){
               oNamePathMap.put(f.getName(), f.getAbsolutePath());
           }
       }
       return oNamePathMap;
   }    

   
   /**
    * TestCaseContentProvider 用例树的内容提供器
    */
    class TestCaseContentProvider implements IStructuredContentProvider, ITreeContentProvider{
        /**
         * Shows a root suite (one with no parent) as its child suites followed by its own cases. A
         * suite that has child suites shows only those suites below it, and one without shows its
         * cases. A non-root suite or a case given as input shows itself as the only element.
         */
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {   
        }

        public void dispose() {
        }
        
        public Object[] getElements(Object parent) {
            if (parent instanceof TestSuite) {
                TestSuite oTestSuite = (TestSuite)parent;
                if (oTestSuite.getParent() ==  null)
                {
                    // Array of suites plus cases: with 2 suites and 3 cases the length is 5, the
                    // suites fill slots 0 and 1 and the cases slots 2 to 4.
                    Object[] oAllCases = new Object[oTestSuite.getTestCases().size()+oTestSuite.getTestSuites().size()];
                    int iCaseNumbers = 0;
                    for ( iCaseNumbers=0; iCaseNumbers<oTestSuite.getTestSuites().size(); iCaseNumbers++)
                    {
                        oAllCases[iCaseNumbers] = oTestSuite.getTestSuites().get(iCaseNumbers);
                    }
                    for (int i=0; i<oTestSuite.getTestCases().size(); i++)
                    {
                        oAllCases[iCaseNumbers+i] = oTestSuite.getTestCases().get(i);
                    }
                    return oAllCases;
                }
                else
                {
                    return new Object[]{parent};
                }
            }
            if (parent instanceof TestCase) {
                return new Object[]{parent};
            }
            // Any other input, null included, yields no elements.
            return null;
        }

        public Object getParent(Object child) {
        	if (child instanceof TestCase){
        		return ((TestCase)child).getParent();
        	}
        	if (child instanceof TestSuite){
        		return ((TestSuite)child).getParent();
        	}
            return null;
        }

        public Object[] getChildren(Object parent) {
             if (parent instanceof TestCase) {
                 TestCase oTestCase = (TestCase)parent;
                 // A case returns itself here, but hasChildren reports false for cases, so the
                 // tree never expands one.
                 return new Object[]{oTestCase};
             }
             
             if (parent instanceof TestSuite) {
                 TestSuite oSuite = (TestSuite)parent;
                 if (oSuite.getTestSuites().isEmpty())
                 {
                     return oSuite.getTestCases().toArray();
                 }
                 else
                 {
                     return oSuite.getTestSuites().toArray();
                 }
             }
             return null;
        }

        public boolean hasChildren(Object parent) {
             if (parent instanceof TestCase) {
                 return false;
             }
             if (parent instanceof TestSuite) {
                 // Builds the child array only to test its length; an empty suite shows no expand
                 // arrow.
                 if (getChildren(parent).length > 0)
                 {
                     return true;
                 }
                 else
                 {
                     return false;
                 }
             }
             return false;
        }

    }
    
    /**
     * TestCaseLabelProvider 用例树的标签显示
     */
    class TestCaseLabelProvider extends LabelProvider {
        /**
         * Suites and cases show their own names with the ts and tc icons; other objects get no
         * text or image.
         */
        public String getText(Object obj) {
             if (obj instanceof TestSuite) {
                 TestSuite oTestSuite = (TestSuite)obj;
                 return oTestSuite.getName();
             }
             
             if (obj instanceof TestCase) {
                 TestCase oTestCase = (TestCase)obj;
                 return  oTestCase.getName();
             }
            
             return null;
        }
        
        public Image getImage(Object obj) {
             if (obj instanceof TestSuite) {
                 return Activator.getImage("/icons/ts.gif");
             }
             if (obj instanceof TestCase) {
                 return Activator.getImage("/icons/tc.gif");
             }
             return null;
         }
    }
    
    public void setActivePage(int newPageIndex) {
        // Widens the inherited protected method to public with the same behaviour.
        super.setActivePage(newPageIndex);
    }
   
    //判断执行队列模式
    private boolean isSingleQueueExecute( Button poRunType ){
        // True when the single-queue radio button is selected, false for parallel execution.
        if ( poRunType.getSelection()){
            return true;
        }
        return false;
    }
    
    //跟据下拉列表值的选择获取是何种优先级
    private int getPriority(Combo poPriority){
        // Combo index to priority value: 0 to 5, 1 to 6, 2 to 9. With no selection (index -1) it
        // returns -1.
        int iIndex = poPriority.getSelectionIndex();
        int iReturn = -1 ;
        if ( iIndex != -1){
            switch(iIndex){
            case 0 :
                iReturn = 5 ;
                break ;
            case 1:
                iReturn = 6 ;
                break ;
            case 2:
                iReturn = 9 ;
                break;
            case 3:
                iReturn = 9 ;
                break;
            default:
                break;
            }
         }
        return iReturn ;
    }
    
    //获取浏览器类型值
    private Set<BrowserTypeEnum> getBrowserType( String psSelectBrowsers ){
        // Takes the dialog's text, such as "[Firefox, Chrome]": brackets are removed, the rest is
        // split on commas and each name is trimmed and looked up. An empty string or "[]" returns
        // a set holding only null, which stands for the default browser. A name missing from
        // NAME_TO_BROWSER also adds null, which HashSet accepts.
        Set<BrowserTypeEnum> browsers = new HashSet<BrowserTypeEnum>();
        String[] sBrowserNames = psSelectBrowsers.trim().replaceAll("\\[|\\]", "").split(",");

        if( sBrowserNames.length == 1 && sBrowserNames[0].equals("")){
            browsers.add(null);
            return browsers ;
        }

        for( String sName : sBrowserNames )
        {
            browsers.add(NAME_TO_BROWSER.get(sName.trim()));
        }
        return browsers ;
    }
   

    private String getPrjPath(){
         IProject oPrj = ProjectUtil.getProject();
         try {
             // The canonical project path plus the platform separator. On IOException the trace is
             // printed and "" is returned.
             return new File(oPrj.getLocationURI()).getCanonicalPath()+File.separator;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    private void openLocalLink( String psReportLink ) {
        try {
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler file://"+psReportLink);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    private void openReportLinkByIE( String psReportLink ){
        try {
            // Passes the URL unchanged to the same rundll32 FileProtocolHandler command that
            // openLocalLink uses; failures are only printed.
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+psReportLink);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void refreshResultUI(){
        // Called from the progress dialog's worker thread, so the table refill and the clearing of
        // the plan name are posted to the UI thread.
        Display.getDefault().asyncExec(new Runnable(){
            public void run() {
                setRemoteResultInputData();
                moTxtPlanValue.setText("");
                moTxtPlanValue.setMessage("测试计划名称,该项为必填项");
            }
        });
    }
    
    /**
     * 
     * @Title: initBrowserMap
     * @Description: 初始化浏览器类型
     */
    public void initBrowserMap()
    {
        // Keys are the names getBrowserType and RunIdLabelProvider look up; some keys are spelled
        // differently from their enum constants.
        NAME_TO_BROWSER.put("Firefox", BrowserTypeEnum.Firefox);
        NAME_TO_BROWSER.put("InterExplorer8", BrowserTypeEnum.InterExplorer8);
        NAME_TO_BROWSER.put("Chrome", BrowserTypeEnum.Chrome);
        NAME_TO_BROWSER.put("InterExplorer6", BrowserTypeEnum.InterExplorer6);
        NAME_TO_BROWSER.put("InterExplorer7", BrowserTypeEnum.InterExplorer7);
        NAME_TO_BROWSER.put("InterExplorer9", BrowserTypeEnum.InternetExplorer9);
        NAME_TO_BROWSER.put("InterExplorer10", BrowserTypeEnum.InternetExplorer10);
        NAME_TO_BROWSER.put("InterExplorer11", BrowserTypeEnum.InternetExplorer11);
    }
    
    /**
     *                    远程执行 
     * @Title: runRemoteNow
     * @Description: 远程执行
     */
    public void runRemoteNow(final TestCaseDispatcher poRemoteDispatcher, final TestJobData poTestJobData)
    {
        // Clears the old rows before submitting. run(true, true) runs the work on a separate
        // thread and lets the user cancel the dialog.
        oResultTableViewer.getTable().removeAll();
        oResultTableViewer.getTable().update();
        ProgressMonitorDialog oRunMonitor = new ProgressMonitorDialog(Activator.getShell());
        try {
            oRunMonitor.run(true, true, new IRunnableWithProgress(){

                public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException {
                    // Guards against a null monitor so the subTask calls below cannot fail.
                    if (monitor == null) {
                        monitor = new NullProgressMonitor();
                    }
                    
                    ILogger _IDELog = Logger.getLogger();
                    if (_IDELog instanceof Logger) {
                        // A new report folder is created, but only the console printer is attached
                        // for this run.
                        Path.createNewReportFolder();
                        ((Logger) _IDELog).setPrinter(
                                new ILogPrinter[] { new ConsolePrinter()});
                    }
                    
                    monitor.setTaskName("远程执行");
                    monitor.subTask("开始提交勾选用例到远程服务器");
                    // Old results are dropped first, so the table shows only this submission.
                    TestPlan.INSTANCE().removeAllRemoteResult();
                    // Blocks this worker thread until the dispatcher returns; a null result means
                    // the submission failed.
                    Set<TestJobReturns> sResults = poRemoteDispatcher.dispatch(poTestJobData);
                    monitor.subTask("任务提交完成,返回报表地址");
                    if ( sResults != null ){
                        synchronized(sResults){
                                for ( TestJobReturns oResult:sResults ){
                                    if ( oResult.getBrowser() != null )
                                    {
                                        // A result with no browser is stored under the key "默认",
                                        // which setRemoteResultInputData turns back into a null
                                        // browser.
                                        TestPlan.INSTANCE().addRemoteResult(oResult.getBrowser().toString(), oResult.getUrl());
                                    }
                                    else
                                    {
                                        TestPlan.INSTANCE().addRemoteResult("默认", oResult.getUrl());
                                    }
                                }
                                refreshResultUI();
                        }
                    } else {
                        // The error dialog needs the UI thread, so it goes through syncExec and
                        // this thread waits until it closes.
                        Display.getDefault().syncExec(new Runnable() {
                            public void run() {
                                MessageDialog.openError(Activator.getShell(), "错误提示", "远程提交失败，返回报表地址为空,请确认是否配置正确!");
                            }
                        });
                    }
                    
                }
            });
        } catch (InvocationTargetException e1) {
            // Dialog failures and interruptions are only printed; nothing is shown to the user.
            e1.printStackTrace();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @Title: runLocal
     * @Description: 本地执行方法
     */
    public boolean runLocal(final String psDataConfigPath)
    {
        // Each call creates a new Job and overwrites moUiJob, so the cancel controls act only on
        // the latest one.
        moUiJob = new Job("本地批量运行") {
            protected IStatus run(IProgressMonitor monitor) {
                
                try
                {
                    // Stored in a field so the finally block and execute use the same monitor.
                    moMonitor = monitor;
                    //每次运行前,清空Excel4HttpRespTime中的List数据集
                    Excel4HttpRespTime.getInstance().clearList();
                    
                    IProject oPrj = ProjectUtil.getProject();
                    if ( oPrj == null )
                    {
                        // Returns before the report step; the finally block still resets the run
                        // state and the buttons.
                        return Status.CANCEL_STATUS;
                    }
                    else
                    {
                        // Stays empty unless the logger is a Logger; the link widget is then left
                        // as it was.
                        String sResultLink = "";
                        ILogger _IDELog = Logger.getLogger();
                        if (_IDELog instanceof Logger) {
                            sResultLink = Path.createNewReportFolder();
                            ((Logger) _IDELog).setPrinter(
                                    new ILogPrinter[] { new ConsolePrinter(), new ReportPrinter()});
                        }
                        ProjectRunner.setProjectPath( new File(oPrj.getLocationURI()).getCanonicalPath());
                        // Total work equals the case count, and execute reports one unit per case
                        // it runs.
                        moMonitor.beginTask("本地批量执行", moTestSuite.getTestCaseNumbers());
                        if ( ! sResultLink.equals(""))
                        {
                            TestPlan.INSTANCE().setLocalResultLink(sResultLink);
                            Display.getDefault().asyncExec(new Runnable(){
                                public void run() {
                                    // The link label is the part after "/report/", so the report
                                    // path must contain that segment: for "D:/work/report/run1"
                                    // the label is "run1". Without it split returns one element
                                    // and [1] throws inside the UI runnable.
                                    moLocalLastResultLink.setText("<A HREF=\""+TestPlan.INSTANCE().getLocalResultLink()+"\">"+TestPlan.INSTANCE().getLocalResultLink().split("/report/")[1]+"</A>");
                                    moLocalLastResultLink.update();
                                }
                            });
                        }
                        // Runs the whole suite with the chosen config file, repeated as many times
                        // as the suite's run count says.
                        execute(moTestSuite, moMonitor, psDataConfigPath);
                    }   
                }catch(Throwable e){
                    e.printStackTrace();
                }finally{
                    moMonitor.done();
                    TestPlan.INSTANCE().setRunState(-1);
                    // syncExec makes the Job wait until the buttons are updated. The disposed
                    // check covers an editor closed while the run was going on.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            if ( moLocalRun.isDisposed() || moBtnLocalTimerCancel.isDisposed() ) {
                                return ;
                            }
                            moLocalRun.setEnabled(true);
                            moBtnLocalTimerReset.setEnabled(true);
                            moBtnLocalTimerCancel.setEnabled(false);
                        }
                    });
                }          
                // The early CANCEL_STATUS return skips these two report calls; a caught Throwable
                // does not.
                new ReportToExcel(Path.getReportDataPath()).createExcelReport(); 
                Excel4HttpRespTime.getInstance().analyAndCreateExcel();
                
                return Status.OK_STATUS;
            }
            
            protected void canceling() {
                // Job.cancel returns false while the job is running. In that case the run button
                // is enabled again, the executer's current thread is interrupted, the logger is
                // narrowed to the console and a warning is logged.
                if (!moUiJob.cancel()) {
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            moLocalRun.setEnabled(true);
                        }
                    });
                    Executer.moCurrentExecuter.getCurretnThread().interrupt();
                    ILogger _IDELog = Logger.getLogger();
                    
                    if (_IDELog instanceof Logger) {
                        ((Logger) _IDELog).setPrinter(
                                new ILogPrinter[] { new ConsolePrinter() });
                    }
                    _IDELog.warn("Interrupt this job by user");
                    moUiJob.done(Status.CANCEL_STATUS);
                }
            }
        };
        
        // Marks the Job as user-started so the workbench shows its progress to the user.
        moUiJob.setUser(true);
        if ( !moTxtStartTimeValue.getText().isEmpty()){
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date oCurrentDate = new Date();
                Date oPlanDate = df.parse(moTxtStartTimeValue.getText().trim());
                // Milliseconds until the planned start: a time ten minutes ahead gives 600000. A
                // delay of zero or less shows a warning and schedules nothing.
                long lDelay = oPlanDate.getTime()-oCurrentDate.getTime();
                if ( lDelay>0 ) {
                    moUiJob.setName("本地定时执行:"+moTxtStartTimeValue.getText());
                    // Stored so a rebuilt local page shows the pending start time and enables the
                    // cancel button.
                    TestPlan.INSTANCE().setStartTime(oPlanDate);
                    moUiJob.schedule(lDelay);
                    return true;
                } else {
                    MessageDialog.openWarning(Activator.getShell(), "警告",
                            "计划执行时间:"+moTxtStartTimeValue.getText().trim()+"不能小于当前时间!");
                }
            } catch (ParseException e) {
                // Text the parser cannot read escapes as a RuntimeException from the run button
                // handler.
                throw new RuntimeException(e);
            }
        } else {
            moUiJob.schedule();
            return true;
        }
        return false;
    }
    
    /**
     * 
     * @Title: formatDate
     * @Description: 去掉日期文本中的空白、"/"和":"
     */
    private String formatDate( Text poTxtDate ){
        // Text in the form yyyy/MM/dd HH:mm becomes twelve digits in yyyyMMddHHmm order.
        return poTxtDate.getText().trim().replaceAll("\\s|/|:", "");
    }
    
    /**
     * @Title: getDataConfigInitIndex
     * @Description: 获取当前数据配置在下拉列表中的索引,找不到时返回0
     */
    private int getDataConfigInitIndex(Combo poDataConfigCombo)
    {
        // Case-insensitive first match of TestPlan's stored config name, or 0 when nothing
        // matches. The stored name must not be null; callers check that first.
        String[] items = poDataConfigCombo.getItems() ;
        for ( int i=0; i<items.length; i++ ){
            if ( TestPlan.INSTANCE().getDataConfig().equalsIgnoreCase(items[i])){
                return i;
            }
        }
        return 0;
    }
    
    private boolean validateSVNCheckIn(){
        // False when the check throws an SVN error or reports an unsynced project. Either cause is
        // logged at info level after the logger is narrowed to the console.
        boolean bReturn = true ;
        try{
            PreChecker.checkProjectCheckedIn();
        }catch(SVNException oSvnException){
            ILogger _IDELog = Logger.getLogger();
            
            if (_IDELog instanceof Logger) {
                ((Logger) _IDELog).setPrinter(
                        new ILogPrinter[] { new ConsolePrinter() });
            }
            _IDELog.info("SVN Excetion",oSvnException);
            bReturn = false;
        }catch(ProjectSyncException oPrjSynException){
            ILogger _IDELog = Logger.getLogger();
            
            if (_IDELog instanceof Logger) {
                ((Logger) _IDELog).setPrinter(
                        new ILogPrinter[] { new ConsolePrinter() });
            }
            _IDELog.info("SVN项目未同步",oPrjSynException);
            bReturn = false;
        }
        return bReturn ;

    }
    
    /**
     * 验证提交执行的测试计划名不能为空
     */
    private boolean validateTxtTestPlanInput() {
        // Blank or whitespace-only text marks the box red and blocks submission. Otherwise the
        // text becomes TestPlan's test description, not its name.
        if ( moTxtPlanValue.getText().trim().equals("")){
            moTxtPlanValue.setMessage("测试计划名不能为空!");
            moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            return false ;
        }
        moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        TestPlan.INSTANCE().setTestDesc(moTxtPlanValue.getText().toString());
        return true;
    }
    
    //处理控件,用于刷新执行状态
    private void disposeItems()
    {
        // Disposes the case labels inside each status composite, then every expand item, so the
        // next selection starts from an empty bar. Null checks cover the first call, before any
        // composite exists.
        if (moPass != null)
        {
            for ( Control oItem:moPass.getChildren() ){
                oItem.dispose();
            }
        }
        if (moFail != null)
        {
            for ( Control oItem:moFail.getChildren() ){
                oItem.dispose();
            }
        }
        if (moSkip != null)
        {
            for ( Control oItem:moSkip.getChildren() )
            {
                oItem.dispose();
            }
        }
        if (moNoRun != null)
        {
            for ( Control oItem:moNoRun.getChildren() )
            {
                oItem.dispose();
            }
        }
        if (moRunning != null)
        {
            for ( Control oItem:moRunning.getChildren() )
            {
                oItem.dispose();
            }
        }
        if ( moRunStateExpandBar != null )
        {
            for ( ExpandItem item: moRunStateExpandBar.getItems() ){
                item.setExpanded(false);
                item.dispose();
            }
        }
    }
    
    
    /**
     * Returns the status list's selection as an array; an empty selection gives length 0.
     */
    public Object[] getSelectData()
    {
        StructuredSelection oSelect = (StructuredSelection)moRunStateTreeViewer.getSelection();
        return oSelect.toArray();
    }
    
    /**
     * 创建统计标题
     * @param poResult
     */
    private void createResultTitle( HashMap<Common.REMOTE_CASE_INFO, Integer>  poResult  )
    {
        // Pass, fail, skip and not-run items are inserted at indexes 0 to 3, and the running item
        // is appended last, which fixes their order. Each title shows its count; a count missing
        // from the map prints as "null".
        moPass = new Composite(moRunStateExpandBar, SWT.NONE);
        moPass.setLayout(new GridLayout());
        moItemPass = new ExpandItem(moRunStateExpandBar, SWT.NONE, 0);
        moItemPass.setText("成功"+String.valueOf(poResult.get(Common.REMOTE_CASE_INFO.PASS))+"条");
        
        moFail = new Composite(moRunStateExpandBar, SWT.NONE);
        moFail.setLayout(new GridLayout());
        moItemFail = new ExpandItem(moRunStateExpandBar, SWT.NONE, 1);
        moItemFail.setText("失败"+String.valueOf(poResult.get(Common.REMOTE_CASE_INFO.FAIL))+"条");
        
        moSkip = new Composite(moRunStateExpandBar, SWT.NONE);
        moSkip.setLayout(new GridLayout());
        moItemSkip = new ExpandItem(moRunStateExpandBar, SWT.NONE, 2);
        moItemSkip.setText("跳过"+String.valueOf(poResult.get(Common.REMOTE_CASE_INFO.SKIP))+"条");
        
        moNoRun = new Composite(moRunStateExpandBar, SWT.NONE);
        moNoRun.setLayout(new GridLayout());
        moItemNoRun = new ExpandItem(moRunStateExpandBar, SWT.NONE, 3);
        moItemNoRun.setText("未运行"+String.valueOf(poResult.get(Common.REMOTE_CASE_INFO.NORUN))+"条");
        
        moRunning = new Composite(moRunStateExpandBar, SWT.NONE);
        moRunning.setLayout(new GridLayout());
        moItemRunning = new ExpandItem(moRunStateExpandBar, SWT.NONE);
        moItemRunning.setText("正在运行"+String.valueOf(poResult.get(Common.REMOTE_CASE_INFO.RUNNING))+"条");

    }
    
    private void configItem()
    {
           // Each item's height is its composite's preferred height, so every label added to that
           // composite fits. This must run after the labels are added.
           moItemPass.setHeight(moPass.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
           moItemPass.setControl(moPass);
           moPass.update();
           moItemFail.setHeight(moFail.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
           moItemFail.setControl(moFail);
           moFail.update();
           moItemSkip.setHeight(moSkip.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
           moItemSkip.setControl(moSkip);
           moSkip.update();
           moItemNoRun.setHeight(moNoRun.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
           moItemNoRun.setControl(moNoRun);
           moNoRun.update();
           moItemRunning.setHeight(moRunning.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
           moItemRunning.setControl(moRunning);
           moRunning.update();

    }
    
    /**
     * Sequence: show the bar, clear the old items, fetch each case's status for the run, count
     * them, rebuild the titles, add one label per case under its status, size the items, then set
     * the report link. A status matching none of the five names adds no label.
     */
    private void updateRunStateDetail( TestLogMaster poSelectRunId )
    {
        moRunStateExpandBar.setVisible(true);
        disposeItems();
        Map<String, String> oRemoteCase = Analyze.getTestCaseExecutionStatus(poSelectRunId.getRunId());
        HashMap<Common.REMOTE_CASE_INFO, Integer> oCassInfo = Common.getRemoteCaseInfo(oRemoteCase);
        createResultTitle(oCassInfo);
        for ( String oKey :oRemoteCase.keySet() ){
            if ( oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.PASS.toString()))
            {
                new Label(moPass, SWT.NONE).setText(oKey);
            }
            else if ( oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.FAIL.toString()))
            {
                new Label(moFail, SWT.NONE).setText(oKey);
            }
            else if ( oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.SKIP.toString()) )
            {
                new Label(moSkip, SWT.NONE).setText(oKey);
            }
            else if ( oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.NORUN.toString()) )
            {
                new Label(moNoRun, SWT.NONE).setText(oKey);
            }
            else if ( oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.RUNNING.toString()) )
            {
                new Label(moRunning, SWT.NONE).setText(oKey);
            }   
        }
        
        configItem();
        moRunStateExpandBar.update();
        // The report URL is looked up once for the link target and again for the link's visible
        // text.
        msTempLink = Analyze.getReportUrl(String.valueOf(poSelectRunId.getRunId()));
        molnkHistory.setText("<A HREF=\""+msTempLink+"\">"+
                  Analyze.getReportUrl(String.valueOf(poSelectRunId.getRunId()))+"</A>");
        molnkHistory.setVisible(true);
        moDescGroup.update();
    }
    
    
    /**
     * Column 2 shows "默认" for a null browser, "FIREFOX" for "Firefox14", and otherwise the browser
     * name of the NAME_TO_BROWSER entry. Any other name must be a key of that map, or the lookup
     * gives null and getBrowserName throws.
     */
    class RunIdLabelProvider extends LabelProvider implements ITableLabelProvider 
    {
        public Image getImage(Object element) {
            return null;
        }
        public Image getColumnImage(Object element,int columnIndex){
            return null;
        }
        public String getColumnText(Object element,int columnIndex){
            if ( element != null && element instanceof TestLogMaster ){
            	

                TestLogMaster oData = (TestLogMaster)element;
                switch(columnIndex){
                case 0:
                    return oData.getDescription();
                case 1:
                    return String.valueOf(oData.getRunId());
                case 2:
                {
                    if ( oData.getBrowserCompatType() == null )
                    {
                        return "默认";
                    }
                    String sName = oData.getBrowserCompatType();
                    if ( sName.equalsIgnoreCase("Firefox14"))
                    {
                        return "FIREFOX";
                    }
                    return NAME_TO_BROWSER.get(sName).getBrowserName();
                }
                case 3:
                    return oData.getStartTime().toString();
                default :
                    return null;
                }  
            }
            return null;  
        }
    }
    
    /**
     * 测试结果类
     *
     */
    class ResultContentProvider implements IStructuredContentProvider {
         /**
          * Only a Set input is accepted, as setRemoteResultInputData supplies; anything else gives
          * no rows.
          */
         public void dispose(){
              
         }
         public void inputChanged(Viewer viewer,Object oldInput,Object newInput){
              
         }
         public Object[] getElements(Object inputElement){
              if( inputElement instanceof Set)              
              return  ((Set)inputElement).toArray();
              else return null;
         }
    }
    

    /**
     * Column 0 is the browser name, or "默认" when the browser is null; column 1 is the report URL;
     * other columns are empty.
     */
    class ResultContentLabelProvider extends LabelProvider implements ITableLabelProvider {
         public Image getColumnImage(Object element,int columnIndex){
              return null;
         }
         public String getColumnText(Object element,int columnIndex){
              if(element != null && element instanceof TestJobReturns){

                   TestJobReturns oTestJobResult = (TestJobReturns)element;                       
                   switch(columnIndex){
                        case 0:
                        {
                            if (oTestJobResult.getBrowser() == null)
                            {
                                return "默认";
                            }
                            return oTestJobResult.getBrowser().getBrowserName();
                        }
                        case 1:{
                             return oTestJobResult.getUrl();
                        }
                        default:
                              return null;
                   }
              }
             return null;
         }
    }
    
    /**
     * Shows a List input as flat top-level rows; no row has children, so the tree never expands.
     */
    class RunIdContentProvider implements IStructuredContentProvider, ITreeContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            if ( inputElement instanceof List ){
            return ((List)inputElement).toArray();
            }
            return null;
        }

        @Override
        public void dispose() {         
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
 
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
            return false;
        }
    }
    
    /**
     * @Title: UpdateUI
     * @Description: 更新运行过程中的执行结果信息
     */
    class UpdateUI extends TimerTask{
        /**
         * TimerTask that refreshes the given title, case label and case name on each tick.
         * setStateInfo must be called before the first run, because isActivate reads the counts it
         * stores.
         */
        private Text moSateTitle ;
        private Label moCurrentCaseLabel ;
        private Text moCurrentCaseName ;
        private HashMap<Common.REMOTE_CASE_INFO, Integer> moStateCaseInfo ;
        private Map<String, String> moState ;
        private Long mpRunId ;
        public UpdateUI(Text poSateTitle, Label poCurrentCaseLabel, Text poCurrentCaseName){
            moSateTitle = poSateTitle ;
            moCurrentCaseName = poCurrentCaseName ;
            moCurrentCaseLabel = poCurrentCaseLabel ;
        }
        public void setStateInfo( HashMap<Common.REMOTE_CASE_INFO, Integer> poStateCaseInfo, Map<String, String> poState )
        {
            moStateCaseInfo = poStateCaseInfo ;
            moState = poState ;
        }
        
        public void setRunId( Long ppId )
        {
            mpRunId = ppId;
        }
        public boolean isActivate( )
        {
            // Any state other than FINISH counts as still running.
            if ( !Common.getRemoteExeState(moStateCaseInfo).equals(Common.REMOTE_SERVER_STATE.FINISH))
            {
                return true;
            }
            return false;
        }
        
        /**
         * Fetches the run's case statuses again by run id and recomputes the counts, so the next
         * tick's isActivate sees the new state. moState is not refreshed here.
         */
        public void refresh(){
            Map<String, String> oRemoteCase = Analyze.getTestCaseExecutionStatus(mpRunId);
            moStateCaseInfo = Common.getRemoteCaseInfo(oRemoteCase);
        }
        @Override
        public void run() {
            // Executes on the timer thread; widget changes are posted to the UI thread, and the
            // refresh inside that runnable runs there too.
            synchronized(moCurrentCaseName)
            {
                if ( isActivate() )
                {
                    Display.getDefault().asyncExec(new Runnable(){
                        public void run() {
                            moSateTitle.setText("正在运行");
                            moCurrentCaseLabel.setVisible(true);
                            moCurrentCaseName.setVisible(true);
                            moCurrentCaseName.setText(Common.getRemoteCurrentCaseName(moState));
                            refresh();
                        }
                    });
                }
                else
                {
                    Display.getDefault().asyncExec(new Runnable(){
                        public void run() {
                            moSateTitle.setText("执行完成");
                            moCurrentCaseLabel.setVisible(false);
                            moCurrentCaseName.setVisible(false);
                        }
                    });
                }
                
            } 
        }
  }
    
    /**
     * 按数据配置刷新参数后,按执行次数执行整个测试集,
     * 执行完成后生成错误分类信息
     * 
     * @param poTestSuite
     * @param poMonitor
     * @param psDataConfigPath
     */
    public static void execute(TestSuite poTestSuite, IProgressMonitor poMonitor, String... psDataConfigPath) throws Throwable{
    	// With no path, Reference reloads its current config; with one, it loads that path; with
    	// two or more it is not reloaded at all.
    	if ( psDataConfigPath.length == 0 )
    	{
    	    Reference.refresh();
    	}
        else if ( psDataConfigPath.length == 1 )
        {
    	    Reference.refresh(psDataConfigPath[0]);
    	}
        
    	// Each pass sets a 1-based counter: a run count of 3 runs the whole suite with counter 1,
    	// 2 and 3. A count of 0 runs nothing, but the error classification is still written.
    	for (int i=1; i<=poTestSuite.getRunTimes(); i++){
            poTestSuite.setCurrentTimes(i);
            execute(poTestSuite,true, poMonitor);
        }
    	ErrorClassify.addErrorClassifyXML();
    }


    /**
     * Runs one suite: tags its three shells, tells listeners the suite is starting, runs the
     * before shell, recurses into child suites, runs its cases, tells listeners, runs the after
     * shell, runs the fault shell if a shell failed, and finally signals the end of the suite.
     */
    public static void execute(TestSuite poTestSuite, boolean pbRun, IProgressMonitor poMonitor) throws Throwable {
        TestShell oBeforeShell = poTestSuite.getBeforeShell();
        oBeforeShell.setShellType(TestShell.SHELL_TYPE.BEFORE_TESTSTEP);
        TestShell oAfterShell = poTestSuite.getAfterShell();
        oAfterShell.setShellType(TestShell.SHELL_TYPE.AFTER_TESTSTEP);
        TestShell oFaultShell = poTestSuite.getFaultShell();
        oFaultShell.setShellType(TestShell.SHELL_TYPE.FAULT_TESTSTEP);
        
        List<TestSuite> oTestSuites = poTestSuite.getTestSuites();
        List<TestCase> oTestCases= poTestSuite.getTestCases();
        
        SuiteEvent event = new SuiteEvent(poTestSuite);
        
        for (int i = 0; i < Executer.getExecutionListener().size(); i++) {
            IExecutionListener oListener = Executer
                    .getExecutionListener().get(i);
            oListener.onBeforeSuiteStart(event);
        }
        
        //Pre-Shell
        boolean bSuccess = true;
        try{
            oBeforeShell.setParent(poTestSuite);
            // A before-shell failure sets bSuccess false, so child suites, cases and the after
            // shell are still passed to Executer.execute, but with the run flag false.
            Executer.execute(oBeforeShell, bSuccess && pbRun);    
        }catch(Throwable oT){
            bSuccess = false;
        }
        
        //Executing Suite and Case
        for (TestSuite oTestSuite : oTestSuites) {
            // The flag passes down the tree: once pbRun or bSuccess is false here, every nested
            // suite gets false as well.
            execute(oTestSuite, bSuccess && pbRun, poMonitor);
        }

        for (int i=0; i<oTestCases.size(); i++){
            poMonitor.subTask("正在运行:"+oTestCases.get(i).getName());
            oTestCases.get(i).setParent(poTestSuite);
            // Unlike the shells, a Throwable from a case is not caught here; it leaves this method
            // and skips the rest of this suite's steps.
            Executer.execute(oTestCases.get(i), bSuccess && pbRun);
            poMonitor.worked(1);
        }
        
        for (int i = 0; i < Executer.getExecutionListener().size(); i++) {
            IExecutionListener oListener = Executer
                    .getExecutionListener().get(i);
            // Listeners get onAfterSuiteStart after the cases but before the after shell runs.
            oListener.onAfterSuiteStart(event);
        }
        
        //Post-Shell
        try{
            oAfterShell.setParent(poTestSuite);
            Executer.execute(oAfterShell, bSuccess && pbRun);
        }catch(Throwable oT){
            bSuccess = false;
        }
        
        //Fault-Shell
        if(!bSuccess){
            for (int i = 0; i < Executer.getExecutionListener().size(); i++) {
                IExecutionListener oListener = Executer
                        .getExecutionListener().get(i);
                oListener.onFaultSuiteStart(event);
            }
            try{
                oFaultShell.setParent(poTestSuite);
                Executer.execute(oFaultShell, true);
            }catch(Throwable t){
                
            }
        }
        
        // Sent once per suite, whether or not the fault shell ran.
        for (int i = 0; i < Executer.getExecutionListener().size(); i++) {
            IExecutionListener oListener = Executer
                    .getExecutionListener().get(i);
            oListener.onSuiteEnd(event);
        }
        
    }
    
}
