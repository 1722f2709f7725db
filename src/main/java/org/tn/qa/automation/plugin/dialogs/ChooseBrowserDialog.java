/*
 * Checkbox tree dialog for picking browsers. createDialogArea builds the tree, and intData fills
 * it with one group whose children come from the editor's browser map. okPressed turns the checked
 * items into a text list, which callers read back with getSelectBrowsers. The nested content
 * provider exposes the group list as roots and each group's browsers as children, and the label
 * provider supplies names and icons. The result string stays empty until OK is pressed or
 * setSelectBrowsers is called, and Cancel leaves it unchanged.
 */
package org.tn.qa.automation.plugin.dialogs;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.tn.qa.automation.execute.TestPlan.Browser;
import org.tn.qa.automation.execute.TestPlan.BrowserGroup;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.editors.RemoteTestPlanEditor;

/**
 * Dialog listing one group of browsers, built from the keys of RemoteTestPlanEditor.NAME_TO_BROWSER,
 * with check boxes. OK stores the checked browser names.
 */
public class ChooseBrowserDialog extends Dialog {
	private String msTitle;
	private ContainerCheckedTreeViewer moTreeViewer;
	private ArrayList<BrowserGroup> moData;
	/**
	 * Holds the text form of the checked list as printed by ArrayList.toString. For two checked
	 * browsers named A and B it reads "[A, B]", and with nothing checked it reads "[]".
	 */
	private String msSelectBrowserName = "";
	
	public ChooseBrowserDialog(Shell parentShell,String psTitle) {
		super(parentShell);
		msTitle = psTitle;
	}
	
	/**
	 * The tree grabs spare space in both directions, with a 200 by 250 size hint. intData must run
	 * before setInput so the viewer receives the freshly built group list, and expandAll shows
	 * every browser without the user opening the group.
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite oMainFrame = new Composite(parent, SWT.NONE);
		GridLayout oMainGridLayout = new GridLayout();
		oMainGridLayout.marginTop = 15;
		oMainGridLayout.marginLeft = 8;
		oMainGridLayout.marginRight = 8;
		oMainGridLayout.marginBottom = 8;
		oMainFrame.setLayout(oMainGridLayout);

		GridData oContentValueData = new GridData();
		oContentValueData.verticalAlignment = GridData.FILL_VERTICAL;
		oContentValueData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		oContentValueData.grabExcessHorizontalSpace = true;
		oContentValueData.grabExcessVerticalSpace = true;
		oContentValueData.widthHint = 200;
		oContentValueData.heightHint = 250;
		
		moTreeViewer = new ContainerCheckedTreeViewer(oMainFrame, SWT.MULTI | SWT.BORDER
			| SWT.V_SCROLL | SWT.H_SCROLL);
		moTreeViewer.getTree().setLayoutData(oContentValueData);
		moTreeViewer.setContentProvider(new BrowserContentProvider());
		moTreeViewer.setLabelProvider(new BrowserLabelProvider());
		
		intData();
		
		moTreeViewer.setInput(moData);
		moTreeViewer.expandAll();
		return oMainFrame;
	}
	
	@Override
	protected void configureShell(Shell poShell)
	{
		super.configureShell(poShell);
		if (msTitle != null) poShell.setText(msTitle);
	}
	
	@Override
	protected void okPressed() {
		msSelectBrowserName = getSelectData().toString();
		super.okPressed();
	}
	
	public String getSelectBrowsers(){
		return msSelectBrowserName;
	}
	
	public void setSelectBrowsers(String psBrowsers){
		msSelectBrowserName =psBrowsers;
	}
	
	/**
	 * Reads the checked elements from the live viewer, so it only works while the tree exists.
	 * okPressed keeps to this by calling it before super.okPressed closes the dialog.
	 */
	public ArrayList<String> getSelectData() {
		ArrayList<String> oSelectBrowserName = new ArrayList<String>();
		Object[] oSelections = moTreeViewer.getCheckedElements();
		// With one checked element, a group yields the names of all its browsers and a single
		// browser yields its own name.
		if(oSelections.length == 1){		
			if (oSelections[0] instanceof BrowserGroup) {
				for (Browser oItem : ((BrowserGroup) oSelections[0]).getChilds()) {
					oSelectBrowserName.add(oItem.getName());
				}
				return oSelectBrowserName;
			} else if (oSelections[0] instanceof Browser) {
				oSelectBrowserName.add(((Browser) oSelections[0]).getName());
			}
		}else if(oSelections.length > 1){
			for (Object item : oSelections) {
				if (item instanceof Browser) {
					oSelectBrowserName.add(((Browser) item).getName());
				}
			}
			return oSelectBrowserName;
		}
		return oSelectBrowserName;
	}
	
	/**
	 * Rebuilds the data from scratch on every call. The result is one group holding a Browser for
	 * each key of the name map, in that map's key iteration order.
	 */
	public void intData() {
		moData = new ArrayList<BrowserGroup>();
		BrowserGroup oBrowserGroup = new BrowserGroup("浏览器");
		for(String key:RemoteTestPlanEditor.NAME_TO_BROWSER.keySet()) {
			oBrowserGroup.add(new Browser(key));
		}
		moData.add(oBrowserGroup);
	}
	
	/**
	 * One class serves both content interfaces. getElements turns the ArrayList input into the
	 * root array, getChildren and hasChildren only look at groups, and getParent links a browser
	 * back to its group so the checked viewer can carry check state up to the group.
	 */
	class BrowserContentProvider implements IStructuredContentProvider,ITreeContentProvider {
		@Override
		public void dispose() {}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof BrowserGroup) {
				return ((BrowserGroup)parentElement).getChilds().toArray();
			}
			// Browsers are leaves, so any element that is not a group has no children.
			return null;
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof Browser) {
				return ((Browser)element).getParent();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof BrowserGroup) {
				return !((BrowserGroup)element).getChilds().isEmpty();
			}
			return false;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof ArrayList) {
				return ((ArrayList)inputElement).toArray();
			}
			return null;
		}
	}
	
	class BrowserLabelProvider extends LabelProvider {
		@Override
		public String getText(Object obj){
			if (obj instanceof Browser) {
				return ((Browser)obj).getName();
			}else if (obj instanceof BrowserGroup) {
				return ((BrowserGroup)obj).getName();
			}
			return null;
		}
		/**
		 * The icon is picked by substring of the browser name, and the first match wins in the
		 * order Inter, Firefox, Chrome, Opera. Other names get no icon. The icons are shared from
		 * the plugin's image registry.
		 */
		public Image getImage(Object obj){
			if (obj instanceof Browser) {
				Browser oBrower=(Browser)obj;
				if(oBrower.getName().contains("Inter")){
					return Activator.getImage("/icons/IE.png");
				}else if(oBrower.getName().contains("Firefox")){
					return Activator.getImage("/icons/firefox.png");
				}else if(oBrower.getName().contains("Chrome")){
					return Activator.getImage("/icons/chrome.png");
				}else if(oBrower.getName().contains("Opera")){
					return Activator.getImage("/icons/Opera.png");
				}	
			}else if (obj instanceof BrowserGroup) {
				return Activator.getImage("/icons/browser.png");
			}
			return null;
		}
	}
	
}
