/*
 * A form dialog for editing runtime timing values and console log levels held by the shared
 * RuntimeProperty instance. The constructor copies the current values into fields.
 * createFormContent shows them in a four-column grid of label/text pairs, with one check box per
 * log level. okPressed parses the texts, joins the checked levels with ";" and writes every value
 * back to RuntimeProperty. A single verify listener is shared by all five numeric texts.
 */
package org.tn.qa.automation.plugin.actions;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.tn.qa.automation.param.RuntimeProperty;

class RuntimeSettingDialog extends FormDialog{
	
	/**
	 * Created from Display.getCurrent() when the dialog is constructed, so the dialog is expected
	 * to be built on the UI thread; the dispose listener in createFormContent releases it.
	 */
	private final Color labelColor = new Color(Display.getCurrent(),0 , 64, 128);
	/**
	 * Working copies of the settings: filled in the constructor, shown in the texts, then
	 * overwritten by okPressed before being written back.
	 */
	private int VALUE_Interval ;
	private int VALUE_MaxWaitTime;
	private int VALUE_MaxExecuteTime;
	private int VALUE_KeywordSleepTime;
	private int VALUE_StableTime;
	private String VALUE_OutputConsoleLog ;
	private RuntimeProperty runtimeProperty=RuntimeProperty.getInstance();

	/**
	 * Level names in display order; the array sizes the check-box row, labels each box and is
	 * matched against the stored log string.
	 */
	private String[]logLevel;

	private Text  text_MaxWaitTime;
	private Text  text_Interval;
	private Text  text_StableTime;
	private Text  text_KeywordSleepTime;
	private Text  text_MaxExecuteTime;
	/**
	 * Same index as logLevel; okPressed reads each box's text and selection.
	 */
	private Button[] buttons;

	
	public RuntimeSettingDialog(Shell shell) {
		
			super(shell);
			// Read once here, so the form shows the settings as they stood when the dialog was
			// created.
			VALUE_Interval=runtimeProperty.getVALUE_Interval();
			VALUE_MaxWaitTime=runtimeProperty.getVALUE_MaxWaitTime();
			VALUE_MaxExecuteTime=runtimeProperty.getVALUE_MaxExecuteTime();
			VALUE_KeywordSleepTime=runtimeProperty.getVALUE_KeywordSleepTime();
			VALUE_StableTime=runtimeProperty.getVALUE_StableTime();
			VALUE_OutputConsoleLog=runtimeProperty.getVALUE_OutputConsoleLog();
			logLevel=new String[]{"ERROR","WARN","INFO","DEBUG","TRACE"};
	}

	@Override
	protected void createFormContent(IManagedForm mform) {
		mform.getForm().setText("运行时设置");
		Composite formBody=mform.getForm().getBody();	
		FormToolkit toolkit=mform.getToolkit();
		
		// These layout objects are shared: the two label layouts are reused on several rows, and
		// griddateText is reused by all five texts, giving each a minimum width of 100.
		GridData griddateLabel_Left=new GridData(SWT.FILL,SWT.FILL,true,false,1,1);
		GridData griddateLabel_Right=new GridData(SWT.FILL,SWT.FILL,true,false,1,1);
		GridData griddateText=new GridData(SWT.FILL,SWT.FILL,false,false,1,1);
		griddateText.minimumWidth = 100;
		// Four equal columns, so each row holds label, text, label, text.
		formBody.setLayout(new GridLayout(4,true));
		// The label colour is released with the dialog.
		formBody.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				labelColor.dispose();
			}
		});

		// only accept digit input in the numeric fields
		VerifyListener verifyListener= new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// e.text is the inserted text and is accepted only if it is a substring of
				// "0123456789". A typed digit passes, and a deletion (empty text, index 0) passes.
				// A paste of "12" passes, but "21" or "5a" is rejected.
				e.doit = "0123456789".indexOf(e.text) >= 0;
			}
        };
		Label label_MaxWaitTime=toolkit.createLabel(formBody, "MaxWaitTime：");
		text_MaxWaitTime=toolkit.createText(formBody, String.valueOf(VALUE_MaxWaitTime));

		Label label_Interval=toolkit.createLabel(formBody, "Interval：");
		text_Interval=toolkit.createText(formBody, String.valueOf(VALUE_Interval));
		
		label_MaxWaitTime.setToolTipText("寻找控件的超时时间。【默认值：30000ms】");
		label_Interval.setToolTipText("寻找控件的轮询时间。【默认值：200ms】");
		
		label_MaxWaitTime.setLayoutData(griddateLabel_Left);
		text_MaxWaitTime.setLayoutData(griddateText);
		label_Interval.setLayoutData(griddateLabel_Right);
		text_Interval.setLayoutData(griddateText);
		
		Label label_StableTime=toolkit.createLabel(formBody, "StableTime：");
		text_StableTime=toolkit.createText(formBody, String.valueOf(VALUE_StableTime));
		label_StableTime.setToolTipText("浏览器加载的稳定时间。【默认值：1000ms】");
		
		label_StableTime.setLayoutData(griddateLabel_Left);
		text_StableTime.setLayoutData(griddateText);

		// Two empty labels fill the right half of the StableTime row, so MaxExecuteTime starts a
		// new row.
		toolkit.createLabel(formBody, "");
		toolkit.createLabel(formBody, "");
		Label label_MaxExecuteTime=toolkit.createLabel(formBody, "MaxExecuteTime：");
		text_MaxExecuteTime=toolkit.createText(formBody, String.valueOf(VALUE_MaxExecuteTime));

		Label label_KeywordSleepTime=toolkit.createLabel(formBody, "KeywordSleepTime：");
		text_KeywordSleepTime=toolkit.createText(formBody, String.valueOf(VALUE_KeywordSleepTime));
		label_MaxExecuteTime.setToolTipText("执行关键字的超时时间。【默认值：180000ms】");
		label_KeywordSleepTime.setToolTipText("执行关键字时，线程休眠时间。【默认值：0ms】");
		
		label_MaxExecuteTime.setLayoutData(griddateLabel_Left);
		text_MaxExecuteTime.setLayoutData(griddateText);
		label_KeywordSleepTime.setLayoutData(griddateLabel_Right);
		text_KeywordSleepTime.setLayoutData(griddateText);
		
		Label label_OutputConsoleLog=toolkit.createLabel(formBody, "OutputConsoleLog：");
		// Spans the three remaining columns, with one equal-width column per level.
		Composite lofLevelComposite=toolkit.createComposite(formBody);
		lofLevelComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,3,1));
		lofLevelComposite.setLayout(new GridLayout(logLevel.length, true));
		
		buttons=new Button[logLevel.length];
		for(int i=0;i<logLevel.length;i++){
			buttons[i]=toolkit.createButton(lofLevelComposite, logLevel[i], SWT.CHECK);
			// Matches by substring, e.g. a stored "ERROR;INFO" checks ERROR and INFO and clears
			// the rest.
			if(VALUE_OutputConsoleLog.contains(logLevel[i])){
				buttons[i].setSelection(true);
			}else{
				buttons[i].setSelection(false);
			}
			
		}
		label_OutputConsoleLog.setToolTipText("控制台输出日志级别。【默认值：ERROR;WARN;INFO;DEBUG;TRACE】");
		label_OutputConsoleLog.setLayoutData(griddateLabel_Left);

		
		// Spans all four columns, so it takes a row of its own.
		Label label_Tips=toolkit.createLabel(formBody, "Tips：鼠标移动至选项上可查看释义");
		label_Tips.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,4,1));



		label_MaxWaitTime.setForeground(labelColor);
		label_Interval.setForeground(labelColor);
		label_StableTime.setForeground(labelColor);
		label_MaxExecuteTime.setForeground(labelColor);
		label_KeywordSleepTime.setForeground(labelColor);
		label_OutputConsoleLog.setForeground(labelColor);
		// A system colour, so unlike labelColor it is not disposed here.
		label_Tips.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		
		// Added after the texts received their starting values, so those values are not filtered.
		text_MaxWaitTime.addVerifyListener(verifyListener);
		text_Interval.addVerifyListener(verifyListener);
		text_StableTime.addVerifyListener(verifyListener);
		text_KeywordSleepTime.addVerifyListener(verifyListener);
		text_MaxExecuteTime.addVerifyListener(verifyListener);
		
	}

	@Override
	protected void okPressed() {
		
		// An empty field, or digits beyond the int range, keeps the dialog open with a message,
		// before any setting is stored.
		try {
			VALUE_MaxWaitTime=Integer.valueOf(text_MaxWaitTime.getText());
			VALUE_Interval=Integer.valueOf(text_Interval.getText());
			VALUE_MaxWaitTime=Integer.valueOf(text_MaxWaitTime.getText());
			VALUE_MaxExecuteTime=Integer.valueOf(text_MaxExecuteTime.getText());
			VALUE_KeywordSleepTime=Integer.valueOf(text_KeywordSleepTime.getText());
			VALUE_StableTime=Integer.valueOf(text_StableTime.getText());
		} catch (NumberFormatException e) {
			MessageDialog.openError(getShell(), "错误", "请输入数字！");
			return;
		}
		
		// Checked levels are joined in display order, each followed by ";", e.g. ERROR and INFO
		// give "ERROR;INFO;".
		String logLevel="";
		for(Button button:buttons){
			if(button.getSelection()){
				logLevel=logLevel+button.getText()+";";
			}
		}
		VALUE_OutputConsoleLog=logLevel;
		// Drops the trailing ";" to give "ERROR;INFO"; if nothing is checked, the string stays
		// empty.
		VALUE_OutputConsoleLog=VALUE_OutputConsoleLog.length()>0?VALUE_OutputConsoleLog.substring(0, VALUE_OutputConsoleLog.length()-1):VALUE_OutputConsoleLog;
		// Reached only after every text parsed; super.okPressed then closes the dialog.
		runtimeProperty.setVALUE_Interval(VALUE_Interval);
		runtimeProperty.setVALUE_KeywordSleepTime(VALUE_KeywordSleepTime);
		runtimeProperty.setVALUE_MaxExecuteTime(VALUE_MaxExecuteTime);
		runtimeProperty.setVALUE_MaxWaitTime(VALUE_MaxWaitTime);
		runtimeProperty.setVALUE_StableTime(VALUE_StableTime);
		runtimeProperty.setVALUE_OutputConsoleLog(VALUE_OutputConsoleLog);
		super.okPressed();
	}

	@Override
	protected void configureShell(Shell poShell) {
		// A fixed 500×280 window centred on the primary monitor, e.g. on 1920×1080 the position is
		// x=960−250=710 and y=540−140=400.
		int width=500;
		int height=280;
        poShell.setBounds((Display.getDefault().getPrimaryMonitor().getBounds().width/2-width/2), (Display.getDefault().getPrimaryMonitor().getBounds().height/2-height/2), width, height);
		poShell.setText("RuntimeSettings");
		super.configureShell(poShell);
	}

	
}
