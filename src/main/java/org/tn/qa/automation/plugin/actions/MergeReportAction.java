/*
 * An action that opens a dialog for two report paths, a base report and a merged report, and hands
 * both to ReportMerge.mergeReport. On every edit each path text is checked with checkName, and the
 * result goes to its own red label in the row beneath. okPressed repeats both checks, runs the
 * merge only when both messages are empty, and then closes the dialog. The form toolkit is
 * disposed together with the dialog area.
 */
package org.tn.qa.automation.plugin.actions;

import com.tn.fraborna.util.ReportMerge;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.tn.qa.automation.plugin.Activator;

public class MergeReportAction extends Action
{
    public MergeReportAction(String title)
    {
        super(title, Activator.getImageDescriptor("/icons/merge.png"));
        setId("MergeReportAction");
        setToolTipText("合并报告");
    }
    
    @Override
    public void run()
    {
        // A new dialog is built on every run, so both paths start empty.
        new MergeReportDialog(Activator.getShell(), "新增组合关键字").open();
    }
    
    private class MergeReportDialog extends Dialog
    {
        private String title;
        
        private Text baseReportPathText;
        private Text mergedReportPathText;
        /**
         * Unlike the import dialog, the message labels are kept as fields, so the listeners and
         * okPressed refer to them directly.
         */
        private Label baseReportPathLabel;
        private Label mergedReportPathLabel;
        /**
         * Taken only from the base path text. The second text, the spacer and both message labels
         * reuse it, so all of them share that background.
         */
        private Color moDefaultColor;
        
        public MergeReportDialog(Shell parent, String psTitle)
        {
            super(parent);
            title = psTitle;
        }
        
        @Override
        protected Control createDialogArea(Composite parent)
        {
            FormToolkit oFormToolKit = new FormToolkit(parent.getDisplay());
            Composite cmpMainContainer = oFormToolKit.createComposite(parent);
            // The toolkit's colours are released with the dialog area.
            cmpMainContainer.addDisposeListener(new DisposeListener()
            {
                public void widgetDisposed(DisposeEvent e)
                {
                    oFormToolKit.dispose();
                }
            });
            
            GridLayout formLayout = new GridLayout();
            // Five columns: a caption (1) plus a text (span 4) fills a row, giving the base row
            // and then the merged row. The third row holds a blank spacer under the captions, the
            // base message (1) and the merged message (span 3).
            formLayout.numColumns = 5;
            formLayout.makeColumnsEqualWidth = true;
            formLayout.marginLeft = 10;
            formLayout.marginRight = 10;
            formLayout.marginTop = 10;
            formLayout.marginBottom = 10;
            cmpMainContainer.setLayout(formLayout);
            
            GridData valueData = new GridData();
            valueData.grabExcessHorizontalSpace = true;
            valueData.horizontalAlignment = GridData.FILL;
            valueData.widthHint = 320;
            valueData.horizontalSpan = 4;
            
            // 基础报告
            oFormToolKit.createLabel(cmpMainContainer, "基础报告：");
            baseReportPathText = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = baseReportPathText.getBackground();
            baseReportPathText.setLayoutData(valueData);
            baseReportPathText.setText("");
            baseReportPathText.setBackground(moDefaultColor);
            baseReportPathText.setMessage("基础报告的绝对路径");
            // The listener uses baseReportPathLabel, which is created further down. It can fire
            // only on edits made after this method returns, and the setText("") above runs before
            // the listener is added.
            baseReportPathText.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    baseReportPathLabel.setText(checkName(baseReportPathText.getText().trim()));
                }
            });
            
            // 被合并报告
            oFormToolKit.createLabel(cmpMainContainer, "被合并报告：");
            mergedReportPathText = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            mergedReportPathText.setLayoutData(valueData);
            mergedReportPathText.setText("");
            mergedReportPathText.setMessage("待被合并报告的绝对路径");
            mergedReportPathText.setBackground(moDefaultColor);
            mergedReportPathText.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                	mergedReportPathLabel.setText(checkName(mergedReportPathText.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            // 创建错误提示Label
            baseReportPathLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData infoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            infoData.heightHint = 30;
            baseReportPathLabel.setLayoutData(infoData);
            baseReportPathLabel.setBackground(moDefaultColor);
            baseReportPathLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            
            // 创建错误提示Label
            mergedReportPathLabel = new Label(cmpMainContainer, SWT.NONE);
            // A new GridData is assigned instead of changing the old one, so the base label keeps
            // its own one-column data while this label spans 3.
            infoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 3, 1);
            infoData.heightHint = 30;
            mergedReportPathLabel.setLayoutData(infoData);
            mergedReportPathLabel.setBackground(moDefaultColor);
            mergedReportPathLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            
            return cmpMainContainer;
        }
        
        @Override
        protected void configureShell(Shell poShell)
        {
            super.configureShell(poShell);
            if(title != null)
            {
                poShell.setText(title);
            }
        }
        
        @Override
        protected void okPressed()
        {
        	String baseReportPath = baseReportPathText.getText().trim();
        	String mergedReportPath = mergedReportPathText.getText().trim();
        	// A path that checkName refuses keeps the dialog open, with the message below it. If
        	// mergeReport throws, super.okPressed is not reached and the dialog stays open too.
        	baseReportPathLabel.setText(checkName(baseReportPath));
        	mergedReportPathLabel.setText(checkName(mergedReportPath));
        	if (baseReportPathLabel.getText().length() > 0 || mergedReportPathLabel.getText().length() > 0)
        	{
        		return;
        	}
        	// Runs on the UI thread with the trimmed paths, so the dialog does not respond until
        	// mergeReport returns.
        	new ReportMerge().mergeReport(baseReportPath, mergedReportPath);

            // Closes the dialog with OK as its return code, and only after a merge call that did
            // not throw.
            super.okPressed();
        }
        
        /**
         * Same rules as in the import dialog. An empty path, a path with a leading or trailing
         * dot, or a path File.exists cannot find each give a message, and "" means accepted. For
         * example, "base." is refused before the disk is checked.
         */
        public String checkName(String psFileName)
        {
            String sFileName = psFileName.trim();
            if (sFileName.length() == 0)
            {
                return "路径不能为空！";
            }
            if (sFileName.startsWith(".") || sFileName.endsWith("."))
            {
                return "不能以“.”开始或结尾！";
            }
            
            File oFile = new File(psFileName);
            if (!oFile.exists())
            {
                return "非法路径";
            }
            return "";
        }
    }
}
