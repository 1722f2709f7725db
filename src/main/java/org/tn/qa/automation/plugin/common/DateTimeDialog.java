/*
 * A two-step date-and-time picker bound to a Text field. init reads the field's current text into
 * year, month (0-based) and day. createContents then builds a month combo, a year field with + and
 * - labels, and a seven-column table of day numbers that is refilled whenever the month or year
 * changes. Clicking a day closes this dialog and opens the nested TimeDialog. Only if that dialog
 * returns OK is "yyyy/MM/dd HH:mm" written back into the field.
 */
package org.tn.qa.automation.plugin.common;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.tn.qa.automation.plugin.Activator;

/**
 * Pop up a date selecting dialog.
 *
 */
public class DateTimeDialog extends Dialog {

	private Text date; // date text.

	private Table table; // table for the days of the month
	
	private TableItem selectedTableItem;

	private String[] months = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
			"十月", "十一月", "十二月" };
	
	/**
	 * Indexed by the 0-based month. The February entry is rewritten by handleLeapYearCondition
	 * whenever the year changes.
	 */
	private int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Column order starts on Sunday, matching Calendar.DAY_OF_WEEK, where Sunday is 1.
	 */
	private String[] days = { " 日 ", " 一 ", " 二 ", " 三 ", " 四 ", " 五 ", " 六 " };
	
	/**
	 * Month is 0-based, as in Calendar and the months array, while day is the 1-based day number.
	 */
	private int year;
	private int month;
	private int day;
	private String msTitle = "日期选择";
	
	
	protected DateTimeDialog(Shell parentShell) {
		super(parentShell);
	}

	public DateTimeDialog(Shell shell, Text date) {		
		this(shell);
		this.date = date;
		// init reads the Text at construction, so the field must already hold its text when the
		// dialog is built.
		init();
	}

	private void init() {
		String dateStr = date.getText();
		// Accepts year-month-day text such as "2015-9-2", which gives year 2015, month 8, day 2,
		// and this dialog's own "2015/09/02 14:05". Any other text, or a month outside 1..12,
		// starts at today's date.
		if (Pattern.matches("^\\d{4}[-/](0?[1-9]|1[0-2])[-/]\\d{1,2}( \\d{1,2}:\\d{2})?$", dateStr)) {
			String[] sParts = dateStr.split("[-/ ]");
			year = Integer.parseInt(sParts[0]);
			month = Integer.parseInt(sParts[1]) - 1;
			day = Integer.parseInt(sParts[2]);
		} else {
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Calendar.getInstance().get(Calendar.MONTH);
			day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
	}

	@Override
	protected Control createContents(Composite parent) {

		parent.setLayout(new GridLayout(1, false));

		// create the year/month composite.
		createYearMonthComposite(parent);

		// create the days of month table.
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.SINGLE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		this.createColumns();

		//fill day cell of the table.
		fillDayCell();

		// add table listeners(mouse click).
		addTableListeners();

		return parent;
	}

	// fill day cell of the table.
	private void fillDayCell() {
		// Disposes the old rows so a month or year change does not stack a new grid under the old
		// one.
		for (TableItem item : table.getItems()) {
			item.dispose();
		}

		Calendar calendar = Calendar.getInstance();
		// Only the weekday of the 1st is needed to place every other day.
		calendar.set(year, month, 1);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		int d = 0;

		// Six rows of seven cells hold up to 6 leading blanks plus 31 days, which is 37 cells.
		for (int i = 0; i <= 5; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			int n = table.getColumnCount();
			for (int j = 0; j < n; j++) {
				// Skips the leading blank cells. For example, if the 1st is a Tuesday, DAY_OF_WEEK
				// is 3, so columns 0 and 1 of the first row stay empty and day 1 lands in column
				// 2.
				if (d == 0 && j < dayOfWeek - 1) {
					continue;
				}
				// Stops at the month's length. The remaining rows are still created but left
				// blank.
				if (d >= daysOfMonth[month]) {
					break;
				}

				item.setText(j, "" + (++d));

				// The number held in day is shown in blue in whichever month is displayed.
				// Otherwise Sunday and Saturday, the first and last columns, are shown in red.
				if (d == day) {
					Color blue = getShell().getDisplay().getSystemColor(
							SWT.COLOR_BLUE);
					item.setForeground(j, blue);
				} else if (j == 0 || j == n - 1) {
					Color red = getShell().getDisplay().getSystemColor(
							SWT.COLOR_RED);
					item.setForeground(j, red);
				}
			}
		}
	}

	/*
	 * create year/month composite.
	 */
	private void createYearMonthComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(4, false);
		gl.horizontalSpacing = 15;

		composite.setLayout(gl);

		// month.
		final Combo monthCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		monthCombo.setItems(months);
		// select uses the 0-based month, which lines up with the months array.
		monthCombo.select(month);
		monthCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				month = monthCombo.getSelectionIndex();
				fillDayCell();
			}
		});

		// year.
		final Text yearText = new Text(composite, SWT.BORDER);
		yearText.setText(year + "");

		// Runs before the table is first filled, so February already has the right length for the
		// starting year.
		handleLeapYearCondition();

		// +
		Label plus = new Label(composite, SWT.NONE);
		plus.setText(" + ");
		plus.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// The year is changed first, then February is recomputed, then the grid is
				// redrawn. Filling before the leap-year check would use the previous year's
				// February length.
				yearText.setText(++year + "");
				handleLeapYearCondition();
				fillDayCell();
			}

		});

		// -
		Label minus = new Label(composite, SWT.NONE);
		minus.setText(" - ");
		minus.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				yearText.setText(--year + "");
				handleLeapYearCondition();
				fillDayCell();
			}
		});

	}

	//determine whether the year taken is a leap year, then change the days of February.
	private void handleLeapYearCondition() {
		// For example, 2024 and 2000 give 29 days, while 1900 (divisible by 100 but not by 400)
		// and 2023 give 28.
		if (isLeapYear()) {
			daysOfMonth[1] = 29;
		} else {
			daysOfMonth[1] = 28;
		}
	}

	//add table listeners.
	private void addTableListeners() {
		
		//highlight the selected date (just move mouse on, but not click yet)
		table.addListener(SWT.MouseHover, new Listener() {

			@Override
			public void handleEvent(Event event) {
				Point pt = new Point(event.x, event.y);
				// Stores the row under the pointer in the shared field that getSelectedColumn
				// reads, so it must be set before that call.
				selectedTableItem = table.getItem(pt);
				if (selectedTableItem == null) {
					return;
				}

				int column = getSelectedColumn(pt);
				String text = selectedTableItem.getText(column);

				// Blank cells before the 1st or after the month's end are not highlighted.
				if (text == null || text.trim().equals("")) {
					return;
				}
				
				Color yellow = getShell().getDisplay().getSystemColor(
						SWT.COLOR_YELLOW);

				selectedTableItem.setBackground(column, yellow);
			}

		});
		
		//reset the highlight when the mouse moves
		table.addListener(SWT.MouseMove, new Listener() {

			@Override
			public void handleEvent(Event event) {
				Point pt = new Point(event.x, event.y);
				selectedTableItem = table.getItem(pt);
				if (selectedTableItem == null) {
					return;
				}

				Color white = getShell().getDisplay().getSystemColor(
						SWT.COLOR_WHITE);

				// Any movement clears the hovered cell back to white. The yellow highlight lasts
				// only until the pointer moves.
				selectedTableItem.setBackground(getSelectedColumn(pt), white);

			}

		});
		
		//mouse click to select a date.
		table.addListener(SWT.MouseDown, new Listener() {

			public void handleEvent(Event event) {

				Point pt = new Point(event.x, event.y);
				selectedTableItem = table.getItem(pt);

				// click a blank area where does not contain a date.
				if (selectedTableItem == null)
					return;

				// get the date.
				String day = selectedTableItem
						.getText(getSelectedColumn(pt));

				// click a blank cell.
				if (day.isEmpty())
					return;

			    String sDay = day;
			    String sMonth = String.valueOf(month+1);
			    // Zero-pads the parts: month index 8 with day text "2" gives "09" and "02", so the
			    // value becomes "2015/09/02 ".
			    if (month<9) {
			    	sMonth = "0" + String.valueOf(month+1);
			    }
			    if (Integer.valueOf(day).intValue()<=9) {
			    	sDay = "0" + day;
			    }
			   //date format is 2015/09/02: 
			    String value = String.valueOf(year) + "/"+sMonth+"/" + sDay+ " ";
			    // This dialog is closed with OK before the time dialog opens, so cancelling the
			    // time step leaves the Text unchanged.
			    setReturnCode(OK);
			    close();
			    //pop up the time dialog 
     		    TimeDialog time = new TimeDialog(Activator.getShell());
     		    // open blocks until the time dialog closes. The time text is then appended, for
     		    // example "2015/09/02 " plus "14:05".
     		    if (time.open() == OK) {
     		     value = value + time.getTimes();
     		     date.setText(value);
     		    }
			}

			

		});

	}
	
	private boolean isLeapYear() {
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks each column's bounds in the stored row. If the point lies in none of them, column 0
	 * is returned.
	 */
	private int getSelectedColumn(Point pt) {
		int column = 0;
		int n = table.getColumnCount();

		for (int i = 0; i < n; i++) {
			Rectangle rect = selectedTableItem.getBounds(i);
			if (rect.contains(pt)) {
				column = i;
				break;
			}
		}

		return column;
	}

	//create columns for the table.
	private TableColumn[] createColumns() {
		TableColumn[] columns = new TableColumn[days.length];

		int n = columns.length;
		for (int i = 0; i < n; i++) {
			columns[i] = new TableColumn(table, SWT.CENTER);
			columns[i].setWidth(100);
			columns[i].setText(days[i]);
			// pack resizes each column to fit its header, replacing the width set just before.
			columns[i].pack();
		}

		return columns;
	}
	
	@Override
	protected void configureShell(Shell poShell){
		super.configureShell(poShell);
		if(msTitle!=null){
			poShell.setText(msTitle);
		}
	}
	
	
	/**
	 * A modal dialog holding one SWT time control. Its hours and minutes are captured as "HH:mm"
	 * when OK is pressed.
	 */
	public class TimeDialog extends Dialog {
		private DateTime odtCalStartTime;
		
		/**
		 * Stays empty unless OK was pressed.
		 */
		private String msTimes = "";
		
		protected TimeDialog(Shell parentShell) {
			super(parentShell);
		}
		
		public void initTime() {
			int hours =odtCalStartTime.getHours();//获取时
			int min =odtCalStartTime.getMinutes();//获取分
			String sMin = String.valueOf(min);
			String sHours = String.valueOf(hours);
			// Pads both parts to two digits: 9 hours and 5 minutes give "09:05".
			if (min<10) {
				sMin = "0" + String.valueOf(min);
			}
			if (hours<10) {
				sHours = "0" + String.valueOf(hours);
			}
			msTimes = sHours + ":" + sMin;
		}
		public String getTimes(){
			return msTimes;
		}
				
		@Override
		protected Control createDialogArea(Composite parent) {
			
			final Composite root = new Composite(parent, SWT.NULL);// 可以让root的属性都默认
			GridLayout glMainLayout = new GridLayout();// 网格布局 root布局
			glMainLayout.marginHeight = 0;// 边框高度
			glMainLayout.marginWidth = 0;
			glMainLayout.marginTop = 10;// 边框顶部
			glMainLayout.marginLeft  = 60;// 边框左侧
			glMainLayout.marginRight  = 10;// 边框右侧
			glMainLayout.marginBottom  = 10;// 边框底部
			root.setLayout(glMainLayout);// 父容器安排子对象的位置和大小
			GridData valueData = new GridData();
			valueData.horizontalAlignment = GridData.FILL;// 为了控制某一组件在其单位格中位置, 这将使得组件填充单位格
			valueData.grabExcessHorizontalSpace = true;
			valueData.minimumWidth = 80;

			odtCalStartTime = new DateTime(root, SWT.TIME
					| SWT.BORDER);// 时间选择控件
			odtCalStartTime.setLayoutData(valueData);
			return root;
		}
		
		@Override
		protected void configureShell(Shell poShell){
			super.configureShell(poShell);
			poShell.setText("时间选择");
			
		}
		
		
		@Override
		protected void createButtonsForButtonBar(Composite parent){
			// OK is the default button, so Enter accepts the current time.
			createButton(parent, IDialogConstants.OK_ID,"确定",true);
			createButton(parent, IDialogConstants.CANCEL_ID,"取消",false);
		}
		
		@Override
		protected void okPressed(){
			// The time is read before super.okPressed closes the dialog, which disposes the
			// DateTime control.
			initTime();
			super.okPressed();
		}
	}
}
