/*
 * Edits a single key/value entry held in a PropertiesElement. setData must be called before the
 * dialog opens, because createDialogArea copies the element's key and value into two text fields.
 * Pressing OK writes the trimmed text back into that same element and closes the dialog; Cancel
 * leaves it unchanged. The form and button bar are painted white.
 */
package org.tn.qa.automation.plugin.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.data.config.PropertiesElement;

public class UserVariablesDialog extends Dialog {
    /** 窗口标题 **/
    private String msTitle;
    
    /**
     * The caller's object, edited in place on OK, so the caller sees changes without a getter.
     */
    private PropertiesElement moData;
    
    private Text moKeyName;
    
    private Text moKeyValue;
    
    /**
     * 创建用户变量编辑窗口
     * @param parentShell   -- 父窗口
     * @param psTitle       -- 窗口标题
     */
    public UserVariablesDialog(Shell parentShell, String psTitle){
        super(parentShell);
        msTitle = psTitle;
    }
    
    public void setData(PropertiesElement poData) {
        moData = poData;
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite oMainFrame = new Composite(parent, SWT.NONE);
        GridLayout oMainLayout = new GridLayout();
        oMainLayout.marginLeft = 3;
        oMainLayout.marginTop = 5;
        oMainLayout.marginBottom = 5;
        oMainLayout.marginRight = 3;
        oMainFrame.setLayout(oMainLayout); 
        oMainFrame.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        
        GridData oValue = new GridData();
        oValue.widthHint = 400;
        oValue.heightHint = 300;
        
        // FILL_BOTH with a 22-pixel height keeps the key field to about one line above the 400 by
        // 300 value area.
        GridData oTitleValue = new GridData(GridData.FILL_BOTH);
        oTitleValue.widthHint = 400;
        oTitleValue.heightHint = 22;
        
        moKeyName = new Text(oMainFrame, SWT.BORDER|SWT.MULTI|SWT.WRAP);
        moKeyName.setLayoutData(oTitleValue);
        // Both fonts are freed by the dispose listener added after the value field.
        Font oTitleFont = new Font(Display.getCurrent(), "微软雅黑", 9, SWT.BOLD);
        moKeyName.setFont(oTitleFont);
        // A null moData fails here with NullPointerException, which is why setData must come
        // first.
        moKeyName.setText(moData.getKey());
        
        moKeyValue = new Text(oMainFrame, SWT.BORDER|SWT.V_SCROLL|SWT.WRAP|SWT.MULTI);
        moKeyValue.setLayoutData(oValue);
        moKeyValue.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        Font oFont = new Font(Display.getCurrent(), "微软雅黑", 10, SWT.NORMAL);
        moKeyValue.setFont(oFont);
        moKeyValue.setText(moData.getValue());
        oMainFrame.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                oTitleFont.dispose();
                oFont.dispose();
            }
        });
        // Focus starts in the value field, the part usually edited.
        moKeyValue.setFocus();
        
        return oMainFrame;
    }
    
    @Override
    protected void configureShell(Shell poShell) {
        super.configureShell(poShell);
        if(msTitle != null) {
            poShell.setText(msTitle);
        }
    }
    
    @Override
    protected Control createButtonBar(Composite parent) {
        Control btnBar = super.createButtonBar(parent);
        btnBar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // The parent is recoloured too so the strip around the buttons matches the white form.
        parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));  
        return btnBar;
    }
    
    @Override
    protected void okPressed() {
        // Trimming drops surrounding spaces and line breaks, so a value typed as " a\n" is stored
        // as "a".
        moData.setKey(moKeyName.getText().trim());
        moData.setValue(moKeyValue.getText().trim());
        super.okPressed();
    }

}
