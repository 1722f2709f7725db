/*
 * Wizard page shared by the wizards that create maps, folders, test cases, suites, keywords and
 * data configs. It shows a tree of folders under one root folder of the current project, a name
 * field and a tip label, and it decides when Finish is allowed. The Type given to the constructor
 * fixes the root folder and the file suffix, and createControl builds the widgets and selects a
 * starting folder. Each tree click or name edit runs verifyName, which sets the error message, the
 * tip and page completion. Wizards then trim the name through getMoFileText and read the target
 * handle through getResource, which they create themselves.
 */
package org.tn.qa.automation.plugin.wizards;

import java.util.ArrayList;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.plugin.Activator;
import org.tn.qa.automation.plugin.common.ProjectUtil;

public class NewResourcesPage extends WizardPage {
    /**
     * Selection the wizard was opened with; createControl applies it to the tree.
     */
    private ISelection moSelection;  
    private Text moFileText;
    /**
     * Shows the tip returned by isInputTextValid; it is cleared when the name passes or when a
     * duplicate error is shown instead.
     */
    private Label moMessagTips;
    /**
     * The only top-level node of the tree, chosen by moType.
     */
    private IFolder moRoot;
    /**
     * Extension added by getResourceName, without the dot; null for the folder types, which keep
     * the typed name as is.
     */
    private String msSuffix;
    private Type moType;
    private TreeViewer moFolderTreeViewer;

    protected NewResourcesPage(Type poType, ISelection poSelection) {
        super("wizardPage");
        this.moSelection = poSelection;
        this.moType = poType;
        // Map and Folder share the maps root, Testcase and Testsuite share testcases, and Keyword
        // and DataConfig share config; only file types get a suffix. Each case calls getFolder on
        // ProjectUtil.getProject, so that call must return a project when the page is built.
        switch (moType) {
            case Map:
                moRoot = ProjectUtil.getProject().getFolder("maps");
                msSuffix = "map";
                break;
            case Folder:
                moRoot = ProjectUtil.getProject().getFolder("maps");
                msSuffix = null;
                break;
            case Testcase:
                moRoot = ProjectUtil.getProject().getFolder("testcases");
                msSuffix = "tc";
                break;
            case Testsuite:
                moRoot = ProjectUtil.getProject().getFolder("testcases");
                msSuffix = null;
                break;
            case Keyword:
                moRoot = ProjectUtil.getProject().getFolder("config");
                msSuffix = "xml";
                break;
            case DataConfig:
                moRoot = ProjectUtil.getProject().getFolder("config");
                msSuffix = "properties";
                break;
        }

        setTitle("Create a new resource");
        setDescription("This wizard creates a new " + moType + " resource.");
    }

    @Override
    public void createControl(Composite parent) {
        Composite oContainer = new Composite(parent, SWT.NONE);
        GridLayout oLayout = new GridLayout();
        oContainer.setLayout(oLayout);
        oLayout.numColumns = 1;
        Label label = new Label(oContainer, SWT.NONE);
        label.setText("&Container:");

        // SWT.SINGLE keeps at most one folder selected, which getSelectedData relies on by reading
        // only the first element.
        moFolderTreeViewer = new TreeViewer(oContainer, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        GridData oGDTree = new GridData();
        oGDTree.horizontalAlignment = GridData.FILL;
        oGDTree.grabExcessHorizontalSpace = true;
        oGDTree.verticalAlignment = GridData.FILL;
        oGDTree.grabExcessVerticalSpace = true;
        oGDTree.minimumHeight = 200;
        moFolderTreeViewer.getTree().setLayoutData(oGDTree);
        moFolderTreeViewer.setContentProvider(new NavigatorContentProvider());
        moFolderTreeViewer.setLabelProvider(new NavigatorLabelProvider());

        // A different folder changes which existing resource the name could collide with, so the
        // name is checked again.
        moFolderTreeViewer.getTree().addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                verifyName();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // The input is a list holding only the root, so the root is the single top-level node and
        // expandAll shows every folder below it at once.
        ArrayList<IFolder> oRoot = new ArrayList<IFolder>();
        oRoot.add(moRoot);
        moFolderTreeViewer.setInput(oRoot);
        moFolderTreeViewer.expandAll();

        if (moSelection != null) {
            moFolderTreeViewer.setSelection(moSelection, true);
        }
        // A selection the tree does not hold (a file, a folder outside the root) selects
        // nothing, so the root is selected then.
        if (moFolderTreeViewer.getSelection().isEmpty()) {
            StructuredSelection oSelect = new StructuredSelection(moRoot);
            moFolderTreeViewer.setSelection(oSelect);
        }

        label = new Label(oContainer, SWT.NONE);
        // The label uses the enum constant's name, for example "Keyword Name:".
        label.setText(moType + " Name:");

        GridData oGDText = new GridData(GridData.FILL_HORIZONTAL);
        oGDText.horizontalAlignment = GridData.FILL;
        oGDText.grabExcessHorizontalSpace = true;

        moFileText = new Text(oContainer, SWT.SINGLE | SWT.BORDER);
        moFileText.setLayoutData(oGDText);
        moFileText.setText("");
        // Every edit reruns verifyName, including the setText calls the wizards make when
        // finishing.
        moFileText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                verifyName();
            }
        });
        moMessagTips = new Label(oContainer, SWT.NONE);
        moMessagTips.setLayoutData(oGDText);
        // verifyName only runs after a first edit or tree click, so the page starts incomplete and
        // Finish stays off until a name is typed.
        setPageComplete(false);
        setControl(oContainer);
    }

    /**
     * Returns null for a usable name and a message otherwise. A blank name returns an empty
     * string, which leaves the page incomplete with a blank tip. Only the trimmed text is checked:
     * " a.b " passes, ".tc" fails the dot rule and a/b fails the character rule.
     */
    public String isInputTextValid(String newText) {
        String sName = newText.trim();
        if (sName.length() == 0) {
            return "";
        }
        if (sName.startsWith(".") || sName.endsWith(".") ) {
            // The message says a name may not start or end with a dot.
            return "不能以“.”开始或结尾";
        }
        // Characters refused in a name; the message that follows lists the same set.
        String[] unSupportString = { "*", "|", ":", "\"", "<", ">", "?", "/", "\\"};
        for (String sChar : unSupportString) {
            if (sName.contains(sChar)) {
                return "文件名不能包含下列任何字符：* | : \" > < ? / \\";
            }
        }
        return null;
    }

    /**
     * Sets three outputs: the wizard error message for duplicates, the tip label for bad names,
     * and page completion. For file types, the existence check uses the suffixed name from
     * getResourceName, so typing login on a Testcase page looks for login.tc in the selected
     * folder. For folder types, it uses the raw text.
     */
    private void verifyName() {
        IFolder oSelected = getSelectedData();
        String inputText = moFileText.getText();
        switch (moType) {
            case Map:
            case Testcase:
                // An existing file blocks the page whatever the name's form, and the tip is
                // cleared so that only the error message shows.
                if (!oSelected.getFile(getResourceName()).exists()) {
                    String sTips = isInputTextValid(inputText);
                    if (sTips != null) {
                        setPageComplete(false);
                        moMessagTips.setText(sTips);
                    } else {
                        setPageComplete(true);
                        moMessagTips.setText("");
                    }

                    // Clears an earlier duplicate error once the name is free again.
                    setErrorMessage(null);
                } else {
                    setErrorMessage(moType + " is already exist.");
                    setPageComplete(false);
                    moMessagTips.setText("");
                }
                break;
            case Folder:
            case Testsuite:
                if (inputText == null || inputText.length() < 0) {
                    break;
                }
                if (!oSelected.getFolder(inputText).exists()) {
                    String sTips = isInputTextValid(inputText);
                    if (sTips != null) {
                        setPageComplete(false);
                        moMessagTips.setText(sTips);
                    } else {
                        setPageComplete(true);
                        moMessagTips.setText("");
                    }
                    setErrorMessage(null);
                } else {
                    // For an existing folder, the tip is still set from the name check, but the
                    // page ends incomplete with the duplicate error shown.
                    String sTips = isInputTextValid(inputText);
                    if (sTips != null) {
                        setPageComplete(false);
                        moMessagTips.setText(sTips);
                    } else {
                        setPageComplete(true);
                        moMessagTips.setText("");
                    }

                    setErrorMessage(null);
                    setErrorMessage(moType + " is already exist.");
                    setPageComplete(false);
                }
                break;
            case Keyword:
                if (!oSelected.getFile(getResourceName()).exists()) {
                    String sTips = isInputTextValid(inputText);
                    if (sTips != null) {
                        setPageComplete(false);
                        moMessagTips.setText(sTips);
                    } else {
                        setPageComplete(true);
                        moMessagTips.setText("");
                    }
                    setErrorMessage(null);
                } else {
                    setErrorMessage(moType + " is already exist.");
                    setPageComplete(false);
                    moMessagTips.setText("");
                }
                break;
            case DataConfig:
                if (!oSelected.getFile(getResourceName()).exists()) {
                    String sTips = isInputTextValid(inputText);
                    if (sTips != null) {
                        setPageComplete(false);
                        moMessagTips.setText(sTips);
                    } else {
                        setPageComplete(true);
                        moMessagTips.setText("");
                    }
                    setErrorMessage(null);
                } else {
                    setErrorMessage(moType + " is already exist.");
                    setPageComplete(false);
                    moMessagTips.setText("");
                }
                break;
            default:
                setErrorMessage("Unknown Resource type : " + moType);
                setPageComplete(false);
        }

    }

    /**
     * Builds a handle in the selected folder from getResourceName: a file for Map, Testcase,
     * Keyword and DataConfig, and a folder for Folder and Testsuite. The handle need not exist,
     * since the wizards cast it and create it. Returns null when no folder is selected.
     */
    public IResource getResource() {
        IFolder oSelect = getSelectedData();
        if (oSelect != null) {
            switch (moType) {
                case Map:
                case Testcase:
                    return oSelect.getFile(getResourceName());
                case Folder:
                case Testsuite:
                    return oSelect.getFolder(getResourceName());
                case Keyword:
                    return oSelect.getFile(getResourceName());
                case DataConfig:
                    return oSelect.getFile(getResourceName());
            }
        }
        return null;
    }

    /**
     * Adds the type's suffix unless the text already ends with it, so with suffix tc, login
     * becomes login.tc and login.tc stays as is. The text is used untrimmed, which is why the
     * wizards trim the field first.
     */
    public String getResourceName() {
        String sName = "";
        if (msSuffix == null) {
            sName = moFileText.getText();
        } else {
            // The check includes the dot, so logintc still becomes logintc.tc.
            if (moFileText.getText().endsWith("." + msSuffix)) {
                sName = moFileText.getText();
            } else {
                sName = moFileText.getText() + "." + msSuffix;
            }
        }
        return sName;
    }
    
    /**
     * Returns the first selected element, or null on an empty selection. The cast holds because
     * the tree's only nodes are the root and the folders returned by getChildren.
     */
    public IFolder getSelectedData() {
        StructuredSelection oSelect = (StructuredSelection) moFolderTreeViewer.getSelection();
        Object[] oObj = oSelect.toArray();
        if (oObj.length > 0) {
            return (IFolder) oObj[0];
        }
        return null;
    }

    /**
     * Exposed so the wizards can trim the name in place before calling getResource.
     */
    public Text getMoFileText() {
        return moFileText;
    }

    /**
     * Feeds the tree: the input list gives the root, and each folder's children are its
     * subfolders. Files never appear, so every selectable node is a folder.
     */
    class NavigatorContentProvider implements IStructuredContentProvider, ITreeContentProvider {
        @Override
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public Object[] getElements(Object parent) {
            // The input set in createControl is the list holding moRoot; any other input gives an
            // empty tree.
            if (parent instanceof ArrayList) {
                return ((ArrayList<IResource>) parent).toArray();
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object child) {
            if (child instanceof IResource) {
                return ((IResource) child).getParent();
            }
            return null;
        }

        @Override
        public Object[] getChildren(Object parent) {
            if (parent instanceof IFolder) {
                IFolder oFolder = (IFolder) parent;
                // The config folder is shown without children; other folders list only their subfolders
                if (oFolder.getName().equals("config")) {
                    return new Object[0];
                }
                IResource[] oMembers;
                try {
                    // A folder whose members cannot be read shows no children instead of failing
                    // the tree.
                    oMembers = oFolder.members();
                } catch (CoreException e) {
                    oMembers = new IResource[0];
                }
                ArrayList<IResource> oChildren = new ArrayList<IResource>();
                for (IResource oChild : oMembers) {
                    // Only FOLDER members are kept; files and other resource types are dropped.
                    switch (oChild.getType()) {
                        case IResource.FOLDER:
                            oChildren.add(oChild);
                            break;
                        default:
                    }
                }
                return oChildren.toArray();
            }
            return new Object[0];
        }

        @Override
        public boolean hasChildren(Object parent) {
            // Lists the folder's members on each call, so a folder holding only files shows no
            // expand arrow.
            if (getChildren(parent).length > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Labels each resource with its name and gives folders the plugin's folder icon; other objects
     * get no text or image.
     */
    class NavigatorLabelProvider extends LabelProvider {
        @Override
        public String getText(Object obj) {
            if (obj instanceof IResource) {
                return ((IResource) obj).getName();
            }
            return null;
        }

        public Image getImage(Object obj) {
            if (obj instanceof IFolder) {
                return Activator.getImage("/icons/folder.gif");
            }
            return null;
        }
    }

    /**
     * Each constant has its own case in the constructor, verifyName and getResource, and its name
     * appears in page text such as "This wizard creates a new Testcase resource."
     */
    public enum Type {
        Map, Folder, Testcase, Testsuite, Keyword, DataConfig
    }
}
