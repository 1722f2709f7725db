/*
 * Shows the keyword pool as a filterable tree in an Eclipse view and lets the user turn keywords
 * into test steps by dragging them. The tree input comes from KeywordPool.getKeywordInfo(), and
 * the content provider walks it from the list to each KeywordManager, then to groups, then to each
 * group's subgroups followed by its keywords. Only the business-keyword tree can be edited. Its
 * actions change Group and Keyword objects in memory, save the whole file root with KeywordFile
 * under the user keyword XML folder, and then refresh. refreshFile reloads the pool and is used
 * when the set of files may change; refresh only clears the cache and is used after edits inside
 * an existing file. Every workspace resource change also triggers refreshFile on the UI thread.
 */
package org.tn.qa.automation.plugin.views;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.part.ViewPart;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.KeywordPool;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.TestStepTransfer;
import org.tn.qa.automation.plugin.dialogs.AddKeywordGroupDialog;
import org.tn.qa.automation.plugin.dialogs.KeywordDialog;
import org.tn.qa.automation.plugin.wizards.KeywordNewWizard;

/**
 * Workbench view showing the keyword tree (general and business keywords).
 * Keywords can be dragged as test steps; business keywords, groups and keyword
 * files can be added, renamed and deleted.
 */

public class KeywordView extends ViewPart implements IResourceChangeListener
{

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "org.tn.qa.automation.plugin.views.KeywordView";

	/**
	 * Created in makeActions, which must run before hookContextMenu and contributeToActionBars add
	 * these fields to the menus and toolbar.
	 */
	private Action moRefreshAction;
	private Action moAddKeywordFileAction;
	private Action moAddGroupAction;
	private Action moAddKeywordAction;
	private Action moDeleteNodeAction;
	private Action moOpenAction;
	private Action moCollapseallAction;

	private Text moKeywordFilter;
	/**
	 * Comes from the FilteredTree, and every action and listener reads its current selection from
	 * this viewer.
	 */
	private TreeViewer moKeywordTreeViewer;

	public KeywordView()
	{
		// Any workspace resource change will now reload the tree; the listener is removed again in
		// dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	public void dispose()
	{
		// Unregisters the listener added in the constructor so the workspace stops notifying this
		// view once it is closed.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent)
	{
		// SWT.SINGLE allows at most one selected item, which is why the actions and the drag code
		// only look at the first element; PatternFilter matches the typed text against the label
		// provider's text.
		final FilteredTree oFilterTree = new FilteredTree(parent, SWT.SINGLE
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER,
				new PatternFilter(), true);
		moKeywordFilter = oFilterTree.getFilterControl();
		moKeywordTreeViewer = oFilterTree.getViewer();

		moKeywordTreeViewer.setContentProvider(new KeywordContentProvider());
		moKeywordTreeViewer.setLabelProvider(new KeywordLabelProvider());

		// The tree can only be a copy source, so dragging a keyword never removes it from the
		// pool.
		DragSource oSource = new DragSource(moKeywordTreeViewer.getTree(),
				DND.DROP_COPY);
		oSource.setTransfer(new Transfer[] { TestStepTransfer.getInstance() });
		oSource.addDragListener(new DragSourceListener()
		{

			public void dragStart(DragSourceEvent e)
			{
				TreeItem[] oSelected = moKeywordTreeViewer.getTree()
						.getSelection();
				// The drag is cancelled unless exactly one Keyword is selected; groups and keyword
				// managers cannot be dragged.
				if (oSelected.length != 1
						|| !(oSelected[0].getData() instanceof Keyword))
				{
					e.doit = false;
				}
			}

			public void dragSetData(DragSourceEvent e)
			{
				TreeItem[] oSelected = moKeywordTreeViewer.getTree()
						.getSelection();
				// Each drop gets a fresh TestStep built from the keyword id and comment, wrapped
				// in a one-element array as TestStepTransfer expects.
				if (TestStepTransfer.getInstance().isSupportedType(e.dataType)
						&& oSelected.length == 1
						&& oSelected[0].getData() instanceof Keyword)
				{
					Keyword oKeyword = (Keyword) oSelected[0].getData();
					TestStep oNewStep = new TestStep(oKeyword.getId());
					oNewStep.setComment(oKeyword.getComment());
					e.data = new TestStep[] { oNewStep };
				}
			}

			public void dragFinished(DragSourceEvent e)
			{
			}
		});
		
		// The input is handed to the content provider, whose ArrayList branch turns it into the
		// top-level nodes.
		moKeywordTreeViewer.setInput(KeywordPool.getKeywordInfo());		
		// Actions have to exist before the context menu and action bars reference them.
		makeActions();
		hookContextMenu();
		addLinstenerEvent();
		contributeToActionBars();			
		moKeywordTreeViewer.expandToLevel(2);//展开通用关键字，业务关键字
		
	}

	private void hookContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is cleared and rebuilt by fillContextMenu every time it opens, so its entries
		// always match the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				KeywordView.this.fillContextMenu(manager);
			}
		});

		Menu menu = menuMgr.createContextMenu(moKeywordTreeViewer.getControl());
		moKeywordTreeViewer.getControl().setMenu(menu);
		// Registering the menu with the site lets other plug-ins contribute entries to it.
		getSite().registerContextMenu(menuMgr, moKeywordTreeViewer);
	}

	private void contributeToActionBars()
	{
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager)
	{
		manager.add(moAddKeywordFileAction);
		manager.add(new Separator());
		manager.add(moRefreshAction);
	}

	private void fillContextMenu(IMenuManager manager)
	{
		manager.removeAll();

		ISelection selection = moKeywordTreeViewer.getSelection();
		// The element is null when nothing is selected; then no branch matches and the menu stays
		// empty.
		Object obj = ((IStructuredSelection) selection).getFirstElement();
	
		
		if (obj instanceof KeywordManager)
		{	
			// Only the business-keyword root offers New Keyword File; the general-keyword root
			// only offers Refresh.
			if(((KeywordManager) obj).getName().equals("业务关键字")){
				manager.add(moAddKeywordFileAction);
				manager.add(new Separator());
				manager.add(moRefreshAction);	
			}else if(((KeywordManager) obj).getName().equals("通用关键字")){
				
				manager.add(moRefreshAction);
				manager.add(new Separator());				
			}
		}
		else if (obj instanceof Group)
		{
			Group oSelectGroup = (Group) obj;
			// Groups get add and delete entries only when their root belongs to the
			// business-keyword manager, so general keywords stay read-only.
			if(oSelectGroup.getRoot().getKeywordManager().getName().equals("业务关键字"))
			{
				manager.add(moAddKeywordAction);
				manager.add(new Separator());
				manager.add(moAddGroupAction);
				manager.add(new Separator());
				manager.add(moDeleteNodeAction);
			}
		}
		else if (obj instanceof Keyword)
		{
			// A keyword's manager is reached through its parent group's root.
			Group oParent = ((Keyword) obj).getParent();
			if(oParent.getRoot().getKeywordManager().getName().equals("业务关键字"))
			{
				manager.add(moOpenAction);
				manager.add(new Separator());
				manager.add(moDeleteNodeAction);
			}
		}
	}

	private void fillLocalToolBar(IToolBarManager manager)
	{
		manager.add(moCollapseallAction);
		manager.add(moRefreshAction);
		manager.add(new Separator());
	}

	/**
	 * Reloads the keyword pool from its source and re-expands two levels; used when XML files are
	 * added, removed or changed on disk.
	 */
	private void refreshFile(){
		// resourceChanged runs this asynchronously, so it can arrive after the view has been
		// closed; the disposed check makes it a no-op then.
		if (!moKeywordTreeViewer.getTree().isDisposed())
		{
			KeywordPool.refresh();
			moKeywordTreeViewer.refresh();
			moKeywordTreeViewer.expandToLevel(2);
			
		}
	}
	/**
	 * Lighter than refreshFile: it clears the pool cache and redraws without re-expanding, so
	 * callers expand the affected parent themselves.
	 */
	private void refresh()
	{
		if (!moKeywordTreeViewer.getTree().isDisposed())
		{
			KeywordPool.cleanCache();
			moKeywordTreeViewer.refresh();
		}
	}

	private void makeActions()
	{	
		// Shares doOpen with the double-click listener, so both behave the same way.
		moOpenAction = new Action("Open",Activator.getImageDescriptor("/icons/open.png")){
			public void run()
			{
				doOpen();
			}
		};
		
		moRefreshAction = new Action()
		{
			public void run()
			{
				refreshFile();
			}
		};
		moRefreshAction.setText("Refresh");
		moRefreshAction.setToolTipText("Refresh Action");
		moRefreshAction.setImageDescriptor(Activator.getImageDescriptor("/icons/refresh.gif"));

		moAddKeywordFileAction = new Action()
		{
			public void run()
			{
				KeywordNewWizard oNewKeywordWizard = new KeywordNewWizard();
				oNewKeywordWizard.setIsOpenResource(false);
				oNewKeywordWizard.init(Activator.getDefault()
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getWorkbench(), (IStructuredSelection) moKeywordTreeViewer
						.getSelection());
				WizardDialog oWizardDialog = new WizardDialog(Activator
						.getShell(), oNewKeywordWizard);
				oWizardDialog.create();
				// The pool is reloaded only when the wizard finishes with OK; a cancel leaves the
				// tree as it is.
				if (oWizardDialog.open() == WizardDialog.OK)
				{
					refreshFile();
				}
			}
		};
		moAddKeywordFileAction.setText("New Keyword File");
		moAddKeywordFileAction.setToolTipText("Add Your Keyword");
		moAddKeywordFileAction.setImageDescriptor(Activator.getImageDescriptor("/icons/add_keyword.png"));

		moAddGroupAction = new Action("AddGroup",
				Activator.getImageDescriptor("/icons/group.png"))
		{
			public void run()
			{
				ISelection selection = moKeywordTreeViewer.getSelection();
				final Object oParentSelect = ((IStructuredSelection) selection)
						.getFirstElement();
				// Only a Group can receive a subgroup; for any other selection the action does
				// nothing.
				if (oParentSelect instanceof Group)
				{
					AddKeywordGroupDialog oDialog = new AddKeywordGroupDialog(
							Activator.getShell(), "Add Group");
					oDialog.setData((Group) oParentSelect);
					if (oDialog.open() == AddKeywordGroupDialog.OK)
					{
						// Deferring the refresh lets the dialog close and the current event finish
						// first; the parent is then expanded one level so the new child is
						// visible.
						Display.getDefault().asyncExec(new Runnable()
						{

							public void run()
							{
								refresh();
								moKeywordTreeViewer.expandToLevel(oParentSelect,
										1);
							}
						});
					}
				}
			}
		};

		moAddKeywordAction = new Action("Add Keyword",
				Activator.getImageDescriptor("/icons/kw.gif"))
		{
			public void run()
			{
				ISelection selection = moKeywordTreeViewer.getSelection();
				final Object oParentSelect = ((IStructuredSelection) selection)
						.getFirstElement();
				// The selected group becomes the parent of the new keyword, and the view only
				// refreshes after the dialog returns OK.
				if (oParentSelect instanceof Group)
				{						
					KeywordDialog keywordDlg = new KeywordDialog(Activator
							.getShell(), "新增关键字",1);	
					keywordDlg.setEditable(true);
					keywordDlg.setCurrentSelectNode((Group) oParentSelect);										
					if(keywordDlg.open() == KeywordDialog.OK){
						Display.getDefault().asyncExec(new Runnable()
						{
							public void run()
							{
								refresh();
								moKeywordTreeViewer.expandToLevel(oParentSelect, 1);
								
							}
						});
					}						
				}
			}
		};
		

		moDeleteNodeAction = new Action("Delete",
				Activator.getImageDescriptor("/icons/delete.ico"))
		{
			public void run()
			{		
				// Nothing is removed unless the user confirms the question dialog.
				if(MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),"删除提示","确认删除？")){
				ISelection selection = moKeywordTreeViewer.getSelection();
				Object oSelectNode = ((IStructuredSelection) selection).getFirstElement();
				try {
					if(oSelectNode instanceof Group){
						//删除某文件根目录需移除文件
						if(((Group)oSelectNode).getParent()!=null){
							// A group whose parent is not the "root" node is removed from its
							// parent, and the whole file root is written back so the removal is
							// saved.
							if(!((Group)oSelectNode).getParent().getName().equalsIgnoreCase("root")){
								((Group)oSelectNode).getParent().removeGroup((Group) oSelectNode);
								// The target path is the user keyword folder plus the root's file
								// name, and the entire root tree is serialised into it.
								new KeywordFile(Path.getUserKeywordXMLFolderPath() +((Group)oSelectNode).getRoot().getFileName()).write(((Group)oSelectNode).getRoot());	
							}else {
								removeKeywordXMLFile(((Group)oSelectNode).getRoot().getFileName());
							}					
						}				
						// Removing a top-level group changes the set of files, so the pool is
						// fully reloaded; nested removals only need a cache refresh.
						if(((Group)oSelectNode).getParent().getName().equals("root")){
							refreshFile();							
						}else{
							refresh();
						}
					}else if(oSelectNode instanceof Keyword){
						if(((Keyword)oSelectNode).getParent()!=null){
							((Keyword)oSelectNode).getParent().removeKeyword((Keyword)oSelectNode);
							// Same save pattern as for groups: the keyword is detached from its
							// parent group and the parent's whole root is rewritten to its XML
							// file.
							new KeywordFile(Path.getUserKeywordXMLFolderPath() +((Keyword)oSelectNode).getParent().getRoot().getFileName()).write(((Keyword)oSelectNode).getParent().getRoot());	
						}
						refresh();					
					}	
					else if(oSelectNode instanceof KeywordManager){
					}
				} catch (IOException e) {
					// On a write failure the stack trace is printed and the refresh that follows
					// the write is skipped.
					e.printStackTrace();
				} catch (JDOMException e) {
					e.printStackTrace();
				}	
				
			}	
			}
		};
		// The action's own text serves as its state: "Expand All" expands the tree and switches to
		// "Collapse All", and the reverse.
		moCollapseallAction = new Action(){
			public void run() {
				if(moCollapseallAction.getText().equals("Expand All")){
					moKeywordTreeViewer.expandAll();
					setImageDescriptor(Activator.getImageDescriptor("/icons/enable/collapseall.gif"));
					setText("Collapse All");					
				}else if(moCollapseallAction.getText().equals("Collapse All")){
					moKeywordTreeViewer.collapseAll();
					setImageDescriptor(Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif"));
					setText("Expand All");					
				}				
			}			
		};
		// The initial text must equal one of the two strings checked in run, otherwise the toggle
		// would never do anything.
		moCollapseallAction.setText("Expand All");
		moCollapseallAction.setImageDescriptor(Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif"));
	}

	private void addLinstenerEvent()
	{
		moKeywordTreeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				doOpen();
			}
		});
	}

	/**
	 * A keyword opens the detail dialog, which can be edited only for business keywords; a
	 * business group opens a rename dialog instead.
	 */
	private void doOpen(){
		ISelection selection = moKeywordTreeViewer.getSelection();
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		KeywordDialog keywordDlg;
		if (obj instanceof Keyword){	
				Group oParent=((Keyword)obj).getParent();
				final Keyword oKeyword=(Keyword) obj;						
				keywordDlg = new KeywordDialog(Activator.getShell(), "关键字详情",2);
				keywordDlg.setData(oKeyword);
				keywordDlg.setCurrentSelectNode(oParent);		
				if(oParent.getRoot().getKeywordManager().getName().equals("业务关键字")){
					keywordDlg.setEditable(true);							
				}else{
					keywordDlg.setEditable(false);	
				}				
				// The cache is refreshed only when the dialog closes with OK.
				if(keywordDlg.open() == KeywordDialog.OK){
					refresh();
				}
		}
		if(obj instanceof Group){
			Group oGroup=(Group) obj;	
			if(oGroup.getRoot().getKeywordManager().getName().equals("业务关键字")){
				// A nested group is renamed without the file-existence check, because only its
				// name inside the XML changes.
				if(!oGroup.getParent().getName().equals("root")){

					InputDialog inputDialog = new InputDialog(
							Activator.getShell(), "修改Group名",
							"新Group名为：", oGroup.getName(),
							new MyRenameInputValidator(false));
					if (inputDialog.open() == Window.OK) {						
						oGroup.setName(inputDialog.getValue().trim());
						try {
							new KeywordFile(Path.getUserKeywordXMLFolderPath()+ oGroup.getRoot().getFileName()).write(oGroup.getRoot());
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JDOMException e) {
							e.printStackTrace();
						}						
						refresh();
						
					}				

				}
				// Renaming a top-level group renames its file as well. For input " Login ", the
				// name becomes "Login" and the file name "Login.xml"; the old file is located
				// through the root's file name, which is updated only after the rename and the
				// write.
				if(oGroup.getParent().getName().equals("root")){				
					InputDialog inputDialog = new InputDialog(
							Activator.getShell(), "修改GroupFile名",
							"新GroupFile名为：", oGroup.getName(),new MyRenameInputValidator(true));
					if (inputDialog.open() == Window.OK) {						
						oGroup.setName(inputDialog.getValue().trim());
						oGroup.setFileName(inputDialog.getValue().trim()+".xml");
						try {				
							File f=	new File(Path.getUserKeywordXMLFolderPath()+ oGroup.getRoot().getFileName());
							// The return value of renameTo is not checked, and the new file is
							// written next in either case.
							f.renameTo(new File(Path.getUserKeywordXMLFolderPath()+oGroup.getFileName()));			
							new KeywordFile(Path.getUserKeywordXMLFolderPath()+ oGroup.getFileName()).write(oGroup.getRoot());
							oGroup.getRoot().setFileName(oGroup.getFileName());							
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JDOMException e) {
							e.printStackTrace();
						}	
						refresh();	
					}						
				}
			}	
		}
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus()
	{
		moKeywordTreeViewer.getControl().setFocus();
	}

	/**
	 * Used by the rename dialogs. It returns null for a valid name and a message string otherwise;
	 * a non-null value makes JFace's InputDialog disable OK.
	 */
	class MyRenameInputValidator implements IInputValidator
	{

		private boolean doCheckExist;

		public MyRenameInputValidator(boolean doCheckExist)
		{
			this.doCheckExist = doCheckExist;
		}

		public String isValid(String newText)
		{
			// The name is trimmed here just as it is when saved, so surrounding spaces never
			// decide whether a name is valid.
			String sName = newText.trim();
			// An empty name returns an empty message: the name is rejected and no error text is
			// shown.
			if (sName.length() == 0)
				return "";
			// 判断文件名是否合法
			if ((sName.startsWith(".") || sName.endsWith(".")))
				return "不能以“.”开始或结尾";
			// Any of these characters rejects the name. For example, "a.b" passes, while "a/b" and
			// ".a" fail.
			String[] unSupportString = { "*", "|", ":", "\"", "<", ">", "?", "/","\\" };
			for (String sUnsupported : unSupportString)
				if (sName.contains(sUnsupported))
					return "文件名不能包含下列任何字符：* | : \" > < ? / \\";			
			// 判断文件是否存在
			if (doCheckExist)
			{
				// With doCheckExist set, the name is compared against the .xml files in the
				// project's config folder, so "Login" is refused if config/Login.xml exists.
				File confdir = new File(ProjectRunner.getProjectPath()
						+ "config/");
				File[] confFiles = confdir.listFiles(new FileFilter()
				{
					public boolean accept(File file)
					{
						if (file.getName().endsWith(".xml"))
							return true;
						return false;
					}
				});

				for (File file : confFiles)
				{

					if (file.getName().endsWith(".xml")
							&& file.getName().equals(sName + ".xml"))
					{
						return "文件已存在！";
					}
				}
			}
			// Null tells the dialog the name is accepted.
			return null;
		}
	}

	class KeywordContentProvider implements IStructuredContentProvider,
			ITreeContentProvider
	{

		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
		}

		public void dispose()
		{
		}

		public Object[] getElements(Object parent)
		{
			// Top-level elements are produced by the same logic as children, so the input list,
			// managers and groups are handled uniformly.
			return getChildren(parent);
		}

		public Object getParent(Object child)
		{
			if (child instanceof Group)
			{
				return ((Group) child).getParent();
			}
			if (child instanceof Keyword)
			{
				return ((Keyword) child).getParent();
			}
			return null;
		}

		/**
		 * Groups list their subgroups first, then their keywords. For example, 2 subgroups and 3
		 * keywords give an array of 5, with groups at 0–1 and keywords at 2–4. A keyword returns
		 * null because it is a leaf.
		 */
		public Object[] getChildren(Object parent)
		{
			if (parent instanceof ArrayList)
			{
				return ((ArrayList) parent).toArray();
			}
			if (parent instanceof KeywordManager)
			{
				return ((KeywordManager) parent).getAllItems();
			}

			if (parent instanceof Group)
			{
				Group oGroup = (Group) parent;
				List<Group> oSubGroup = oGroup.getSubGroup();
				List<Keyword> oSubKeyword = oGroup.getSubKeyword();
				Object[] oSubChild = new Object[oSubGroup.size()
						+ oSubKeyword.size()];

				for (int i = 0; i < oSubGroup.size(); i++)
				{
					oSubChild[i] = oSubGroup.get(i);
				}

				for (int i = 0; i < oSubKeyword.size(); i++)
				{
					oSubChild[i + oSubGroup.size()] = oSubKeyword.get(i);
				}

				return oSubChild;
			}
			return null;
		}

		/**
		 * Counts children without building the array; keywords and unknown objects report no
		 * children.
		 */
		public boolean hasChildren(Object parent)
		{
			if (parent instanceof Group)
			{
				Group oGroup = (Group) parent;
				if (oGroup.getSubGroup().size() + oGroup.getSubKeyword().size() > 0)
					return true;
				else
					return false;
			}
			if (parent instanceof KeywordManager)
			{
				if (((KeywordManager) parent).getAllItems().length > 0)
					return true;
				else
					return false;
			}
			return false;
		}
	}

	class KeywordLabelProvider extends LabelProvider
	{

		/**
		 * This text is also what the filter box matches against.
		 */
		public String getText(Object obj)
		{
			if (obj instanceof Group)
				return ((Group) obj).getName();
			if (obj instanceof Keyword)
				return ((Keyword) obj).getName();
			if (obj instanceof KeywordManager)
			{
				return ((KeywordManager) obj).getName();
			}
			return null;
		}

		/**
		 * Each node type gets a fixed icon; unknown objects get none.
		 */
		public Image getImage(Object obj)
		{
			if (obj instanceof Group)
				return Activator.getImage("/icons/group.png");
			if (obj instanceof Keyword)
				return Activator.getImage("/icons/kw.gif");
			if (obj instanceof KeywordManager)
				return Activator.getImage("/icons/public.png");
			return null;
		}
	}

	public void resourceChanged(IResourceChangeEvent event)
	{
		// Resource events can arrive off the UI thread, so the reload is posted to the display
		// thread; every workspace change triggers a full pool reload.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				refreshFile();
			}
		});
	}
	
	  //删除关键字XML文件
    public void removeKeywordXMLFile(String psXMLName){	
		// Builds the path from the user keyword folder and the given file name, and deletes the
		// file only if it exists.
		File file = new File( Path.getUserKeywordXMLFolderPath()+psXMLName);
		if (file.exists()) { //文件存在时
            file.delete(); //删除文件
        }			
	}
	

}
