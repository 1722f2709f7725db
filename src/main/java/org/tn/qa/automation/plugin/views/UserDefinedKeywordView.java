/*
 * Shows user-defined keywords as a filterable tree of groups and keywords loaded from the
 * project's keyword folder, and lets the user create, rename, delete, reorder, cut and paste them.
 * Each action edits the in-memory KeywordManager held by UserDefineKeyword.instance(), writes the
 * whole tree back to keywordSet.xml through KeywordFile, moves or deletes the matching .ks files
 * and folders under keyword/, and then reloads the view. setGroupName turns a node into its chain
 * of group names inside a KeywordFileVo, and the file actions walk keyword/ folder by folder along
 * that chain. The view also reloads on the UI thread after any workspace change, and lets a single
 * keyword be dragged out as a TestVerbs step.
 */
package org.tn.qa.automation.plugin.views;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.jdom.JDOMException;
import org.tn.qa.automation.config.UserDefineKeyword;
import org.tn.qa.automation.data.io.KeywordFile;
import org.tn.qa.automation.data.io.KeywordFileVo;
import org.tn.qa.automation.data.keyword.Group;
import org.tn.qa.automation.data.keyword.Keyword;
import org.tn.qa.automation.data.keyword.KeywordManager;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestSuite;
import org.tn.qa.automation.data.testcase.TestVerbs;
import org.tn.qa.automation.exception.MapFormatException;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogPrinter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ConsolePrinter;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.common.TestStepTransfer;
import org.tn.qa.automation.plugin.dialogs.AddUserDefinedKeywordDialog;
import org.tn.qa.automation.plugin.wizards.NewResourcesPage;

/**
 * Keyword view used for create and manage user defined keyword.
 */
public class UserDefinedKeywordView extends ViewPart implements IResourceChangeListener {


	private static ILogger logger = Logger.getLogger();
	
	/**
	 * Registering here means every workspace change reaches resourceChanged for as long as the
	 * view lives; dispose removes the listener, so the two calls must stay paired or the workspace
	 * keeps calling a disposed view.
	 */
	public UserDefinedKeywordView() {
    	ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}
	
	@Override
	public void dispose() {
		super.dispose();
    	ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	public static final String ID = "org.tn.qa.automation.plugin.views.UserDefinedKeywordView"; //$NON-NLS-1$
	
	private Action moRefreshAction;
	private Action moMoveUpAction;
	private Action moMoveDownAction;
	private Action moCreateKeywordSet;
	private Action moRenameKeywordSetXMLFile;
	private Action moDeleteKeywordSetXMLFile;
	private Action moAddKeywordAction;
	private Action moOpenFileAction;
	private Action moEditorKeywordAction;
	private Action moRenameKeywordAction;
	private Action moDeleteKeywordAction;
	private Action moCollapseallAction;
	private Action findUDKRefAction;
	/**
	 * Assigned by refresh and its variants from the singleton; the delete actions read it
	 * directly, so they depend on a refresh having run while a project was open.
	 */
	private UserDefineKeyword moUserDefKeyword;
	private Text moKeywordFilter;
	private TreeViewer moKeywordTreeViewer;
	private NewResourcesPage mainPage;
	private ContainerCheckedTreeViewer moTestCaseTreeViewer; 
	private Action moCutAction ;
	private Action moPasteAction;
	private IFile[] moCpyFile = null;
	/**
	 * Elements captured by the most recent cut; paste reads them, and they survive refreshes
	 * because they are model objects rather than tree items.
	 */
	private Object[] moCutKeywords;
	/**
	 * Scratch holder that paste reuses for each cut keyword's source chain; its arrays are
	 * overwritten on every pass.
	 */
	private KeywordFileVo moCutFileVo = new KeywordFileVo();
	
	@Override
	public void createPartControl(Composite parent) {
        // PatternFilter narrows the tree by label text typed into the filter box, and the tree
        // allows multiple selection, which the delete action relies on.
        FilteredTree oFilterTree = new FilteredTree(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL, new PatternFilter(), true);
        moKeywordFilter = oFilterTree.getFilterControl();

        moKeywordTreeViewer = oFilterTree.getViewer();

        moKeywordTreeViewer.setContentProvider(new KeywordContentProvider());
        moKeywordTreeViewer.setLabelProvider(new KeywordLabelProvider());

        // Only copy drops are offered, and the payload goes through TestStepTransfer, so only
        // targets that accept that transfer can receive a keyword.
        DragSource oSource = new DragSource(moKeywordTreeViewer.getTree(), DND.DROP_COPY);
        oSource.setTransfer(new Transfer[] { TestStepTransfer.getInstance() });
        oSource.addDragListener(new DragSourceListener() {

            @Override
            public void dragStart(DragSourceEvent e) {
                TreeItem[] oSelected = moKeywordTreeViewer.getTree().getSelection();

                // Cancels the drag unless exactly one item is selected and it is a Keyword, so
                // groups and multi-selections are never dragged.
                if (oSelected.length != 1 || !(oSelected[0].getData() instanceof Keyword)) {
                    e.doit = false;
                }
            }

            @Override
            public void dragSetData(DragSourceEvent e) {
                TreeItem[] oSelected = moKeywordTreeViewer.getTree().getSelection();

                // Checks the selection and transfer type again, because the data is requested
                // separately from the start of the drag; if either check fails, e.data is left
                // unset.
                if (TestStepTransfer.getInstance().isSupportedType(e.dataType) && oSelected.length == 1
                        && (oSelected[0].getData() instanceof Keyword)) {
                    Keyword oKeyword = (Keyword) oSelected[0].getData();
                    // The step refers to the keyword by its id, not by its display name.
                    TestVerbs oNewVerbs = new TestVerbs(oKeyword.getId());
                    e.data = new TestVerbs[] { oNewVerbs };
                }
            }

            @Override
            public void dragFinished(DragSourceEvent e) {

            }
        });
        
        // The actions must exist before the menus and toolbar add them, and refresh runs last so
        // that the first input is loaded into a fully wired viewer.
        makeActions();
        hookContextMenu();
        addLinstenerEvent();
        contributeToActionBars();
        addHotKey();
        refresh();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// With remove-all-when-shown, the menu is emptied and rebuilt by fillContextMenu each time
		// it opens, so its entries always match the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(moKeywordTreeViewer.getControl());
		moKeywordTreeViewer.getControl().setMenu(menu);
		// Registering the menu with the site lets the workbench add its own contributions to this
		// popup menu.
		this.getSite().registerContextMenu(menuMgr, moKeywordTreeViewer);
	}

	
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(moMoveUpAction);
		manager.add(moMoveDownAction);
		manager.add(moRefreshAction);
		manager.add(new Separator());
		manager.add(moAddKeywordAction);
	}

	/**
	 * Only the first selected element decides the menu: a Group gets the set actions plus add and
	 * paste, and a Keyword gets open, edit, cut, delete, rename and find references.
	 */
	private void fillContextMenu(IMenuManager manager) {
		manager.removeAll();
		StructuredSelection oSelect = (StructuredSelection)moKeywordTreeViewer.getSelection();
		Object oSelectNode = oSelect.getFirstElement();

		if(oSelectNode != null)
		{
			if (oSelectNode instanceof Group) {
				
				manager.add(moCreateKeywordSet);
				manager.add(moAddKeywordAction);
				manager.add(moPasteAction);
				manager.add(moDeleteKeywordSetXMLFile);
				manager.add(moRenameKeywordSetXMLFile);
			} 
			else if (oSelectNode instanceof Keyword) {					
				manager.add(moOpenFileAction);
				manager.add(new Separator());
				manager.add(moEditorKeywordAction);
				manager.add(new Separator());
				manager.add(moCutAction);
				manager.add(new Separator());
				manager.add(moDeleteKeywordAction);
				manager.add(new Separator());
				manager.add(moRenameKeywordAction);
				manager.add(new Separator());
				manager.add(findUDKRefAction);
			}
		}
		else
		{
			// With no selection only the create-set action is offered, whether or not the root has
			// children.
			if (!UserDefineKeyword.instance().hasChild()) {

				manager.add(moCreateKeywordSet);
			} else {
				manager.add(moCreateKeywordSet);
			}
		}
	}

	/**
	 * True only when the resource is the "testcases" folder of its own project.
	 */
	private boolean isCaseRoot(IResource poResource) {
		return poResource.equals(getTestCaseRoot(poResource.getProject()));
	}

	private IFolder getTestCaseRoot(IProject poProject) {
		return poProject.getFolder("testcases"); //$NON-NLS-1$
	}

    private void addHotKey()
    {
        // The shortcuts are handled on the tree control itself, so they fire only while the
        // keyword tree has keyboard focus.
        moKeywordTreeViewer.getTree().addKeyListener(new KeyAdapter()
        {
            String DELETE = "\t\t"+"Delete";
            String F2 = "\t\t"+"F2";
            String F5 = "\t\t"+"F5";

            @Override
            public void keyPressed(KeyEvent e)
            {
                TreeItem[] oSelected = moKeywordTreeViewer.getTree().getSelection();
                // stateMask must equal SWT.CONTROL exactly, so Ctrl+Shift+X or Ctrl+Alt+V does not
                // trigger; SWT reports letter keys as lowercase characters, hence the comparison
                // with 'x' and 'v'.
                if (e.stateMask == SWT.CONTROL && e.keyCode == 'x' )
                {
                	 moCutAction.run(); 
                }if (e.stateMask == SWT.CONTROL && e.keyCode == 'v' )
                {
               	  moPasteAction.run();
                }
            }
        });

    }
    
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(moCollapseallAction);
		manager.add(moMoveUpAction);
		manager.add(moMoveDownAction);
		manager.add(moRefreshAction);
		manager.add(new Separator());
	}

	/**
	 * Full reload: points the singleton at <project path>/keyword, re-reads the files into memory,
	 * then binds the tree to the resulting KeywordManager; every old tree item and model object is
	 * replaced.
	 */
	private void refresh() {
		IProject oPrj = ProjectUtil.getProject();

		if (oPrj == null) {
			// Without an open project the tree is emptied and disabled, so the actions that read
			// the selection have nothing to work on.
			moKeywordTreeViewer.setInput(null);
			moKeywordTreeViewer.getTree().setEnabled(false);
		} else {// 初始化userkeyword
			moUserDefKeyword = UserDefineKeyword.instance();
			String sPath = ProjectRunner.getProjectPath() + File.separator + "keyword"; //$NON-NLS-1$
			moUserDefKeyword.setUserDefKeywordFilePath(sPath);
			// 从文件读取进内存之后再显示时，elements为KeywordManager；不是从文件读出之前导致moKeywordTreeViewer.refresh();不起作用
			moUserDefKeyword.refresh();
			moKeywordTreeViewer.setInput(moUserDefKeyword.getKeywordManager());
			moKeywordTreeViewer.refresh();
			moKeywordTreeViewer.getTree().setEnabled(true);
		}
	}

	/**
	 * Unlike refresh, this rebinds the viewer to the current in-memory KeywordManager without
	 * re-reading the files, then re-applies the tree items that were selected before the rebind.
	 */
	private void refreshKeepSelection() {
		IProject oPrj = ProjectUtil.getProject();
		TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();

		if (oPrj == null) {
			moKeywordTreeViewer.setInput(null);
			moKeywordTreeViewer.getTree().setEnabled(false);
		} else {// 初始化userkeyword
			moUserDefKeyword = UserDefineKeyword.instance();
			String sPath = ProjectRunner.getProjectPath() + File.separator + "keyword"; //$NON-NLS-1$
			moUserDefKeyword.setUserDefKeywordFilePath(sPath);
			moKeywordTreeViewer.setInput(moUserDefKeyword.getKeywordManager());
			moKeywordTreeViewer.getTree().setSelection(oSelection);

			moKeywordTreeViewer.getTree().setEnabled(true);
		}
	}

	/**
	 * Performs the same steps as refresh: set the path, reload from disk, rebind and enable the
	 * tree.
	 */
	private void refreshTree() {

		IProject oPrj = ProjectUtil.getProject();

		if (oPrj == null) {
			moKeywordTreeViewer.setInput(null);
			moKeywordTreeViewer.getTree().setEnabled(false);
		} else {// 初始化userkeyword
			moUserDefKeyword = UserDefineKeyword.instance();
			String sPath = ProjectRunner.getProjectPath() + File.separator + "keyword"; //$NON-NLS-1$
			moUserDefKeyword.setUserDefKeywordFilePath(sPath);
			// 从文件读取进内存之后再显示时，elements为KeywordManager；不是从文件读出之前导致moKeywordTreeViewer.refresh();不起作用
			moUserDefKeyword.refresh();
			moKeywordTreeViewer.setInput(moUserDefKeyword.getKeywordManager());
			moKeywordTreeViewer.refresh();
			moKeywordTreeViewer.getTree().setEnabled(true);
		}
	}

    /**
     * Writes the chain of group names from just below root down to the given node into fileVo,
     * with a keyword's own name appended last. For keyword K in group B inside group A: list
     * gathers [B, A], the loop reverses it into [A, B], and K goes to slot 2, giving [A, B, K]
     * with flags [true, true, false]. For group B itself the result is [A, B] with flags [true,
     * true]. The arrays have 15 slots, which bounds the depth a chain can record.
     */
    private <T> void setGroupName(T oSelectGroup,KeywordFileVo fileVo)
    {	     
		String[] GroupName = new String[15];
        boolean[] groupflag = new boolean[15];
        int num = 0;
        Group tempGroup = null;
        // Any argument that is not a Group is cast to Keyword, so only Group and Keyword nodes may
        // be passed.
        if ( oSelectGroup instanceof Group)
        {
        	tempGroup = (Group) oSelectGroup;  
        }else{
        	tempGroup = ((Keyword) oSelectGroup).getParent();
        }
        
        List<String> list = new ArrayList<String>();
        // Climbs parents, recording each name and flag, until it reaches the group named "root",
        // which is itself left out of the chain.
        while (tempGroup.getName()!= "root"){
        	list.add(tempGroup.getName());
        	groupflag[num] = true;
        	tempGroup = tempGroup.getParent();
        	num ++;
        }
        // Fills the array from the back, so the group nearest the root ends up at index 0.
        num = list.size() -1;
		for (String templist:list){
			GroupName[num] =templist;
			num --;
		}
        // Only for a keyword is one more name stored, right after the last group.
        if(oSelectGroup instanceof Keyword)
        {
        	GroupName[list.size()] = (((Keyword) oSelectGroup).getName());
        }
        fileVo.setTreeDirectory(GroupName);
        fileVo.setgroupflag(groupflag);
        GroupName = null;
        groupflag = null;
    }
	private void makeActions() {

		// The action's own text doubles as its state: "Expand All" expands the tree and switches
		// the icon and text to collapse, and the reverse happens on the next run.
		moCollapseallAction = new Action() {

			public void run() {
				if (moCollapseallAction.getText().equals("Expand All")) { //$NON-NLS-1$
					moKeywordTreeViewer.expandAll();
					this.setImageDescriptor(Activator.getImageDescriptor("/icons/enable/collapseall.gif")); // icon //$NON-NLS-1$
					this.setText("Collapse All"); //$NON-NLS-1$
				} else if (moCollapseallAction.getText().equals("Collapse All")) { //$NON-NLS-1$
					moKeywordTreeViewer.collapseAll();
					this.setImageDescriptor(Activator.getImageDescriptor("/icons/enable/toggle_expand_state.gif")); // icon //$NON-NLS-1$
					this.setText("Expand All"); //$NON-NLS-1$
				}
			}
		};
		// Starts in the collapsed state, matching a freshly loaded tree.
		moCollapseallAction.setText("Expand All"); //$NON-NLS-1$
		moCollapseallAction.setImageDescriptor(Activator
				.getImageDescriptor("/icons/enable/toggle_expand_state.gif")); // icon //$NON-NLS-1$

		moOpenFileAction = new Action("打开",Activator.getImageDescriptor("/icons/open.png")) {				 //$NON-NLS-1$
					public void run() {
						doOpen();
					}
				};

		moRefreshAction = new Action() {
			public void run() {
				refresh();
			}
		};

		// Works only with exactly one selected item. Groups and keywords are reordered within
		// their own lists, because the content provider always shows a group's subgroups before
		// its keywords.
		moMoveUpAction = new Action() {
			public void run() {
				try {
					if (moKeywordTreeViewer.getTree().getItemCount() > 0
							&& moKeywordTreeViewer.getTree().getSelectionCount() == 1) {
						// The root is fetched before the move; the moves change the child lists in
						// place, so the same root already holds the new order when it is written.
						Group rootGroup = UserDefineKeyword.instance()
								.getKeywordManager().getRootGroup();
						Object obj = moKeywordTreeViewer.getTree()
								.getSelection()[0].getData();
						if (obj instanceof Group) {
							doMoveUp_Group((Group) obj);
						}
						if (obj instanceof Keyword) {
							doMoveUp_Keyword((Keyword) obj);
						}
						// Saves the whole tree to keywordSet.xml and then only repaints the
						// viewer, since the in-memory model already holds the new order.
						KeywordFile keywordFile = new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml"); //$NON-NLS-1$
						keywordFile.write(rootGroup);
						moKeywordTreeViewer.refresh();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JDOMException e) {
					e.printStackTrace();
				}
			}

			// Finds the node by identity in its parent's list.
			private void doMoveUp_Group(Group select) {
				Group parent = select.getParent();
				if (parent != null) {

					List<Group> childs = parent.getSubGroup();
					int index_select = -1;
					int index_all = childs.size();
					for (int i = 0; i < index_all; i++) {
						if (childs.get(i) == select) {
							index_select = i;
						}
					}
					// Index 0 (already first) and -1 (not found) leave the list unchanged.
					// Example: [a, b, c] with c selected is index 2; c is removed and reinserted
					// at 1, giving [a, c, b].
					if (index_select > 0 && index_select < index_all) {
						childs.remove(index_select);
						childs.add(index_select - 1, select);
					}
				}
			}

			private void doMoveUp_Keyword(Keyword select) {
				Group parent = select.getParent();
				if (parent != null) {

					List<Keyword> childs = parent.getSubKeyword();
					int index_select = -1;
					int index_all = childs.size();
					for (int i = 0; i < index_all; i++) {
						if (childs.get(i) == select) {
							index_select = i;
						}
					}
					if (index_select > 0 && index_select < index_all) {
						childs.remove(index_select);
						childs.add(index_select - 1, select);
					}
				}
			}
		};

		// Mirror of move up: same single-selection rule, same in-place move, then the whole tree
		// is saved and the viewer repainted.
		moMoveDownAction = new Action() {
			public void run() {
				try {
					if (moKeywordTreeViewer.getTree().getItemCount() > 0
							&& moKeywordTreeViewer.getTree().getSelectionCount() == 1) {
						Group rootGroup = UserDefineKeyword.instance()
								.getKeywordManager().getRootGroup();
						Object obj = moKeywordTreeViewer.getTree()
								.getSelection()[0].getData();
						if (obj instanceof Group) {
							doMoveDown_Group((Group) obj);
						}
						if (obj instanceof Keyword) {
							doMoveDown_Keyword((Keyword) obj);
						}
						KeywordFile keywordFile = new KeywordFile(
								UserDefineKeyword.instance()
										.getUserDefKeywordFilePath()
										+ File.separator + "keywordSet.xml"); //$NON-NLS-1$
						keywordFile.write(rootGroup);
						moKeywordTreeViewer.refresh();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JDOMException e) {
					e.printStackTrace();
				}
			}

			private void doMoveDown_Group(Group select) {
				Group parent = select.getParent();
				if (parent != null) {

					List<Group> childs = parent.getSubGroup();
					int index_select = -1;
					int index_all = childs.size();
					for (int i = 0; i < index_all; i++) {
						if (childs.get(i) == select) {
							index_select = i;
						}
					}
					// The last index and -1 leave the list unchanged. Example: [a, b, c] with a
					// selected is index 0; a is removed and reinserted at 1, giving [b, a, c].
					if (index_select > -1 && index_select < index_all - 1) {
						childs.remove(index_select);
						childs.add(index_select + 1, select);
					}
				}
			}

			private void doMoveDown_Keyword(Keyword select) {
				Group parent = select.getParent();
				if (parent != null) {

					List<Keyword> childs = parent.getSubKeyword();
					int index_select = -1;
					int index_all = childs.size();
					for (int i = 0; i < index_all; i++) {
						if (childs.get(i) == select) {
							index_select = i;
						}
					}
					if (index_select > -1 && index_select < index_all - 1) {
						childs.remove(index_select);
						childs.add(index_select + 1, select);
					}
				}
			}
		};

		moRefreshAction.setText("刷新");
		moRefreshAction.setToolTipText("Refresh Action"); //$NON-NLS-1$
		moRefreshAction.setImageDescriptor(Activator.getImageDescriptor("/icons/refresh.gif")); // icon //$NON-NLS-1$

		moMoveUpAction.setText("上移");
		moMoveUpAction.setToolTipText("Move Up"); //$NON-NLS-1$
		moMoveUpAction.setImageDescriptor(Activator.getImageDescriptor("icons/prev_nav.gif")); // icon //$NON-NLS-1$

		moMoveDownAction.setText("下移");
		moMoveDownAction.setToolTipText("Move Down"); //$NON-NLS-1$
		moMoveDownAction.setImageDescriptor(Activator.getImageDescriptor("/icons/next_nav.gif")); // icon //$NON-NLS-1$

		String CTRLX = "\t\t"+"Ctrl+x";
		String CTRLV = "\t\t"+"Ctrl+v";
		// Cut only remembers the selected keywords, not their tree items, which any refresh
		// disposes. Nothing moves until paste, and an empty selection keeps the previous cut.
		moCutAction = new Action("剪切"+CTRLX,Activator.getImageDescriptor("/icons/copy_edit.gif")) {
			public void run() {
				TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
				// The model elements are taken from the viewer's structured selection; the
				// TreeItem array is only used to check that something is selected.
				if (oSelection.length >= 1	) {
					moCutKeywords = ((IStructuredSelection) moKeywordTreeViewer.getSelection()).toArray();
		   }
		  }
		}; 
		
		// For each cut keyword, moves its .ks file from its current set folder into the folder of
		// the first selected group, rewrites keywordSet.xml through Cutwrite, and reloads. The
		// first selected item must be a Group, and a cut must have happened before.
		moPasteAction= new Action("粘贴"+CTRLV,Activator.getImageDescriptor("/icons/paste_edit.gif")) {			
					public void run() {
						TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
				        Group oSelectGroup = (Group) oSelection[0].getData();
						// Every cut keyword is taken before any move; the refresh() calls inside
						// the loop below reset the viewer input. This array holds up to 100
						// keywords.
						Keyword[] oCutKeywords = new Keyword[100];
						// Walks the cut list once more in the same order, so index len in both
						// arrays refers to the same keyword.
						for (int len = 0;len < moCutKeywords.length;len ++){
							oCutKeywords[len]  = (Keyword) moCutKeywords[len];
						}
						
						// A new target holder is made for each keyword, while moCutFileVo is
						// refilled on every pass.
						for (int len = 0;len < moCutKeywords.length;len ++){
						
							KeywordFileVo fileVo = new KeywordFileVo();
							
							// 当前路径
							setGroupName(oCutKeywords[len],moCutFileVo);
							
							// The source chain is moved into the copy slot, and the tree slot is
							// cleared so the same holder can be reused.
							moCutFileVo.setCopyTreeDirectory(moCutFileVo.getTreeDirectory());
							moCutFileVo.setTreeDirectory(null);
							int num ;
							
							IFolder oFolder = ProjectUtil.getProject().getFolder("keyword");
							boolean[] Copygroupflag = new boolean[50];
							// Sets a flag for every name in the chain but descends only while
							// another name follows, so the folder ends at the keyword's set.
							// Example: chain [A, B, K] gives keyword/A/B, and num ends at 3.
							for( num = 0 ; moCutFileVo.getCopyTreeDirectory(num)!= null; num++){
								Copygroupflag[num] = true;
								if(moCutFileVo.getCopyTreeDirectory(num+1) != null)
								   oFolder = oFolder.getFolder(moCutFileVo.getCopyTreeDirectory(num));		
									
							}
							// The last chain entry is the keyword name rather than a folder, so
							// its flag is cleared; with [A, B, K], index 2 becomes false and
							// CurrentName is K, giving the source file keyword/A/B/K.ks.
							Copygroupflag[num - 1]=false;
							String  CurrentName =  moCutFileVo.getCopyTreeDirectory(num-1);// set 的名字
					        IFile oKeywordSetFile = oFolder.getFile(CurrentName+".ks");	            
							 
							// 粘贴到的路径
							setGroupName(oSelectGroup,fileVo);
							
							// Starts again from keyword/ and descends through the target group's
							// chain, as far as getlength of that chain allows.
							oFolder = ProjectUtil.getProject().getFolder("keyword");
							
							for (int i=0 ;i<=fileVo.getlength(fileVo.getTreeDirectory()) ;i++){
							    oFolder = oFolder.getFolder(fileVo.getTreeDirectory(i));
							}
							
							//关闭粘贴到的路径下的Editor
							IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
							// Open editors showing a file titled like the moved one are closed,
							// saving their contents, before the file is moved away beneath them.
							IEditorPart[] editpart = page.getEditors().clone();
							for (int j = 0; j < editpart.length; j++) {
								if(editpart[j].getTitle().equals(CurrentName+".ks")){
									page.closeEditor(editpart[j],
											true);
								}
							}
									
							
							// The in-memory tree still holds the current structure, and Cutwrite
							// writes it to the XML together with both chains.
							KeywordManager oNewKeywordManager = UserDefineKeyword.instance().getKeywordManager();
							IFile filetemp = oFolder.getFile(CurrentName+".ks");	            
							
							
							try {
			
								// The target folder chain is created only when the destination
								// file is missing, since move cannot create parent folders.
								if (!filetemp.exists()) {
	
									ensureFolder((IFolder) filetemp.getParent());
								}
								 fileVo.setCopyTreeDirectory(moCutFileVo.getCopyTreeDirectory()); 
								 fileVo.setCopygroupflag(Copygroupflag);
								 // A forced move keeps the resource in sync even if the file on
								 // disk changed outside the workspace.
								 oKeywordSetFile.move(filetemp.getFullPath(), true, null);
							     new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml")
							     .Cutwrite(oNewKeywordManager.getRootGroup(),fileVo);
							     // Reloads after each keyword, so the next keyword's move sees the
							     // XML and folders as they are after the previous one.
							     refresh();	
							}catch (IOException e) {
								// XML and I/O failures abort the remaining keywords as unchecked
								// exceptions, while a failed file move is printed and the loop
								// continues.
								throw new RuntimeException("IOException "  ,e);
							} catch (JDOMException e) {
								throw new RuntimeException("JDOMException "  ,e);
							} catch (CoreException e) {
								e.printStackTrace();
							}					
						}
						// Final reload so that the tree shows the result even when the cut list
						// was empty.
						refresh();
					}			
		};

		// With exactly one selected item, which must then be a Group, the new keyword's chain
		// starts from that group; with none, fileVo stays empty.
		moAddKeywordAction = new Action() {
			public void run() {

				KeywordFileVo fileVo = new KeywordFileVo();		
				TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
			
				if (oSelection.length == 1) {
					Group oSelectGroup = (Group) oSelection[0].getData();
					setGroupName(oSelectGroup,fileVo);
				}
				Keyword oNewKeyword = new Keyword("");//$NON-NLS-1$
	
				AddUserDefinedKeywordDialog newKeywordDlg = new AddUserDefinedKeywordDialog(Activator.getShell(), "新增组合关键字");//$NON-NLS-1$
				newKeywordDlg.setData(oNewKeyword);
				newKeywordDlg.setgroupname(fileVo);
				newKeywordDlg.setActionType(1);
				if (newKeywordDlg.open() == Dialog.OK) {
	        
					// Opens the keyword's .ks editor along the chain the dialog filled in,
					// creating the file on first use.
					openKeywordSetEditor(oNewKeyword,fileVo);
	                refresh();
					
					// refresh reads the sets anew and disposes the old items, so the set selected
					// before is found again by its names (the last one is the new keyword's).
					Group oGroup = UserDefineKeyword.instance().getKeywordManager().getRootGroup();
					// Example: with names A, B and then the new keyword, the loop descends into A
					// and then B, and stops because no name follows the keyword.
					for (int i = 0; oSelection.length == 1 && fileVo.getTreeDirectory(i + 1) != null; i++) {
						for (Group oSub : oGroup.getSubGroup()) {
							if (oSub.getName().equals(fileVo.getTreeDirectory(i))) oGroup = oSub;
						}
					}
					moKeywordTreeViewer.setSelection(oSelection.length == 1 ? new StructuredSelection(oGroup) : StructuredSelection.EMPTY);
				}
			}
		};
		moAddKeywordAction.setText("添加");
		moAddKeywordAction.setToolTipText("AddKeyword"); //$NON-NLS-1$
		moAddKeywordAction.setImageDescriptor(Activator.getImageDescriptor("/icons/add_keyword.png")); // icon //$NON-NLS-1$

		// Edits the single selected keyword in the same dialog used for adding, and reloads from
		// disk only when the dialog ends with OK.
		moEditorKeywordAction = new Action("编辑",Activator.getImageDescriptor("/icons/edit_teststep.gif")) {
			public void run() {

				TreeItem[] oSelected = moKeywordTreeViewer.getTree().getSelection();

				KeywordFileVo fileVo = new KeywordFileVo();

				if (oSelected.length == 1) {
					// The context menu offers this action only for keywords, so the cast holds
					// when it is invoked from there.
					Keyword oSelectKeyword = (Keyword) oSelected[0].getData();
					setGroupName(oSelectKeyword,fileVo);
					
					Keyword oKeyword = (Keyword) oSelected[0].getData();

					AddUserDefinedKeywordDialog newKeywordDlg = new AddUserDefinedKeywordDialog(
							Activator.getShell(), "编辑组合关键字");//$NON-NLS-1$
					newKeywordDlg.setData(oKeyword);
					newKeywordDlg.setgroupname(fileVo);
					newKeywordDlg.setActionType(2);
					if (newKeywordDlg.open() == Dialog.OK) {
						refresh();
					}
				}
			}
		};
		
		// Deletes the selected keywords after confirmation: each one is removed from memory by id,
		// keywordSet.xml is rewritten, and its .ks file is deleted from its set folder.
		moDeleteKeywordAction = new Action("删除",Activator.getImageDescriptor("/icons/delete.ico")) {
			public void run() {

				boolean isOK = MessageDialog.openQuestion(Activator.getShell(), "是否删除",
						"是否确定删除选中的关键字?");
				if (isOK){				
				
				TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
				
				KeywordFileVo fileVo = new KeywordFileVo();
				
				if (oSelection.length == 1) {
					Keyword oSelectKeyword = (Keyword) oSelection[0].getData();
					  String  CurrentName = oSelectKeyword.getName();
					setGroupName(oSelectKeyword,fileVo);			
					
					// Removal goes by id, so a keyword sharing its name with another one is not
					// affected.
					moUserDefKeyword.removeKeyword(oSelectKeyword.getId());					
					
					try {
						new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml")
						.write(moUserDefKeyword.getKeywordManager().getRootGroup());
						// Nulls the chain entry at the index getlength returns before the chain is
						// walked; removeKeywordSetFile stops descending at the first null.
						fileVo.setTreeDirectory(fileVo.getlength(fileVo.getTreeDirectory()),null);
						fileVo.setTreeDirectory(fileVo.getTreeDirectory());
						// The file name comes from the keyword's implement class, for example
						// K.ks, not from the chain.
						removeKeywordSetFile(oSelectKeyword.getImplementClass(),fileVo);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JDOMException e) {
						e.printStackTrace();
					}
					
					// 关闭所删除的Editor
					IWorkbenchPage page = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					// Editors titled like the deleted file are closed with save, so they do not
					// remain open over a deleted resource.
					IEditorPart[] editpart = page.getEditors().clone();
					for (int j = 0; j < editpart.length; j++) {

						if(editpart[j].getTitle().equals(CurrentName+".ks")){

							page.closeEditor(editpart[j],
									true);
						}
					}
					
					refresh();

					return;
				}else if ((oSelection.length != 1)){
					for(int i = 0 ;i < oSelection.length ;i++){
					Keyword oSelectKeyword = (Keyword) oSelection[i].getData();
					  String  CurrentName = oSelectKeyword.getName();
					setGroupName(oSelectKeyword,fileVo);			
					
					moUserDefKeyword.removeKeyword(oSelectKeyword.getId());					
					
					try {
						new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml")
						.write(moUserDefKeyword.getKeywordManager().getRootGroup());
						fileVo.setTreeDirectory(fileVo.getlength(fileVo.getTreeDirectory()),null);
						fileVo.setTreeDirectory(fileVo.getTreeDirectory());
						removeKeywordSetFile(oSelectKeyword.getImplementClass(),fileVo);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JDOMException e) {
						e.printStackTrace();
					}
					}
					// A single reload after all deletions, rather than one per keyword.
					refresh();
					return;
				}
				}
			}
		};
		
		// Renames the selected keyword and its .ks file; the new name must pass
		// MyRenameInputValidator with the existence check on.
		moRenameKeywordAction = new Action("重命名",Activator.getImageDescriptor("/icons/rename.gif")) {
			public void run() {
				TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
           
                KeywordFileVo fileVo = new KeywordFileVo();
                
				if (oSelection.length == 1) {
					Keyword oSelectKeyword = (Keyword) oSelection[0].getData();
                    
					String beforeModifyName = oSelectKeyword.getName();
				// The current name is passed as the initial value, and the validator accepts it
				// unchanged.
				InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(),
							"重命名", "重命名UserDefineKeyWord", oSelectKeyword.getName(), new MyRenameInputValidator(true));


					if (inputDialog.open() == InputDialog.OK) {
						// Both the display name and the implement class change, with the class
						// becoming <name>.ks, before the XML is written, so the file records the
						// new file name.
						oSelectKeyword.setName(inputDialog.getValue().trim());
						oSelectKeyword.setImplementClass(inputDialog.getValue().trim()+".ks");
		                IFolder oFolder = ProjectUtil.getProject().getFolder("keyword");	

		                setGroupName(oSelectKeyword.getParent(),fileVo) ; 
		                // Walks the parent group's chain to the set folder. Example: renaming
		                // login to signIn inside group A moves keyword/A/login.ks to
		                // keyword/A/signIn.ks.
		                for( int num = 0 ; fileVo.getTreeDirectory(num) != null; num++){
		                	oFolder = oFolder.getFolder(fileVo.getTreeDirectory(num));					
	  	         }							
						try {
							new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml")
							.write(UserDefineKeyword.instance().getKeywordManager().getRootGroup());
							// The old file is found by the name captured before setName ran; the
							// move keeps it in the same folder under the new name.
							IFile newFile = oFolder.getFile(beforeModifyName+".ks");
							newFile.move(newFile.getFullPath().removeLastSegments(1)
									.append(Path.fromOSString(oSelectKeyword.getName()+".ks")), /* force */
									IResource.FORCE, null);

						} catch (IOException e) {
							e.printStackTrace();
						} catch (JDOMException e) {
							e.printStackTrace();
						} catch (CoreException e) {
							e.printStackTrace();
						}

						// Only repaints, because the in-memory keyword was already updated in
						// place.
						moKeywordTreeViewer.refresh();
					}
				}
			}
		};
		
		
		// Creation itself happens in CreateKeywordSetDialog.okPressed; this only opens the dialog.
		moCreateKeywordSet = new Action("新建",Activator.getImageDescriptor("/icons/group.png")) {
			public void run() {
								
				CreateKeywordSetDialog oCreateKeywordDlg = new CreateKeywordSetDialog(Activator.getShell(), "新建KeywordSet"
						+ " XML文件");
				oCreateKeywordDlg.open();
			}
		};

		// Deletes the selected group's folder under keyword/, with everything inside it, and then
		// rewrites the XML through Delwrite using the group's chain.
		moDeleteKeywordSetXMLFile = new Action("删除",Activator.getImageDescriptor("/icons/delete.ico")) {
			public void run() {
				KeywordFileVo fileVo = new KeywordFileVo();				                
				
			     Group  oSelectGroup = null;
				 TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
				 // The first selected item is cast to Group before the confirmation, so it must be
				 // a group; the context menu offers this action only for groups.
				 oSelectGroup = (Group) oSelection[0].getData();
				
				 boolean isOK = MessageDialog.openQuestion(Activator.getShell(), "是否删除", "是否确定删除当前节点?");
	                if (isOK) {
	                	if (oSelection.length == 1){				
							setGroupName(oSelectGroup,fileVo);        
						}
						try {
							// Errors while deleting the folder are printed and swallowed, so the
							// XML is still rewritten.
							try {
	                	IFolder oFolder = ProjectUtil.getProject().getFolder("keyword");
	    				for( int num = 0 ; fileVo.getTreeDirectory(num)!= null; num++){		
	    					oFolder = oFolder.getFolder(fileVo.getTreeDirectory(num));
	    			   	 }		   			
								
				   	 // Example: for group B under A the chain [A, B] leads to keyword/A/B, and the
				   	 // parent of the B file there is that same folder, which is what gets deleted.
				   	 IFile oKeywordSetFile = oFolder.getFile(oSelectGroup.getName()) ;
				   	 
				   	 // deleteFolder first creates any missing ancestor folders, then deletes this
				   	 // folder with force.
				   	 deleteFolder((IFolder) oKeywordSetFile.getParent()); 
				   	 	   	 
					} catch (Exception e) {
						e.printStackTrace() ;
					}
								
							// Delwrite receives the same chain, so the XML update and the folder
							// deletion both refer to one node.
							new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml")
							.Delwrite(moUserDefKeyword.getKeywordManager().getRootGroup(), fileVo);
							refresh();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JDOMException e) {
							e.printStackTrace();
						} 
	               }
			}
		};
		
		// Renames the selected group and its folder, using the validator without the existence
		// check, since groups map to folders rather than .ks files.
		moRenameKeywordSetXMLFile = new Action("重命名",Activator.getImageDescriptor("/icons/rename.gif")) {
			public void run() {
				TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
	           
			    KeywordFileVo fileVo = new KeywordFileVo();

				if (oSelection.length == 1) {
					Group oSelectGroup = (Group) oSelection[0].getData();

					String sBeforeName = oSelectGroup.getName();
				InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(),
							"重命名", "重命名UserDefineGroup", oSelectGroup.getName(), new MyRenameInputValidator(false));
	
					if (inputDialog.open() == InputDialog.OK) {
						oSelectGroup.setName(inputDialog.getValue().trim());
		                int num = 0;
		                IFolder oFolder = ProjectUtil.getProject().getFolder("keyword");	
		                
		                // The chain is built from the parent, so oFolder ends at the folder that
		                // contains the group's folder.
		                setGroupName(oSelectGroup.getParent(),fileVo) ; 
	  	         for( ; fileVo.getTreeDirectory(num)!= null; num++){		
		                	oFolder = oFolder.getFolder(fileVo.getTreeDirectory(num));	
	  	         }
	  	         			   	 
	  	         // The old folder is found by the name captured before setName ran.
	  	         IFolder folder = oFolder.getFolder(sBeforeName) ;							
						try {
							// The XML is written before the folder moves, so a failed move still
							// leaves the new name recorded.
							new KeywordFile(UserDefineKeyword.instance().getUserDefKeywordFilePath() + File.separator + "keywordSet.xml")
							.write(UserDefineKeyword.instance().getKeywordManager().getRootGroup());
							
							// A group without a folder on disk only has its name changed in the
							// XML.
							if (folder.exists()){
		                // Syncs the folder with the file system first, so a folder changed outside
		                // the workspace can still be moved. Example: renaming B under A to C moves
		                // keyword/A/B to keyword/A/C.
		                folder.refreshLocal(IResource.DEPTH_ZERO, null);	
		                folder.move(folder.getFullPath().removeLastSegments(1)
								.append(Path.fromOSString(oSelectGroup.getName())), /* force */
						    true, null); 
							}
							refresh();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JDOMException e) {
							e.printStackTrace();
						} catch (CoreException e) {
							e.printStackTrace();
						} 					

						moKeywordTreeViewer.refresh();
					}
				}
			}
		};
		
		// Searches the whole test project for steps that use the selected keyword's id and shows
		// the result in SearchView.
		findUDKRefAction = new Action("查找引用", Activator.getImageDescriptor("/icons/find.png")) {

			@Override
			public void run() {
				TreeItem[] oSelected = moKeywordTreeViewer.getTree().getSelection();	
				final Keyword oSelectKeyword = (Keyword) oSelected[0].getData();
				if (oSelected.length==1) {
					// run(true, false, …) runs the search on a separate thread without a cancel
					// button, while the dialog shows progress.
					ProgressMonitorDialog oRunMonitorDlg = new ProgressMonitorDialog(Activator.getShell());
					try {

						oRunMonitorDlg.run(true, false, new IRunnableWithProgress() {

							@Override
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								
								String sLocator = oSelectKeyword.getId();							

								// Falls back to a NullProgressMonitor so the task and progress
								// calls below never run on null.
								if (monitor == null) {
									monitor = new NullProgressMonitor();
								}

								monitor.setTaskName("查找控件引用");
								monitor.beginTask("获取整个案例工程", IProgressMonitor.UNKNOWN);
								
								try {
									TestSuite oSATProject = ProjectRunner.getSATProject();
									
									
									monitor.subTask("开始查找所有控件引用");
									monitor.worked(1);
									// findUDKRef searches the whole project; the printed count
									// comes from a second, separate search.
									final ArrayList<IStep> oAllReferenceSteps = oSATProject.findUDKRef(sLocator);
									System.out.println(oSATProject.findUDKRef(sLocator).size());
									monitor.subTask("解析完成");
									monitor.worked(1);
					
									// SWT widgets may only be touched on the UI thread, so the
									// results are handed to SearchView through asyncExec from this
									// worker thread.
									Display.getDefault().asyncExec(new Runnable() {
										
										@Override
										public void run() {
											SearchView oSearViewer = (SearchView) ProjectUtil.openView("org.tn.qa.automation.plugin.views.SearchView");
											
											if (oSearViewer != null) {
												oSearViewer.setData(oAllReferenceSteps);
												oSearViewer.getTreeViewer().setInput(oAllReferenceSteps);
											}
										}
									});
									
								} catch (IOException e) {
									// Before logging, the logger's printers are replaced with a
									// single ConsolePrinter whenever it is a Logger; every catch
									// below does the same.
									ILogger _IDELog = Logger.getLogger();
									if(_IDELog instanceof Logger){
										((Logger) _IDELog).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
									}
									_IDELog.error(e.getMessage(), e);
								} catch (JDOMException e) {
									ILogger _IDELog = Logger.getLogger();
									if(_IDELog instanceof Logger){
										((Logger) _IDELog).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
									}
									_IDELog.error(e.getMessage(), e);
								} catch (MapFormatException e) {
									ILogger _IDELog = Logger.getLogger();
									if(_IDELog instanceof Logger){
										((Logger) _IDELog).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
									}
									_IDELog.error(e.getMessage(), e);
								} finally{
									monitor.done();
								}
								
							}

						});
					} catch (InvocationTargetException e) {
						// Failures inside the search thread reach here wrapped in
						// InvocationTargetException.
						ILogger _IDELog = Logger.getLogger();
						if(_IDELog instanceof Logger){
							((Logger) _IDELog).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
						}
						_IDELog.error(e.getMessage(), e);
					} catch (InterruptedException e) {
						ILogger _IDELog = Logger.getLogger();
						if(_IDELog instanceof Logger){
							((Logger) _IDELog).setPrinter(new ILogPrinter[]{new ConsolePrinter()});
						}
						_IDELog.error(e.getMessage(), e);
					}
					
				}
			}
		};
	
	}

	/**
	 * Opens the .ks editor of the selected keyword. Any exception is swallowed, so an empty
	 * selection or a selected group simply does nothing.
	 */
	private void doOpen() {
		Object oSelection = ((IStructuredSelection) moKeywordTreeViewer.getSelection()).getFirstElement();
		KeywordFileVo fileVo = new KeywordFileVo();
        Keyword oSelectKeyword = null;
        TreeItem[] oSelected = moKeywordTreeViewer.getTree().getSelection();
        try {
		// This cast runs before any length check, so it throws, into the catch below, when the
		// first item is a group or nothing is selected.
		oSelectKeyword = (Keyword) oSelected[0].getData();
			
		if (oSelected.length == 1){
			
			 setGroupName(oSelectKeyword,fileVo);	
		}
		
		// The open depends on the viewer's first element being a Keyword; the chain comes from the
		// tree selection.
		if (oSelection instanceof Keyword) {
			openKeywordSetEditor((Keyword) oSelection,fileVo);
		} 
        }catch(Exception e){
        	
        }
		
	}
	
	/**
	 * Double-clicking any item calls doOpen, which ignores items that are not keywords.
	 */
	private void addLinstenerEvent() {
		moKeywordTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doOpen();
			}
		});
	}

	/**
	 * Opens or creates keyword/<parent group name>/<implement class>, reaching only one folder
	 * level below keyword/. Keywords whose implement class does not end in .ks are ignored.
	 */
	private void openKeywordSetEditor(Keyword poKeyword) {
		try {
			if (!poKeyword.getImplementClass().endsWith(".ks")) { //$NON-NLS-1$
				return;
			}
			// ensureFolder creates missing folders, and a missing file is created with seed
			// content built from the keyword id.
			IFile oKeywordSetFile = ProjectUtil.getProject().getFolder("keyword").getFolder(poKeyword.getParent().getName()).getFile(poKeyword.getImplementClass());
			ensureFolder((IFolder) oKeywordSetFile.getParent());
			if (!oKeywordSetFile.exists()) {
				InputStream stream = openContentStream(poKeyword.getId());
				oKeywordSetFile.create(stream, true, null);
			}
			if (oKeywordSetFile.getFileExtension().equalsIgnoreCase("ks")) { //$NON-NLS-1$
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, oKeywordSetFile,"org.tn.qa.automation.plugin.editors.keywordsetEditor", true); //$NON-NLS-1$
									} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the keyword's .ks file at its full chain path, creating missing folders and seeding a
	 * missing file with the keyword id.
	 */
	private void openKeywordSetEditor(Keyword poKeyword,KeywordFileVo fileVo) {
		try {
			if (!poKeyword.getImplementClass().endsWith(".ks")) { //$NON-NLS-1$
				return;
			}
			IFolder oFolder = ProjectUtil.getProject().getFolder("keyword");
			// Descends only while another name follows, so the last entry (the keyword's name) is
			// not used as a folder. Example: [A, B, K] reaches keyword/A/B.
			for(int num = 0 ; fileVo.getTreeDirectory(num+1)!= null; num++){
					oFolder = oFolder.getFolder(fileVo.getTreeDirectory(num));
					}
			// The file name is the implement class, such as K.ks, not the last chain entry.
			IFile oKeywordSetFile = oFolder.getFile(poKeyword.getImplementClass());
			ensureFolder((IFolder) oKeywordSetFile.getParent());
			// The seed is written only when the file does not exist, so existing steps are never
			// overwritten.
			if (!oKeywordSetFile.exists()) {
				InputStream stream = openContentStream(poKeyword.getId());
				oKeywordSetFile.create(stream, true, null);
			}
			if (oKeywordSetFile.getFileExtension().equalsIgnoreCase("ks")) { //$NON-NLS-1$
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, oKeywordSetFile,"org.tn.qa.automation.plugin.editors.keywordsetEditor", true); //$NON-NLS-1$
									} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ensures every ancestor folder exists and then deletes the folder and everything in it with
	 * force; a folder that does not exist is skipped.
	 */
	private void deleteFolder(IFolder folder) {
		IContainer parent = folder.getParent();

		if (parent instanceof IFolder) {
			ensureFolder((IFolder) parent);
		}
		if (folder.exists()) {
			try {
				folder.delete(true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		

	}
	
	
	/**
	 * Seed content for a new .ks file: a root holding the keyword's id and an empty steps list.
	 */
	private InputStream openContentStream(String psId) {
		String contents = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") //$NON-NLS-1$
				.append("<root ver=\"1.0\"><id>").append(psId).append("</id><steps/></root>").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		return new ByteArrayInputStream(contents.getBytes());
	}

	@Override
	public void setFocus() {
		moKeywordTreeViewer.getControl().setFocus();
	}

	/**
	 * Validates names typed into the rename dialogs; null means valid, and any string blocks OK
	 * and is shown as the message.
	 */
	class MyRenameInputValidator implements IInputValidator {
		private boolean doCheckExist;

		public MyRenameInputValidator(boolean doCheckExist) {
			this.doCheckExist = doCheckExist;
		}

		@Override
		public String isValid(String newText) {
			String sName = newText.trim();

			// An empty string blocks OK without showing any message text.
			if (sName.length() == 0) {
				return ""; //$NON-NLS-1$
			}

			// Names that start or end with a dot are rejected because they become file and folder
			// names.
			if (sName.startsWith(".") || sName.endsWith(".")) { //$NON-NLS-1$ //$NON-NLS-2$
				return "不能以“.”开始或结尾"; //$NON-NLS-1$
			}

			// Characters that Windows does not allow in file names are rejected.
			String[] unSupportString = { "*", "|", ":", "\"", "<", ">", "?", "/", "\\" };//$NON-NLS-7$ //$NON-NLS-8$
			for (String sUnsupported : unSupportString) {
				if (sName.contains(sUnsupported)) {
					return "文件名不能包含下列任何字符：* | : \" > < ? / \\";
				}
			}

			// Keeping the selected keyword's current name is allowed before the existence check,
			// so confirming an unchanged name never reports that the file exists.
			if (moKeywordTreeViewer.getTree().getSelectionCount() > 0
					&& moKeywordTreeViewer.getTree().getSelection()[0].getData() instanceof Keyword
					&& ((Keyword) moKeywordTreeViewer.getTree().getSelection()[0].getData()).getName().equals(sName)) {
				return null;
			}

			// Only keyword renames check for existing files, and only among the .ks files directly
			// in keyword/, not inside set folders.
			if (doCheckExist) {
				File[] files;
				File confdir = new File(ProjectRunner.getProjectPath() + "keyword/"); //$NON-NLS-1$
				files = confdir.listFiles(new FileFilter() {
					public boolean accept(File file) {
						if (file.getName().endsWith(".ks")) { //$NON-NLS-1$
							return true;
						}
						return false;
					}
				});

				for (File file : files) {
					if (file.getName().endsWith(".ks") && file.getName().equals(sName+".ks")) {
						return "文件已存在！";
					}
				}
			}

			return null;
		}

	}

	/**
	 * Supplies the tree's structure: the KeywordManager input yields the top-level items, and a
	 * Group yields its subgroups followed by its keywords.
	 */
	class KeywordContentProvider implements IStructuredContentProvider,
			ITreeContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * The input and any tree node are resolved the same way through getChildren.
		 */
		public Object[] getElements(Object parent) {
			return getChildren(parent);
		}

		public Object getParent(Object child) {
			if (child instanceof Group) {
				return ((Group) child).getParent();
			}
			if (child instanceof Keyword) {
				return ((Keyword) child).getParent();
			}
			return null;
		}

		/**
		 * Example: a group with subgroups [G1] and keywords [K1, K2] returns [G1, K1, K2]; any
		 * other node returns null.
		 */
		public Object[] getChildren(Object parent) {
			if (parent instanceof KeywordManager) {
				return ((KeywordManager) parent).getAllItems();
			} else if (parent instanceof Group) {
				Group oGroup = (Group) parent;
				List<Group> oSubGroup = oGroup.getSubGroup();
				List<Keyword> oSubKeyword = oGroup.getSubKeyword();
				Object[] oSubChild = new Object[oSubGroup.size()
						+ oSubKeyword.size()];
				for (int i = 0; i < oSubGroup.size(); i++) {
					oSubChild[i] = oSubGroup.get(i);
				}
				for (int i = 0; i < oSubKeyword.size(); i++) {
					oSubChild[i + oSubGroup.size()] = oSubKeyword.get(i);
				}
				return oSubChild;
			}
			return null;
		}

		/**
		 * Only groups with at least one subgroup or keyword can be expanded; keywords are always
		 * leaves.
		 */
		public boolean hasChildren(Object parent) {
			if (parent instanceof Group) {
				Group oGroup = (Group) parent;
				if (oGroup.getSubGroup().size() + oGroup.getSubKeyword().size() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Labels show the plain name, and the icon tells groups from keywords; other objects get
	 * neither text nor image.
	 */
	class KeywordLabelProvider extends LabelProvider {
		public String getText(Object obj) {
			if (obj instanceof Group) {
				return ((Group) obj).getName();
			}
			if (obj instanceof Keyword) {
				return ((Keyword) obj).getName();
			}
			return null;
		}

		public Image getImage(Object obj) {
			if (obj instanceof Group) {
				return Activator.getImage("/icons/group.png"); //$NON-NLS-1$
			}
			if (obj instanceof Keyword) {
				return Activator.getImage("/icons/keywordSet.png"); //$NON-NLS-1$
			}
			return null;
		}
	}
                                            
	/**
	 * Dialog that creates a new group under the selected group, or at the top level when nothing
	 * is selected, and records it in keywordSet.xml through Createwrite.
	 */
	public class CreateKeywordSetDialog extends Dialog{
		private String msTitle;
		private Text moTxtName;

		public CreateKeywordSetDialog(Shell parent, String psTitle) {
			super(parent);
			msTitle = psTitle;
		}

		protected Control createDialogArea(Composite parent) {
			Composite cmpRoot = new Composite(parent, SWT.NONE);
			GridLayout oRootLayout = new GridLayout(2, false);
			cmpRoot.setLayout(oRootLayout);

			Label lblName = new Label(cmpRoot, SWT.LEFT);
			lblName.setText("KeywordSet名称:");//$NON-NLS-1$
			moTxtName = new Text(cmpRoot, SWT.BORDER);
			GridData oClassData = new GridData(GridData.FILL_HORIZONTAL);
			oClassData.widthHint = 230;
			moTxtName.setLayoutData(oClassData);
     		
			return cmpRoot;
		}

		protected void configureShell(Shell poShell) {
			
			
			super.configureShell(poShell);
			if (msTitle != null) {
				poShell.setText(msTitle);
			}
		}

		/**
		 * An empty name keeps the dialog open; otherwise the dialog closes only after the XML has
		 * been written.
		 */
		protected void okPressed() {
			
			if(moTxtName.getText().isEmpty()){
				return ;
			}
			
			// Makes sure keyword/ and a minimal keywordSet.xml exist before the XML is updated.
			initFile();
			moKeywordTreeViewer.refresh();
	
			String sName = moTxtName.getText().trim();//读取keywordset名称
			// The new group is added in memory under the manager's root group before the XML
			// write.
			KeywordManager oNewKeywordManager = UserDefineKeyword.instance().getKeywordManager();
			oNewKeywordManager.addGroup(new Group("root"));
			Group oRoot = oNewKeywordManager.getRootGroup();
			oRoot.addGroup(new Group(sName));
			KeywordFileVo fileVo = new KeywordFileVo();
			
			TreeItem[] oSelection = moKeywordTreeViewer.getTree().getSelection();
			Group  oSelectGroup = null ;
		    String[] GroupName = new String[15];
	        boolean[] groupflag = new boolean[15];
			// The context menu offers this dialog only with a group selected or with nothing
			// selected, so the cast of the first item holds in those cases. The new name is stored
			// one slot past what getlength reports for the selected group's chain.
			if (oSelection.length == 1) {
					oSelectGroup = (Group) oSelection[0].getData();
					setGroupName(oSelectGroup,fileVo);
					// 用来记录当前树形结构从根到选中节点的路径
					int num = fileVo.getlength(fileVo.getTreeDirectory())+1;
			        //选中Group
					fileVo.setTreeDirectory(num,sName);
					fileVo.setgroupflag(num,true);
					}else
					{
						// At the top level the chain holds only the new name, with the first two
						// flags set.
						GroupName[0] = sName;
						fileVo.setTreeDirectory(GroupName);
						// 选中根目录时
						groupflag[0] = true;
						groupflag[1] = true;
						fileVo.setgroupflag(groupflag);						
					}
				
				// Createwrite receives the in-memory root and the chain; on an I/O or XML error
				// the dialog stays open.
				try {
					new KeywordFile(UserDefineKeyword.instance()
							.getUserDefKeywordFilePath() + File.separator
							+ "keywordSet.xml").Createwrite(oNewKeywordManager.getRootGroup(),fileVo);
					
					refresh();
					super.okPressed();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JDOMException e) {
					e.printStackTrace();
				}
		}

		private IStructuredSelection getStructuredSelection() {
			return null;
		}

		/**
		 * Creates keyword/ and the initial keywordSet.xml only when they are missing, so existing
		 * content is kept.
		 */
		public void initFile() {
			try {
				IFolder oKeywordFolder = ProjectUtil.getProject().getFolder(
						"keyword"); //$NON-NLS-1$
				if (!oKeywordFolder.exists()) {
					oKeywordFolder.create(true, true, null);
				}
				IFile oFile = oKeywordFolder.getFile("keywordSet.xml");
				if (!oFile.exists()) {
					oFile.create(getContent(), true, null);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Minimal XML with an empty root, used only when keywordSet.xml does not exist yet.
		 */
		public InputStream getContent() {
			String contents = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root ver=\"1.0\"></root>";

			return new ByteArrayInputStream(contents.getBytes());
		}

	}

    /**
     * Workspace events arrive on whatever thread made the change, so the reload is posted to the
     * UI thread. Changes made by this view's own actions also trigger a full reload.
     */
    public void resourceChanged( IResourceChangeEvent event )
    {
    	Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				refresh();
			}
		});
    }

	/***
	 * 删除一个CKS关联的XML
	 *
	 * @param psFileName : xml文件名
	 */
	public static void removeKeywordSetFile( String psFileName ){
		// Looks only directly in keyword/, not in set folders; a missing file is ignored.
		IFile oFile = ProjectUtil.getProject().getFolder("keyword").getFile(psFileName);
		if ( oFile.exists() ) {
			try {
				oFile.delete( true, null );
			} catch ( CoreException e ) {
				e.printStackTrace();
			}
		}
	}
	

	private ArrayList<IStep> findUDKRef(String id) {
		return null;
	}
	
	/**
	 * Walks keyword/ through the chain until its first null entry and deletes the named file in
	 * the folder reached, ignoring a missing file.
	 */
	public void removeKeywordSetFile( String psFileName ,KeywordFileVo fileVo){
		IFolder oFolder = ProjectUtil.getProject().getFolder("keyword");
		for( int num = 0 ; fileVo.getTreeDirectory(num)!= null; num++){
			oFolder = oFolder.getFolder(fileVo.getTreeDirectory(num));
			}
		IFile oFile = oFolder.getFile(psFileName);
		if ( oFile.exists() ) {
			try {
				oFile.delete( true, null );
			} catch ( CoreException e ) {
				e.printStackTrace();
			}
		}
		// A second attempt is made if the file still exists after the first delete.
		if( oFile.exists() ) {
			try {
				oFile.delete( true, null );
			} catch ( CoreException e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates missing folders from the top down, recursing to the parent first, because a folder
	 * cannot be created inside a parent that does not exist; failures are printed and the
	 * remaining steps still run.
	 */
	private void ensureFolder(IFolder folder) {
		
		IContainer parent = folder.getParent();

		if (parent instanceof IFolder) {
			ensureFolder((IFolder) parent);
		}
		if (!folder.exists()) {

			try {
				folder.create(true, false, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		
	}
	/**
	 * Copies each file into the destination as Copy_<name>; if that name is taken, it uses the
	 * first free name from Copy(2)_<name> to Copy(100)_<name>.
	 */
	@SuppressWarnings("unused")
	private void doPaste(IFile[] oSource, IContainer oDestination) {
		for (IFile oFile : oSource) {
			IPath destination = oDestination.getFullPath().append(
					"Copy_" + oFile.getName());
			// Example: for a.ks, when Copy_a.ks and Copy(2)_a.ks already exist, the copy becomes
			// Copy(3)_a.ks.
			if (oDestination.findMember(Path.fromOSString("Copy_"
					+ oFile.getName())) != null) {

				// If a copy to a free name fails, the loop goes on to the next number; if all 99
				// numbered names are taken, the file is not copied.
				for (int i = 2; i <= 100; i++) {
					if (oDestination.findMember(Path.fromOSString("Copy(" + i
							+ ")_" + oFile.getName())) == null) {
						try {
							destination = oDestination.getFullPath().append(
									"Copy(" + i + ")_" + oFile.getName());
							oFile.copy(destination, IResource.SHALLOW, null);
							break;
						} catch (CoreException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					oFile.copy(destination, IResource.SHALLOW,
							null);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
