/*
 * An action that opens a dialog asking for an .xls workbook path, a sheet number, the columns
 * holding the test case number and name, a row range and a target folder, and passes them to
 * ImportTestCase.importTc. createDialogArea builds seven label-and-text fields. Each text keeps a
 * red message label as its SWT data, and its modify listener rewrites that label with checkName or
 * checkNumber as the user types. okPressed runs checkNumber again on the five numeric fields and
 * parses and imports only once all five messages are empty. It then reports success, or a
 * BiffException or IOException, in a message box.
 */
package org.tn.qa.automation.plugin.actions;

import java.io.File;
import java.io.IOException;

import jxl.read.biff.BiffException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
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
import org.tn.qa.automation.component.file.ImportTestCase;
import org.tn.qa.automation.plugin.Activator;

/**
 * Registered with the id ImportTestCaseAction, the open.png icon and a tooltip.
 */
public class ImportTestCaseAction extends Action
{
    public ImportTestCaseAction(String title)
    {
        super(title, Activator.getImageDescriptor("/icons/open.png"));
        setId("ImportTestCaseAction");
        setToolTipText("导入测试用例");
    }
    
    @Override
    public void run()
    {
        // A new dialog is built on every run, so each field starts again from the defaults set in
        // createDialogArea rather than from the last values typed.
        new ImportTestCaseDialog(Activator.getShell(), "导入测试用例").open();
    }
    
    /**
     * The message labels are not kept one per field. Each is hung on its Text with setData, and
     * that is how both the listeners and okPressed find the label for a given text.
     */
    private class ImportTestCaseDialog extends Dialog
    {
        private String title;
        
        private Text fromFilename;
        private Text toFolderpath;
        private Text sheet;
        private Text columnnum;
        private Text columnsummary;
        private Text start;
        private Text end;
        /**
         * Reassigned for each field while the area is built, so afterwards it holds only the last
         * label, the target folder's. Other code reaches a field's label through that Text's
         * getData.
         */
        private Label errorLabel;
        /**
         * The background a Text had before it was forced to white. It is reused for that field's
         * spacer and message label so they match the form, and it is read again for every field.
         */
        private Color moDefaultColor;
        
        public ImportTestCaseDialog(Shell parent, String psTitle)
        {
            super(parent);
            title = psTitle;
        }
        
        @Override
        protected Control createDialogArea(Composite parent)
        {
            FormToolkit oFormToolKit = new FormToolkit(parent.getDisplay());
            Composite cmpMainContainer = oFormToolKit.createComposite(parent);
            
            GridLayout formLayout = new GridLayout();
            // Each field takes 7 of the 14 columns: caption (1), text (span 4 from valueData),
            // blank spacer (1) and message label (1). Two fields therefore share a row: the source
            // file with the sheet, the case-number column with the case-name column, the start row
            // with the end row, and the target folder alone on a fourth row.
            formLayout.numColumns = 14;
            formLayout.makeColumnsEqualWidth = true;
            formLayout.marginLeft = 10;
            formLayout.marginRight = 10;
            formLayout.marginTop = 10;
            formLayout.marginBottom = 10;
            cmpMainContainer.setLayout(formLayout);
            
            // This single GridData object is set on all seven texts, so a change here changes the
            // width and span of every text together.
            GridData valueData = new GridData();
            valueData.grabExcessHorizontalSpace = true;
            valueData.horizontalAlignment = GridData.FILL;
            valueData.widthHint = 320;
            valueData.horizontalSpan = 4;
            
            // 导入文件的路径
            oFormToolKit.createLabel(cmpMainContainer, "导入文件路径(.xls):");
            fromFilename = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            // Read before the white background below is applied, so the saved colour is the
            // toolkit's own background for the spacer and label.
            moDefaultColor = fromFilename.getBackground();
            fromFilename.setLayoutData(valueData);
            // setText runs before the listener is added, so no modify event fires before the
            // error label is kept as the text's data.
            fromFilename.setText("D:/demo/9219A000.xls");
            fromFilename.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            fromFilename.setMessage("导入文件(.xls)的绝对路径，例如：D:/demo/ExcelDemo.xls");
            // From here on, every edit checks the path again with checkName, which also asks the
            // file system whether it exists, so the message changes as each character is typed.
            fromFilename.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    // Each text keeps the error label beside it as its data.
                    ((Label) fromFilename.getData()).setText(checkName(fromFilename.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            // The message label fills the seventh cell of the field. heightHint 30 keeps the row
            // the same height whether or not a message is showing.
            GridData infoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            infoData.heightHint = 30;
            errorLabel.setLayoutData(infoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            // Links the text to its message label. Both the modify listener above and the loop in
            // okPressed cast this data back to Label, so every text needs it set.
            fromFilename.setData(errorLabel);
            
            // 选择sheet
            oFormToolKit.createLabel(cmpMainContainer, "请选择sheet");
            sheet = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = sheet.getBackground();
            sheet.setLayoutData(valueData);
            // The prompt counts sheets from 1 at the left, so the default 1 is the first sheet.
            sheet.setText("1");
            sheet.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            sheet.setMessage("请选择sheet,例如从左到右的第一个sheet：１");
            // Same pattern as the file field but with checkNumber, so any non-digit content, an
            // empty box included, shows the number message.
            sheet.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    ((Label) sheet.getData()).setText(checkNumber(sheet.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData sheetInfoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            sheetInfoData.heightHint = 30;
            errorLabel.setLayoutData(sheetInfoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            sheet.setData(errorLabel);
            
            // 选择用例编号列
            oFormToolKit.createLabel(cmpMainContainer, "请选择用例编号列:");
            columnnum = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = columnnum.getBackground();
            columnnum.setLayoutData(valueData);
            // Columns are counted from 1, as the prompts say. The defaults put the case number in
            // column 1 and, further down, the case name in column 2.
            columnnum.setText("1");
            columnnum.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            columnnum.setMessage("请选择用例编号列，例如第一列：1");
            columnnum.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    ((Label) columnnum.getData()).setText(checkNumber(columnnum.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData columnnumInfoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            columnnumInfoData.heightHint = 30;
            errorLabel.setLayoutData(columnnumInfoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            columnnum.setData(errorLabel);
            
            // 选择用例名称列
            oFormToolKit.createLabel(cmpMainContainer, "请选择用例名称列:");
            columnsummary = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = columnsummary.getBackground();
            columnsummary.setLayoutData(valueData);
            columnsummary.setText("2");
            columnsummary.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            columnsummary.setMessage("请选择用例名称列，例如第二列：2");
            columnsummary.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    ((Label) columnsummary.getData()).setText(checkNumber(columnsummary.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData columnsummaryInfoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            columnsummaryInfoData.heightHint = 30;
            errorLabel.setLayoutData(columnsummaryInfoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            columnsummary.setData(errorLabel);
            
            // 定义起始行数
            oFormToolKit.createLabel(cmpMainContainer, "起始行数:");
            start = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = start.getBackground();
            start.setLayoutData(valueData);
            // Together with the end default of 7 below, the range is rows 2 to 7, counting the
            // first row as 1 as the prompt does, so row 1 is left out.
            start.setText("2");
            start.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            start.setMessage("需要导入数据的开始行数，例如:第一行：1");
            start.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    ((Label) start.getData()).setText(checkNumber(start.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData startInfoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            startInfoData.heightHint = 30;
            errorLabel.setLayoutData(startInfoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            start.setData(errorLabel);
            
            // 定义结束行数
            oFormToolKit.createLabel(cmpMainContainer, "结束行数:");
            end = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = end.getBackground();
            end.setLayoutData(valueData);
            end.setText("7");
            end.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            end.setMessage("需要导入数据的结束行数，例如:第六行：6");
            end.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    ((Label) end.getData()).setText(checkNumber(end.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData endInfoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            endInfoData.heightHint = 30;
            errorLabel.setLayoutData(endInfoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            end.setData(errorLabel);
            
            // 导入路径
            oFormToolKit.createLabel(cmpMainContainer, "导入路径:");
            toFolderpath = oFormToolKit.createText(cmpMainContainer, "", SWT.BORDER);
            moDefaultColor = toFolderpath.getBackground();
            toFolderpath.setLayoutData(valueData);
            toFolderpath.setText("D:/产品发布/TAP0312/TAP/workspace/NGBOSS接口/testcases/01RES资源系统/99公共接口/");
            toFolderpath.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            toFolderpath.setMessage("需要导入的绝对路径。例如：D:/产品发布/TAP0312/TAP/workspace/NGBOSS接口/testcases/01RES资源系统/99公共接口/");
            // The folder is checked with checkName, like the source file. A directory passes when
            // it exists, and the trailing slash is accepted because only a leading or trailing dot
            // is refused.
            toFolderpath.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    ((Label) toFolderpath.getData()).setText(checkName(toFolderpath.getText().trim()));
                }
            });
            
            // 创建错误提示Label的空行
            new Label(cmpMainContainer, SWT.NONE).setBackground(moDefaultColor);
            
            // 创建错误提示Label
            errorLabel = new Label(cmpMainContainer, SWT.NONE);
            GridData toFolderpathInfoData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
            toFolderpathInfoData.heightHint = 30;
            errorLabel.setLayoutData(toFolderpathInfoData);
            errorLabel.setBackground(moDefaultColor);
            errorLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
            toFolderpath.setData(errorLabel);
            
            // The composite becomes the dialog area. Dialog adds its OK and Cancel button bar
            // beneath it.
            return cmpMainContainer;
        }
        
        @Override
        protected void configureShell(Shell poShell)
        {
            super.configureShell(poShell);
            // With a null title the shell text is left unchanged.
            if(title != null)
            {
                poShell.setText(title);
            }
        }
        
        @Override
        protected void okPressed()
        {
            // Each numeric field must hold a plain integer. Otherwise the dialog stays open with
            // the message beside the field, before importTc is called.
            for (Text oNumber : new Text[] { sheet, columnnum, columnsummary, start, end })
            {
                ((Label) oNumber.getData()).setText(checkNumber(oNumber.getText().trim()));
                // The first non-empty message ends okPressed, so later fields are not checked
                // again until the next OK press.
                if (!((Label) oNumber.getData()).getText().isEmpty())
                {
                    return;
                }
            }
            // The paths are read trimmed and passed on as they are. Their red messages come only
            // from the modify listeners.
            String basefromFilename = fromFilename.getText().trim();
            // parseInt cannot throw here. checkNumber allowed at most nine ASCII digits, so the
            // largest value is 999999999, below Integer.MAX_VALUE 2147483647. Leading zeros pass
            // too: "007" parses to 7.
            int baseSheet = Integer.parseInt(sheet.getText().trim());
            int basecolumnnum = Integer.parseInt(columnnum.getText().trim());
            int basecolumnsummary = Integer.parseInt(columnsummary.getText().trim());
            int baseStart = Integer.parseInt(start.getText().trim());
            int baseEnd = Integer.parseInt(end.getText().trim());
            String basetoFolderpath = toFolderpath.getText().trim();
            
            try
            {
				// The argument order differs from the on-screen order: source file, target folder,
				// then sheet, case-number column, case-name column, start row and end row.
				ImportTestCase.importTc(basefromFilename, basetoFolderpath, baseSheet, basecolumnnum, basecolumnsummary, baseStart, baseEnd);
				// Reached only when importTc returns normally. The confirmation is shown as a
				// warning box on Activator.getShell().
				MessageDialog.openWarning(Activator.getShell(), "提示", "测试用例导入成功!");
			}
            catch (BiffException e)
            {
				// Both caught exception types are handled alike: the stack trace goes to standard
				// error, then an error box shows the exception message. The dialog stays open
				// after the box.
				e.printStackTrace();
				MessageDialog.openError(Activator.getShell(), "错误", "测试用例导入失败：" + e.getMessage());
			}
            catch (IOException e)
            {
				e.printStackTrace();
				MessageDialog.openError(Activator.getShell(), "错误", "测试用例导入失败：" + e.getMessage());
			}
        }
        
        public String checkName(String psFileName)
        {
            // Callers already pass trimmed text. For example, ".project" or "report." return the
            // dot message without touching the disk, while "D:/demo/a.xls" returns "" only if
            // File.exists finds it.
            String sFileName = psFileName.trim();
            if (sFileName.length() == 0)
            {
                return "路径不能为空！";
            }
            if (sFileName.startsWith(".") || sFileName.endsWith("."))
            {
                return "不能以“.”开始或结尾！";
            }
            
            // A relative name is resolved against the JVM working directory, as java.io.File does,
            // and an existing directory counts as found.
            File oFile = new File(psFileName);
            if (!oFile.exists())
            {
                return "非法路径";
            }
            // An empty string means accepted. The listeners and okPressed show any other result as
            // the red message.
            return "";
        }
        
        /**
         * Returns "" when the trimmed text is a whole number of up to nine digits, as the sheet,
         * column and row fields take. Otherwise it returns the message shown in red.
         */
        public String checkNumber(String psNumber)
        {
            // In Java's default regex mode \d is ASCII 0-9, and matches tests the whole string. So
            // "12a", "-1", "" and any ten-digit string all fail, while "0" passes.
            if (!psNumber.trim().matches("\\d{1,9}"))
            {
                return "请输入数字！";
            }
            return "";
        }
    }
}
