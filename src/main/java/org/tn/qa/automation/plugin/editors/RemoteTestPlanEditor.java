/*
 * Builds the test-run editor: a remote page that queues groups of checked test cases and submits
 * them, and a remote run-state page showing per-group progress read from the test log database.
 * createPages adds the remote page and then the run-state page, so the run-state page has index 1,
 * which pageChange depends on to start its refresh timer. Settings and results pass through the
 * TestPlan singleton; a remote submission packs them with pathesMap into a TestJobData for
 * TestCaseDispatcher, or for AutoTestPlanWSClient when a start time is given. A local page can
 * also be built, which runs the suite in an Eclipse Job through the static execute methods. Timer
 * threads and the Job reach widgets only through Display.syncExec or asyncExec.
 */
package org.tn.qa.automation.plugin.editors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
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
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.jdom.JDOMException;
import org.tmatesoft.svn.core.SVNException;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.conn.common.BrowserTypeEnum;
import org.tn.qa.automation.conn.common.TestJobData;
import org.tn.qa.automation.conn.common.TestJobReturns;
import org.tn.qa.automation.conn.db.TestLogDetail;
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
 * Each instance owns its widgets, queue maps and refresh timer; NAME_TO_BROWSER and the
 * data-config listener list are static and shared by all instances.
 */
public class RemoteTestPlanEditor extends MultiPageEditorPart implements IResourceChangeListener{

    /**
     * Case tree on the local page; its input is replaced by setLocalTestPlanPageInputData and
     * refresh(true).
     */
    private TreeViewer moRunCaseLocalTree;
    /**
     * Case tree on the remote page; its input is swapped to a stored group suite whenever a queue
     * entry is selected.
     */
    private TreeViewer moRunCaseRemoteTree; 
    private TreeViewer moRunStateTreeViewer;
    /**
     * Suite last built by ProjectRunner.createRunSuite; each refresh replaces it, and the local
     * Job runs whatever instance is here when it starts.
     */
    private TestSuite moTestSuite;
    private String msPrjPath;
    /**
     * Case count of the last built suite, taken from getTestCaseNumbers, which gives -1 for a
     * suite whose sub-suite list is null.
     */
    private int miRunCaseNumbers;
    /**
     * Running total of cases in the remote queue: adding a group adds miRunCaseNumbers, removing
     * one subtracts the count parsed back from the item label.
     */
    private int miTotalRunCaseNumbers;
    /**
     * Counter used for the group number shown in each queue item label; incremented on add,
     * decremented on remove.
     */
    private int miTotalMQGroupNumbers;
    private Text moTxtPlanValue;
    /**
     * Browsers chosen for the remote run; null means the default browser, and doRunQunen turns
     * null into a set holding only null.
     */
    private Set<BrowserTypeEnum> moBrowsers;
    private TableViewer oResultTableViewer;
    private Button moLocalRun;
    private Combo moCboDataConfigValue;
    private Combo moCmbLocalBrowser;   
    private Combo moCboRemoteDataConfigValue; 
    private Text moTxtRunTimesValue;
    private Label moInputTextTips;
    private Link moLocalLastResultLink; 
    /**
     * Progress monitor of the running local Job, stored so execute can report work against it.
     */
    private IProgressMonitor moMonitor;
    private Section moLocalSleftSection;
    private Section moRemoteSleftSection;
    /**
     * Local-run Job created by runLocal; the cancel-timer button cancels it.
     */
    private Job moUiJob;
    private Text moTxtUserIDTitle;
    private Group moResultGroup;
    private Text moRunDateTime;
    private Text moTxtStartTimeValue;
    private Button moBtnLocalTimerCancel;
    private Button moBtnLocalTimerReset;
    /**
     * OS path of the opened file, set in createPages.
     */
    private String msTestPlanPath = "";
    private Color moTitleColor;
    /**
     * Maps a queue group id found in log details to the run id of the first run returned by
     * Analyze; rebuilt by getRemoteRunstateInput and read when a queue item is selected to build
     * its report link.
     */
    private HashMap<String,String> latestUUIDMap = new HashMap<String,String>();
    
    /**
     * File name to absolute path for each .properties file in the project's config folder,
     * refreshed whenever a data-config combo gains focus.
     */
    private Map<String , String> oLocalNamePathMap = new HashMap<String, String>();
    private Map<String , String> oRemoteNamePathMap = new HashMap<String, String>();
    /**
     * Key arrays in the order the combos list them, so a combo index maps straight back to a map
     * key.
     */
    private String[] LOCATE_TYPE = null;
    private String[] REMOTE_TYPE = null;
    
    private Group moDescGroup;
    /**
     * Report link and its group on the detail view, filled by updateRunStateDetail.
     */
    private Link molnkHistory;
    private String msTempLink = "";
    
	/**
	 * Expand bar with one collapsible block per case status; createResultTitle builds the blocks
	 * and disposeItems empties them.
	 */
	private ExpandBar moRunStateExpandBar;
    private Composite moPass;
    private ExpandItem moItemPass;
    private TableViewer runStatTableViewer;
    /**
     * Non-null only while the auto-refresh task is scheduled; the toolbar action and pageChange
     * test it to tell whether auto-refresh is on.
     */
    private Timer timer = null;
    private Composite moFail;
    private ExpandItem moItemFail;
    private Composite moSkip;
    private ExpandItem moItemSkip;
    private Composite moNoRun;
    private ExpandItem moItemNoRun;
    private Composite moRunning;
    private ExpandItem moItemRunning;
    /**
     * Maps browser names to enum values; static, and refilled with the same entries by every
     * constructor call.
     */
    public static final HashMap<String,BrowserTypeEnum> NAME_TO_BROWSER = new HashMap<String,BrowserTypeEnum>();


	/**
	 * 队列中每组用例的路径和树形输入，以组的UUID为键
	 */
	private HashMap<String, List<String>> pathesMap = new HashMap<String, List<String>>();
	/**
	 * Suite that was the remote tree's input when a group was queued, keyed by the same UUID as
	 * pathesMap, so selecting the group restores its tree.
	 */
	private HashMap<String, Object> inputMap = new HashMap<String, Object>();
	
	/**
	 * Static, so listeners registered through one editor are notified by every instance until
	 * removeAllDataConfigChangedListener clears them.
	 */
	private static ArrayList<IDataConfigEventListener> moDataConfigChangedListener = new ArrayList<IDataConfigEventListener>();	
	
	/**
	 * Runs on the UI thread: Display.getCurrent returns null on other threads, and the title color
	 * needs a display.
	 */
	public RemoteTestPlanEditor(){
		initBrowserMap();
		// The title color is shared by every page title this editor builds.
		moTitleColor = new Color(Display.getCurrent(), new RGB(0x04, 0x40, 0xFF));
	}
	
	/**
	 * Resource changes are ignored; the interface is implemented without acting on events.
	 */
	public void resourceChanged(IResourceChangeEvent event){
	}
	
    /**
     * Registration has no duplicate check, so adding one listener twice makes it fire twice per
     * notification.
     */
    public static void addDataConfigChangedListener(IDataConfigEventListener poListener){
    	moDataConfigChangedListener.add(poListener);
    }
    
    /**
     * Clears the listeners for all instances, since the list is static.
     */
    public static void removeAllDataConfigChangedListener(){
    	moDataConfigChangedListener.clear();
    }
    
    
    /**
     * Called after the local data-config path changes so dependent views can reload; each listener
     * gets its own event whose source is this class object.
     */
    public static void notifyAllDataConfigChanged(){
    	for(IDataConfigEventListener oListener:moDataConfigChangedListener){
    		DataConfigEvent oEvent = new DataConfigEvent(RemoteTestPlanEditor.class);
    		oListener.dataconfigChanged(oEvent);
    	}
    }
	
    /**
	 * Creates the pages of the multi-page editor.
	 */
	protected void createPages(){
		// The cast expects a file-based editor input; any other input type throws
		// ClassCastException here.
		IFile oFile = ((FileEditorInput)getEditorInput()).getFile();
		IPath oFileLocation = oFile.getLocation();
		// An IFile has no location when it is not stored in the local file system, so the editor
		// reports the error and builds no pages.
		if( oFileLocation == null ){
			String sMsg ="无法找到文件路径，打开失败";
			MessageDialog.openError(getSite().getShell(),"用例文件打开错误", sMsg);
			return;
		}
		try {
			// The current project name becomes the plan name before the pages read TestPlan.
			TestPlan.INSTANCE().setName(ProjectUtil.getProject().getName());
			msTestPlanPath = oFileLocation.toOSString();
			long time_begin = System.currentTimeMillis();
			// The remote page is added first, so it is page 0 and the run-state page is page 1.
			addRemoteTestPlanPages();
			System.out.println("addRemoteTestPlanPages:"+(System.currentTimeMillis()-time_begin));
			addRunStatePages();
			System.out.println("addRunStatePages:"+(System.currentTimeMillis()-time_begin));
		} catch (Exception e) {
			// Any failure while building pages is rethrown unchecked, so the editor fails to open
			// instead of showing a half-built page.
			throw new RuntimeException("RemoteTestPlanEditor createPages Exception.",e);
		}
	}
	/**
	 * The multi-page editor doesn't support save.
	 */
	public void doSave(IProgressMonitor monitor) {
	}
	/**
	 * The multi-page editor doesn't support Save As.
	 */
	public void doSaveAs() {
	}
	/**
	 * Save As is disabled, matching the empty doSave and doSaveAs.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	/**
	 * 刷新界面，目标允许在不关闭文件的情况下重新获取案例内容
	 */
	@SuppressWarnings("unchecked")
	private void refresh(boolean pbIsLocal) {
        // The trailing slash is part of the path contract with ProjectRunner.createRunSuite, which
        // builds the suite from the cases checked in this project.
        msPrjPath = ProjectUtil.getProject().getLocation().toOSString() + "/";
        moTestSuite = null;
        try {
            // The old suite is dropped first, so when createRunSuite fails the field stays null
            // rather than holding a stale suite.
            moTestSuite = ProjectRunner.createRunSuite(msPrjPath);
            if(pbIsLocal) {
                moRunCaseLocalTree.setInput(moTestSuite);
            } else {
                moRunCaseRemoteTree.setInput(moTestSuite);
            }            
            // A null suite means the checked cases failed validation; the tree has already been
            // given null input, so it shows nothing.
            if (moTestSuite != null) {
                miRunCaseNumbers = getTestCaseNumbers(moTestSuite);
                if(pbIsLocal){
                    moLocalSleftSection.setDescription("本次测试计划,要执行的总用例数为"+ String.valueOf(miRunCaseNumbers) + "条");
                } else{
                    moRemoteSleftSection.setDescription("本次远程测试计划,要执行的总用例数为"+ String.valueOf(miRunCaseNumbers) + "条");
                }
            
            } else {
                MessageDialog.openError(Activator.getShell(), "错误提示", "对不起,你勾选的用例可能不符合XML规范,或者重新勾选!");
            }
        } catch (IOException e) {
            throw new RuntimeException("refresh IOException.", e);
        } catch (JDOMException e) {
            throw new RuntimeException("refresh JDOMException.", e);
        } catch (MapFormatException e) {
            throw new RuntimeException("refresh MapFormatException.", e);
        }
    }
	
	private void setLocalTestPlanPageInputData(){
	    long time_begin = System.currentTimeMillis();
		// Same path rule as refresh; the printed timings measure the suite build and tree fill.
		msPrjPath = ProjectUtil.getProject().getLocation().toOSString() + "/";
		System.out.println("1~"+(System.currentTimeMillis()-time_begin));
		try {
			// Rebuilding here is what the local toolbar refresh action repeats on demand.
			moTestSuite = ProjectRunner.createRunSuite(msPrjPath);
			System.out.println("2~"+(System.currentTimeMillis()-time_begin));
			moRunCaseLocalTree.setInput(moTestSuite);
			System.out.println("3~"+(System.currentTimeMillis()-time_begin));
			if(moTestSuite != null){
				miRunCaseNumbers = getTestCaseNumbers(moTestSuite);
				moLocalSleftSection.setDescription("本次本地执行,要执行的总用例数为"+ String.valueOf(miRunCaseNumbers)+ "条");
				
			}else{
				//弹出提示框，用户所选用例不符合校验
				MessageDialog.openError(
						Activator.getShell(), 
						"错误提示" , 
						"对不起,你勾选的用例可能不符合XML规范,或者重新勾选!");
			}
		} catch (IOException e) {
			throw new RuntimeException("setLocalTestPlanPageInputData IOException.",e);	
		} catch (JDOMException e) {
			// Unlike the other failures, an XML error is first shown to the user, then rethrown.
			MessageDialog.openError(Activator.getShell(), "用例不符合XML规范", e.getMessage());
			throw new RuntimeException("setLocalTestPlanPageInputData JDOMException.",e);	
		} catch (MapFormatException e) {
			throw new RuntimeException("setLocalTestPlanPageInputData MapFormatException.",e);	
		}
	}
	
	/**
	 * 根据案例文件夹路径，取得案例内容
	 */
	@SuppressWarnings("unchecked")
	private void setRemoteTestPlanPageInputData() {
		// Builds the remote tree from the currently checked cases; this is the suite that a click
		// on the add-to-queue button captures.
		msPrjPath = ProjectUtil.getProject().getLocation().toOSString() + "/";
		try {
			moTestSuite = ProjectRunner.createRunSuite(msPrjPath);
			// The input is set after the content and label providers, which JFace requires before
			// setInput.
			moRunCaseRemoteTree.setInput(moTestSuite);		
			if(moTestSuite != null){
				miRunCaseNumbers = getTestCaseNumbers(moTestSuite);
				moRemoteSleftSection.setDescription("本次远程执行，共执行的测试用例总用例数为"+ String.valueOf(miRunCaseNumbers)+ "条");
			}else{
				//弹出提示框，用户所选用例不符合校验
				MessageDialog.openError(Activator.getShell(), 
										"错误提示" , 
										"对不起,你勾选的用例可能不符合XML规范,或者重新勾选!");
			}
			// Gives keyboard focus to the tree right after loading.
			moRunCaseRemoteTree.getTree().setFocus();
		} catch (IOException e) {
			throw new RuntimeException("setRemoteTestPlanPageInputData IOException.",e);	
		} catch (JDOMException e) {
			throw new RuntimeException("setRemoteTestPlanPageInputData JDOMException.",e);	
		} catch (MapFormatException e) {
			throw new RuntimeException("setRemoteTestPlanPageInputData MapFormatException.",e);	
		}
	}
	
	private void setRemoteResultInputData(){
		// TestPlan stores remote results as browser name to report URL, written by runRemoteNow.
		HashMap<String,String> oResult = TestPlan.INSTANCE().getRemoteResult();
		Set<TestJobReturns> oData = new HashSet<TestJobReturns>();
		for(String sBrowser:oResult.keySet()){
			TestJobReturns oItem = new TestJobReturns();
			// The default-browser key stands for jobs run with no browser, so the row gets a null
			// browser and shows as the default label.
			if(sBrowser.equals("默认")){
				oItem.setBrowser(null);
			}else{
				// Every other key must be an exact BrowserTypeEnum constant name, or valueOf
				// throws IllegalArgumentException.
				oItem.setBrowser(BrowserTypeEnum.valueOf(sBrowser));
			}
			oItem.setUrl(oResult.get(sBrowser));
			oData.add(oItem);
		}
		
		// A HashSet input has no fixed order, so the table's row order can vary between refreshes.
		oResultTableViewer.setInput(oData);
		oResultTableViewer.refresh();
	}
	
	/**
	 * 根据登录用户，获取用户的软件Runid历史，构造树形结构，以呈现给用户
	 */
	public void setRunStatePageInputData(){
		// Without a remote login there is no user to query, so the view keeps its old content.
		if(!TestPlan.INSTANCE().getRemoteIsLogin()){
			return;
		}
		List<TestLogMaster> oData = Analyze.getTestLogByUser(TestPlan.INSTANCE().getRemoteUserName());
		// With 18 or more rows only the first 15 are shown; with 17 or fewer all are shown.
		if(oData.size()>17){
			moRunStateTreeViewer.setInput(oData.subList(0, 15));
		}else{
			moRunStateTreeViewer.setInput(oData);
		}
		moRunStateTreeViewer.refresh();
		moRunStateTreeViewer.getTree().update();
		// A null selection clears any selection left from the previous input.
		moRunStateTreeViewer.setSelection(null);
	}
	
	
	public void addLocalTestPlanPages(){
		// Local page layout: a title across two equal columns, the case tree on the left and run
		// settings on the right.
		Composite cmpMainContainer = new Composite(getContainer(),SWT.NONE);
		GridLayout formLayout = new GridLayout();
		formLayout.makeColumnsEqualWidth = true;
		formLayout.numColumns = 2;
		formLayout.horizontalSpacing = 20;
		formLayout.marginLeft = 10;
		formLayout.marginRight = 10;
		formLayout.marginTop = 10;
		formLayout.marginBottom = 10;
		cmpMainContainer.setLayout(formLayout);
		
		//==============================标题===========================================
		//页面标题
		Label oTitle = new Label(cmpMainContainer, SWT.SHADOW_OUT);
		oTitle.setText("本地执行");
		// A new Font is created each time this page is built.
		Font oFont = new Font(Display.getCurrent(),"微软雅黑",13,SWT.BOLD);
		oTitle.setFont(oFont);
		oTitle.setForeground(moTitleColor);
		GridData oTitleData = new GridData();
		oTitleData.horizontalAlignment = GridData.CENTER;
		oTitleData.horizontalSpan = 2;
		oTitle.setLayoutData(oTitleData);
		//==============================标题===========================================
		
		//==============================左侧===========================================
		//左侧数据的展示
		FormToolkit gLeftArea = new FormToolkit(cmpMainContainer.getDisplay());
		moLocalSleftSection = gLeftArea.createSection(cmpMainContainer, 
				Section.DESCRIPTION|Section.EXPANDED| Section.TITLE_BAR);
		moLocalSleftSection.setText("执行用例");
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		moLocalSleftSection.setLayoutData(data);
		Composite cLeftArea = gLeftArea.createComposite(moLocalSleftSection);
		moLocalSleftSection.setClient(cLeftArea);
		GridLayout layout = new GridLayout();
		layout.marginTop = 2	;
		layout.marginLeft = 2;
		layout.marginRight = 2;
		layout.marginWidth = 0;//how much extra room to give comp
		layout.marginHeight = 0;//how much extra room to give comp
		layout.marginBottom = 8;
		cLeftArea.setLayout(layout);
		cLeftArea.setLayoutData(data);
		moRunCaseLocalTree = new TreeViewer(cLeftArea,
				SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		moRunCaseLocalTree.getControl().setLayoutData(data);
		// Providers must be set before setLocalTestPlanPageInputData calls setInput on the tree.
		moRunCaseLocalTree.setContentProvider(new TestCaseContentProvider());
		moRunCaseLocalTree.setLabelProvider(new TestCaseLabelProvider());
		setLocalTestPlanPageInputData();
		//添加刷新和展开收起
		final ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = toolMgr.createControl(moLocalSleftSection);
		toolMgr.add(new Action("刷新",
				Activator.getImageDescriptor("/icons/refresh.gif")) {
					public void run() {
						refresh(true);
					}
				});
		toolMgr.add(new Action("展开",
				Activator.getImageDescriptor("/icons/enable/collapseall.gif")) {
					public void run() {
						moRunCaseLocalTree.expandAll();
					}
				});
		toolMgr.add(new Action("收缩",
				Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif")) {
					public void run() {
						moRunCaseLocalTree.collapseAll();
					}
				});
		moLocalSleftSection.setTextClient(toolbar);
		toolMgr.update(true);
		//==============================左侧===========================================
		
		//==============================右侧===========================================
		FormToolkit gRightArea = new FormToolkit(cmpMainContainer.getDisplay());
		// The right section reuses the left section's GridData, so both columns fill and grab
		// space in the same way.
		Section sRightsection = gRightArea.createSection(cmpMainContainer, 
				Section.EXPANDED | Section.TITLE_BAR );
		sRightsection.setText("执行策略");
		sRightsection.setLayoutData(data);

		//==============================内部容器===========================================
		Composite cRightclient = gRightArea.createComposite(sRightsection);
		GridLayout glClient = new GridLayout();
		glClient.marginWidth = 0;//how much extra room to give comp
		glClient.marginHeight = 0;//how much extra room to give comp
		glClient.marginTop=0;
		glClient.marginBottom=0;
		glClient.marginRight=10;
		
		glClient.numColumns  =3;
		
		cRightclient.setLayout(glClient);
		sRightsection.setClient(cRightclient);
		
		// Value controls span two of the three columns next to their label; valueData_NoSpan takes
		// one column.
		GridData valueData = new GridData();
		valueData.horizontalAlignment = GridData.FILL;
		valueData.grabExcessHorizontalSpace = true;
		valueData.horizontalSpan=2;
		valueData.minimumWidth = 80;
		

		GridData valueData_NoSpan = new GridData();
		valueData_NoSpan.horizontalAlignment = GridData.FILL;
		valueData_NoSpan.minimumWidth = 40;
		
		
		Label lblPlanName = new Label(cRightclient, SWT.NONE);
		lblPlanName.setText("工程名称：");
		moTxtPlanValue = new Text(cRightclient, SWT.BORDER |SWT.READ_ONLY);
		moTxtPlanValue.setLayoutData(valueData);
		moTxtPlanValue.setText(TestPlan.INSTANCE().getName());
		
		
	//============================浏览器类型定义============================================	
    	Label lblLocalBrowserType = new Label(cRightclient, SWT.NONE);
    	lblLocalBrowserType.setText("浏览器");
    	// Index 0 is the default browser; the run button maps index 0 to an empty browser string.
    	moCmbLocalBrowser= new Combo(cRightclient, SWT.READ_ONLY);
    	String[] msType = {"默认","Firefox","IE","Chrome"};
    	moCmbLocalBrowser.setItems(msType);
    	moCmbLocalBrowser.setLayoutData(valueData);
    	
		moCmbLocalBrowser.select(0);

	//============================浏览器类型定义============================================
		
	//============================数据配置选择============================================	
    	
    	Label lblDataConfigName = new Label(cRightclient, SWT.NONE);
		lblDataConfigName.setText("数据配置：");
		moCboDataConfigValue = new Combo(cRightclient, SWT.READ_ONLY);

		// The combo lists HashMap keys, so item order is not the order of files on disk.
		oLocalNamePathMap = getDataConfigFileNames();
		LOCATE_TYPE = oLocalNamePathMap.keySet().toArray(new String[0]);
		moCboDataConfigValue.setItems(LOCATE_TYPE);
		
		
		
		// Selects the combo item equal to the file-name part of the current data-config path; the
		// last match wins, and index 0 is used when none match.
		int iIndex=0;
		for(int i = 0; i < LOCATE_TYPE.length;i++){			
			// Takes whichever separator comes last so Windows and Unix paths both work: for
			// C:\prj\config\A.properties, lastIndexOf("/") is -1 and the backslash index is used,
			// giving A.properties.
			int index=Reference.getCurrentDataConfigPath().lastIndexOf("/")>Reference.getCurrentDataConfigPath().lastIndexOf("\\")?
					Reference.getCurrentDataConfigPath().lastIndexOf("/"):
						Reference.getCurrentDataConfigPath().lastIndexOf("\\");
			if(LOCATE_TYPE[i].equalsIgnoreCase(Reference.getCurrentDataConfigPath().substring(index+1))){
				iIndex=i;
			}
		}
		moCboDataConfigValue.select(iIndex);
		
		moCboDataConfigValue.setLayoutData(valueData);
		// On each focus the config folder is re-read, so a properties file added while the editor
		// is open appears without reopening it.
		moCboDataConfigValue.addFocusListener(new FocusAdapter(){
        	public void focusGained(FocusEvent e){
        		moCboDataConfigValue.update();
        		oLocalNamePathMap = getDataConfigFileNames();
        		LOCATE_TYPE = oLocalNamePathMap.keySet().toArray(new String[0]);
        		moCboDataConfigValue.setItems(LOCATE_TYPE);
        		// With no data config saved in TestPlan, DataConfig.properties is preferred if
        		// present, otherwise the first item; with one saved, the index comes from
        		// getDataConfigInitIndex.
        		if(TestPlan.INSTANCE().getDataConfig()==null||TestPlan.INSTANCE().getDataConfig().equals("")){
        			int iIndex=0;
            		for(int i = 0; i < LOCATE_TYPE.length;i++){
            			if(LOCATE_TYPE[i].equalsIgnoreCase("DataConfig.properties")){
            				iIndex=i;
            			}
            		}
            		moCboDataConfigValue.select(iIndex);
        		}
        		else
        		moCboDataConfigValue.select(getDataConfigInitIndex(moCboDataConfigValue));
        		}
        });
	//============================数据配置选择============================================			
		
	//============================执行次数============================================		
		Label lblRunTimesName = new Label(cRightclient, SWT.NONE);
		lblRunTimesName.setText("执行次数：");
		
		GridData oTimeData = new GridData();
		oTimeData.horizontalSpan = 1;
		oTimeData.grabExcessHorizontalSpace = true;
		// Starts with the run count stored in TestPlan, which the run button writes back before
		// each local run.
		moTxtRunTimesValue = new Text(cRightclient, SWT.BORDER);
		moTxtRunTimesValue.setLayoutData(oTimeData);
		moTxtRunTimesValue.setText(String.valueOf(TestPlan.INSTANCE().getRunTimes()));
		
		final Composite oRunTimesTipsContainer = new Composite(cRightclient, SWT.NONE);
		oRunTimesTipsContainer.setLayout(new GridLayout());
		
		moInputTextTips = new Label(oRunTimesTipsContainer,SWT.NONE);
		oRunTimesTipsContainer.setLayoutData(new GridData());
		moInputTextTips.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_RED));

		// Only shows or clears a red tip; the typed text is kept whether or not it is numeric.
		moTxtRunTimesValue.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				String sInputText = e.text.trim();
				Pattern pattern = Pattern.compile("[0-9]*");
				// "[0-9]*" also matches an empty insertion, so deleting characters goes to the
				// else branch.
				if(!pattern.matcher(sInputText).matches()){
					moInputTextTips.setText("*请输入数字!");
					oRunTimesTipsContainer.pack(true);
				}
				else{
					// SWT sends VerifyEvent before the text changes, so this reads the text
					// without the current edit: with "12a" in the field, typing "3" leaves the tip
					// shown.
					if(pattern.matcher(moTxtRunTimesValue.getText().trim()).matches()){
						// 应该重置提示信息
						moInputTextTips.setText("");
						oRunTimesTipsContainer.pack(true);
					}
				}
			}
		});
	//============================执行次数============================================		
		
	//============================开始时间============================================				
		
		Label lblStartTimeName = new Label(cRightclient, SWT.NONE);
		lblStartTimeName.setText("开始时间：");
		moTxtStartTimeValue = new Text(cRightclient, SWT.BORDER);
		moTxtStartTimeValue.setLayoutData(oTimeData);
		moTxtStartTimeValue.setMessage("定时执行，设置开始执行的时间");
	    // Shows the stored start time in yyyy/MM/dd HH:mm, the same format runLocal parses.
	    if(TestPlan.INSTANCE().isLocalRunTimer()){
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    	moTxtStartTimeValue.setText(df.format(TestPlan.INSTANCE().getStartTime()));
	    }

		// Clicking the field opens DateTimeDialog, which writes the chosen time back into the
		// field passed to it.
		moTxtStartTimeValue.addMouseListener(new MouseAdapter(){
			
			public void mouseDown(MouseEvent e){
				//弹出时间选择窗口
				DateTimeDialog oDateTime = new DateTimeDialog(Activator.getShell(),moTxtStartTimeValue);
				oDateTime.open();
			}
			
		});
		// Two equal-width cells hold the reset and cancel-timer buttons.
		Composite oBtnContainer = new Composite(cRightclient, SWT.NONE);
		oBtnContainer.setLayout(new GridLayout(2,true));
		
		moBtnLocalTimerReset = new Button(oBtnContainer, SWT.PUSH);
		moBtnLocalTimerReset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		moBtnLocalTimerReset.setText("重置");
		moBtnLocalTimerReset.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				moTxtStartTimeValue.setText("");
			}
			
		});
		
		//增加“取消定时”功能按钮，点击时，取消当前在执行或者即将执行的本地项目
		moBtnLocalTimerCancel = new Button(oBtnContainer, SWT.PUSH);
		moBtnLocalTimerCancel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		moBtnLocalTimerCancel.setText("取消定时");
		moBtnLocalTimerCancel.setEnabled(true);
		// The cancel button is enabled only while a local timed run is recorded in TestPlan.
		if(!TestPlan.INSTANCE().isLocalRunTimer()){
			moBtnLocalTimerCancel.setEnabled(false);
		}
		// Cancelling the Job stops a run that is scheduled or running, then restores the run
		// controls and clears the start time.
		moBtnLocalTimerCancel.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				moUiJob.cancel();
				MessageDialog.openInformation(Activator.getShell(), "提示",
						moTxtStartTimeValue.getText()+"本地定时取消成功!");
				moBtnLocalTimerCancel.setEnabled(false);
				moLocalRun.setEnabled(true);
				moBtnLocalTimerReset.setEnabled(true);
				moTxtStartTimeValue.setText("");
			}		
		});
		
	//============================开始时间============================================				
		
	//============================控制台日志+执行结果============================================				
		
		Label lblConsoleLog = new Label(cRightclient, SWT.NONE);
		lblConsoleLog.setText("控制台日志：");
		
		Composite	cCheckboxList = new Composite(cRightclient, SWT.NONE);
		cCheckboxList.setLayoutData(valueData);
		
		// One checkbox per console log level; the checked set is stored in RuntimeProperty as
		// names joined with semicolons.
		final String[] strCheckboxList = {"ERROR","WARN","INFO","DEBUG","TRACE"};
		cCheckboxList.setLayout(new GridLayout(strCheckboxList.length,true));
		final Button[] btnCheckboxList=new Button[strCheckboxList.length];
		for(int checkboxIndex=0;checkboxIndex<strCheckboxList.length;checkboxIndex++){
			btnCheckboxList[checkboxIndex]=new Button(cCheckboxList, SWT.CHECK);
			btnCheckboxList[checkboxIndex].setText(strCheckboxList[checkboxIndex]);
			// The joined string is rebuilt from every box on mouse-up, so the stored value matches
			// the checkboxes after each click.
			btnCheckboxList[checkboxIndex].addMouseListener(new MouseAdapter(){
				public void mouseUp(MouseEvent e) {
					String sLevels = "";
					for(Button btn:btnCheckboxList){
					    if(btn.getSelection()){
					        sLevels+=btn.getText()+";";
					    }
					}
					// Drops the trailing separator: ERROR and INFO checked gives "ERROR;INFO;" and
					// then "ERROR;INFO"; with nothing checked the value is the empty string.
					sLevels = (sLevels.length()>1)?sLevels.substring(0, sLevels.length()-1):sLevels;
					RuntimeProperty.getInstance().setVALUE_OutputConsoleLog(sLevels);
				}
			});
			// The initial state uses a substring test on the stored string, so a level counts as
			// checked if its name occurs anywhere in it.
			btnCheckboxList[checkboxIndex].setSelection(RuntimeProperty.getInstance().getVALUE_OutputConsoleLog().contains(btnCheckboxList[checkboxIndex].getText()));
		}
				
		Composite btmCmp = new Composite(cRightclient, SWT.NONE);
		GridData btmCmpLytData = new GridData();
		btmCmpLytData.horizontalSpan = 3;
		btmCmp.setLayoutData(btmCmpLytData);
		GridLayout btmCmpLyt = new GridLayout();
		btmCmpLyt.numColumns = 2;
		btmCmpLyt.marginTop = 10;
		btmCmpLyt.marginLeft = 60;
		btmCmp.setLayout(btmCmpLyt);
		
		Label lblLastLocalLink = new Label(cRightclient, SWT.NONE);
		lblLastLocalLink.setText("执行结果：");
		
		GridData ResultLinkvalueData = new GridData();	
		ResultLinkvalueData.horizontalAlignment = GridData.FILL;
		ResultLinkvalueData.grabExcessHorizontalSpace = true;
		ResultLinkvalueData.horizontalSpan=2;
		ResultLinkvalueData.minimumWidth = 80;
		ResultLinkvalueData.minimumHeight = 40;
		
        // Shows the last local report; runLocal fills it with an anchor whose text is the folder
        // part after /report/.
        moLocalLastResultLink = new Link(cRightclient, SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
		moLocalLastResultLink.setLayoutData(ResultLinkvalueData);
		// The link opens the path stored in TestPlan, not the anchor's text.
		moLocalLastResultLink.addSelectionListener(new SelectionAdapter(){	
			public void widgetSelected(SelectionEvent e) {				
				if(!TestPlan.INSTANCE().getLocalResultLink().equals("")){
					openLocalLink(TestPlan.INSTANCE().getLocalResultLink());
				}
			}
		});
	//============================控制台日志+执行结果===========================================		
		
		//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<Button>>>>>>>>>>>>>
		moLocalRun = new Button(btmCmp, SWT.NONE);
		moLocalRun.setText("  执行  ");
		GridData btnData = new GridData();
		btnData.horizontalAlignment = GridData.FILL;
		btnData.minimumWidth=35;
		moLocalRun.setLayoutData(btnData);
		// Run state 1 marks a local run in progress; the run button is disabled so a second run
		// cannot start while the page is rebuilt.
		if(TestPlan.INSTANCE().getRunState() == 1){
			moLocalRun.setEnabled(false);
		}
		
		//触发本地执行的操作按钮
		moLocalRun.addSelectionListener(new SelectionAdapter(){	
			
			// Steps run in order after confirmation: rebuild the suite, copy the settings into
			// TestPlan and the suite, then schedule the Job.
			public void widgetSelected(SelectionEvent e) {				
				if(MessageDialog.openQuestion(
					Activator.getShell(), 
					"确认", 
					"确定要本地批量运行勾选用例?")){
				//运行之前必须刷新，防止用户未刷新就运行
				refresh(true);
				// refresh has to come first so the run count set below lands on the suite the Job
				// will run.
				TestPlan.INSTANCE().setName(moTxtPlanValue.getText().toString());
				// getItem throws when no item is selected, because getSelectionIndex is then -1.
				TestPlan.INSTANCE().setDataConfig(moCboDataConfigValue.getItem(moCboDataConfigValue.getSelectionIndex()).toString());	
				//配置数据配置文件路径
				Reference.setCurrentDataConfigPath(ProjectRunner.getProjectPath()+"config/"+TestPlan.INSTANCE().getDataConfig());
				
				notifyAllDataConfigChanged();
				
				//浏览器类型赋值
				if(moCmbLocalBrowser.getSelectionIndex()!=0){
					// Any non-default choice passes the browser name as shown in the combo.
					BrowserCompatTest.setLocalBrowser(moCmbLocalBrowser.getItem(moCmbLocalBrowser.getSelectionIndex()).toString());
				}else
					BrowserCompatTest.setLocalBrowser("");
				//执行次数判空
				if(!moTxtRunTimesValue.getText().isEmpty()){
					// Integer.valueOf throws NumberFormatException for non-digit text, since the
					// verify listener accepts any input.
					TestPlan.INSTANCE().setRunTimes(Integer.valueOf(moTxtRunTimesValue.getText()));
					//获取执行次数
					moTestSuite.setRunTimes(Integer.valueOf(moTxtRunTimesValue.getText()));
				}
								
				// The selected file name is turned back into its absolute path through
				// oLocalNamePathMap.
				if(runLocal(oLocalNamePathMap.get(TestPlan.INSTANCE().getDataConfig()))){
					//如果本地正在执行，则禁止其他操作
					TestPlan.INSTANCE().setRunState(1);
					moLocalRun.setEnabled(false);
					moBtnLocalTimerReset.setEnabled(false);
					moBtnLocalTimerCancel.setEnabled(true);
				}

				}
			}
		});
		
		// The page is added last, after all its widgets exist.
		int index = addPage(cmpMainContainer);
		setPageImage(index, Activator.getImageDescriptor("/icons/run_exc.gif").createImage());
		setPageText(index, "本地执行");
		//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<Button>>>>>>>>>>>>>
	    
	}
	
	
	/***
	 * 远程执行的界面
	 * 具体内容：左侧，用例树和执行队列
	 *         右侧，选择执行策略界面
	 *         按钮，执行
	 *         页面描述区，最上面显示标题和工号
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	public void addRemoteTestPlanPages(){
		//============================容器============================================
		Composite cmpMainContainer = new Composite(getContainer(),SWT.NONE);
		GridLayout formLayout = new GridLayout();
		formLayout.makeColumnsEqualWidth = true;
		formLayout.numColumns = 2;
		formLayout.horizontalSpacing = 20;
		formLayout.marginLeft = 10;
		formLayout.marginRight = 10;
		
		cmpMainContainer.setLayout(formLayout);
		//============================容器============================================
		
		//============================页面顶部标题============================================
		//页面标题
		Label oTitle = new Label(cmpMainContainer, SWT.SHADOW_OUT);
		oTitle.setText("远程执行");

		Font oFont = new Font(Display.getCurrent(), "微软雅黑", 13, SWT.BOLD);
		oTitle.setFont(oFont);
		oTitle.setForeground(moTitleColor);
		GridData oTitleData = new GridData();
		 oTitleData.horizontalAlignment = GridData.CENTER;
		oTitleData.horizontalSpan = 2;
		oTitle.setLayoutData(oTitleData);
		
		//用户登录标题
		moTxtUserIDTitle = new Text(cmpMainContainer,SWT.READ_ONLY);
		// The user name is read once while the page is built.
		moTxtUserIDTitle.setText("工号:" + TestPlan.INSTANCE().getRemoteUserName());
		Font oUserTitleFont = new Font(Display.getCurrent(), "微软雅黑", 6, SWT.BOLD);
		moTxtUserIDTitle.setFont(oUserTitleFont);
		moTxtUserIDTitle.setForeground(moTitleColor);
		GridData oUserTitleData = new GridData();
		oUserTitleData.horizontalAlignment = GridData.END;
		oUserTitleData.horizontalSpan = 2;
		oUserTitleData.widthHint = 100;
		moTxtUserIDTitle.setLayoutData(oUserTitleData);
		//============================页面顶部标题============================================
		
		//============================左侧执行案例查看树============================================
		//左侧数据的展示
		FormToolkit gLeftArea = new FormToolkit(cmpMainContainer.getDisplay());
		// The section description shows either the checked case count or the queue total,
		// depending on the last action.
		moRemoteSleftSection = gLeftArea.createSection(cmpMainContainer,
				Section.DESCRIPTION | Section.EXPANDED | Section.TITLE_BAR);
		moRemoteSleftSection.setText("执行队列");
		moRemoteSleftSection.setFocus();
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		moRemoteSleftSection.setLayoutData(data);
		Composite cLeftArea = gLeftArea.createComposite(moRemoteSleftSection);
		moRemoteSleftSection.setClient(cLeftArea);
		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.marginLeft = 2;
		layout.marginRight = 2;
		layout.marginWidth = 0;//how much extra room to give comp
		layout.marginHeight = 0;//how much extra room to give comp
		layout.marginBottom = 0;	
		// Three columns: the case tree takes two and the queue panel one.
		layout.numColumns = 3;
          
		cLeftArea.setLayout(layout);
		cLeftArea.setLayoutData(data);
		
		moRunCaseRemoteTree = new TreeViewer(cLeftArea,
				SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		// Spans two of the three columns.
		moRunCaseRemoteTree.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		moRunCaseRemoteTree.setContentProvider(new TestCaseContentProvider());
		moRunCaseRemoteTree.setLabelProvider(new TestCaseLabelProvider());
	    // Providers are set first because setRemoteTestPlanPageInputData calls setInput.
	    setRemoteTestPlanPageInputData();
	    //添加刷新和展开收起
	    final ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
	    ToolBar toolbar = toolMgr.createControl(moRemoteSleftSection);
	    toolMgr.add(new Action("刷新",Activator.getImageDescriptor("/icons/refresh.gif")) {
	      public void run() {
	        refresh(false);
	      }
	    });
	    toolMgr.add(new Action("展开",Activator.getImageDescriptor("/icons/enable/collapseall.gif")) {
	      public void run() {
	        moRunCaseRemoteTree.expandAll();
	      }
	    });
	    toolMgr.add(new Action("收缩",Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif")){
	      public void run() {
	        moRunCaseRemoteTree.collapseAll();
	      }
	    });
	    moRemoteSleftSection.setTextClient(toolbar);
	    toolMgr.update(true);

	    // Queue panel: add and remove buttons on top, the list of queued groups below, and a link
	    // to the selected group's report.
	    Composite mqComposite = gLeftArea.createComposite(cLeftArea, SWT.BORDER);
	    mqComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	    mqComposite.setLayout(new GridLayout(2, true));

	    final Button add2quene = gLeftArea.createButton(mqComposite, "加入队列", SWT.PUSH);
	    final Button del4quene = gLeftArea.createButton(mqComposite, "移出队列", SWT.PUSH);

	    add2quene.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
	    del4quene.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

	    // Stays disabled until a group exists, so the remove listener can rely on a selected item.
	    del4quene.setEnabled(false);

	    // Each item's text has the form "(第N组)(M条案例)UUID", and the remove and select listeners
	    // parse the count and UUID back out of it, so the format has to stay.
	    final Tree mqTree = new Tree(mqComposite,SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
	    mqTree.setToolTipText("将当前队列中的所有案例，可点击查看");
	    mqTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
	    // Enabled only when the selected group has a known run id; the handler checks isEnabled
	    // again before opening the link.
	    final Hyperlink resultLink = gLeftArea.createHyperlink(mqComposite, "", SWT.BORDER);
	    resultLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
	    resultLink.setToolTipText("执行该用例组的远程机的独立报告（执行后生成）");
	    resultLink.setEnabled(false);
	    resultLink.addHyperlinkListener(new HyperlinkAdapter(){
	        public void linkActivated(HyperlinkEvent e) {
	            if (resultLink.isEnabled()) {
	                openReportLinkByIE(resultLink.getText());
	            }
	        }
	    });

		 // Queues the currently checked cases as a new group, captures its paths and tree input
		 // under a fresh UUID, and selects it.
		 final Listener listener_add2queue = new Listener() {
			 @SuppressWarnings("unchecked")
			public void handleEvent(Event event) {
			     // Rebuilds the remote tree from the current check state so the group holds what
			     // is checked now.
			     refresh(false);
			     // The total grows before the zero check, so the description is updated even when
			     // nothing is queued.
			     miTotalRunCaseNumbers += miRunCaseNumbers;
			     moRemoteSleftSection.setDescription("当前队列中的用例总数为：" + miTotalRunCaseNumbers);
			     // Returns only when the queue total is zero.
			     if(miTotalRunCaseNumbers == 0 ) {
			         return;
			     }
			     // The random UUID keys pathesMap and inputMap and ends the item label, where the
			     // listeners find it again.
			     String uuid = UUID.randomUUID().toString();
	            
			     // 获取当前case路径
                 ArrayList<String> caselist = getCurrentRtPathesList();
                 // pathesMap is what doRunQunen sends as the job's case map, one entry per queued
                 // group.
                 pathesMap.put(uuid, caselist);
                 // Stores the suite now shown so selecting this group later restores the same
                 // tree.
                 inputMap.put(uuid, moRunCaseRemoteTree.getInput());
                 ++miTotalMQGroupNumbers;
                 // Index 0 puts the newest group at the top of the list.
                 TreeItem item = new TreeItem(mqTree, SWT.NONE, 0);
                 item.setText("(第"+ miTotalMQGroupNumbers + "组)" + "(" + miRunCaseNumbers +"条案例)" + uuid);
                 item.setImage(Activator.getImageDescriptor("/icons/testplaneditor/mqList.png").createImage());
                 // Tree.select does not send a Selection event, so one is fired by hand to run
                 // listener_mqRuene for the new group.
                 mqTree.select(item);
                 mqTree.notifyListeners(SWT.Selection, new Event());
                 del4quene.setEnabled(true);
		     }
			};

		 // Removes the selected group: subtracts its case count, drops its map entries and item,
		 // then selects the top group or clears the tree.
		 Listener listener_removefromqueue =new Listener() {
			public void handleEvent(Event event) {
			    // Assumes one item is selected; the button is only enabled while groups exist and
			    // another item is selected after each change.
			    TreeItem selectItem = mqTree.getSelection()[0];
			    String selectStr = selectItem.getText();
			    // Reads M between ")(" and "条": for "(第2组)(7条案例)<uuid>" this parses 7.
			    int selectCaseNum = Integer.valueOf(selectStr.substring(selectStr.indexOf(")(") + 2, selectStr.indexOf("条")));				    
			    // The total stays in step with the groups left in the queue.
			    miTotalRunCaseNumbers -= selectCaseNum;
			    moRemoteSleftSection.setDescription("当前队列中的用例总数为：" + miTotalRunCaseNumbers);
			    // The UUID is everything after the last ")"; a UUID has no parentheses, so this
			    // yields the key used when queuing.
			    String uuid = selectStr.substring(selectStr.lastIndexOf(")") + 1).trim();
			    pathesMap.remove(uuid);
			    inputMap.remove(uuid);
			    // Deselected before dispose so no selection refers to a disposed item.
			    mqTree.deselect(selectItem);
			    selectItem.dispose();
			    mqTree.update();
			    --miTotalMQGroupNumbers;
			    // With no groups left the remove button is disabled and the case tree emptied.
			    if(mqTree.getItemCount() == 0) {
			        del4quene.setEnabled(false);
			        moRunCaseRemoteTree.getTree().clearAll(true);        
			    } else {
			        // Selecting the top group and firing Selection loads its tree into the viewer.
			        mqTree.select(mqTree.getItem(0));
			        mqTree.notifyListeners(SWT.Selection, new Event());
			    }
			}
		};
		
		// Loads the selected group: restores its tree, refreshes the run-id map and enables the
		// group report link when a run id is known.
		Listener listener_mqRuene = new Listener() {
			public void handleEvent(Event event) {
			    // Parsing relies on the label format written by listener_add2queue.
			    TreeItem selectItem = mqTree.getSelection()[0];
                String selectStr = selectItem.getText();
                selectStr.substring(selectStr.indexOf(")(") + 2, selectStr.indexOf("条"));
                // Same UUID extraction as in the remove listener.
                String uuid = selectStr.substring(selectStr.lastIndexOf(")") + 1).trim();
                // The stored input is the suite captured when the group was queued.
                Object inputData = inputMap.get(uuid);
                moRunCaseRemoteTree.setInput(inputData);
                moRunCaseRemoteTree.expandAll();
                // Called for its side effect: it rebuilds latestUUIDMap from the log database
                // before the lookup below; the returned rows are not used here.
                getRemoteRunstateInput();
                // Found only when the group id occurs in the first run's log details, so the link
                // stays disabled until that run has logged cases for this group.
                String runId = latestUUIDMap.get(uuid);
                if(runId != null) {
                    resultLink.setText(Analyze.getTmpResultUrl(runId + "", uuid));
                    resultLink.setToolTipText("执行该用例组的远程机的独立报告：" + resultLink.getText());
                    resultLink.setEnabled(true);
                } else {
                    resultLink.setText("");
                    resultLink.setToolTipText("执行该用例组的远程机的独立报告（执行后生成）");
                    resultLink.setEnabled(false);
                }
			}
		};
		add2quene.addListener(SWT.Selection, listener_add2queue);
		del4quene.addListener(SWT.Selection, listener_removefromqueue);
		mqTree.addListener(SWT.Selection, listener_mqRuene);
		//============================左侧执行案例查看树============================================
				
		
		//============================右侧执行策略数据录入============================================
		FormToolkit gRightArea = new FormToolkit(cmpMainContainer.getDisplay());
		Section sRightsection = gRightArea.createSection(cmpMainContainer, 
				Section.EXPANDED | Section.TITLE_BAR );
		sRightsection.setText("执行策略");
		
		sRightsection.setLayoutData(data);
		//============================数据录入容器============================================
		Composite cRightclient = gRightArea.createComposite(sRightsection);
		GridLayout glClient = new GridLayout();
		glClient.marginWidth = 0;//how much extra room to give comp
		glClient.marginHeight = 0;//how much extra room to give comp
		glClient.marginTop=0;
		glClient.marginBottom=0;
		glClient.marginRight=5;
		
		glClient.numColumns  = 3;
		glClient.marginLeft=5;
		
		// The right client uses a one-column layout; glClient, with three columns, is applied to
		// the settings group below.
		cRightclient.setLayout(new GridLayout());
		sRightsection.setClient(cRightclient);
		//============================数据录入容器============================================
		
		
		Group oRunGroup = new Group(cRightclient,SWT.V_SCROLL | SWT.H_SCROLL);
		// Three columns: a label, then a value spanning two, or a value plus a button panel.
		oRunGroup.setLayout(glClient);
        GridData oRunGroupData = new GridData();
        oRunGroupData.grabExcessHorizontalSpace = true;
        oRunGroupData.grabExcessVerticalSpace = true;
        oRunGroupData.horizontalAlignment = GridData.FILL;
        oRunGroupData.verticalAlignment = GridData.FILL;        
        oRunGroup.setLayoutData(oRunGroupData);
        
		GridData valueData = new GridData();
		valueData.grabExcessHorizontalSpace = true;
		valueData.grabExcessVerticalSpace = true;
		valueData.horizontalSpan=2;
		valueData.minimumWidth = 213;

		GridData valueData_NoSpan = new GridData();
		valueData_NoSpan.horizontalAlignment = GridData.FILL;
		valueData_NoSpan.minimumWidth = 40;
		
		
		Label lblPlanName = new Label(oRunGroup, SWT.NONE);
		lblPlanName.setText("执行名称：");
		moTxtPlanValue = new Text(oRunGroup, SWT.BORDER );
		moTxtPlanValue.setLayoutData(valueData);
		// The default name is the project folder name plus the current time in milliseconds:
		// getPrjPath "/ws/demo/" becomes ",ws,demo,", then ",ws,demo", and the part after the last
		// comma is "demo".
		String prjPath = getPrjPath().replace(File.separator, ",");
		prjPath = prjPath.substring(0,prjPath.lastIndexOf(","));
		moTxtPlanValue.setText(prjPath.substring(prjPath.lastIndexOf(",")+1)+System.currentTimeMillis());
		moTxtPlanValue.setMessage("测试计划名称,该项为必填项");
		
		// An empty name turns the field red on focus loss and white again on focus gain;
		// validateTxtTestPlanInput applies the same colors when the run button is pressed.
		moTxtPlanValue.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			}
			public void focusLost(FocusEvent e) {
				if(moTxtPlanValue.getText().equals("")){
					moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				}
			}
		});
		
		Label lblRunTypeName = new Label(oRunGroup, SWT.NONE);
		lblRunTypeName.setText("执行方式：");
		
		final Button oBtnSingleRun = new Button(oRunGroup, SWT.RADIO);
		oBtnSingleRun.setText("单机顺序");
		oBtnSingleRun.setLayoutData(valueData_NoSpan);
		
		final Button oBtnMultRun = new Button(oRunGroup, SWT.RADIO);
		oBtnMultRun.setText("多机并行");
		oBtnMultRun.setLayoutData(valueData_NoSpan);
		
		//重新载入最新的数据，进行互斥信号的初始化
		if(TestPlan.INSTANCE().getRemoteIsSingleQueue()){
			oBtnSingleRun.setSelection(true);
			oBtnMultRun.setSelection(false);
		}else{
			oBtnMultRun.setSelection(true);
			oBtnSingleRun.setSelection(false);
		}

	    //============================数据配置============================================       
		
		 Label lblDataConfigName = new Label(oRunGroup, SWT.NONE);
			lblDataConfigName.setText("数据配置：");
			
			// Fills the combo from the config folder the same way as the local page.
			moCboRemoteDataConfigValue = new Combo(oRunGroup, SWT.READ_ONLY);
			oRemoteNamePathMap = getDataConfigFileNames();
			REMOTE_TYPE = oRemoteNamePathMap.keySet().toArray(new String[0]);
			moCboRemoteDataConfigValue.setItems(REMOTE_TYPE);
			// With no data config in TestPlan, DataConfig.properties is searched in LOCATE_TYPE
			// and that index selected here; otherwise the index comes from getDataConfigInitIndex.
			if(TestPlan.INSTANCE().getDataConfig()==null||TestPlan.INSTANCE().getDataConfig().equals("")){
				int iIndex=0;
	    		// When addLocalTestPlanPages has not run, oLocalNamePathMap is still its initial
	    		// empty map, so the loop finds nothing and index 0 is selected.
	    		LOCATE_TYPE = oLocalNamePathMap.keySet().toArray(new String[0]);
	    		for(int i = 0; i < LOCATE_TYPE.length;i++){
	    			if(LOCATE_TYPE[i].equalsIgnoreCase("DataConfig.properties")){
	    				iIndex=i;
	    			}
	    		}
	    		moCboRemoteDataConfigValue.select(iIndex);
			}
			else				
			moCboRemoteDataConfigValue.select(getDataConfigInitIndex(moCboDataConfigValue));
			moCboRemoteDataConfigValue.setLayoutData(valueData);
			// Re-reads the config folder on each focus and reselects by the same rules as at build
			// time.
			moCboRemoteDataConfigValue.addFocusListener(new FocusAdapter(){
				public void focusGained(FocusEvent e){
					moCboRemoteDataConfigValue.update();
					oRemoteNamePathMap = getDataConfigFileNames();
					REMOTE_TYPE = oRemoteNamePathMap.keySet().toArray(new String[0]);
					moCboRemoteDataConfigValue.setItems(REMOTE_TYPE);
				    if(TestPlan.INSTANCE().getDataConfig()==null||TestPlan.INSTANCE().getDataConfig().equals("")){
				    	int iIndex=0;
			    		
			    		for(int i = 0; i < LOCATE_TYPE.length;i++){
			    			if(LOCATE_TYPE[i].equalsIgnoreCase("DataConfig.properties")){
			    				iIndex=i;
			    			}
			    		}
				    	moCboRemoteDataConfigValue.select(iIndex);
				    }
				    else
				    moCboRemoteDataConfigValue.select(getDataConfigInitIndex(moCboDataConfigValue));
				}
			});
        //============================数据配置============================================   
		
        //============================执行优先级============================================                              
		Label lblPriorityName = new Label(oRunGroup, SWT.NONE);
		lblPriorityName.setText("优先级：");
		
		final Combo oPro = new Combo(oRunGroup, SWT.READ_ONLY);
		String[] sPro = {"普通","较高","高"};
		oPro.setItems(sPro);
		oPro.setLayoutData(valueData);
		
		// Priorities 5, 6 and 9 map to combo items 0, 1 and 2, and any other stored value shows
		// item 0; getPriority maps back the other way.
		switch(TestPlan.INSTANCE().getRemotePriority()){
		case 5 :
			oPro.select(0);
			break;
		case 6 :
			oPro.select(1);
			break;
		case 9 :
			oPro.select(2);
			break;
		default:
			oPro.select(0);
			break;
		}
        //============================执行优先级============================================          
		
		//============================浏览器兼容性============================================          
		Label lblBrowserype = new Label(oRunGroup, SWT.NONE);
		lblBrowserype.setText("浏览器：");
		GridData browserData_NoSpan = new GridData();
		browserData_NoSpan.minimumWidth = 200;
		// Not editable: the field is filled only by the browser dialog and cleared by the reset
		// button.
		final Text oTxtBrowser = new Text(oRunGroup, SWT.BORDER);
		oTxtBrowser.setEditable(false);
		oTxtBrowser.setData(browserData_NoSpan);
		oTxtBrowser.setMessage("默认浏览器,可以不设置");
		oTxtBrowser.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
					oTxtBrowser.setMessage("");
			}
			public void focusLost(FocusEvent e) {
				oTxtBrowser.setMessage("默认浏览器,可以不设置");
			}
		});
		
		Composite broswerBtnCmp = new Composite(oRunGroup, SWT.NONE);
		broswerBtnCmp.setLayout(new GridLayout(2,true));
		
		Button resetBtn = new Button(broswerBtnCmp, SWT.PUSH);
		resetBtn.setText("重置");
		resetBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Reset clears the text and sets moBrowsers to null, which doRunQunen treats as the
		// default browser.
		resetBtn.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		        oTxtBrowser.setText("");
		        oTxtBrowser.setMessage("默认浏览器,可以不设置");
		        moBrowsers = null;
            }
		});
		
		Button oBtnChooseBrowser = new Button(broswerBtnCmp, SWT.NONE);
		oBtnChooseBrowser.setText("选择...");
		oBtnChooseBrowser.setLayoutData(new GridData());
		// Mouse-down opens the dialog with the current choice preselected.
		oBtnChooseBrowser.addMouseListener(new MouseAdapter(){
			
			public void mouseDown(MouseEvent e){
				//弹出浏览器选择对话框,修改值
				ChooseBrowserDialog oChooseDlg = new ChooseBrowserDialog(Activator.getShell(),"选择浏览器");
				// The field holds moBrowsers.toString(), such as "[Firefox, Chrome]", which the
				// dialog reads as the previous selection.
				oChooseDlg.setSelectBrowsers(oTxtBrowser.getText().trim());
				// "[]" means nothing was chosen, which clears the field
				// and resets moBrowsers to null, that is, the default browser.
				if(oChooseDlg.open() == Window.OK){
					String sBrowsers = oChooseDlg.getSelectBrowsers();
					if(sBrowsers.equals("[]")){
						oTxtBrowser.setText("");
						oTxtBrowser.setToolTipText("默认浏览器,可以不设置");
						moBrowsers = null;
					}else{
						// getBrowserType strips the brackets and splits on commas; names missing
						// from NAME_TO_BROWSER become null entries in the set.
						moBrowsers = getBrowserType(sBrowsers);
						oTxtBrowser.setText(moBrowsers.toString());
					}
				}
				
			}
		});
        //============================浏览器兼容性============================================  
		
		//============================定时时间============================================          
		Label lblRunTime = new Label(oRunGroup, SWT.NONE);
		lblRunTime.setText("定时执行:");
		
		// Filled by DateTimeDialog; a non-empty value makes doRunQunen submit a timed job.
		moRunDateTime = new Text(oRunGroup, SWT.BORDER );
		moRunDateTime.setLayoutData(browserData_NoSpan);
		moRunDateTime.setMessage("默认立即执行,可不设置");		
		// Same dialog pattern as the local start-time field.
		moRunDateTime.addMouseListener(new MouseAdapter(){
			
			public void mouseDown(MouseEvent e){
				//弹出时间选择窗口
				DateTimeDialog oDateTime = new DateTimeDialog(Activator.getShell(),moRunDateTime);
				oDateTime.open();
			}
			
		});
		
		Composite runTimeBtn = new Composite(oRunGroup, SWT.NONE);
		runTimeBtn.setLayout(new GridLayout(2,true));
		Button clearBtn = new Button(runTimeBtn, SWT.PUSH);
        clearBtn.setText("重置");
        clearBtn.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Clearing the time makes the next submission run at once.
        clearBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                moRunDateTime.setText("");
                moRunDateTime.setMessage("默认立即执行,可不设置");
            }
        });
        
		Button oBtnRunTimeList = new Button(runTimeBtn, SWT.PUSH);
		oBtnRunTimeList.setText("列表...");
		oBtnRunTimeList.setLayoutData(new GridData());
		// Shows the timed jobs already submitted.
		oBtnRunTimeList.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				//弹出定时任务列表对话框
				TimerTaskDialog oTimerDlg = new TimerTaskDialog( Activator.getShell(), "定时任务列表");
				oTimerDlg.open();
			}
		});
        //============================定时时间============================================  
		
		Composite btmCmp = new Composite(oRunGroup, SWT.NONE);
		GridData btmCmpLytData = new GridData();
		btmCmpLytData.horizontalSpan = 3;
		btmCmp.setLayoutData(btmCmpLytData);
		GridLayout btmCmpLyt = new GridLayout();
		btmCmpLyt.numColumns = 2;
		btmCmpLyt.marginTop = 0;
		btmCmpLyt.marginLeft = 60;
		btmCmp.setLayout(btmCmpLyt);

		Button btnRun = new Button(btmCmp, SWT.NONE);
		
		btnRun.setText("  执行  ");
		GridData btnData = new GridData();
		btnData.horizontalAlignment = GridData.FILL_BOTH;
		btnData.minimumWidth=35;
		btnRun.setLayoutData(btnData);
		
		// Submits the whole queue; an empty queue only shows a message.
		btnRun.addSelectionListener(new SelectionAdapter(){			
			@Override
			public void widgetSelected(SelectionEvent e) {
			    // The queue item count is used because pathesMap is only filled through queue
			    // additions.
			    if(mqTree.getItemCount() == 0) {
			        MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
			                "提示", "ERROR：队列为空。(请至少选择1条案例，并加入队列！)");
			    } else {
			        doRunQunen(oBtnSingleRun, oPro);
			    }
			}
		});
		
		Button btnRerun = new Button(btmCmp, SWT.NONE);
		btnRerun.setText("重新执行");
		btnRerun.setToolTipText("根据RunID,重新执行失败用例");
		btnRerun.setLayoutData(btnData);
		// Re-runs the unpassed cases of an earlier run chosen by run id.
		btnRerun.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// The validator only rejects empty text; Long.valueOf below throws
				// NumberFormatException for a non-numeric id.
				InputDialog oDlg = new InputDialog(Activator.getShell(),"重新执行", "请输入执行号","", new IInputValidator(){
					@Override
					public String isValid(String newText) {
						if(newText.equals("")){
							return "输入执行号不能为空!";
						}
						return null;
					}
				});
				// Nothing happens unless the dialog ends with OK.
				if(oDlg.open() == Window.OK){
					String sRunId = oDlg.getValue();
					if(MessageDialog.openQuestion(Activator.getShell(), "确认", "重新执行号为:" + sRunId +",确定要重新执行该次失败用例吗?")){				
						TestCaseDispatcher oRemoteDispatcher = new TestCaseDispatcher();
					    // Runs on the UI thread and blocks it until the dispatcher returns the
					    // report link.
					    String sResultLink = oRemoteDispatcher.executeUnpassedTestCase(Long.valueOf(sRunId));							
						// A null link skips the second prompt; otherwise the link opens only if
						// the user confirms.
						if(sResultLink != null
								&&MessageDialog.openQuestion(Activator.getShell(), "确定", "重新执行号为:" + sRunId +"\r\n报表返回链接为:\r\n"+sResultLink+",\r\n确认要IE打开链接吗?")){	
							openReportLinkByIE(sResultLink);
						}
					}

				}
			}});
		
		
		
		// Result group below the settings: one row per browser with its report link.
		moResultGroup = new Group(cRightclient,SWT.NONE);
		GridLayout oResultLayout = new GridLayout();
		oResultLayout.marginWidth = 0;
		oResultLayout.marginHeight = 0;	
		oResultLayout.marginRight = 0;
		oResultLayout.marginLeft = 0;
		moResultGroup.setLayout(oResultLayout);
		GridData ResultData = new GridData();
        ResultData.horizontalAlignment = GridData.FILL;
        ResultData.verticalAlignment = GridData.FILL;
        ResultData.grabExcessHorizontalSpace = true;
        ResultData.grabExcessVerticalSpace = true;
        
        moResultGroup.setLayoutData(ResultData);
        moResultGroup.setText("执行结果");
        GridData ResultTableData = new GridData();
        ResultTableData.horizontalAlignment = GridData.FILL;
        ResultTableData.verticalAlignment = GridData.FILL;
        ResultTableData.grabExcessHorizontalSpace = true;
        ResultTableData.grabExcessVerticalSpace = true;
		String[] COL_NAME = {"浏览器","链接"};
		int[] COL_WIDTH = {50,220};
		// Multi-selection is allowed, but the double-click handler acts only when exactly one row
		// is selected.
		oResultTableViewer = new TableViewer(moResultGroup, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER|SWT.FULL_SELECTION);
		oResultTableViewer.getTable().setHeaderVisible(true);	
		oResultTableViewer.getTable().setLinesVisible(true);
		for(int i = 0; i < COL_NAME.length; i++){
			TableColumn oColumn = new TableColumn(
					oResultTableViewer.getTable(), SWT.NONE);
			oColumn.setAlignment(SWT.CENTER);
			// Each of the two columns gets its listed width.
			oColumn.setWidth(COL_WIDTH.length<i?0:COL_WIDTH[i]);
			oColumn.setText(COL_NAME[i]);
		}
		oResultTableViewer.getTable().setLayoutData(ResultTableData);
		// The content provider accepts a Set input, which setRemoteResultInputData supplies.
		oResultTableViewer.setContentProvider(new ResultContentProvider());
		oResultTableViewer.setLabelProvider(new ResultContentLabelProvider());
	    oResultTableViewer.getTable().setToolTipText("双击打开链接");
	    // Double-clicking opens the URL of the single selected row.
	    oResultTableViewer.getTable().addMouseListener(new MouseAdapter(){
	    	@Override
	    	public void mouseDoubleClick(MouseEvent e){
	           StructuredSelection oSelection = (StructuredSelection)oResultTableViewer.getSelection();
	           Object[] oItems = oSelection.toArray();
	           if(oItems.length == 1 ){
	        	   TestJobReturns oSelect = (TestJobReturns)oItems[0];
	        	   openReportLinkByIE(oSelect.getUrl());
	           }
	    	}
		});
	    // Shows results already stored in TestPlan, so links from an earlier submission appear
	    // when the editor is reopened.
	    setRemoteResultInputData();
		
		int index = addPage(cmpMainContainer);
		setPageImage(index, Activator.getImageDescriptor("/icons/run_remote.png").createImage());
		setPageText(index, "远程执行");
	    
	}
	
	/**
	 * Pre-order walk that adds one relative path per node: for a suite the folder of its file, for
	 * a case the file itself, each cut so it starts at "testcases/".
	 */
	private void rtToParh(ArrayList<String> pathes,
	        ITreeContentProvider cprovider, Object element) {
	    String path = "";
	    // For ".../prj/testcases/login/suite.xml", indexOf("/testcases/") + 1 starts at
	    // "testcases" and lastIndexOf("/") cuts the file name, giving "testcases/login".
	    if(element instanceof TestSuite){
            String fullpath = ((TestSuite)element).getTestSuiteFilePath();
            path = fullpath.substring(fullpath.indexOf("/testcases/")+1, fullpath.lastIndexOf("/"));
        } 
        if(element instanceof TestCase){
            String fullpath = ((TestCase)element).getTestCaseFilePath();
            // For ".../prj/testcases/login/a.xml" the result is "testcases/login/a.xml"; without
            // "/testcases/" in the path indexOf gives -1 and the whole path is kept.
            path = fullpath.substring(fullpath.indexOf("/testcases/")+1);
        }
        // A node that is neither a suite nor a case adds an empty string.
        pathes.add(path);
        // hasChildren is false for cases, so the recursion stops at them.
        if(cprovider.hasChildren(element)){
            for(Object child:cprovider.getChildren(element)){
                rtToParh(pathes, cprovider, child);
            }
        }
    }
	
    /**
     * Collects the paths of the suite currently shown in the remote tree, starting from the same
     * top-level elements the viewer displays.
     */
    private ArrayList<String> getCurrentRtPathesList() {
        ArrayList<String> pathes = new ArrayList<String>();
        ITreeContentProvider provide = 
                (ITreeContentProvider) moRunCaseRemoteTree.getContentProvider();
        // getElements on the root suite returns its sub-suites and then its cases.
        for(Object obj:provide.getElements(moRunCaseRemoteTree.getInput())){
            rtToParh(pathes,provide,obj);
        }
        return pathes;
    }
    
    /**
     * Auto-refresh runs only while the run-state page (index 1) is showing: any page change stops
     * the timer, and switching to page 1 starts a new one.
     */
    @Override
    protected void pageChange(int newPageIndex) {
        // Stopped first, so a Timer is never left running while another page is shown.
        if(timer != null){
            stopRemoteStateRefreshTask();
        }
        // Index 1 is the run-state page because createPages adds it second.
        if (newPageIndex == 1) {
            startRemoteStateRefreshTask();
        }
        super.pageChange(newPageIndex);
    }
    
	/**
	 * Stops the timer before the widgets go away, so no scheduled refresh touches a disposed
	 * table.
	 */
	@Override
    public void dispose() {
	    stopRemoteStateRefreshTask();
        super.dispose();
    }
	
	
	/**
	 * 主要界面操作为刷新，查询当前用户的远程执行状态
	 */
	public void addRunStatePages(){
		// Run-state page: a table of the user's recent remote runs, one row per queue group,
		// refreshed every 2 seconds while the page is visible.
		Composite cmpMainContainer = new Composite(getContainer(),SWT.NONE);
		GridLayout mainFormLayout = new GridLayout();
		mainFormLayout.horizontalSpacing = 20;
		mainFormLayout.marginLeft = 10;
		mainFormLayout.marginRight = 10;
		mainFormLayout.marginTop = 10;
		mainFormLayout.marginBottom = 10;
		cmpMainContainer.setLayout(mainFormLayout);
		//============================页面顶部标题============================================
		Label oTitle = new Label(cmpMainContainer, SWT.SHADOW_OUT);
		oTitle.setText("执行状态");
		Font oFont = new Font(Display.getCurrent(),"微软雅黑",13,SWT.BOLD);
		oTitle.setFont(oFont);
		oTitle.setForeground(moTitleColor);
		GridData oTitleData = new GridData();
		oTitleData.horizontalAlignment = GridData.CENTER;
		oTitle.setLayoutData(oTitleData);	
		//============================页面顶部主要内容============================================
		FormToolkit oMainArea = new FormToolkit(cmpMainContainer.getDisplay());
		Section oSleftSection = oMainArea.createSection(cmpMainContainer, Section.DESCRIPTION|Section.EXPANDED
				|  Section.TITLE_BAR);
		oSleftSection.setText("远程执行状态");
		oSleftSection.setDescription("默认自动刷新数据，双击可以打开报告链接！");
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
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
		
		//============================执行状态列表============================================
		Group taskGroup = new Group(oCmpMainContent, SWT.NONE);
		taskGroup.setText("远程执行状态(显示最近提交的30次案例)");
		taskGroup.setLayout(new GridLayout());
		taskGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
        // Single selection: the double-click handler reads only the first selected row.
        runStatTableViewer = new TableViewer(taskGroup, SWT.BORDER | SWT.FULL_SELECTION);
        runStatTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Thirteen columns in the order RemoteRunStateObject.getByIndex returns its fields,
        // indices 0 to 12.
        String[] columns = {"计划名","执行号","MQ组名","浏览器","提交时间","案例总数","待执行","正在执行","已执行","成功数","失败数","跳过数","执行结果"};
        int[] columnSizes = {80,50,100,50,100,70,50,70,50,50,50,50,150};
        runStatTableViewer.getTable().setHeaderVisible(true);
        runStatTableViewer.getTable().setLinesVisible(true);
        
        for(int i = 0; i < columns.length; i ++) {
            TableColumn oColumn = new TableColumn(runStatTableViewer.getTable(), SWT.CENTER);
            oColumn.setText(columns[i]);
            oColumn.setWidth(columnSizes[i]);
        }

        // Rows are RemoteRunStateObject instances built by getRemoteRunstateInput.
        runStatTableViewer.setContentProvider(new RemoteRunStateContentProvider());
        runStatTableViewer.setLabelProvider(new RemoteRunStateLabelProvider());
        // The first load queries the database on the UI thread while the page is built.
        runStatTableViewer.setInput(getRemoteRunstateInput());
        // Opens the selected row's group report.
        runStatTableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                Object oSelect = ((IStructuredSelection)runStatTableViewer.getSelection()).getFirstElement();
                if(oSelect != null && oSelect instanceof RemoteRunStateObject) {
                    openReportLinkByIE(((RemoteRunStateObject)oSelect).getResultLink());
                }
            }
        });
        // The first action toggles auto-refresh; its text and icon show the opposite of the
        // current state.
        final ToolBarManager toolMgr = new ToolBarManager(SWT.FLAT);
        ToolBar toolbar = toolMgr.createControl(oSleftSection);
        // A non-null timer means auto-refresh is on.
        toolMgr.add(new Action("停止自动刷新（间隔2s）", 
                Activator.getImageDescriptor("/icons/testplaneditor/taskStop.png")) {
            @Override
            public void run() {
                if(timer != null) {
                    stopRemoteStateRefreshTask();
                    setText("启动自动刷新（间隔2s）");
                    setImageDescriptor(
                            Activator.getImageDescriptor(
                                    "/icons/testplaneditor/taskStart.png"));
                } else {
                    startRemoteStateRefreshTask();
                    setText("停止自动刷新（间隔2s）");
                    setImageDescriptor(
                            Activator.getImageDescriptor(
                                    "/icons/testplaneditor/taskStop.png"));
                }
            }
        });
        
        // Manual refresh is refused while auto-refresh is on, so two loads do not race.
        toolMgr.add(new Action("手动刷新", 
                Activator.getImageDescriptor("/icons/refresh.gif")) {
            public void run() {
                if(timer == null) {
                    runStatTableViewer.setInput(getRemoteRunstateInput());
                }else {
                    MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "提示", 
                            "WARNING：检测到自动刷新，请先关闭自动刷新！");
                }
            }
        });
        oSleftSection.setTextClient(toolbar);
        toolMgr.update(true);
      //============================执行状态列表============================================
		int index = addPage(cmpMainContainer);
		setPageImage(index, Activator.getImageDescriptor("/icons/state.png").createImage());
		setPageText(index, "远程执行状态");
	}
	
	/**
	 * Schedules a refresh 1 second after start and then 2 seconds after each run ends, since
	 * Timer.schedule with a period uses fixed delay.
	 */
	private void startRemoteStateRefreshTask() {
	    if(timer == null) {
	        timer = new Timer();
	    }
	    // Callers reach this only after stopping the timer or while it is null, so one refresh
	    // task runs at a time.
	    timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // syncExec blocks the timer thread until the UI thread has finished the database
                // query and table update, so runs never overlap.
                Display.getDefault().syncExec(new Runnable(){
                    public void run() {
                        runStatTableViewer.setInput(getRemoteRunstateInput());
                    }
                });
            }
        }, 1000, 2000);
    }
	
	/**
	 * Timer.cancel discards all pending tasks; setting the field to null is what marks
	 * auto-refresh as off.
	 */
	private void stopRemoteStateRefreshTask() {
	    if(timer != null) {
	        timer.cancel();
	        timer = null;
	    }
	}

    /**
     * Builds one row per queue group per run from the log database, and rebuilds latestUUIDMap
     * from the first run's details.
     */
    private Object getRemoteRunstateInput() {
        List<RemoteRunStateObject> input = new ArrayList<RemoteRunStateObject>();
       
        // The same per-user query used by setRunStatePageInputData.
        List<TestLogMaster> oData = Analyze.getTestLogByUser(TestPlan.INSTANCE().getRemoteUserName());
        int dataSize =  oData.size();
        // More than 32 runs are cut to the first 30; 31 or 32 runs are all shown.
        if(dataSize > 32) {
            dataSize = 30;
        }
        for(int i = 0; i < dataSize; i++){
            TestLogMaster tlm = oData.get(i);
            long runid = tlm.getRunId();
            // latestUUIDMap is replaced only when at least one run exists; with no runs the old
            // map is kept.
            if(i == 0){
                latestUUIDMap = new HashMap<String,String>();
            }
            String mqGroupId = "";
            HashMap<String,String> mqGroupIdMap = new HashMap<String,String>();

            List<TestLogDetail> details = Analyze.getTestCaseDetaiExecutionStatus(runid);    
            for(TestLogDetail tld:details){
                // Details with no group id are gathered under the key "NULL".
                String mqId = tld.getJmsxGroupSeqId()==null?"NULL":tld.getJmsxGroupSeqId();
                if(i==0) {
                    // Only the first run's groups go into latestUUIDMap, each mapped to that run's
                    // id.
                    latestUUIDMap.put(mqId, runid+"");
                }
                // The map is used as a set of distinct group ids within this run.
                mqGroupIdMap.put(mqId, "");
            }
            
            // Group numbers follow the HashMap's key order, so a group's number can differ between
            // refreshes.
            int groupNo=1;
            for(String groupId:mqGroupIdMap.keySet()) {
                mqGroupId = "(第"+(groupNo++)+"组)"+groupId;
                RemoteRunStateObject obj = new RemoteRunStateObject();
                obj.setPrjName(tlm.getDescription());
                obj.setRunId(runid);
                obj.setStartTime(tlm.getStartTime().toString());
                obj.setBrowserName(tlm.getBrowserCompatType()==null?"默认":tlm.getBrowserCompatType());
                // Each row links to the report of its own group within the run.
                obj.setResultLink(Analyze.getTmpResultUrl(runid+"", groupId));
                
                int waittingNum = 0;
                int runningNum = 0;
                int runedNum = 0;
                int passNum = 0;
                int failNum = 0;
                int skipNum = 0;
                
                // Every detail is scanned once per group, counting only those in the current
                // group.
                for(TestLogDetail tld:details){
                    String mqId = tld.getJmsxGroupSeqId()==null?"NULL":tld.getJmsxGroupSeqId();
                    String resultStatus = tld.getResult();
                    if(mqId.equals(groupId)) {
                        if (resultStatus.equals("NORUN")) {
                            waittingNum++;
                        }
                        if (resultStatus.equals("RUNNING")) {
                            runningNum++;
                        }
                        if (resultStatus.equals("PASS")) {
                            runedNum++;
                            passNum++;
                        }
                        if (resultStatus.equals("FAIL")) {
                            runedNum++;
                            failNum++;
                        }
                        if (resultStatus.equals("SKIP")) {
                            runedNum++;
                            skipNum++;
                        }
                    }
                }
                obj.setMqGroupId(mqGroupId);
                // Total is waiting plus running plus finished, and finished is pass plus fail plus
                // skip; a detail with any other status is not counted. Statuses PASS, PASS, FAIL,
                // NORUN and RUNNING give waiting 1, running 1, finished 3, pass 2, fail 1, skip 0
                // and total 5.
                obj.setTotalNum(waittingNum+runningNum+runedNum+"");
                obj.setWaittingNum(waittingNum+"");
                obj.setRunningNum(runningNum+"");
                obj.setRunedNum(runedNum+"");
                obj.setPassNum(passNum+"");
                obj.setFailNum(failNum+"");
                obj.setSkipNum(skipNum+"");
                input.add(obj);
            }       
        }
    
        return input;
    }

	/**
	 * 返回所有的案例个数
	 * 在本地执行和远程执行的画面都需要总的用例个数             
	 * @return int
	 * */
	public int getTestCaseNumbers(TestSuite oTestSuite){
		int iNumber = 0;
		List<TestCase> oTestCases = oTestSuite.getTestCases();
		if(oTestCases != null){
			iNumber += oTestCases.size();
		}
		List<TestSuite> oTestSuites = oTestSuite.getTestSuites();
		if(oTestSuites != null ){
			for(TestSuite oTs:oTestSuites){
				iNumber += getTestCaseNumbers(oTs);
			}
			
		}else{
			// A null sub-suite list returns -1 for this suite, even if it has cases.
			return -1;
		}
		return iNumber;
	}
	
	
	/**
	 * 创建执行次数的标签和输入框组合
	 * @return Composite
	 * */
	@SuppressWarnings("unused")
	public Composite createTimesControl(Composite parent){	
		Composite cmpTimesControl = new Composite(parent, SWT.NONE);
		GridLayout propertiesLayout = new GridLayout();
		propertiesLayout.marginWidth = 0;
		propertiesLayout.marginHeight = 0;
		propertiesLayout.numColumns = 2;
		cmpTimesControl.setLayout(propertiesLayout);
		GridData gdDetail = new GridData();
		gdDetail.horizontalAlignment = GridData.FILL;
		gdDetail.verticalAlignment = GridData.FILL;
		gdDetail.grabExcessHorizontalSpace = true;
		gdDetail.grabExcessVerticalSpace = true;
		gdDetail.widthHint = 80;
		gdDetail.horizontalSpan = 3;
		cmpTimesControl.setLayoutData(gdDetail);
		
		GridData valueData_NoSpan = new GridData();
		valueData_NoSpan.horizontalAlignment = GridData.FILL;
		valueData_NoSpan.grabExcessHorizontalSpace = true;
		valueData_NoSpan.minimumWidth = 40;
    	Label lblRunTimesName = new Label(cmpTimesControl, SWT.NONE);
		lblRunTimesName.setText("执行次数：");
		Text txtRunTimesValue = new Text(cmpTimesControl, SWT.BORDER );
		txtRunTimesValue.setLayoutData(valueData_NoSpan);
	
		return cmpTimesControl;
	}
	
	/**
	 * 生成配置文件下的所有的properties
	 * @return 属性的key值为文件名称，value值为文件的绝对路径
	 */
	public Map<String,String> getDataConfigFileNames(){
		Map<String, String> oNamePathMap = new HashMap<String, String>();
		File DataConfigFolder = new File(ProjectUtil.getProject().getFolder("config").getLocation().toOSString());
		File[] oFiles = DataConfigFolder.listFiles();
		for(File f:oFiles){
			// Keys are bare file names, so the combos show names and the paths are looked up when
			// needed.
			if(f.getName().endsWith(".properties")){
				oNamePathMap.put(f.getName(), f.getAbsolutePath());
			}
		}
		return oNamePathMap;
	}
	
	/**
	 * 案例和测试计划查看树的内容提供者
	 *    */
	class TestCaseContentProvider implements IStructuredContentProvider, ITreeContentProvider{

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		public void dispose() {
		}
		/**
		 * A parentless suite is the root: its sub-suites come first, then its cases. Any other
		 * suite is shown as itself, as is a case; any other input gives null.
		 */
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object parent) {
			if (parent instanceof TestSuite) {          
				TestSuite oTestSuite = (TestSuite) parent;
				//检查,若没有父类,为根目录
				if(oTestSuite.getParent() == null){                                                                                                                                                                                                                                                                                                     
					//根目录下先列出测试套，再列出用例
					Object[] oAllCases = new Object 
					[oTestSuite.getTestCases().size() + oTestSuite.getTestSuites().size()];
					// The same counter keeps going into the second loop, so cases are placed after
					// the last sub-suite.
					int iCaseNumbers = 0;
					for(;iCaseNumbers < oTestSuite.getTestSuites().size(); iCaseNumbers++){
						oAllCases[iCaseNumbers] = oTestSuite.getTestSuites().get(iCaseNumbers);
					}
					for(int i = 0; i < oTestSuite.getTestCases().size(); i++){
						oAllCases[iCaseNumbers + i] = oTestSuite.getTestCases().get(i);
					}
					return oAllCases;
				}else{
					return new Object[]{oTestSuite};
				}
			}
			if(parent instanceof TestCase){
				return new Object[]{parent};
			}
			return null;
		}
		/**
		 * Parents come from the model objects' own parent links.
		 */
		public Object getParent(Object child) {
			if (child instanceof TestCase) {
				return ((TestCase) child).getParent();
			}
			if (child instanceof TestSuite) {
				return ((TestSuite) child).getParent();
			}
			return null;
		}
		/**
		 * A suite with sub-suites yields only those sub-suites; its own cases are children only
		 * when it has no sub-suites.
		 */
		public Object[] getChildren(Object parent) {
			// A case returns itself, but hasChildren is false for cases, so the viewer does not
			// expand it.
			if(parent instanceof TestCase){
				TestCase oTestCase = (TestCase)parent;
				return new Object[]{oTestCase};   
			}
			if(parent instanceof TestSuite){
				TestSuite oSuite = (TestSuite)parent;
				if(oSuite.getTestSuites().isEmpty()){
					return oSuite.getTestCases().toArray();
				}else{
					return oSuite.getTestSuites().toArray();
				}
			}
			return null;
		}
		/**
		 * Suites are expandable only when getChildren returns at least one element.
		 */
		public boolean hasChildren(Object parent) {
			if (parent instanceof TestCase) {
				return false;
			}
			// Return true if the suite has children
			if (parent instanceof TestSuite) {
				if (getChildren(parent).length > 0) {
					return true;
				}
				return false;
			}
			return false;
		}
	}
		
	
	
	/**
	 * 案例树的Label内容输出
	 **/
	class TestCaseLabelProvider extends LabelProvider {
		/**
		 * Node text is the model object's name; other objects get null.
		 */
		public String getText(Object obj) {
			if (obj instanceof TestSuite) {
				TestSuite oTestSuite = (TestSuite) obj;
				return oTestSuite.getName();
			}
			if(obj instanceof TestCase){
				TestCase oTestCase = (TestCase) obj;
				return oTestCase.getName();
			}
			return null;			
		}

		/**
		 * Suites and cases get distinct icons loaded through Activator.
		 */
		public Image getImage(Object obj)
		{
			if (obj instanceof TestSuite)
			{
				return 
					Activator.getImage("/icons/ts.gif"); 
			}
			if (obj instanceof TestCase)
			{
				return 
					Activator.getImage("/icons/tc.gif"); 
			}
			return null;
		}
	}
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void setActivePage(int pageIndex) {
		super.setActivePage(pageIndex);
	}
	
	/**
	 * 是否单队列执行 
	 * @return 单队列TRUE, 多队列FALSE
	 * */
	private boolean isSingleQueueExecute(Button poRunType){
		// True when the single-run radio is selected.
		if(poRunType.getSelection()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取执行的优先级 
	 * @param poPriority 界面上的combo
	 * @return 返回MQ中赋值的优先级
	 * */
	private int getPriority(Combo poPriority){		
		// Combo items 0, 1 and 2 give 5, 6 and 9; no selection gives -1.
		int iIndex = poPriority.getSelectionIndex();
		int iReturn = -1;
		if(iIndex != -1){
			switch(iIndex){
				case 0 : 
					iReturn = 5; break;
				case 1 : 
					iReturn = 6; break;
				case 2 : 
					iReturn = 9; break;
				case 3 : 
					iReturn = 9; break;
			}
		}
		return iReturn;
	}
	
    /**
     * Keys are browser names as they appear in dialog results and log records; getBrowserType and
     * RunIdLabelProvider look names up here.
     */
    public void initBrowserMap(){
	    NAME_TO_BROWSER.put("Firefox",BrowserTypeEnum.Firefox);
	    NAME_TO_BROWSER.put("InterExplorer8",BrowserTypeEnum.InterExplorer8);
		NAME_TO_BROWSER.put("Chrome",BrowserTypeEnum.Chrome);
		NAME_TO_BROWSER.put("InterExplorer6",BrowserTypeEnum.InterExplorer6);
		NAME_TO_BROWSER.put("InterExplorer7",BrowserTypeEnum.InterExplorer7);
		NAME_TO_BROWSER.put("InterExplorer9",BrowserTypeEnum.InternetExplorer9);
		NAME_TO_BROWSER.put("InterExplorer10",BrowserTypeEnum.InternetExplorer10);
		NAME_TO_BROWSER.put("InterExplorer11",BrowserTypeEnum.InternetExplorer11);
	}
	
	/**
	 * 获取用户录入的浏览器类型
	 * @param psSelectBrowsers "a,b,c"形式的字符串
	 * @return 用户录入的浏览器Set
	 **/
	private Set<BrowserTypeEnum> getBrowserType(String psSelectBrowsers){
		// Parses a bracketed list such as "[Firefox, Chrome]" into enum values; an empty or "[]"
		// string gives a set holding only null, meaning the default browser.
		Set<BrowserTypeEnum> browsers = new HashSet<BrowserTypeEnum>();
		// The brackets are removed, then the text is split on commas; each name is trimmed before
		// the lookup.
		String[] sBrowserNames = psSelectBrowsers.trim().replaceAll("\\[|\\]","").split(",");
		// Splitting an empty string gives one empty element, which is how an empty input is
		// detected.
		if(sBrowserNames.length == 1 && sBrowserNames[0].equals("")){
		    //输入为空时加入null，表示默认浏览器
			browsers.add(null);
		}else{
			for(String sName:sBrowserNames){
				browsers.add(NAME_TO_BROWSER.get(sName.trim()));
			}
		}
		return browsers;
	}
	
	
	/**
	 * 获取当前工程的路径
	 **/
	private String getPrjPath(){
		// Returns the project's canonical path with a trailing separator, or "" when the path
		// cannot be resolved.
		IProject oPrj = ProjectUtil.getProject();
		try {
			// addRemoteTestPlanPages cuts this path at separators to build the default plan name.
			return new File(oPrj.getLocationURI()).getCanonicalPath()+File.separator;
		} catch (IOException e){
			e.printStackTrace();
		}
		return "";
	}
		
	
	
	/**
	 * 本地的报告链接打开
	 * @param psReportLink
	 **/
	private void openLocalLink(String psReportLink){
		try {
			Runtime.getRuntime().exec(
					"rundll32 url.dll,FileProtocolHandler file://"
							+psReportLink);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 远程的报告链接打开
	 * @param psReportLink
	 **/
	private void openReportLinkByIE(String psReportLink){
		try {
			// Same shell handler, with the link passed as given.
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+psReportLink);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新远程UI
	 */
	private void refreshResultUI(){
		// asyncExec posts the table update to the UI thread, since runRemoteNow calls this from
		// the progress dialog's worker thread.
		Display.getDefault().asyncExec(new Runnable(){
			@Override
			public void run() {
				//在UI线程中重新设置远程结果信息
				setRemoteResultInputData();
			}
		});
	}
	
	/**
	 * 在进度对话框中提交远程执行任务，并将返回的报表地址刷新到结果列表
	 * @param poRemoteDispatcher 任务派发者
	 * @param poTestJobData 要提交的任务数据
	 **/
	public void runRemoteNow(final TestCaseDispatcher poRemoteDispatcher,
			final TestJobData poTestJobData){
		// Old results are cleared before submitting so the table shows only this submission's
		// links.
		oResultTableViewer.getTable().removeAll();
		oResultTableViewer.getTable().update();
		// run(true, true, ...) forks the work onto a worker thread and shows a cancel button while
		// the dialog blocks the UI.
		final ProgressMonitorDialog oRunMonitor = new ProgressMonitorDialog(Activator.getShell());
		
		try {
			// Creates a new report folder, routes logging to the console, submits the job and
			// stores the returned links in TestPlan.
			oRunMonitor.run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// Guards against a null monitor before the monitor calls below.
					if( monitor == null ){
			        	 monitor = new NullProgressMonitor();
			         }
			         ILogger _IDELog = Logger.getLogger();
					 // The printer is only set when the logger is the concrete Logger type.
					 if (_IDELog instanceof Logger) {
						 Path.createNewReportFolder();
					     ((Logger) _IDELog).setPrinter(new ILogPrinter[] { new ConsolePrinter() });
					 }
		             monitor.setTaskName("远程执行");
		             monitor.subTask("开始提交勾选用例到远程服务器");
					// Stored results are cleared first so a failed submission leaves none.
					TestPlan.INSTANCE().removeAllRemoteResult();
					// Runs the dispatch on the worker thread, so the UI stays responsive while the
					// job is sent.
					Set<TestJobReturns> sResults = 
							poRemoteDispatcher.dispatch(poTestJobData);
					
					monitor.subTask("任务提交完成,返回报表地址");
					// A null result means the submission failed; an error dialog is shown on the
					// UI thread.
					if(null != sResults){
						// Iterates while holding the returned set's monitor.
						synchronized(sResults){
							for(TestJobReturns oResult:sResults){
								if(oResult.getBrowser() != null){
									TestPlan.INSTANCE().addRemoteResult(oResult.getBrowser().toString(), oResult.getUrl());
								}else{
									TestPlan.INSTANCE().addRemoteResult("默认", oResult.getUrl());
								}
							}
							// Queued for the UI thread; setRemoteResultInputData then reads the
							// links just stored in TestPlan.
							refreshResultUI();
						}
					}else{
						// syncExec is used because dialogs must open on the UI thread.
						Display.getDefault().syncExec(new Runnable(){
							public void run(){
								MessageDialog.openError(Activator.getShell(), "错误提示", "远程提交失败，返回报表地址为空,请确认是否配置正确!");
							}
						});
					}
				}
			});
		} catch (InvocationTargetException e1) {
			// Errors from the dialog run are printed and not shown to the user.
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
	}
	 /**
	  * Checks the inputs, copies the settings into TestPlan and a TestJobData carrying the queue,
	  * then submits it timed or at once.
	  */
	 private void doRunQunen(Button poRunType, Combo poPriority) {
	  // An empty plan name stops the submission; a non-empty name is saved as the test
	  // description.
	  if(!validateTxtTestPlanInput()){
		return;
	  }
		// An out-of-sync project only shows a warning; the submission goes on.
		if(!validateSVNCheckIn()){
			MessageBox oBox = new MessageBox(
					Activator.getShell());
			oBox.setText("SVN未同步");
			oBox.setMessage(TestPlan.INSTANCE().getName()+"项目,没有和远程SVN全部同步");
			oBox.open();
		}
		
		//获取支持的浏览器类型信息
		if(moBrowsers == null)
		    moBrowsers = getBrowserType("");

		// Settings are written into TestPlan first and then read back into the job data below.
		TestPlan.INSTANCE().setRemovetIsSingleQueue(isSingleQueueExecute(poRunType));
		TestPlan.INSTANCE().setRemotePriority(getPriority(poPriority));
		TestPlan.INSTANCE().setRemoteUnCode(Common.UNCODE.UTF8);
		// Like the local combo, this throws when no data config item is selected.
		TestPlan.INSTANCE().setDataConfig(moCboRemoteDataConfigValue.getItem(moCboRemoteDataConfigValue.getSelectionIndex()).toString());
		
		TestJobData oTestJobData  = new TestJobData();
		
		// An empty name falls back to the project name.
		if(TestPlan.INSTANCE().getName().equals("")){
			TestPlan.INSTANCE().setName(ProjectUtil.getProject().getName());
		}
		oTestJobData.setMsProjectName(TestPlan.INSTANCE().getName());
		// The project path is the canonical path ending in a separator.
		oTestJobData.setMsProjectPath(this.getPrjPath());	
		
		oTestJobData.setSingleQueue(TestPlan.INSTANCE().getRemoteIsSingleQueue());
		oTestJobData.setPriority(TestPlan.INSTANCE().getRemotePriority());
		oTestJobData.setCharSet(TestPlan.INSTANCE().getRemoteUnCode().toString());
		// After the null check above this is never null: either the chosen set or a set holding
		// only null.
		oTestJobData.setBrowsers(moBrowsers);
		oTestJobData.setMsDesc(TestPlan.INSTANCE().getTestDesc());
		oTestJobData.setUserCode(TestPlan.INSTANCE().getRemoteUserName());
		oTestJobData.setDataConfig(TestPlan.INSTANCE().getDataConfig());
		
		// The live map is passed, so the job data refers to the same map object the queue
		// listeners change.
		oTestJobData.setTestCaseMap(this.pathesMap);
		
		TestCaseDispatcher oRemoteDispatcher = new TestCaseDispatcher();
		// A non-empty time field means a timed job through the web service; otherwise the job goes
		// to the queue at once after confirmation.
		if ( !moRunDateTime.getText().trim().equals("")){
			if ( MessageDialog.openQuestion(Activator.getShell(), "确认", 
					"定时时间为:"+moRunDateTime.getText().trim()+",确定要远程定时执行吗?" )){
				// The time is sent with spaces, slashes and colons removed.
				TestPlan.INSTANCE().setRemoteDateRun(formatDate(moRunDateTime));
				// addJob reports success as a boolean, and the timed-job list opens only on
				// success.
				if ( AutoTestPlanWSClient.addJob(oTestJobData, TestPlan.INSTANCE().getRemoteDateRun()) ) {
					MessageDialog.openInformation(Activator.getShell(), "提示", "远程定时执行提交成功,执行时间为:"
							+moRunDateTime.getText().trim());
					new TimerTaskDialog(Activator.getShell(), "定时任务列表").open();
				} else {
					MessageDialog.openError(Activator.getShell(), "错误", "远程定时执行提交失败,执行时间为:"
							+moRunDateTime.getText().trim());
				}
			}
			// The time field is cleared even when the user declined, so the next click on run does
			// not reuse the old time.
			moRunDateTime.setText("");
			moRunDateTime.setMessage("默认立即执行,可不设置");
		} else if(MessageDialog.openQuestion(Activator.getShell(), 
									  "确认", 
									  "确定要提交当前队列至MQ执行?")){
			// Runs inside the progress dialog; see runRemoteNow.
			runRemoteNow(oRemoteDispatcher,oTestJobData);
		}
		
	}

	/**
	 * 填充数据，供其他模块可以直接运行远程用例
	 * 比如Web环境下，依靠参数运行测试用例
	 * @param prjName 案例工程名称
	 * @param tpName 本次运行名称
	 * @param dataconfig 数据配置
	 * @param browser 浏览器类型
	 * @param pathesMap 用例信息
	 **/
	public void doRunQueneOnWEB(String prjName, String tpName, String dataconfig,String browser, HashMap<String, List<String>> pathesMap){
		// Sets TestPlan from the arguments with no dialogs, so other callers can start a remote
		// run without this page's widgets.
		TestPlan.INSTANCE().setName(prjName);
		TestPlan.INSTANCE().setTestDesc(tpName);
		TestPlan.INSTANCE().setRemovetIsSingleQueue(true);
		// Priority 0 is passed as is, outside the 5, 6 and 9 the page uses.
		TestPlan.INSTANCE().setRemotePriority(0);
		TestPlan.INSTANCE().setRemoteUnCode(Common.UNCODE.UTF8);
		TestPlan.INSTANCE().setDataConfig(dataconfig);
		
		TestJobData oTestJobData  = new TestJobData();
		
		oTestJobData.setMsProjectName(TestPlan.INSTANCE().getName());
		oTestJobData.setMsProjectPath(this.getPrjPath());	
		
		oTestJobData.setSingleQueue(TestPlan.INSTANCE().getRemoteIsSingleQueue());
		oTestJobData.setPriority(TestPlan.INSTANCE().getRemotePriority());
		oTestJobData.setCharSet(TestPlan.INSTANCE().getRemoteUnCode().toString());
		// The browser string goes through the same parser, so an empty string means the default
		// browser.
		oTestJobData.setBrowsers(this.getBrowserType(browser));
		oTestJobData.setMsDesc(TestPlan.INSTANCE().getTestDesc());
		oTestJobData.setUserCode(TestPlan.INSTANCE().getRemoteUserName());
		oTestJobData.setDataConfig(TestPlan.INSTANCE().getDataConfig());
		
		// The caller's map replaces the queue built on the page.
		oTestJobData.setTestCaseMap(pathesMap);	
		
		TestCaseDispatcher oRemoteDispatcher = new TestCaseDispatcher();
		
		//系统内部直接运行，不弹出确认框
		TestPlan.INSTANCE().removeAllRemoteResult();
		// Runs on the caller's thread; the returned links are not stored in TestPlan.
		oRemoteDispatcher.dispatch(oTestJobData);
		
	}
	
	/**
	 * 调度本地运行；定时时间早于当前时间时返回false，否则返回true
	 */
	@SuppressWarnings({ "unused", "static-access" })
	public boolean runLocal(final String psDataConfigPath){
		// The Job creates a report folder, runs moTestSuite with the chosen data config, resets
		// the page controls and writes the Excel reports; canceling interrupts the executer
		// thread.
		moUiJob =new Job("本地批量运行"){			 
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				long pBeginTime = System.currentTimeMillis();
				try {
					// Saved in a field so code outside this method can reach the same monitor.
					moMonitor = monitor;
					Excel4HttpRespTime.getInstance().clearList();
					IProject oPrj = ProjectUtil.getProject();
					// Returning inside the try still runs the finally block, so the controls are
					// reset, but the Excel step after it is skipped.
					if(oPrj==null){
						return Status.CANCEL_STATUS;
					}

					String sResultLink = "";
					ILogger _IDELog = Logger.getLogger();
					if (_IDELog instanceof Logger) {
						// When the logger is the concrete Logger, the new report folder's path
						// becomes the result link and output goes to both console and report
						// printers.
						sResultLink = Path.createNewReportFolder();
						((Logger) _IDELog).setPrinter(new ILogPrinter[] {
								new ConsolePrinter(), new ReportPrinter() });
					}

					// ProjectRunner needs the project path before the suite runs.
					ProjectRunner.setProjectPath(new File(oPrj.getLocationURI())
							.getCanonicalPath());
					// The total work is the suite's case count, and execute reports one unit of
					// work per case.
					moMonitor.beginTask("本地批量执行", moTestSuite.getTestCaseNumbers());
					// An empty link means the logger was not the concrete Logger, and the result
					// link is left as it was.
					if (!sResultLink.equals("")) {
						TestPlan.INSTANCE().setLocalResultLink(sResultLink);
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								// The anchor text is the part after "/report/": a link ending in
								// "/report/run1" shows "run1".
								moLocalLastResultLink.setText("<A HREF=\""
										+ TestPlan.INSTANCE().getLocalResultLink()
										+ "\">"
										+ TestPlan.INSTANCE().getLocalResultLink()
												.split("/report/")[1] + "</A>");
								moLocalLastResultLink.update();
							}
						});
					}
					
		    		// Runs the suite through the static execute, passing the data-config path.
		    		execute(moTestSuite,moMonitor,psDataConfigPath);
					
				} catch (final Throwable e) {
					
					// Any failure, including an Error, is printed and the Job still reports OK.
					e.printStackTrace();
				} finally {
					
					// The finally block marks the run finished and resets the controls whatever
					// happened.
					moMonitor.done();
					// Run state -1 means no local run, which re-enables the run button the next
					// time the page is built.
					TestPlan.INSTANCE().setRunState(-1);
					
					// syncExec runs the reset on the UI thread, and the disposal check covers an
					// editor closed during the run.
					Display.getDefault().syncExec(new Runnable(){
						public void run() {
							// Only two of the three buttons are checked for disposal before all
							// three are used.
							if(!moLocalRun.isDisposed() && !moBtnLocalTimerCancel.isDisposed()){
								//定时时间到，即运行的时候，需要将两个设置属性的按钮重置
								moLocalRun.setEnabled(true);
								moBtnLocalTimerReset.setEnabled(true);
								moBtnLocalTimerCancel.setEnabled(false);
								
							}

						}								
					});	
				}
				// Reports are written after every run that reaches this line, including runs that
				// ended in a caught exception.
				new ReportToExcel(Path.getReportDataPath()).createExcelReport();
				Excel4HttpRespTime.getInstance().analyAndCreateExcel();
				return Status.OK_STATUS;
	    	}		
				// Eclipse calls canceling when cancel is requested; moUiJob.cancel returns false
				// while the Job is running, which selects the branch that interrupts the running
				// executer.
				@SuppressWarnings("deprecation")
				protected void canceling(){
					if(!moUiJob.cancel()){
						Display.getDefault().syncExec(new Runnable(){
							public void run(){
								moLocalRun.setEnabled(true);
							}
						});
						// Interrupts the thread the current executer runs on, so the running case
						// stops.
						Executer.moCurrentExecuter.getCurretnThread().interrupt();
						ILogger _IDELog = Logger.getLogger();
						if (_IDELog instanceof Logger) {
							((Logger) _IDELog).setPrinter(new ILogPrinter[] {
									new ConsolePrinter() });
						}
						_IDELog.warn("Interrupt this job by user");
						// Marks the Job as finished with a cancel status.
						moUiJob.done(Status.CANCEL_STATUS);
					}
				}
		};
		// A user Job shows its progress to the user.
		moUiJob.setUser(true);
		// A start time schedules the Job with a delay; an empty field schedules it at once.
		if(!moTxtStartTimeValue.getText().isEmpty()){
			//有定时，需要先判断当前时间是否大于定时时间
			try {
				// The same format the start-time field is displayed in.
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Date oCurrentDate = new Date();
				Date oPlanDate = df.parse(moTxtStartTimeValue.getText().trim());
				// A plan time 30 minutes ahead gives a delay of 1,800,000 ms.
				long lDelay = oPlanDate.getTime()-oCurrentDate.getTime();
				// Only a positive delay schedules; a time now or in the past shows a warning and
				// returns false.
				if(lDelay>0){	
					
					//调度的时候设置本次调度的名称
					moUiJob.setName("本地定时执行:" + moTxtStartTimeValue.getText());
					TestPlan.INSTANCE().setStartTime(oPlanDate);
					// The Job name shows the chosen time so it is recognizable in the progress
					// view.
					moUiJob.schedule(lDelay);
					return true;
				}else{
					MessageDialog.openWarning(Activator.getShell(), "警告", "计划执行时间:"+moTxtStartTimeValue.getText().trim()+"不能小于当前时间!");
				}
				
			} catch (ParseException e) {
				// A time that does not parse in the expected format is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}else{
			// No start time: the Job is scheduled at once and the method returns true.
			moUiJob.schedule();
			return true;
		}
		// Reached only after the past-time warning.
		return false;
	}
	
	/**
	 * 格式化输入的日期
	 * @param poTxtDate 需要输入的父类text
	 * @return 返回删除空格、/、：之后的文本
	 */
	private String formatDate(Text poTxtDate){
		// Removes whitespace, slashes and colons: text in the form yyyy/MM/dd HH:mm becomes the
		// twelve characters yyyyMMddHHmm.
		return poTxtDate.getText().trim().replaceAll("\\s|/|:", "");
	}
	
	/**
	 * 获取默认数据配置文件的初始化定位
	 * @param poDataConfigCombo
	 * @return
	 */
	private int getDataConfigInitIndex(Combo poDataConfigCombo){
		// The optional config/DefaultDataConfig.conf names the default data config on its first
		// line.
		File defaultDataConfFile = new File(new org.eclipse.core.runtime.Path(ProjectRunner.getProjectPath()+"config/DefaultDataConfig.conf").toOSString());
		int res = 0;
		// DataConfig.properties is used when the file is missing or its first line is blank.
		String defaultDataConfName = "DataConfig.properties";
		try {
		    // A missing file skips the read and keeps the built-in default name.
		    if(defaultDataConfFile.exists()) {
			FileReader fr = new FileReader(defaultDataConfFile);
			BufferedReader br = new BufferedReader(fr);
			String name = br.readLine();
			// The line is checked in trimmed form but stored untrimmed, so trailing spaces prevent
			// a match below.
			if(name!=null && !name.trim().equals("")) defaultDataConfName = name;
			fr.close();br.close();
		    }
		    System.out.println(moCboRemoteDataConfigValue.getItemCount());
			// Scans the items of moCboRemoteDataConfigValue for an exact, case-sensitive match;
			// the last match wins, and 0 is returned when none match.
			for(int i = 0;i<moCboRemoteDataConfigValue.getItemCount();i++){
				System.out.println(defaultDataConfName);
				if(moCboRemoteDataConfigValue.getItem(i).equals(defaultDataConfName)){
					res = i;
				}
			}
		    // An IOException while reading is printed and the method then returns 0.
		    return res;
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return res;
	}
	
	/**
	 * 判断当前工程是否已经进行了SVN提交
	 * @return 未提交或检查出错时返回false
	 */
	private boolean validateSVNCheckIn(){
		// Any SVN error or out-of-sync project gives false; PreChecker returning normally gives
		// true.
		boolean bReturn = true;
		try {
			// Throws when the project is not fully committed or SVN cannot be read.
			PreChecker.checkProjectCheckedIn();
		} catch (SVNException oSvnException) {
			ILogger _IDELog = Logger.getLogger();			
			if (_IDELog instanceof Logger) {
				((Logger) _IDELog).setPrinter(new ILogPrinter[] { new ConsolePrinter() });
			}
			_IDELog.info("SVN Excetion", oSvnException);
			// The cause is logged at info level to the console only.
			bReturn = false;
		} catch (ProjectSyncException oPrjSynException) {
			ILogger _IDELog = Logger.getLogger();			
			if (_IDELog instanceof Logger) {
				((Logger) _IDELog).setPrinter(new ILogPrinter[] { new ConsolePrinter() });
			}
			_IDELog.info("SVN项目未同步", oPrjSynException);
			bReturn = false;
		}
		return bReturn;
	}
	
	/**
	 * 测试计划名称非空判断，非空时保存为测试描述
	 * @return 空就返回FALSE；否则为TRUE
	 */
	private boolean validateTxtTestPlanInput(){
		// The check uses the trimmed text, so a name of only spaces counts as empty.
		if(moTxtPlanValue.getText().trim().equals("")){
			// The message text shows only when the field is empty, which is the case whenever this
			// branch runs.
			moTxtPlanValue.setMessage("测试计划名不能为空!");
			moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			return false;
		}else{
			moTxtPlanValue.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			// The untrimmed text is stored as the test description.
			TestPlan.INSTANCE().setTestDesc(moTxtPlanValue.getText().toString());
		}
		return true;
	}		
	
	/**
	 * 删除执行状态明细块的所有内容
	 */
	private void disposeItems(){
		//让展开list项都关闭
		if(moPass != null){
			// Disposes the case labels in each status block but keeps the blocks.
			Control[] children = moPass.getChildren();
			 for(Control oItem:children) {
			      oItem.dispose();
		     }
		}
		if(moFail != null){
			Control[] children = moFail.getChildren();
		
		     for(Control oItem:children) {
		        oItem.dispose();
		     }
		}
		if(moSkip != null){
			Control[] children = moSkip.getChildren();
		
		     for(Control oItem:children) {
		        oItem.dispose();
		     }
		}
		if(moNoRun != null){
			Control[] children = moNoRun.getChildren();
		     for(Control oItem:children) {
		        oItem.dispose();
		     }
	     }
		if(moRunning != null){     
			Control[] children = moRunning.getChildren();
		     for(Control oItem:children) {
		        oItem.dispose();
		     }
	     }
		// The items are collapsed and disposed so createResultTitle can add fresh ones at fixed
		// indices.
		if(moRunStateExpandBar != null){
			for(ExpandItem oExpand:moRunStateExpandBar.getItems()){
				oExpand.setExpanded(false);
				oExpand.dispose();
			     }
		}
		
	}
	
	/**
	 * Returns the selected elements of moRunStateTreeViewer as an array.
	 */
	public Object[] getSelectData(){
		StructuredSelection oSelect = (StructuredSelection)moRunStateTreeViewer.getSelection();
		return oSelect.toArray();
		
	}
	
	/**
	 * 在执行状态界面，生成可折叠的明细块(成功、失败、跳过、未运行、正在运行)
	 * 
	 * @param poResult
	 *            各状态的案例个数
	 */
	private void createResultTitle(HashMap<Common.REMOTE_CASE_INFO, Integer> poResult){	
            
	   // Creates one collapsible block per status; the first four are inserted at indices 0 to 3
	   // and the running block is appended after them.
	   moPass = new Composite(moRunStateExpandBar, SWT.NONE);
		moPass.setLayout(new GridLayout());
		moItemPass = new ExpandItem(moRunStateExpandBar, SWT.NONE, 0);
		// The count comes from the map; a missing status shows the text "null".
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
		// No index is passed, so the running block is placed last.
		moItemRunning = new ExpandItem(moRunStateExpandBar, SWT.NONE);
		moItemRunning.setText("正在运行"+String.valueOf(poResult.get(Common.REMOTE_CASE_INFO.RUNNING))+"条");
		

	}
	
	/**
	 * 用于远程状态明细框动态生成时赋值单独写此方法，以减少代码重复书写。
	 **/
	private void configItem(){
		
		 // Heights come from each block's preferred size, so this must run after the case labels
		 // have been added.
		 moItemPass.setHeight(moPass.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			moItemPass.setControl(moPass);
			moPass.update();
			//失败组件
		    moItemFail.setHeight(moFail.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			moItemFail.setControl(moFail);
			moFail.update();
			//跳过组件
		    moItemSkip.setHeight(moSkip.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			moItemSkip.setControl(moSkip);
			moSkip.update();
			//未运行组件
		    moItemNoRun.setHeight(moNoRun.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			moItemNoRun.setControl(moNoRun);
			moNoRun.update();
			
			//正在运行组件
		    moItemRunning.setHeight(moRunning.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			moItemRunning.setControl(moRunning);
			moRunning.update();


	}
	
	/**
	 * Rebuilds the status blocks for one run and points the history link at its full report.
	 */
	private void updateRunStateDetail(TestLogMaster poSelectRunId){
		//获取展开的明细
        moRunStateExpandBar.setVisible(true);
        
        //将每个items全部释放掉
        disposeItems();
        
		//刷新远程案例请求
		Map<String,String> oRemoteCase = Analyze.getTestCaseExecutionStatus(poSelectRunId.getRunId());
	    // Turns the case-to-status map into counts per status for the block titles.
	    HashMap<Common.REMOTE_CASE_INFO,Integer> oCassInfo = Common.getRemoteCaseInfo(oRemoteCase);

	    //构建案例状态块
	    createResultTitle(oCassInfo);
		// Each case name becomes a label in the block for its status, compared case-insensitively;
		// a status that matches none is skipped.
		for (String oKey : oRemoteCase.keySet()) {
			if (oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.PASS.toString())) {
				Label caseName = new Label(moPass, SWT.NONE);
				caseName.setText(oKey);
				continue;
			}
			if (oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.FAIL.toString())) {
				Label caseName = new Label(moFail, SWT.NONE);
				caseName.setText(oKey);
				continue;
			}
			if (oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.SKIP.toString())) {
				Label caseName = new Label(moSkip, SWT.NONE);
				caseName.setText(oKey);
				continue;
			}
			if (oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.NORUN.toString())) {
				Label caseName = new Label(moNoRun, SWT.NONE);
				caseName.setText(oKey);
				continue;
			}
			if (oRemoteCase.get(oKey).equalsIgnoreCase(Common.REMOTE_CASE_INFO.RUNNING.toString())) {
				Label caseName = new Label(moRunning, SWT.NONE);
				caseName.setText(oKey);
			}
		}		
		// Sized only now that all labels are in place.
		configItem();
		moRunStateExpandBar.update();
		
		// The anchor's target and its text are both the run's report URL.
		msTempLink =  Analyze.getReportUrl(String.valueOf(poSelectRunId.getRunId()));
		molnkHistory.setText(
                "<A HREF=\""
                +msTempLink
                +"\">"
                +Analyze.getReportUrl(String.valueOf(poSelectRunId.getRunId()))
                +"</A>");	
         molnkHistory.setVisible(true);
         moDescGroup.update();
	}
	
	/***
	 * 用户的远程执行批次列表的Label输出
	 * (描述、执行号、浏览器、开始时间)
	 * ***/
	class RunIdLabelProvider extends LabelProvider implements ITableLabelProvider{

		/**
		 * Rows are TestLogMaster objects with no images.
		 */
		@Override
		public Image getImage(Object element) {
			return null;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// Any other element gives null text in every column.
			if(element == null || !(element instanceof TestLogMaster)){
				return null;
			}
			TestLogMaster oData = (TestLogMaster)element;
			// Columns are description, run id, browser and start time.
			switch(columnIndex){
				case 0 : return oData.getDescription();
				case 1 : return String.valueOf(oData.getRunId());
				case 2 : if(oData.getBrowserCompatType() == null) {
				    return "默认";
				}else if(oData.getBrowserCompatType().equalsIgnoreCase("Firefox14")){
				    return "FIREFOX";
				}else{
				    // A name missing from NAME_TO_BROWSER gives null here, and getBrowserName then
				    // throws.
				    return NAME_TO_BROWSER.get(oData.getBrowserCompatType()).getBrowserName();
				}
				case 3 : return oData.getStartTime().toString();
			}
			return null;
		}
	}
	
	/**
	 * 远程执行的RunId列表  
	 ***/
	class RunIdContentProvider implements IStructuredContentProvider, ITreeContentProvider{
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){		
		}
		@Override
		public Object[] getElements(Object inputElement) {			
			// Accepts a List input and shows it flat; no element has children.
			if(inputElement instanceof List ){
				return ((List<?>)inputElement).toArray();
			}
			return null;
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
	 * 远程执行的结果列表 
	 ***/
	class ResultContentProvider implements IStructuredContentProvider{
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){		
		}		
		@Override
		public Object[] getElements(Object inputElement) {
			// Accepts the Set built by setRemoteResultInputData; any other input gives null.
			if(inputElement instanceof Set){
				return ((Set<?>)inputElement).toArray();
			}
			return null;
		}
	}
	
	/**
	 * 远程执行的相关链接列表
	 ***/
	class ResultContentLabelProvider extends LabelProvider implements ITableLabelProvider{

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// Column 0 is the browser, with null meaning the default browser; column 1 is the URL.
			if(element == null || !(element instanceof TestJobReturns)){
				return null;
			}
			TestJobReturns oTestJobResult = (TestJobReturns)element;
			switch(columnIndex){
				// A null browser stands for the default-browser results stored by runRemoteNow.
				case 0 : 
					if(oTestJobResult.getBrowser() == null)
						return "默认";
					else
						return oTestJobResult.getBrowser().getBrowserName();
				case 1 : return oTestJobResult.getUrl();
			}
			return null;
		}
	}

	/**
	 * One run-state table row: a run and queue group with status counts; counts are kept as
	 * strings ready for display.
	 */
	class RemoteRunStateObject {
	    private String prjName = "";
	    /**
	     * Boxed to Long when returned through getByIndex.
	     */
	    private long runId = 0;
	    private String mqGroupId = "";
	    private String browserName = "";
	    private String startTime = "";
	    
	    /**
	     * Total is waiting plus running plus finished, as computed in getRemoteRunstateInput.
	     */
	    private String totalNum = "";
	    private String waittingNum = "";
	    private String runningNum = "";
	    private String runedNum = "";
	    private String passNum = "";
	    private String failNum = "";
	    private String skipNum = "";
	    
	    /**
	     * Report URL for this run and group, opened by double-clicking the row.
	     */
	    private String resultLink = "";

	    /**
	     * getRemoteRunstateInput builds rows with this constructor and the setters.
	     */
	    public RemoteRunStateObject() {}
	    
        /**
         * Sets every field in one call.
         */
        public RemoteRunStateObject(String prjName, long runId, String mqGroupId,
                String browserName, String startTime, String totalNum,
                String waittingNum, String runningNum, String runedNum, String passNum,
                String failNum, String skipNum, String resultLink) {
            super();
            this.prjName = prjName;
            this.runId = runId;
            this.mqGroupId = mqGroupId;
            this.browserName = browserName;
            this.startTime = startTime;
            this.totalNum = totalNum;
            this.waittingNum = waittingNum;
            this.runningNum = runningNum;
            this.runedNum = runedNum;
            this.passNum = passNum;
            this.failNum = failNum;
            this.skipNum = skipNum;
            this.resultLink = resultLink;
        }
        
        /**
         * Index order matches the table's columns array; indices outside 0 to 12 give null.
         */
        public Object getByIndex(int i) {
            switch(i){
            case 0:
                return prjName;
            case 1:
                return runId;
            case 2:
                return mqGroupId;
            case 3:
                return browserName;
            case 4:
                return startTime;
            case 5:
                return totalNum;
            case 6:
                return waittingNum;
            case 7:
                return runningNum;
            case 8:
                return runedNum;
            case 9:
                return passNum;
            case 10:
                return failNum;
            case 11:
                return skipNum;
            case 12:
                return resultLink;
            default:
                return null;
            }
            
        }

        public String getPrjName() {
            return prjName;
        }

        public void setPrjName(String prjName) {
            this.prjName = prjName;
        }

        public long getRunId() {
            return runId;
        }

        public void setRunId(long runId) {
            this.runId = runId;
        }

        public String getMqGroupId() {
            return mqGroupId;
        }

        public void setMqGroupId(String mqGroupId) {
            this.mqGroupId = mqGroupId;
        }

        public String getBrowserName() {
            return browserName;
        }

        public void setBrowserName(String browserName) {
            this.browserName = browserName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getWaittingNum() {
            return waittingNum;
        }

        public void setWaittingNum(String waittingNum) {
            this.waittingNum = waittingNum;
        }

        public String getRunningNum() {
            return runningNum;
        }

        public void setRunningNum(String runningNum) {
            this.runningNum = runningNum;
        }

        public String getRunedNum() {
            return runedNum;
        }

        public void setRunedNum(String runedNum) {
            this.runedNum = runedNum;
        }

        public String getPassNum() {
            return passNum;
        }

        public void setPassNum(String passNum) {
            this.passNum = passNum;
        }

        public String getFailNum() {
            return failNum;
        }

        public void setFailNum(String failNum) {
            this.failNum = failNum;
        }

        public String getSkipNum() {
            return skipNum;
        }

        public void setSkipNum(String skipNum) {
            this.skipNum = skipNum;
        }

        public String getResultLink() {
            return resultLink;
        }

        public void setResultLink(String resultLink) {
            this.resultLink = resultLink;
        }
	    
	}
	
	/**
	 * Shows a List of rows flat; any other input gives null.
	 */
	class RemoteRunStateContentProvider implements IStructuredContentProvider{

        public void dispose() {}

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

        public Object[] getElements(Object inputElement) {
            if(inputElement instanceof List){
                return ((List<?>)inputElement).toArray();
            }
            return null;
        }

	}
	
	/**
	 * Text and colors for the run-state table; the listener methods are empty because labels do
	 * not change after creation.
	 */
	class RemoteRunStateLabelProvider implements ITableLabelProvider, ITableColorProvider {

        public void addListener(ILabelProviderListener listener) {}

        public void dispose() {}

        /**
         * No property change updates a label.
         */
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {
        }

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * Uses getByIndex, so column order is defined once in RemoteRunStateObject.
         */
        public String getColumnText(Object element, int columnIndex) {
            if(element instanceof RemoteRunStateObject) {
                return ((RemoteRunStateObject)element).getByIndex(columnIndex).toString();
            }
            return null;
        }

        /**
         * Total is magenta (5), pass blue (9), fail red (10) and skip dark yellow (11); the other
         * columns keep the default color.
         */
        public Color getForeground(Object element, int columnIndex) {
            if (element instanceof RemoteRunStateObject) {
                if(columnIndex == 5) {
                    return Display.getCurrent().getSystemColor(SWT.COLOR_MAGENTA);
                }
                if (columnIndex == 9) {
                    return Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
                }
                if(columnIndex ==10) {
                    return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
                }
                if(columnIndex ==11) {
                    return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_YELLOW);
                }
            }
            
            return null;
        }

        public Color getBackground(Object element, int columnIndex) {
            return null;
        }
	}

	/**
	 * 定时刷新远程执行状态的任务
	 */
	class UpdateUI extends TimerTask {
		/**
		 * Widgets passed in by the creator; the task updates them on the UI thread.
		 */
		private Text moSateTitle;
		private Label moCurrentCaseLabel;
		private Text moCurrentCaseName;
		/**
		 * Per-status counts; isActivate reads them to decide whether the run is still going.
		 */
		private HashMap<Common.REMOTE_CASE_INFO,Integer> moStateCaseInfo;
		private Map<String,String> moState;
		
		/**
		 * Run whose status refresh reloads.
		 */
		private Long mpRunId;
		/**
		 * 生成远程的UI更新类.
		 * @param poSateTitle 状态显示
		 * @param poCurrentCaseLabel 正在执行标签
		 * @param poCurrentCaseName 正在执行案例
		 */
		public UpdateUI(Text poSateTitle, Label poCurrentCaseLabel,Text poCurrentCaseName){
			// setStateInfo and setRunId must be called before the task is scheduled, since run and
			// refresh read what they set.
			moSateTitle = poSateTitle;
			moCurrentCaseName = poCurrentCaseName;
			moCurrentCaseLabel = poCurrentCaseLabel;
		}
		/**
		 * 更新远程UI数据内容
		 * @param poStateCaseInfo 远程运行案例状态信息
		 * @param poState 本次执行RunId返回的结果
		 */
		public void setStateInfo(HashMap<Common.REMOTE_CASE_INFO,Integer> poStateCaseInfo,Map<String,String> poState){
			// The counts are replaced again by each refresh; the case map keeps the value given
			// here.
			moStateCaseInfo = poStateCaseInfo;
			moState = poState;
		}
		/**
		 * 更新远程执行的RunId
		 * @param ppId RunId
		 */
		public void setRunId(Long ppId){
			// The run id refresh queries.
			mpRunId = ppId;
		}
		
		/**
		 * 判断当前执行状态是否激活状态
		 * @return 激活状态时，返回TRUE
		 */
		public boolean isActivate(){
			// Any state other than FINISH counts as active.
			if(!Common.getRemoteExeState(moStateCaseInfo).equals(Common.REMOTE_SERVER_STATE.FINISH)){
				return true;
			}
			return false;
		}
		/**
		 * 从数据库刷新数据
		 */
		public void refresh(){
			//刷新远程案例请求
			Map<String,String> oRemoteCase = Analyze.getTestCaseExecutionStatus(mpRunId);
			moStateCaseInfo = Common.getRemoteCaseInfo(oRemoteCase);
		}
		
		/**
		 * Each timer tick posts a UI update; it shows the current case while the run is active and
		 * hides it once it is finished.
		 */
		public void run(){
			// Locks on the case-name widget so overlapping ticks take turns posting updates.
			synchronized(moCurrentCaseName){				
				// The state is read on the timer thread, before the UI update is posted.
				if(isActivate()){
					Display.getDefault().asyncExec(new Runnable(){
						public void run() {
							moSateTitle.setText("正在运行");
							moCurrentCaseLabel.setVisible(true);
							moCurrentCaseName.setVisible(true);
							moCurrentCaseName.setText(Common.getRemoteCurrentCaseName(moState));
							// The database reload runs inside the posted runnable on the UI
							// thread, so the next tick sees the new counts.
							refresh();
						}									
					});
				}else{
					// When finished, the status text changes and the current-case widgets are
					// hidden.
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
	 * 1、根据传入的目标案例级包、类名称必须一致   
	 * 2、按照层次将测试套的级别遍历、运行       
	 * 3、运行测试案例并且采集要复写的前后事件 
	 ***/

    public static void execute(TestSuite poTestSuite, IProgressMonitor poMonitor, String ... psDataConfigPath) throws Throwable {
    	//运行之前，初始化变量数据管理器
    	
        if(psDataConfigPath.length == 0) {
            // With no data-config path the default data config is reloaded; with one path that
            // file is loaded; with more than one path neither call is made.
            Reference.refresh();
        }else if(psDataConfigPath.length == 1) {
            Reference.refresh(psDataConfigPath[0]);
        }
        
    	//按执行次数重复运行
 		for(int i  = 1; i <= poTestSuite.getRunTimes(); i++){
 			// Runs the whole tree getRunTimes times with a 1-based current count; a count of 0
 			// runs nothing.
 			poTestSuite.setCurrentTimes(i);
 			// Each pass starts with pbRun true, so a failure in one pass does not switch off the
 			// next.
 			execute(poTestSuite,true,poMonitor);
 		}
 		//整批运行结束后对错误分类界面进行初始化
 		ErrorClassify.addErrorClassifyXML();
    }
    
    /**
	 * 1、若之前案例任意集合失败则停止运行
	 * 2、遍历套件树
     * @param poTestSuite 要执行的案例
	 * */
    @SuppressWarnings("unchecked")
	public static void execute(TestSuite poTestSuite, boolean pbRun,IProgressMonitor poMonitor) throws Throwable{
		// Tags the suite's three shells with their role before any of them runs.
		TestShell oBeforeShell = poTestSuite.getBeforeShell();
		oBeforeShell.setShellType(TestShell.SHELL_TYPE.BEFORE_TESTSTEP);
		TestShell oAfterShell = poTestSuite.getAfterShell();
		oAfterShell.setShellType(TestShell.SHELL_TYPE.AFTER_TESTSTEP);
		TestShell oFaultShell = poTestSuite.getFaultShell();
		oFaultShell.setShellType(TestShell.SHELL_TYPE.FAULT_TESTSTEP);
		
		// Order per suite: before-suite listeners, before shell, sub-suites, cases, after
		// listeners, after shell, fault handling on failure, then end listeners.
		List<TestSuite> oTestSuites = poTestSuite.getTestSuites();
		List<TestCase> oTestCases = poTestSuite.getTestCases();
		SuiteEvent event = new SuiteEvent(poTestSuite);
		// The listener list is read again on each loop test.
		for(int i=0;i<Executer.getExecutionListener().size();i++){
			IExecutionListener oListener = Executer.getExecutionListener().get(i);
			oListener.onBeforeSuiteStart(event);
		}
		
		// Becomes false when the before or after shell throws, which starts the fault handling.
		boolean bSuccess = true;
		//运行当前Suite中的before
		//若执行成功则该套件下用例均允许运行
		try{
			oBeforeShell.setParent(poTestSuite);
			// A throwing before shell switches off everything beneath this suite by passing false
			// down.
			Executer.execute(oBeforeShell, bSuccess && pbRun);
		}catch(Throwable e){
			//前置条件不成功，不能执行
			bSuccess = false;
		}
		
		//遍历
		for(TestSuite oTestSuite:oTestSuites){
			// The run flag is combined down the tree, so a failed before shell anywhere turns off
			// its whole subtree.
			execute(oTestSuite,bSuccess&&pbRun,poMonitor);
		}
		
		//运行用例
		for(int i = 0; i < oTestCases.size();i++){
			// Shows the running case's name in the progress dialog.
			poMonitor.subTask("正在运行:"+oTestCases.get(i).getName());
			oTestCases.get(i).setParent(poTestSuite);
			// Exceptions from a case are not caught here, so they leave this method before the
			// after shell and end listeners run.
			Executer.execute(oTestCases.get(i), bSuccess && pbRun);
			poMonitor.worked(1);
		}
		//运行结束后运行after
		for(int i=0;i<Executer.getExecutionListener().size();i++){
			IExecutionListener oListener = Executer.getExecutionListener().get(i);
			oListener.onAfterSuiteStart(event);
		}
		
		try{
			oAfterShell.setParent(poTestSuite);
			// The after shell also gets the combined flag; a throw here marks the suite failed.
			Executer.execute(oAfterShell, bSuccess && pbRun);
		}catch(Throwable e){
			//后置条件出问题
			bSuccess = false;
		}
		
		//若失败则运行出错时处理
		if(!bSuccess){
			// Fault listeners and the fault shell run only when the before or after shell failed.
			for(int i=0;i<Executer.getExecutionListener().size();i++){
				IExecutionListener oListener = Executer.getExecutionListener().get(i);
				oListener.onFaultSuiteStart(event);
			}
			try{
				oFaultShell.setParent(poTestSuite);
				// The fault shell runs with true even when a parent switched this subtree off, and
				// its exceptions are ignored.
				Executer.execute(oFaultShell, true);
			}catch(Throwable e){
			}
		}
		
		// End listeners run once per suite after all its work, when no exception has left the
		// method.
		for(int i=0;i<Executer.getExecutionListener().size();i++){
			IExecutionListener oListener = Executer.getExecutionListener().get(i);
			oListener.onSuiteEnd(event);
		}
    }
}
