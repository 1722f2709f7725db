/*
 * Shows a project's testcases folder as a checkable tree of suite folders and .tc case files, and
 * keeps two lists in plain files that outlive the session. The checked cases go to testcases.seq
 * inside that folder: doCheckStateChanged writes them in a nested form where "name <" opens a
 * folder and ">" closes it, and setCheckedState reads them back whenever loadProject runs. The
 * main flow is a list of full workspace paths in testcases/mainFlow.seq, loaded into
 * mainFlowPaths, which the label provider colours blue and the three MainFlow actions set,
 * re-check or delete. The view listens for workspace changes from construction until dispose, and
 * each change reloads the project on the UI thread. createPartControl builds the viewer and
 * actions before the menus, toolbar and key handler that use them.
 */
package org.tn.qa.automation.plugin.views;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.execute.Executer;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.actions.CleanAction;
import org.tn.qa.automation.plugin.actions.CollapseAllAction;
import org.tn.qa.automation.plugin.actions.DeleteAction;
import org.tn.qa.automation.plugin.actions.NewProjectAction;
import org.tn.qa.automation.plugin.actions.NewTestCaseAction;
import org.tn.qa.automation.plugin.actions.NewTestSuiteAction;
import org.tn.qa.automation.plugin.actions.OpenProjectAction;
import org.tn.qa.automation.plugin.actions.PropertiesAction;
import org.tn.qa.automation.plugin.actions.RefreshAction;
import org.tn.qa.automation.plugin.actions.RenameAction;
import org.tn.qa.automation.plugin.actions.RunTestCaseAction;
import org.tn.qa.automation.plugin.actions.ValidateAction;
import org.tn.qa.automation.plugin.common.ProjectUtil;

public class TestCaseView extends ViewPart implements
		IResourceChangeListener {

	/**
	 * Set only by loadProject when a project is found; doCheckStateChanged and setCheckedState
	 * take the case root from it.
	 */
	private IProject moCurrentPrj;
	public static final String ID = "org.tn.qa.automation.plugin.views.TestCaseView";
	private NewProjectAction moNewProjectAction;
	private OpenProjectAction moOpenProjectAction;
	
	private CollapseAllAction moCollapseAllAction;
	private RefreshAction moRefreshAction;
	private RunTestCaseAction moRunTestCaseAction;
	private NewTestSuiteAction moNewTestSuiteAction;
	private NewTestCaseAction moNewTestCaseAction;
	
	private Text filterText;
	/**
	 * A ContainerCheckedTreeViewer derives each folder's checked or grayed state from its
	 * children, so checked elements can include folders as well as files. The content provider's
	 * inputChanged also assigns this field.
	 */
	private ContainerCheckedTreeViewer moTestCaseTreeViewer;
	private DeleteAction moDeleteAction;
	private Action moCopyAciton;
	private Action moPasteAction;
	private Action moOpen;
	private ValidateAction moValidateAction;
	private Action moMainFlow_set;
	private Action moMainFlow_select;
	private Action moMainFlow_delete;
	
	private CleanAction moCleanAction;
	private RenameAction moRenameAction;
	private PropertiesAction moPropertiesAction;


	/**
	 * Filled by the copy action with one slot per selected element; slots for non-file elements
	 * stay null. It is kept after a paste, so the same files can be pasted again.
	 */
	private IFile[] moCpyFile = null;
	/**
	 * Rebuilt from ProjectRunner's project path whenever a project is loaded.
	 */
	private File mainFlowFile;
	/**
	 * The select action compares foreground colours by identity, so getForeground must return this
	 * same instance.
	 */
	private Color mainFlowColor = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);



	/**
	 * One entry per non-blank line of mainFlowFile, each compared exactly against a resource's
	 * full workspace path.
	 */
	private ArrayList<String> mainFlowPaths = new ArrayList<String>();


	/**
	 * The constructor.
	 */
	public TestCaseView() {
		
		// Paired with the removal in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);//add listener
	} 
	

	
	public void dispose() {
		
		// Without this the workspace would keep notifying a closed view.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);//remove listener
		
		super.dispose();
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// One column: the filter text above and the tree below it.
		parent.setLayout(new GridLayout(1,true));
		
		filterText = new Text(parent, SWT.SINGLE | SWT.BORDER);
		filterText.setMessage("type filter text");
		// Created here so the modify listener and the viewer share the same filter instance.
		final PatternFilter pFilter = new PatternFilter();
		filterText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				pFilter.setPattern(filterText.getText());
				// Unchecking the top item also unchecks everything under it in this viewer, so any
				// change to the filter clears all checks. Programmatic setChecked does not notify
				// check state listeners, so the .seq file is not rewritten here.
				moTestCaseTreeViewer.refresh();
				if(moTestCaseTreeViewer.getTree().getItemCount()!=0){
					moTestCaseTreeViewer.setChecked(moTestCaseTreeViewer.getTree().getItem(0).getData(), false);
				}					
			}
		});
		filterText.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));
		moTestCaseTreeViewer = new ContainerCheckedTreeViewer(parent,SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		moTestCaseTreeViewer.setContentProvider(new TestCaseContentProvider());
		moTestCaseTreeViewer.setLabelProvider(new TestCaseLabelProvider());
		// Stays disabled until loadProject finds a project.
		moTestCaseTreeViewer.getTree().setEnabled(false);
		moTestCaseTreeViewer.getControl().setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_FILL
						| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
						| GridData.GRAB_VERTICAL));
		moTestCaseTreeViewer.addFilter(pFilter);
		moTestCaseTreeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Every check or uncheck by the user rewrites the whole .seq file.
				doCheckStateChanged();
			}
		});

		// makeActions must run first, because the context menu, the toolbar and the Ctrl+C/Ctrl+V
		// keys use the action fields it fills.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
		addHotKey();
		
		loadProject();
		// Built again after loadProject so the path uses the project path that call may have set.
		mainFlowFile = new File(new Path(ProjectRunner.getProjectPath() + "testcases/mainFlow.seq").toOSString());
		readMainFlowFile();
		// Refreshing asks the label provider again, so main-flow items show in blue.
		if(mainFlowPaths.size()>0)moTestCaseTreeViewer.refresh();
		// Level 2 shows the root item and its direct children.
		moTestCaseTreeViewer.expandToLevel(2);
	}

	// Writes the checked test cases as a nested list to the .seq file of the test case root.
	private void doCheckStateChanged() {
		// The loop expects parents before their children, in tree order, so the open folder can be
		// tracked as it goes. Example: with A, A/x.tc and y.tc checked beside the root, the output
		// is "A <", "x.tc", ">", "y.tc", each line ending in CRLF. The element at index 0 is not
		// written.
		Object[] objects = moTestCaseTreeViewer.getCheckedElements();
		StringBuffer sCheckState = new StringBuffer();
		IFolder oTestCaseFolder = getTestCaseRoot(moCurrentPrj);
		Object oFolder = oTestCaseFolder;	//"TestCase" IFolder
		for(int i=1;i<objects.length;i++){
			if(objects[i] instanceof IResource){
				IResource oResource = (IResource)objects[i];
				// Climbs out of the open folders until the element's parent is the current folder,
				// writing one ">" for each level closed.
				while(!oResource.getParent().equals(oFolder)){
					sCheckState.append(">\r\n");
					oFolder =((IContainer)oFolder).getParent();	//shift above the object;
				}
				if(oResource.getParent().equals(oFolder)){
					sCheckState.append(oResource.getName());
					if(oResource instanceof IFolder ){
						sCheckState.append(" <\r\n");
						oFolder = oResource;
					}else{
						sCheckState.append("\r\n");
					}
				}
			}
		}
		// Closes any folders still open so that every "<" has a matching ">".
		while(!oFolder.equals(oTestCaseFolder)){
			sCheckState.append(">\r\n");
			oFolder =((IContainer)oFolder).getParent();	//shift above the object;
		}
		// The file is named after the root folder and sits inside it, giving testcases.seq.
		IFile oFileSeq = oTestCaseFolder.getFile(new Path(oTestCaseFolder.getName() + ".seq"));
		try {
			// Written straight to the file's location on disk, replacing its previous content.
			File oTextFile = new File(oFileSeq.getLocationURI());
			FileWriter oWriter = new FileWriter(oTextFile);
			oWriter.append(sCheckState);
			oWriter.flush();
			oWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void addHotKey() {
		moTestCaseTreeViewer.getTree().addKeyListener(new KeyAdapter() {
			String DELETE = "\t\tDelete";
			String F2 = "\t\tF2";
			String F5 = "\t\tF5";
			
			public void keyPressed(KeyEvent e) {
				TreeItem[] oSelected = moTestCaseTreeViewer.getTree().getSelection();
				// Each key, including Ctrl+C and Ctrl+V, acts only when exactly one item is
				// selected and that item is not the case root.
				if(oSelected.length!=1) return; //testcases has no selection,delete not allow when selected(>1).
				if(isCaseRoot((IResource) oSelected[0].getData())) return; //can not delete "TestCases"
				switch(e.keyCode){
				case SWT.DEL:
					// Each key press creates a fresh action and replaces the field the context
					// menu also uses.
					moDeleteAction = new DeleteAction("Delete"+DELETE, moTestCaseTreeViewer);
					moDeleteAction.run();
					break;
				case SWT.F5:
					moRefreshAction = new RefreshAction("Refresh"+F5, moTestCaseTreeViewer);
					moRefreshAction.run();
					break;
				case SWT.F2:
					moRenameAction = new RenameAction(moTestCaseTreeViewer, "Rename"+F2);
					moRenameAction.run();
					break;
				}
				// The modifier mask must equal CONTROL exactly, so Ctrl+Shift+C does not copy.
				if(e.stateMask==SWT.CONTROL &&  e.keyCode=='c'){
					moCopyAciton.run();
				}
				if(e.stateMask==SWT.CONTROL &&  e.keyCode=='v'){
					moPasteAction.run();
				}
			}
		});		
	}

	/**
	 * Refreshes the workspace resources under the input to full depth, so changes made on disk
	 * show up, then redraws the tree.
	 */
	private void refresh(){
		if(!moTestCaseTreeViewer.getTree().isDisposed()){
			if(moTestCaseTreeViewer.getInput() instanceof IContainer){
				try {
					((IContainer)moTestCaseTreeViewer.getInput()).refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
				} catch (CoreException e) {
					
				}
			}
			moTestCaseTreeViewer.refresh();
		}
	}
	private void loadProject() {
		
		// A null project disables the tree and clears its input.
		IProject oPrj = ProjectUtil.getProject();
		if (oPrj == null) {
			if (!moTestCaseTreeViewer.getTree().isDisposed()) {
				moTestCaseTreeViewer.setInput(null);
				moTestCaseTreeViewer.getTree().setEnabled(false);
			}
		} else {
			if (!moTestCaseTreeViewer.getTree().isDisposed()) {
				// The project path is set before mainFlowFile is rebuilt so that file points into
				// the new project. The main flow is read before setInput so the first render
				// already has its colours.
				ProjectRunner.setProjectPath(ProjectUtil.getProject().getLocation().toOSString());
				mainFlowFile = new File(new Path(ProjectRunner.getProjectPath() + "testcases/mainFlow.seq").toOSString());
				readMainFlowFile();
				// A new input reaches the content provider's inputChanged, which resets the
				// execution context when the view switches between projects.
				moTestCaseTreeViewer.setInput(oPrj);
				moTestCaseTreeViewer.getTree().setEnabled(true);
				moCurrentPrj=oPrj;
			}
		}
		// Runs in both branches; it returns at once when no project has ever been loaded.
		setCheckedState();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied and rebuilt by fillContextMenu each time it opens, so its items
		// follow the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				TestCaseView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(moTestCaseTreeViewer.getControl());
		moTestCaseTreeViewer.getControl().setMenu(menu);
		// Registering lets other plug-ins add their own items to this menu.
		getSite().registerContextMenu(menuMgr, moTestCaseTreeViewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillContextMenu(IMenuManager manager) {
		
		manager.removeAll();
		// Three layouts: one item selected, several selected, or none.
		TreeItem[] oSelected = moTestCaseTreeViewer.getTree().getSelection();
		if (oSelected.length == 1) {
			manager.add(moOpen);
			manager.add(new Separator());
			manager.add(moNewTestSuiteAction);
			manager.add(moNewTestCaseAction);
			manager.add(new Separator());
			// Only a single case file can be run.
			if (oSelected[0].getData() instanceof IFile) {
				manager.add(moRunTestCaseAction);
				manager.add(new Separator());
			}
			// The case root cannot be copied, pasted, deleted or renamed.
			if (!isCaseRoot((IResource) oSelected[0].getData())) {
				manager.add(moCopyAciton);
				manager.add(moPasteAction);
				manager.add(moDeleteAction);
				manager.add(new Separator());
				manager.add(moRenameAction);
				manager.add(new Separator());
			}
			
			manager.add(moValidateAction);
			//------------------mainflow------------------
			MenuManager mainflowManager = new MenuManager("MainFlow",Activator.getImageDescriptor("/icons/testcaseTree/mainflow.png"),null);
			manager.add(mainflowManager);
			mainflowManager.add(moMainFlow_select);
			mainflowManager.add(moMainFlow_set);
			mainflowManager.add(moMainFlow_delete);
			// Enable states are worked out again each time the menu opens.
			checkMainFlowEnable();
			//--------------------------------------------
			manager.add(new Separator());
			manager.add(moCollapseAllAction);
			manager.add(new Separator());
			manager.add(moRefreshAction);
			manager.add(new Separator());
			manager.add(moCleanAction);
			manager.add(new Separator());
			manager.add(moPropertiesAction);
		}else if(oSelected.length!=0){
			manager.add(moNewTestSuiteAction);
			manager.add(moNewTestCaseAction);
			manager.add(new Separator());
			boolean bIsRootSelected = false;
			// One root among several selected items is enough to drop copy, paste and delete.
			for(TreeItem oSelect : oSelected){
				if(isCaseRoot((IResource) oSelect.getData())){
					bIsRootSelected = true;
					break;
				}
			}
			if(!bIsRootSelected){
				//the test case root cannot be copied, pasted or deleted
				manager.add(moCopyAciton);
				manager.add(moPasteAction);
				manager.add(moDeleteAction);
				manager.add(new Separator());					
			}
			manager.add(moCollapseAllAction);
			manager.add(moRefreshAction);
			manager.add(new Separator());
			
			manager.add(new Separator("additions"));
		}else{
			manager.add(moNewTestSuiteAction);
			manager.add(moNewTestCaseAction);
			manager.add(new Separator());
			manager.add(moCollapseAllAction);
			manager.add(moRefreshAction);
		}
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(moNewProjectAction);
		manager.add(moOpenProjectAction);
		manager.add(moCollapseAllAction);
		manager.add(moRefreshAction);
		manager.add(new Separator());
	}
	
	private void checkMainFlowEnable() {
		
		// Setting a main flow needs at least one checked element; selecting or deleting one needs
		// a loaded list.
		if(moTestCaseTreeViewer!=null && moTestCaseTreeViewer.getCheckedElements().length!=0){
			moMainFlow_set.setEnabled(true);
		}else{
			moMainFlow_set.setEnabled(false);			
		}
		if(mainFlowPaths.size()>0){
			moMainFlow_select.setEnabled(true);
			moMainFlow_delete.setEnabled(true);
		}else{
			moMainFlow_select.setEnabled(false);
			moMainFlow_delete.setEnabled(false);
		}
	}
	
	private void makeActions() {
		// The tab before each key name shows it as the accelerator text on the right of the menu
		// label.
		final String DELETE = "\t\tDelete";
		final String F2 = "\t\tF2";
		final String F5 = "\t\tF5";
		final String CTRLC = "\t\tCtrl+c";
		final String CTRLV = "\t\tCtrl+v";
		moNewProjectAction = new NewProjectAction("New Automation Project");
		moOpenProjectAction = new OpenProjectAction("Open Automation Project");
		moCollapseAllAction = new CollapseAllAction("Collapse All", moTestCaseTreeViewer);
		moRefreshAction = new RefreshAction("Refresh"+F5, moTestCaseTreeViewer);
		moRunTestCaseAction = new RunTestCaseAction("Debug TestCase", moTestCaseTreeViewer);
		moNewTestSuiteAction = new NewTestSuiteAction(moTestCaseTreeViewer,"New TestSuite");
		moNewTestCaseAction = new NewTestCaseAction(moTestCaseTreeViewer,"New TestCase");
		moRenameAction = new RenameAction(moTestCaseTreeViewer,"Rename"+F2); 
		moDeleteAction = new DeleteAction("Delete"+DELETE, moTestCaseTreeViewer);
		moPropertiesAction = new PropertiesAction(moTestCaseTreeViewer, "Properties");
		moValidateAction = new ValidateAction(moTestCaseTreeViewer,"Validate");
		moCopyAciton = new Action("Copy"+CTRLC,Activator.getImageDescriptor("/icons/copy_edit.gif")){
			@Override
			public void run() {
				Object[] oSelections = ((IStructuredSelection)moTestCaseTreeViewer.getSelection()).toArray();
				// Only files are kept. Folder slots stay null, and doPaste skips them.
				moCpyFile = new IFile[oSelections.length];
				for(int i =0;i<oSelections.length;i++){
					if(oSelections[i] instanceof IFile){
						moCpyFile[i] = (IFile)oSelections[i];
					}
				}
			}
		};
		moPasteAction = new Action("Paste"+CTRLV, Activator.getImageDescriptor("/icons/paste_edit.gif")) {
			@Override
			public void run() {
				// Nothing has been copied yet.
				if (TestCaseView.this.moCpyFile == null) {
					return;
				}
				Object oSelection = ((IStructuredSelection)TestCaseView.this.moTestCaseTreeViewer.getSelection()).getFirstElement();
				Object oDestination= null;
				// Pasting onto a file puts the copies in that file's folder. Any other element
				// leaves the destination null, and nothing is pasted.
				if(oSelection instanceof IFile){
					oDestination = ((IFile)oSelection).getParent();
				}else if (oSelection instanceof IFolder){
					oDestination = oSelection;
				}
				if(oDestination!=null){
					doPaste(TestCaseView.this.moCpyFile,(IContainer)oDestination);
				}
			}
			
		};
		moCleanAction = new CleanAction("Clean");
		
		moOpen = new Action("Open", Activator.getImageDescriptor("/icons/open.png")) {
			@Override
			public void run() {
				doOpen();
			}
			
		};
		//------------------------mainflow----------------------------
		moMainFlow_set = new Action("Set_MainFlow", Activator.getImageDescriptor("/icons/testcaseTree/mainflow_set.png")){
			public void run() {
					try {
						// After the user confirms, the full path of every checked resource,
						// folders and root included, is written one per line. The list is then
						// re-read and the tree refreshed so the new entries turn blue.
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "设置主流程", "确认设置当前已选案例为主流程？")){
							FileWriter filewriter = new FileWriter(mainFlowFile);
							
							String output = "";
							for (Object obj : moTestCaseTreeViewer.getCheckedElements()) {
								if (obj instanceof IResource) {
									output += ((IResource) obj).getFullPath()+"\n";
								}
							}
							filewriter.write(output);
							filewriter.flush();
							filewriter.close();
							readMainFlowFile(); 
							moTestCaseTreeViewer.refresh();
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "设置主流程", "设置主流程：成功！");
						}
					} catch (IOException e) {
						e.printStackTrace();
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "设置主流程", "设置主流程：失败！");
					}
				
			}};
		moMainFlow_select = new Action("Select_MainFlow", Activator.getImageDescriptor("/icons/testcaseTree/mainflow_select.png")){
			@Override
			public void run() {
				// 如果案例树存在，则先清除所有已选择的案例																	
						if(moTestCaseTreeViewer.getTree().getItemCount()!=0){
							// Unchecking the top item clears every check before the main flow is
							// applied.
							moTestCaseTreeViewer.setChecked(moTestCaseTreeViewer.getTree().getItem(0).getData(), false);
							TestCaseContentProvider providerC = 
									(TestCaseContentProvider) moTestCaseTreeViewer.getContentProvider();
							TestCaseLabelProvider provideL = 
									(TestCaseLabelProvider) moTestCaseTreeViewer.getLabelProvider();
							// Only leaves are checked, such as files and empty folders; the viewer
							// then works out each folder's state from them. The identity test
							// against mainFlowColor holds because getForeground returns that same
							// instance.
							for (Object obj : providerC.getElements(moTestCaseTreeViewer.getInput())) {
								doSetCheckedStatus(obj,providerC,provideL);
							}
							// setChecked fires no listener, so the .seq file has to be written
							// explicitly to match.
							doCheckStateChanged();						
						}					
			}
			private void doSetCheckedStatus(Object parent,TestCaseContentProvider providerC,TestCaseLabelProvider provideL) {
				if(!providerC.hasChildren(parent)){		//如果当前节点的子节点为空
					if(provideL.getForeground(parent)==mainFlowColor){		//如果当前节点的前景色为主流程案例的前景色
						moTestCaseTreeViewer.setChecked(parent, true);
					}
				}else{
					for(Object child :providerC.getChildren(parent)){
						doSetCheckedStatus(child,providerC, provideL);
					}
				}
				
			}
		};
		moMainFlow_delete = new Action("Delete_MainFlow", Activator.getImageDescriptor("/icons/testcaseTree/mainflow_delete.png")){
			@Override
			public void run() {
				if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "删除主流程", "确认删除主流程？")){
					// The list is cleared only when the file existed. The refresh then removes the
					// blue colouring.
					if(mainFlowFile.exists()){
						mainFlowFile.delete();
						mainFlowPaths.clear();						
					}
					moTestCaseTreeViewer.refresh();
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "删除主流程", "删除主流程：成功！");
				}
			}
		};
		//------------------------------------------------------------
	}

	private void doPaste(IFile[] oSource, IContainer oDestination){
		for(IFile oFile : oSource){
			// selected folders leave empty slots in the copied array
			if(oFile == null){
				continue;
			}
			// Tries "Copy_name" first. If that is taken, it tries "Copy(2)_name" up to
			// "Copy(100)_name" and uses the first free one. Example: when Copy_x.tc and
			// Copy(2)_x.tc exist, the copy becomes Copy(3)_x.tc. When all 99 names are taken, that
			// file is not copied.
			IPath destination = oDestination.getFullPath().append("Copy_"+oFile.getName());
			if(oDestination.findMember(Path.fromOSString("Copy_"+oFile.getName())) != null){
				for(int copyIndex=2;copyIndex<=100;copyIndex++){
					if(oDestination.findMember(Path.fromOSString("Copy("+copyIndex+")_"+oFile.getName())) == null){
						try {
							destination = oDestination.getFullPath().append("Copy("+copyIndex+")_"+oFile.getName());
							oFile.copy(destination, IResource.KEEP_HISTORY, null);
							break;
						} catch (CoreException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				try {
					destination = oDestination.getFullPath().append("Copy_"+oFile.getName());
					oFile.copy(destination, IResource.KEEP_HISTORY, null);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void hookDoubleClickAction() {
		moTestCaseTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection oSelection = (IStructuredSelection) event.getSelection();
				Object obj = oSelection.getFirstElement();
				if(obj instanceof IFile){
					IFile oResource = (IFile)obj;
					
					// Only .tc files reach the tree, so the extension is present here.
					if(oResource.getFileExtension().equalsIgnoreCase("tc")){
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						try {
							IDE.openEditor(page, oResource, true);
						} catch (PartInitException e) {
							e.printStackTrace();
						} 
					}
				}else if(obj instanceof IFolder){
					// A suite folder opens the "<folder name>.ts" file inside it.
					IFile oResource = ((IFolder)obj).getFile(new Path(((IFolder)obj).getName()+".ts"));
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						IDE.openEditor(page, oResource, true);
					} catch (PartInitException e) {
						e.printStackTrace();
					} 
				}
			}
		});
	}
	private void doOpen(){
		Object[] oSelections = ((IStructuredSelection)TestCaseView.this.moTestCaseTreeViewer.getSelection()).toArray();
		// Does the same as the double-click handler, but only when exactly one item is selected.
		if(oSelections.length==1){
			Object obj = oSelections[0];
			
			if(obj instanceof IFile){
				IFile oResource = (IFile)obj;
				if(oResource.getFileExtension().equalsIgnoreCase("tc")){
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						IDE.openEditor(page, oResource, true);
					} catch (PartInitException e) {
						e.printStackTrace();
					} 
				}
			}else if(obj instanceof IFolder){
				IFile oResource = ((IFolder)obj).getFile(new Path(((IFolder)obj).getName()+".ts"));
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, oResource, true);
				} catch (PartInitException e) {
					e.printStackTrace();
				} 
			}
		}
	}
	/**
	 * Lets other workbench parts reveal a resource in this tree. The refresh first makes sure a
	 * newly created resource has a tree item to select.
	 */
	public Object getAdapter(@SuppressWarnings("rawtypes") Class poRequired) {
		if (ISetSelectionTarget.class.equals(poRequired)
				&& moTestCaseTreeViewer != null) {
			return (new ISetSelectionTarget() {
				public void selectReveal(ISelection poSelection) {
					TestCaseView.this.moTestCaseTreeViewer.refresh();
					TestCaseView.this.moTestCaseTreeViewer
							.setSelection(poSelection);
				}			
			});
		}
		return super.getAdapter(poRequired);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		moTestCaseTreeViewer.getControl().setFocus();
	}
	class TestCaseContentProvider implements IStructuredContentProvider,
			ITreeContentProvider {

		public Object[] getElements(Object parent) {
			if (parent instanceof IProject) {
				// A project input always yields its testcases folder as the single top item.
				return new Object[] { getTestCaseRoot((IProject) parent) };
			} else {
				return getChildren(parent);
			}
		}

		public Object getParent(Object child) {
			if (child instanceof IResource) {
				return ((IResource) child).getParent();
			} else {
				return null;
			}
		}

		public Object[] getChildren(Object parent) {
			if (parent == null) {
				return new Object[] {};
			} else if (parent instanceof IFolder) {
				IFolder oFolder = (IFolder) parent;
				// Hidden folders and .svn folders show no children.
				if (oFolder.isHidden() || oFolder.getName().equalsIgnoreCase(".svn")) {
					return new Object[] {};
				}
				IResource[] oMembers = null;
				try {
					oMembers = oFolder.members();
				} catch (CoreException e) {
					oMembers = new IResource[0];
				}
				int iFolderIndex = 0;
				ArrayList<IResource> oTestCase = new ArrayList<IResource>();
				for (IResource oChild : oMembers) {
					if(oChild.isHidden()){
						continue;
					}
					// Folders are inserted before the files, in member order; only files with the
					// tc extension are kept. Example: members b.tc, A, c.txt, B give A, B, b.tc.
					switch (oChild.getType()) {
					case IResource.FOLDER: {
						oTestCase.add(iFolderIndex, oChild);
						iFolderIndex++;
						break;
					}
					case IResource.FILE: {
						if (oChild.getFileExtension() == null) {
							continue;
						} else if (oChild.getFileExtension().equalsIgnoreCase("tc")) {
							oTestCase.add(oChild);
						}
						break;
					}
					}
				}
				return oTestCase.toArray();
			}	else {
				return new Object[] {};
			}
		}

		public boolean hasChildren(Object parent) {
			// Lists the folder's members each time it is called.
			if (getChildren(parent).length > 0) {
				return true;
			} else {
				return false;
			}
		}

		public void dispose() {

		}

		public void inputChanged(Viewer poViewer, Object poOldInput,
				Object poNewInput) {
			moTestCaseTreeViewer = (ContainerCheckedTreeViewer) poViewer;
			// The context is reset only when switching between two different non-null inputs while
			// a project exists, not on first load or when the input is cleared.
			if (poNewInput != null && poOldInput != null
					&& poOldInput != poNewInput && ProjectUtil.hasProject()) {
				resetContext();
			}
		}

		private void resetContext() {
			try {
				// Points the data configuration at the current project, reloads references,
				// keywords and both class loaders, and closes open editors. A
				// MalformedURLException from these calls is rethrown unchecked.
				Reference.setCurrentDataConfigPath(ProjectRunner.getProjectPath() + "config/" + "DataConfig.properties");
				Reference.refresh(new String[0]);
				KeywordPool.refresh();
				Executer.initializeApplicationClassLoader();
				Executer.initializeKeywordClassLoader();
				ProjectUtil.closeAllActiveEditor();
			} catch (MalformedURLException e) {
				throw new RuntimeException("MalformedURLException", e);
			}
		}
	}

	class TestCaseLabelProvider extends LabelProvider implements
			IColorProvider{
		public String getText(Object poObj) {
			if (poObj instanceof IResource) {
				IResource oData = (IResource) poObj;
				// The case root is labelled with its project's name, which is also the text the
				// filter matches.
				if (isCaseRoot(oData)) {
					return oData.getProject().getName();
				} else {
					String sCaseName = oData.getName();
					if (poObj instanceof IFile) {
						// Files lose everything from the last dot, so "login.tc" is shown as
						// "login"; folders keep their full name.
						int iSuffixIndex = sCaseName.lastIndexOf('.');
						if (iSuffixIndex != -1) {
							sCaseName = sCaseName.substring(0, iSuffixIndex);
						}
					}

					return sCaseName;
				}
			} else {
				return null;
			}
		}

		public Image getImage(Object obj) {
			if (obj instanceof IFolder) {
				return Activator.getImage("/icons/ts.gif");
			} else if (obj instanceof IFile) {
				return Activator.getImage("/icons/tc.gif");
			} else {
				return null;
			}
		}

		@Override
		public Color getForeground(Object element) {
			// An exact string match against each main-flow line. Returning the shared instance
			// keeps the identity test in the select action working; null means the default colour.
			if(element instanceof IResource &&  mainFlowPaths.size()>0){
				for(String path : mainFlowPaths){
					if(((IResource)element).getFullPath().toString().equals(path)){
						return mainFlowColor;
					}
				}
			}
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			return null;
		}
	}
	
	public void resourceChanged(IResourceChangeEvent event) {
		// The event may arrive off the UI thread, so the work is posted to the display. Every
		// change reloads the whole project whatever the event holds.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				loadProject();
				moTestCaseTreeViewer.refresh();
			}
		});
	}

	private void readMainFlowFile(){
		// Cleared first, so a project without a main flow keeps none of the previous project's.
		mainFlowPaths.clear();
		if(mainFlowFile.exists()){
			try {
				FileReader fr = new FileReader(mainFlowFile);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();
				while(line!=null){
					// Lines are stored untrimmed, so a trailing space stops a path from matching.
					if(!line.trim().equals(""))mainFlowPaths.add(line);
					line = br.readLine();
				}
				fr.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}				
		}
	}
	private void setCheckedState() {
		if (moCurrentPrj == null)
			return;
		IFolder oTestCaseFolder = getTestCaseRoot(moCurrentPrj);
		IFile oFileSeq = oTestCaseFolder.getFile(new Path(oTestCaseFolder.getName() + ".seq"));
		// Clears all checks before applying the saved ones.
		moTestCaseTreeViewer.setChecked(oTestCaseFolder, false);
		try {
			// No location means the file cannot be read from disk. A missing file raises
			// FileNotFoundException and leaves nothing checked.
			if(oFileSeq.getLocationURI() == null){
				return;
			}
			BufferedReader oReader = new BufferedReader(new FileReader(new File(oFileSeq.getLocationURI())));
			Object oFolder = oTestCaseFolder;

			String sLine = oReader.readLine();
			while (sLine != null) {
				sLine = sLine.trim();
				// Reverses the writer's format: "A <" moves into folder A, ">" moves back to the
				// parent, and any other non-blank line checks that file in the current folder if
				// it exists. Folder states follow from the checked files.
				if (sLine.endsWith("<")) {
					oFolder = ((IContainer)oFolder).getFolder(
							new Path(sLine.substring(0, sLine.length() - 1)
									.trim()));
				} else if (sLine.equals(">")) {
					oFolder = ((IContainer) oFolder).getParent();
				} else {
					if(!sLine.equals("")){
						IFile oFile = ((IContainer) oFolder).getFile(new Path(sLine));
						if (oFile.exists() && !oFile.isHidden()){
							moTestCaseTreeViewer.setChecked(oFile, true);
						}
					}
				}
				sLine = oReader.readLine();
			}
			oReader.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	private IFolder getTestCaseRoot(IProject poProject) {
		// Returns a handle whether or not the folder exists.
		return poProject.getFolder("testcases");
	}
	private boolean isCaseRoot(IResource poResource) {
		// Compares against the root of the resource's own project.
		return poResource.equals(getTestCaseRoot(poResource.getProject()));
	}
}
