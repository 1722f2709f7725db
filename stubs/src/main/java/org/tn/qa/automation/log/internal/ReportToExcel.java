// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.tn.qa.automation.log.LogInfo;
import org.tn.qa.automation.log.ReportPrinter;

/**
 * Writes report.xls into a report folder from its log.txt: sheet "用例" has one row per case run
 * (the entries whose info starts with CASE_RESULT) and the counts per result, sheet "日志" every
 * entry.
 */
public class ReportToExcel {

	/** Starts the info of the entry that ends a case: CASE_RESULT + result, then lines path and name. */
	public static final String CASE_RESULT = "用例执行结果:";

	public static final String EXCEL_FILE = "report.xls";

	private String msReportDataPath;

	public ReportToExcel(String reportDataPath) {
		msReportDataPath = reportDataPath;
	}

	/** The entries of log.txt in FOLDER; none when it is missing. */
	public static List<LogInfo> readLog(String psFolder) throws IOException {
		List<LogInfo> oList = new ArrayList<LogInfo>();
		File oFile = new File(psFolder, ReportPrinter.LOG_FILE);
		if (oFile.exists()) {
			try (BufferedReader oReader = new BufferedReader(new InputStreamReader(new FileInputStream(oFile), StandardCharsets.UTF_8))) {
				for (String sLine; (sLine = oReader.readLine()) != null;) {
					if (!sLine.isEmpty()) {
						oList.add(ReportPrinter.parse(sLine));
					}
				}
			}
		}
		return oList;
	}

	public void createExcelReport() {
		try {
			List<LogInfo> oLog = readLog(msReportDataPath);
			WritableWorkbook oBook = Workbook.createWorkbook(new File(msReportDataPath, EXCEL_FILE));
			WritableSheet oCases = oBook.createSheet("用例", 0);
			WritableSheet oEntries = oBook.createSheet("日志", 1);
			String[] sCaseHead = { "序号", "用例", "结果", "脚本", "结束时间" };
			String[] sLogHead = { "时间", "级别", "类型", "位置", "信息" };
			for (int i = 0; i < 5; i++) {
				oCases.addCell(new Label(i, 0, sCaseHead[i]));
				oEntries.addCell(new Label(i, 0, sLogHead[i]));
			}
			int iCase = 0;
			int[] iCounts = new int[3];
			String[] sResults = { "PASS", "FAIL", "SKIP" };
			for (int iRow = 0; iRow < oLog.size(); iRow++) {
				LogInfo oInfo = oLog.get(iRow);
				String[] sEntry = { oInfo.getTimeStamp(), oInfo.getLevel().getLevel(), oInfo.getType().name(), oInfo.getLocation(), oInfo.getInfo() };
				for (int i = 0; i < 5; i++) {
					oEntries.addCell(new Label(i, iRow + 1, sEntry[i]));
				}
				if (oInfo.getInfo().startsWith(CASE_RESULT)) {
					String[] sLines = oInfo.getInfo().substring(CASE_RESULT.length()).split("\r\n");
					iCase++;
					String[] sCase = { String.valueOf(iCase), sLines[2], sLines[0], sLines[1], oInfo.getTimeStamp() };
					for (int i = 0; i < 5; i++) {
						oCases.addCell(new Label(i, iCase, sCase[i]));
					}
					for (int i = 0; i < 3; i++) {
						iCounts[i] += sResults[i].equals(sLines[0]) ? 1 : 0;
					}
				}
			}
			oCases.addCell(new Label(0, iCase + 2, "总数"));
			oCases.addCell(new Label(1, iCase + 2, String.valueOf(iCase)));
			for (int i = 0; i < 3; i++) {
				oCases.addCell(new Label(0, iCase + 3 + i, sResults[i]));
				oCases.addCell(new Label(1, iCase + 3 + i, String.valueOf(iCounts[i])));
			}
			oBook.write();
			oBook.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
