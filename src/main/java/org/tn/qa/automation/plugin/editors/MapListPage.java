/*
 * Lays out MapEditor's single form page: a navigator panel and a detail panel side by side inside
 * a scrolling white frame. The navigator gets the editor's shared moData and the maps-relative
 * file path. Its selection listener shows the detail panel for exactly one selected element and
 * hides it otherwise. The page keeps no dirty state of its own; setDirty and isDirty forward to
 * the owning MapEditor.
 */
package org.tn.qa.automation.plugin.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.plugin.Activator;

public class MapListPage extends FormPage {
    public static final String ID = "org.tn.qa.automation.plugin.editors.MapListPage";
    private MapEditor moEditor;
    /** 映射文件在项目中相对maps目录的路径 */
    private String msFilePath;
    protected NavigatorPanel moNavigatorPanel;
    protected DetailPanel moDetailPanel;

    public MapListPage(MapEditor editor, String filePath) {
        super(editor, ID, "映射控件信息");
        moEditor = editor;
        msFilePath = filePath;
    }

    protected void createFormContent(IManagedForm managedForm) {
        ScrolledForm mapForm = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        toolkit.decorateFormHeading(mapForm.getForm());
        mapForm.setText("映射控件信息");
        mapForm.setImage(Activator.getImage("/icons/editmap.gif"));
        
        // Scroll bars appear only when the page is smaller than 550 by 407. Above that size, the
        // expand settings stretch the frame to fill the space.
        final ScrolledComposite container = new ScrolledComposite(mapForm.getBody(), SWT.H_SCROLL | SWT.V_SCROLL);
        container.setExpandHorizontal(true);
        container.setExpandVertical(true);
        container.setMinWidth(550);
        container.setMinHeight(407);

        // FillLayout on the form body lets the scrolled composite take the whole body.
        mapForm.getBody().setLayout(new FillLayout());
        Composite frame = new Composite(container, SWT.NONE);
        frame.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        container.setContent(frame);
        
        // Two equal-width columns. Creation order places the navigator on the left and the detail
        // panel on the right.
        GridLayout formLayout = new GridLayout();
        formLayout.makeColumnsEqualWidth = true;
        formLayout.numColumns = 2;
        formLayout.horizontalSpacing = 20;
        formLayout.marginLeft = 10;
        formLayout.marginRight = 10;
        formLayout.marginTop = 10;
        formLayout.marginBottom= 10;
        frame.setLayout(formLayout);
        
        // moEditor.moData is loaded here, because MapEditor adds this page only after a successful
        // read.
        moNavigatorPanel = new NavigatorPanel(this, toolkit, frame,
                moEditor.moData, msFilePath);
        moDetailPanel = new DetailPanel(this, toolkit, frame);
        moNavigatorPanel.addSelectionListener(new INavigatorSelectionListener() {
            public void elementSelected(NavigatorSelectionEvent e) {
                // 右面板的页面同步
                ElementInfo[] oSelected = moNavigatorPanel.getSelectedData();
                // One selection fills the detail panel with that element. Zero selections or two
                // or more hide it; for example, selecting three rows hides it.
                if (oSelected.length == 1) {
                    moDetailPanel.setVisible(true);
                    moDetailPanel.setData(oSelected[0]);
                } else {
                    moDetailPanel.setVisible(false);
                }
            }
        });
        // Hidden at start, since nothing is selected until the first navigator event.
        moDetailPanel.setVisible(false);
    }

    public void setDirty(boolean pbDirty) {
        moEditor.setDirty(pbDirty);
    }
    
    public boolean isDirty(){
        return moEditor.isDirty();
    }
}
