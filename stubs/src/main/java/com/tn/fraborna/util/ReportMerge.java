// Stand-in for the maker's core library (not served anywhere).
package com.tn.fraborna.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.tn.qa.automation.log.ReportPrinter;

/**
 * Merges one report folder into another: the second folder's log.txt entries are appended to the
 * first's, whose report.xls is then written again.
 */
public class ReportMerge {

	public void mergeReport(String baseReportPath, String mergedReportPath) {
		try (FileOutputStream oOut = new FileOutputStream(new File(baseReportPath, ReportPrinter.LOG_FILE), true)) {
			oOut.write(Files.readAllBytes(new File(mergedReportPath, ReportPrinter.LOG_FILE).toPath()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		new R2E(baseReportPath);
	}
}
