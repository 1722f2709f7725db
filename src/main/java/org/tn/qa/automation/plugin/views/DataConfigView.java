/*
 * Shows the .properties files in the current project's config folder as a flat list, with
 * context-menu actions to create, delete, rename and mark one as the default. The default's name
 * is stored as the first line of config/DefaultDataConfig.conf. When that is missing or blank,
 * DataConfig.properties is the default, and that file can't be deleted or renamed from here.
 * refresh rebuilds the list from the workspace. It runs at creation, from the Refresh action,
 * after each delete, and on the UI thread for every workspace resource change and every
 * TestPlanEditor data-config event. Drawing the default file's icon also records its path in
 * Reference as the current data config.
 */
package org.tn.qa.automation.plugin.views;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.tn.qa.automation.event.dataconfig.DataConfigEvent;
import org.tn.qa.automation.event.dataconfig.IDataConfigEventListener;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.actions.NewDataConfigAction;
import org.tn.qa.automation.plugin.common.ProjectUtil;
import org.tn.qa.automation.plugin.dialogs.ConfigRenameDialog;
import org.tn.qa.automation.plugin.editors.TestPlanEditor;

public class DataConfigView extends ViewPart implements
		IResourceChangeListener, IDataConfigEventListener {

	public static final String ID = "org.tn.qa.automation.plugin.views.DataConfigView";

	private TreeViewer moDataConfigTreeViewer;
	private IProject moCurrentPrj;
	/**
	 * Replaced on each refresh with the project's "config" folder handle, and also used as the
	 * lock while its members are listed.
	 */
	private IFolder moDataConfigFolder;

	private NewDataConfigAction moNewDataConfig;
	private Action moDelete;
	private Action moDefault;
	private Action moRename;
	private Action moRefreshAction;

	/**
	 * Written by Set Default and re-read on every label image request; its path is fixed at
	 * construction from ProjectRunner.getProjectPath(), so it does not follow a later project
	 * change.
	 */
	private File defaultDataConfFile;

	/**
	 * The constructor.
	 */
	public DataConfigView() {
		defaultDataConfFile = new File(new Path(
				ProjectRunner.getProjectPath()
						+ "config/DefaultDataConfig.conf")
				.toOSString());
		// Both registrations are undone in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		TestPlanEditor.addDataConfigChangedListener(this);
	}

	public void dispose() {
		super.dispose();
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		// Undoes the constructor's TestPlanEditor registration using the remove-all call.
		TestPlanEditor.removeAllDataConfigChangedListener();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// MULTI lets several files be selected, which Delete's confirmation text and
		// doDeleteDataConfig's loop handle.
		moDataConfigTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		moDataConfigTreeViewer.setContentProvider(new DataConfigContentProvider());
		moDataConfigTreeViewer.setLabelProvider(new DataConfigLabelProvider());
		// Starts disabled; refresh enables it once a project is found and disables it again when
		// there is none.
		moDataConfigTreeViewer.getTree().setEnabled(false);
		// One action instance serves both the view toolbar and the context menu.
		moRefreshAction = new Action("Refresh",
				Activator.getImageDescriptor("/icons/refresh.gif")) {
			public void run() {
				refresh();
			}
		};
		moRefreshAction.setText("Refresh");
		moRefreshAction.setImageDescriptor(Activator
				.getImageDescriptor("/icons/refresh.gif"));

		// Must come after moRefreshAction is built, because the toolbar adds that object.
		contributeToActionBars();
		refresh();

		moDataConfigTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection oSelection = (IStructuredSelection) event
						.getSelection();

				Object obj = oSelection.getFirstElement();

				// Only files reach the list, and refresh admits only names ending in
				// ".properties", so in practice every double-clicked row opens in its registered
				// editor.
				if (obj instanceof IFile) {
					IFile oResource = (IFile) obj;
					if (oResource.getFileExtension().equalsIgnoreCase(
							"properties")) {
						IWorkbenchPage page = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage();
						try {
							IDE.openEditor(page, oResource, true);
						} catch (PartInitException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		// The context menu listener calls fillContextMenu lazily, which uses the actions created
		// here, so makeAction must run before the menu can be shown.
		makeAction();
		hookContextMenu();
	}

	/**
	 * With a project present, it re-reads the config folder from disk at infinite depth so files
	 * changed outside Eclipse show up. It keeps only top-level files whose names end in
	 * ".properties" (case-sensitive) and makes that list the viewer input. Without a project, it
	 * clears the input and disables the tree. A config folder that doesn't exist leaves the
	 * previous input in place.
	 */
	private void refresh() {
		IProject oPrj = ProjectUtil.getProject();

		if (oPrj != null) {
			try {

				// refresh can run from asyncExec after the view is closed, so a disposed tree must
				// be left alone; that path returns before moCurrentPrj is updated.
				if (!moDataConfigTreeViewer.getTree().isDisposed()) {
					// refresh config folder
					moDataConfigFolder = ProjectUtil.getProject().getFolder(
							"config");
					moDataConfigFolder.refreshLocal(IResource.DEPTH_INFINITE, null);

					// add member
					moDataConfigTreeViewer.getTree().setEnabled(true);

					// The capacity of 1 is only a starting size; the list grows as files are
					// added.
					ArrayList<IFile> oData = new ArrayList<IFile>(1);

					synchronized (moDataConfigFolder) {
						if (moDataConfigFolder.exists()) {
							IResource[] oMembers = moDataConfigFolder
									.members();

							if (oMembers.length > 0) {
								for (IResource oItem : oMembers) {
									if (oItem instanceof IFile) {
										if (oItem.getName().endsWith(
												".properties")) {
											oData.add((IFile) oItem);
										}
									}
								}
							}

							// Example: config holding DataConfig.properties, a.properties,
							// notes.txt and a subfolder gives the input [DataConfig.properties,
							// a.properties] in the order members() returns.
							moDataConfigTreeViewer.setInput(oData);
						}
					}
				} else {
					return;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		} else {
			if (!moDataConfigTreeViewer.getTree().isDisposed()) {
				moDataConfigTreeViewer.setInput(null);
				moDataConfigTreeViewer.getTree().setEnabled(false);
			}
		}

		// Reached after a CoreException as well as after a normal refresh or the no-project
		// branch.
		moCurrentPrj = oPrj;
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(moRefreshAction);
		manager.add(new Separator());
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		moDataConfigTreeViewer.getControl().setFocus();
	}

	/**
	 * getElements turns the input list into the roots. Because refresh puts only IFile objects in
	 * that list, and getChildren expands only IFolder, no row has children and the tree renders
	 * flat.
	 */
	class DataConfigContentProvider implements IStructuredContentProvider,
			ITreeContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof IFolder) {
				IFolder oFolder = (IFolder) parentElement;

				IResource[] oMembers;
				try {
					oMembers = oFolder.members();
				} catch (CoreException e) {
					oMembers = new IResource[0];
				}

				ArrayList<IResource> oChildren = new ArrayList<IResource>();

				for (IResource oChild : oMembers) {
					switch (oChild.getType()) {
					case IResource.FOLDER:
						oChildren.add(oChild);
						break;
					// A folder's children would be its subfolders plus files whose extension is
					// "properties" in any letter case.
					case IResource.FILE:
						if (oChild.getFileExtension().equalsIgnoreCase(
								"properties")) {
							oChildren.add(oChild);
						}
						break;
					}
				}
				return oChildren.toArray();

			} else {
				return new Object[0];
			}
		}

		public Object getParent(Object element) {
			if (element instanceof IResource) {
				return ((IResource) element).getParent();
			} else {
				return null;
			}
		}

		/**
		 * Computed by listing the children, so for a folder this asks the workspace for its
		 * members on each call.
		 */
		public boolean hasChildren(Object element) {
			if (getChildren(element).length > 0) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Any input other than a List, including the null set when no project is open, yields
		 * null.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}
			return null;
		}
	}

	class DataConfigLabelProvider extends LabelProvider {
		public String getText(Object obj) {
			if (obj instanceof IFile)
				return ((IFile) obj).getName();
			else
				return null;
		}

		/**
		 * Re-reads the default name from disk on every call. Example: if the .conf file's first
		 * line is "a.properties", that row gets config_gou.png and Reference's current path
		 * becomes projectPath + "config/a.properties"; every other file gets config_file.gif.
		 */
		public Image getImage(Object obj) {
			if (obj instanceof IFile) {
				String defaultConfName = getDefaultDataConfFileName();
				if (((IFile) obj).getName().equals(defaultConfName)) {
					Reference.setCurrentDataConfigPath(ProjectRunner
							.getProjectPath() + "config/" + defaultConfName);
					return Activator.getImage("/icons/config_gou.png");
				} else {
					return Activator.getImage("/icons/config_file.gif");
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Any change anywhere in the workspace triggers this, not only changes in config. asyncExec
	 * moves the refresh onto the UI thread, where SWT widgets must be touched.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	private void makeAction() {

		moNewDataConfig = new NewDataConfigAction(moDataConfigTreeViewer,
				"New DataConfig");

		// One selected item is named in the prompt by the text after the last '/' of its
		// toString(); several are counted instead, e.g. "these 3 elements". Nothing is deleted
		// unless the user answers yes.
		moDelete = new Action("Delete",
				Activator.getImageDescriptor("/icons/delete.ico")) {
			public void run() {
				StructuredSelection oSelect = (StructuredSelection) moDataConfigTreeViewer
						.getSelection();
				boolean bDelete = false;
				if (oSelect.size() == 1) {
					String oSelectString = oSelect.getFirstElement().toString();
					String oFileName = oSelectString.substring(oSelectString
							.lastIndexOf('/') + 1, oSelectString.length());
					bDelete = MessageDialog.openQuestion(Activator.getShell(), "delete", "Are you sure you want to delete file \"" + oFileName + "\"");
				} else {
					bDelete = MessageDialog.openQuestion(Activator.getShell(), "delete", "Are you sure you want to delete these " + oSelect.size() + " elements");
				}
				if(bDelete) {
					doDeleteDataConfig();
				}
			}
		};

		moRename = new Action("Rename",
				Activator.getImageDescriptor("/icons/rename.gif")) {
			public void run() {
				StructuredSelection oSelect = (StructuredSelection) moDataConfigTreeViewer
						.getSelection();
				if (oSelect.size() > 0) {
					IResource selectRes = (IResource) oSelect.getFirstElement();
					// DataConfig.properties, matched ignoring case, is never offered for rename;
					// only the first selected element is considered.
					if (!selectRes.getName().equalsIgnoreCase("DataConfig.properties")) {
						ConfigRenameDialog renameDialog = new ConfigRenameDialog(
								Activator.getShell(), "新DataConfig名称:",
								".properties", selectRes);
						renameDialog.open();
					}
				}
			}
		};

		moDefault = new Action("Set Default",
				Activator.getImageDescriptor("/icons/defaultItemIcon.png")) {
			// Acts on the first selected element. It updates Reference at once and persists the
			// choice in the .conf file.
			public void run() {
				StructuredSelection oSelect = (StructuredSelection) moDataConfigTreeViewer
						.getSelection();
				if (oSelect.size() > 0) {
					IResource selectRes = (IResource) oSelect.getFirstElement();
					Reference.setCurrentDataConfigPath(ProjectRunner
							.getProjectPath() + "config/" + selectRes.getName());
					try {
						// FileWriter overwrites the file, so it ends up holding only the new name,
						// which is the first line getDefaultDataConfFileName reads.
						FileWriter fw = new FileWriter(defaultDataConfFile);
						fw.write(selectRes.getName());
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A viewer refresh re-asks the label provider, which moves the check icon to
					// the new default; it does not re-read the folder.
					moDataConfigTreeViewer.refresh();
				}
			}
		};
	}

	/**
	 * Returns the first line as written (not trimmed) when it has any non-blank text. A missing
	 * file, an empty file or a line such as "   " gives DataConfig.properties. On an IOException
	 * the trace is printed and the value found so far is returned.
	 */
	private String getDefaultDataConfFileName() {
		String defaultDataConfName = "DataConfig.properties";

		try {
			if (defaultDataConfFile.exists()) {
				FileReader fr = new FileReader(defaultDataConfFile);
				BufferedReader br = new BufferedReader(fr);
				String name = br.readLine();
				if (name != null && !name.trim().equals("")) {
					defaultDataConfName = name;
				}
				fr.close();
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return defaultDataConfName;
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so fillContextMenu rebuilds it and resets
		// enablement for the current selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(moDataConfigTreeViewer
				.getControl());
		moDataConfigTreeViewer.getControl().setMenu(menu);
	}

	private void doDeleteDataConfig() {
		StructuredSelection oSelect = (StructuredSelection) moDataConfigTreeViewer
				.getSelection();
		// The selection is read again after each delete, and the loop ends once it is empty. A
		// delete that fails is shown and ends the loop, since the file stays selected.
		// DataConfig.properties stops the loop and is never deleted.
		while (!oSelect.isEmpty()) {
			Object oSelectionConfig = oSelect.getFirstElement();
			if (oSelectionConfig instanceof IFile) {
				if (((IFile) oSelectionConfig).getName().equals("DataConfig.properties")) {
					return;
				} else {
					try {
						// Before deleting, if the file is the current data config, the current
						// path falls back to DataConfig.properties, so Reference never names a
						// deleted file.
						String currentPath = Reference
								.getCurrentDataConfigPath();
						// Takes whichever separator comes last. Example:
						// "C:\p\config\a.properties" has no '/' (-1), so the last '\' wins and
						// configName is "a.properties".
						int index = currentPath.lastIndexOf("/") > currentPath
								.lastIndexOf("\\") ? currentPath
								.lastIndexOf("/") : currentPath
								.lastIndexOf("\\");
						String configName = Reference
								.getCurrentDataConfigPath().substring(
										index + 1);
						if (((IFile) oSelectionConfig).getName().equals(
								configName)) {
							Reference.setCurrentDataConfigPath(ProjectRunner
									.getProjectPath()
									+ "config/"
									+ "DataConfig.properties");
						}
						((IFile) oSelectionConfig).delete(true, null);
						// Relists the folder so the viewer no longer contains the deleted file
						// before the selection is read again.
						refresh();
					} catch (CoreException e) {
						e.printStackTrace();
						ErrorDialog.openError(Activator.getShell(), "delete", null, e.getStatus());
						return;
					}
				}
			}
			oSelect = (StructuredSelection) moDataConfigTreeViewer
					.getSelection();
		}
	}

	/**
	 * Only the first selected element decides enablement. With no selection, Delete, Rename and
	 * Set Default are disabled. For DataConfig.properties (exact case here), only Set Default
	 * stays enabled. For any other file, all three are enabled.
	 */
	private void fillContextMenu(IMenuManager manager) {
		StructuredSelection oSelect = (StructuredSelection) moDataConfigTreeViewer
				.getSelection();
		Object oSelectionConfig = oSelect.getFirstElement();
		manager.add(moNewDataConfig);
		manager.add(moDelete);
		manager.add(new Separator());
		manager.add(moDefault);
		manager.add(new Separator());
		manager.add(moRename);
		manager.add(new Separator());
		manager.add(moRefreshAction);
		if (oSelectionConfig == null) {
			moDelete.setEnabled(false);
			moRename.setEnabled(false);
			moDefault.setEnabled(false);
		} else {
			if (((IFile) oSelectionConfig).getName().equals("DataConfig.properties")) {
				moDelete.setEnabled(false);
				moRename.setEnabled(false);
				moDefault.setEnabled(true);
			} else {
				moDelete.setEnabled(true);
				moRename.setEnabled(true);
				moDefault.setEnabled(true);
			}
		}
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions"));
	}

	/**
	 * Lets callers select and reveal elements in this view. The viewer is refreshed from its
	 * current input before the selection is applied.
	 */
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class poRequired) {
		if (ISetSelectionTarget.class.equals(poRequired)
				&& moDataConfigTreeViewer != null) {
			return new ISetSelectionTarget() {
				public void selectReveal(ISelection selection) {
					moDataConfigTreeViewer.refresh();
					moDataConfigTreeViewer.setSelection(selection);
				}
			};
		}
		return super.getAdapter(poRequired);
	}

	/**
	 * The event's contents are not used; any data-config change simply schedules the same
	 * UI-thread refresh as a resource change.
	 */
	public void dataconfigChanged(final DataConfigEvent poDataConfigEvent) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}
}
