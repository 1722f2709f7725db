// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.tn.qa.automation.config.Path;

/**
 * The HTTP response times of a run (URL, milliseconds), written after the run to httpRespTime.xls
 * in the report folder; nothing is written when the run recorded none.
 */
public class Excel4HttpRespTime {

	private static final Excel4HttpRespTime INSTANCE = new Excel4HttpRespTime();

	private List<String[]> moList = new ArrayList<String[]>();

	public static Excel4HttpRespTime getInstance() {
		return INSTANCE;
	}

	public synchronized void clearList() {
		moList.clear();
	}

	public synchronized void analyAndCreateExcel() {
		if (moList.isEmpty()) {
			return;
		}
		try {
			WritableWorkbook oBook = Workbook.createWorkbook(new File(Path.getReportDataPath(), "httpRespTime.xls"));
			WritableSheet oSheet = oBook.createSheet("响应时间", 0);
			oSheet.addCell(new Label(0, 0, "URL"));
			oSheet.addCell(new Label(1, 0, "响应时间(ms)"));
			for (int i = 0; i < moList.size(); i++) {
				oSheet.addCell(new Label(0, i + 1, moList.get(i)[0]));
				oSheet.addCell(new Label(1, i + 1, moList.get(i)[1]));
			}
			oBook.write();
			oBook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
