// Stand-in for the maker's core library (not served anywhere).
package com.tn.fraborna.util;

import java.io.File;

import org.tn.qa.automation.log.internal.ReportToExcel;

/**
 * Report to Excel: writes report.xls of a report folder (or of the folder of a file in it) from
 * its log.txt.
 */
public class R2E {

	public R2E(String reportPath) {
		File oPath = new File(reportPath);
		new ReportToExcel((oPath.isFile() ? oPath.getParentFile() : oPath).getPath()).createExcelReport();
	}
}
