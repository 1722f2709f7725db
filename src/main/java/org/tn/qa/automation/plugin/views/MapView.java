/*
 * Shows the maps folder of the project returned by ProjectUtil.getProject() as a tree of
 * subfolders and .map files, and keeps that tree in step with the workspace. The view registers
 * itself as a workspace resource listener when it is constructed, and each change event is moved
 * to the display thread, where it re-runs refresh(). refresh() either sets the maps folder as the
 * viewer input or clears and disables the tree when there is no project. The context menu and the
 * toolbar share the same action instances, and double-clicking a .map file opens it in an editor.
 */
package org.tn.qa.automation.plugin.views;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.actions.CollapseAllAction;
import org.tn.qa.automation.plugin.actions.NewFolderAction;
import org.tn.qa.automation.plugin.actions.NewMapAction;
import org.tn.qa.automation.plugin.actions.RefreshAction;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.dialogs.ConfigRenameDialog;

public class MapView extends ViewPart implements IResourceChangeListener {
	private TreeViewer moMapTreeViewer;
	/**
	 * Set at the end of each refresh() to the project that refresh used, which may be null.
	 */
	private IProject moCurrentPrj;

	public static final String ID = "org.tn.qa.automation.plugin.views.MapView"; //$NON-NLS-1$

	private CollapseAllAction moCollapseAllAction;
	private RefreshAction moRefreshAction;
	private NewMapAction moNewMapAction;
	private NewFolderAction moNewFolderAction;
	/**
	 * Built as anonymous actions in makeActions(); fillContextMenu resets their enabled state each
	 * time the menu opens.
	 */
	private Action moDelete;
	private Action moRename;


	/**
	 * 构造map视图并添加事件监听器，当有关项目文件夹资源发生变化时，会调用resourceChanged()方法
	 */
	public MapView(){
		// The listener stays registered for the life of the view and is removed in dispose();
		// without that removal the workspace would keep calling resourceChanged on a closed view.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * 移除事件监听器
	 */
	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}
	//////////////////////////////////////////maps.controls,////////////////////////////////////////////////////////////
	/**
	 * 创建视图中的各个控件及其属性
	 * @param parent  指表视图的父节点
	 */
	@Override
	public void createPartControl(Composite parent) {
		// SWT.MULTI lets several rows be selected, which the delete action's multi-element branch
		// and doDelete's loop depend on.
		moMapTreeViewer = new TreeViewer(parent,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		moMapTreeViewer.setContentProvider(new MapContentProvider());
		moMapTreeViewer.setLabelProvider(new MapLabelProvider());
		// The tree starts disabled; refresh() enables it only after a project's maps folder has
		// been set as input.
		moMapTreeViewer.getTree().setEnabled(false);
		// The actions must exist before the menu and toolbar are filled, because those steps add
		// the action fields, which would otherwise still be null.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
		// Loads the first input directly instead of waiting for a resource change event.
		refresh();
	}


	////////////////////////////////////////data/////////////////////////////////////////////////////////////////////////
	/**
	 * 刷新配置文件视图
	 */
	private void refresh(){
		IProject oPrj = ProjectUtil.getProject();
		if(oPrj==null){
			// refresh() also runs later through asyncExec from resourceChanged, so the tree may
			// already be disposed by then; this check skips the viewer in that case.
			if(!moMapTreeViewer.getTree().isDisposed()){
				moMapTreeViewer.setInput(null);
				moMapTreeViewer.getTree().setEnabled(false);
			}
		}else{
			// The folder handle is taken whether or not the folder exists; getChildren falls back
			// to no children when members() throws, so a missing maps folder shows an empty tree.
			IFolder oMapFolder = ProjectUtil.getProject().getFolder("maps"); //$NON-NLS-1$
			if(!moMapTreeViewer.getTree().isDisposed()){
				moMapTreeViewer.setInput(oMapFolder);
				moMapTreeViewer.getTree().setEnabled(true);
			}
		}
		moCurrentPrj = oPrj;
	}

	//////////////////////////////////menu/////////////////////////////////////////////////////////////////
	/**
	 * 监听右键菜单
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing, so fillContextMenu rebuilds it every time and
		// the enabled states always match the current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				MapView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(moMapTreeViewer.getControl());
		moMapTreeViewer.getControl().setMenu(menu);
	}
	/**
	 * 增加本地工具栏
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}
	/**
	 * 单击右键时显示的菜单选项
	 * @param manager
	 */
	private void fillContextMenu(IMenuManager manager) {
		// getFirstElement returns null on an empty selection, which is what switches Delete and
		// Rename off below; with several rows selected, both stay enabled.
		StructuredSelection oSelect = (StructuredSelection) moMapTreeViewer.getSelection();
		Object oSelectionConfig = oSelect.getFirstElement();
		manager.add(moNewFolderAction);
		manager.add(moNewMapAction);
		manager.add(moDelete);
		manager.add(new Separator());
		manager.add(moRename);
		manager.add(new Separator());
		manager.add(moCollapseAllAction);
		manager.add(moRefreshAction);
		if(oSelectionConfig==null){
			moDelete.setEnabled(false);
			moRename.setEnabled(false);
		}else{
			moDelete.setEnabled(true);
			moRename.setEnabled(true);
		}
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * 定义本控件的toolbar
	 * @param manager
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(moCollapseAllAction);
		manager.add(moRefreshAction);
		manager.add(new Separator());
	}
	/**
	 * 创建视图中使用的各个动作（折叠、刷新、新建、删除、重命名）
	 */
	private void makeActions() {
		moCollapseAllAction = new CollapseAllAction("Collapse All", moMapTreeViewer); //$NON-NLS-1$
		moRefreshAction = new RefreshAction("Refresh", moMapTreeViewer); //$NON-NLS-1$
		moNewFolderAction = new NewFolderAction(moMapTreeViewer,"New Folder"); //$NON-NLS-1$
		moNewMapAction = new NewMapAction(moMapTreeViewer,"New Map"); //$NON-NLS-1$

		// Asks for confirmation before doDelete(); a single selection names the item, and any
		// other selection shows the count.
		moDelete = new Action("Delete",Activator.getImageDescriptor("/icons/delete.ico")) { //$NON-NLS-1$//$NON-NLS-2$
			@Override
			public void run() {
				StructuredSelection oSelect = (StructuredSelection) moMapTreeViewer.getSelection();
				boolean bDelete = false;
				if(oSelect.size() == 1){
					String oSelectString = oSelect.getFirstElement().toString();
					// Keeps the text after the last '/' of the element's toString(); a string
					// ending in /maps/login.map shows login.map. With no slash, lastIndexOf
					// returns -1 and the whole string is used.
					String oFileName = oSelectString.substring(oSelectString.lastIndexOf('/') + 1, oSelectString.length());
					bDelete = MessageDialog.openQuestion(Activator.getShell(), "delete", //$NON-NLS-1$ //$NON-NLS-2$
							"Are you sure you want to delete file \"" + oFileName + "\"");			 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}else {
					bDelete = MessageDialog.openQuestion(Activator.getShell(), "delete", //$NON-NLS-1$
							"Are you sure you want to delete these " + oSelect.size() + " elements");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				// Deletion goes ahead only when the user answers yes.
				if(bDelete)
					doDelete();
			}
		};

		moRename = new Action("Rename",Activator.getImageDescriptor("/icons/rename.gif")) { //$NON-NLS-1$//$NON-NLS-2$
			@Override
			public void run() {
				StructuredSelection oSelect = (StructuredSelection) moMapTreeViewer.getSelection();
				ConfigRenameDialog renameDialog = null;
				if(oSelect.size()>0){
					// Only the first selected element is renamed, even when several are selected;
					// the cast holds because the content provider yields only resources.
					IResource selectRes = (IResource) oSelect.getFirstElement();
					renameDialog = new ConfigRenameDialog(Activator.getShell(),"\u65b0Map\u540d\u79f0:",".map",selectRes); //$NON-NLS-1$ //$NON-NLS-2$
					renameDialog.open();
				}
			}
		};
	}
	/**
	 * 给视图控件添加双击打开配置文件的事件
	 */
	private void hookDoubleClickAction() {
		moMapTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection oSelection =(IStructuredSelection) event.getSelection();
				Object obj = oSelection.getFirstElement();
				// Only IFile elements react; nothing happens for folders.
				if (obj instanceof IFile) {
					IFile oResource=(IFile)obj;
					// The extension is compared without regard to case, so login.MAP opens too.
					if (oResource.getFileExtension().equalsIgnoreCase("map")){ //$NON-NLS-1$
						// IDE.openEditor picks the editor the workbench associates with the file,
						// and true activates it.
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						try {
							IDE.openEditor(page,oResource,true);
						} catch (PartInitException e) {
							// A failure to open is only printed to standard error; the user sees
							// no dialog.
							e.printStackTrace();
						}
					}
				}

			}
		});
	}
	/**
	 * "deleteAction"的具体操作方法
	 */
	private void doDelete() {
		StructuredSelection oSelect = (StructuredSelection) moMapTreeViewer.getSelection();
		// Each pass deletes the first selected element and then re-reads the selection. The loop
		// runs until the viewer reports an empty selection, so it relies on deleted resources
		// dropping out of that selection; a delete that fails stays selected, so it is shown and
		// ends the loop.
		while(!oSelect.isEmpty()){
			Object oSelectionConfig = oSelect.getFirstElement();
			if(oSelectionConfig instanceof IFile){
				try {
					((IFile)oSelectionConfig).delete(true, null);
					// delete(true, null) forces removal even when the workspace is out of sync
					// with the file system and reports no progress; refresh() then re-reads the
					// maps folder before the selection is read again.
					refresh();
				} catch (CoreException e) {
					e.printStackTrace();
					// A failed delete shows its status and stops the whole loop, so the remaining
					// selected elements are left in place.
					ErrorDialog.openError(Activator.getShell(), "delete", null, e.getStatus()); //$NON-NLS-1$
					return;
				}
			}else if(oSelectionConfig instanceof IFolder){
				try {
					((IFolder)oSelectionConfig).delete(true, null);
					refresh();
				} catch (CoreException e) {
					e.printStackTrace();
					ErrorDialog.openError(Activator.getShell(), "delete", null, e.getStatus()); //$NON-NLS-1$
					return;
				}
			}
			oSelect = (StructuredSelection) moMapTreeViewer.getSelection();
		}

	}
	///////////////////////////////////实现视图中控件选中变化在编辑器中相关联变化//////////////////////////////////////
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class poRequired) {
		// Gives callers an ISetSelectionTarget for selecting and revealing resources in this tree;
		// the viewer is refreshed first so that newly created resources exist as items before they
		// are selected.
		if (ISetSelectionTarget.class.equals(poRequired)) {
			// Before createPartControl runs, the viewer is null and the request falls through to
			// the superclass.
			if (moMapTreeViewer != null) {
				return new ISetSelectionTarget() {
					@Override
					public void selectReveal(final ISelection selection) {
						moMapTreeViewer.refresh();
						// The one-argument setSelection selects the items without the reveal flag,
						// so it does not scroll them into view.
						moMapTreeViewer.setSelection(selection);
					}
				};
			}
		}
		return super.getAdapter(poRequired);
	}
	///////////////////////////////////////setFocus//////////////////////////////////////////
	/**
	 * 将焦点转移到控件中
	 */
	@Override
	public void setFocus() {
		moMapTreeViewer.getControl().setFocus();
	}
	////////////////////////////////////content  label provider/////////////////////////////////////////
	/**
	 * 提供视图的内容
	 */
	class MapContentProvider implements  IStructuredContentProvider, ITreeContentProvider{
		/**
		 * do nothing
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}
		/**
		 * do nothing
		 */
		@Override
		public void dispose() {

		}
		/**
		 * 返回指定节点的子节点
		 * @param parent  指定的节点
		 * @return  返回值 parent中的子节点
		 */
		@Override
		public Object[] getElements(Object parent) {
			// The root elements are the input folder's children, so the maps folder itself never
			// appears as a node.
			return getChildren(parent);
		}
		/**
		 * 返回指定节点的父节点
		 * @param child  指定的节点
		 */
		public Object getParent(Object child) {
			// Returns the workspace parent of a resource, which the tree viewer can use to locate
			// an element's ancestors; anything that is not a resource has no parent.
			if(child instanceof IResource)
				return (((IResource)child).getParent());
			else
				return null;
		}
		/**
		 * 返回指定节点下的子节点
		 * @param parent 指定的节点
		 * @return parent中的子节点
		 */
		@Override
		public Object[] getChildren(Object parent) {
			// Only folders have children; files and any other input give an empty array.
			if(parent instanceof IFolder){
				IFolder oFolder = (IFolder)parent;
				// Hidden folders, and any folder named .svn in any letter case, appear empty, so
				// their contents never show.
				if(oFolder.isHidden()||oFolder.getName().equalsIgnoreCase(".svn") ){
					return new Object[0];
				}

				IResource[] oMembers;
				try {
					oMembers = oFolder.members();
				} catch (CoreException e) {
					// A folder whose members cannot be read, for example one that does not exist,
					// shows no children instead of failing.
					oMembers = new IResource[0];
				}

				ArrayList<IResource> oChildren = new ArrayList<IResource>();
				for (IResource oChild : oMembers){
					switch(oChild.getType()){
						case IResource.FILE:{ //如果此节点中的子节点是文件并且是.map结尾，则把它加入oChildren中
							// getFileExtension returns null for a name with no dot, such as
							// README, hence the null check; a.MAP passes, while a.txt is dropped.
							if(oChild.getFileExtension()!=null && oChild.getFileExtension().equalsIgnoreCase("map")){ //$NON-NLS-1$
								oChildren.add(oChild);
							}
							break;
						}case IResource.FOLDER:{ //如果是文件夹类型则直接加入oChildren中
							// Folders are always kept, even those holding no .map files, while
							// resource types other than file and folder are dropped.
							oChildren.add(oChild);
							break;
						}
					}
				}
				return oChildren.toArray();
			}else{
				return new Object[0];
			}
		}

		/**
		 * 判断是否有子节点
		 * @param parent 指定的节点
		 */
		@Override
		public boolean hasChildren(Object parent) {
			// Builds the full filtered child list only to test whether it is empty, so a folder
			// that holds only non-.map files shows no expand arrow.
			if(getChildren(parent).length>0)
				return true;
			else
				return false;
		}
	}
	/**
	 * 提供views中标签的内容
	 */
	class MapLabelProvider extends LabelProvider{
		/**
		 * 获取指定节点的标签的名称
		 * @param obj  指定的节点
		 * @return 指定节点的标签名称
		 */
		@Override
		public String getText(Object obj){
			// Labels show the resource name with its extension, for example login.map.
			if(obj instanceof IResource)
				return ((IResource)obj).getName();
			else
				return null;
		}
		/**
		 * 获取指定节点所对应标签的图标
		 * @param obj  指定的节点
		 * @return 指定节点标签的图标
		 */
		@Override
		public Image getImage(Object obj){
			// Every IFile gets the map icon; only .map files reach this point, because getChildren
			// filters out the rest.
			if(obj instanceof IFolder)
				return Activator.getImage("/icons/folder.gif"); //$NON-NLS-1$
			else if(obj instanceof IFile)
				return Activator.getImage("/icons/map.gif"); //$NON-NLS-1$
			else
				return null;
		}
	}


	/**
	 * 如果文件资源发生变化时调用此方法
	 * @param event  文件资源变化的事件
	 */
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		// Resource events can arrive off the UI thread, and asyncExec defers refresh() to the
		// display thread, where SWT widgets may be touched. The event itself is ignored, so any
		// workspace change, even one outside the maps folder, rebuilds the input.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}
}
