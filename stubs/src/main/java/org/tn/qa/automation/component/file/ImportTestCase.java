// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.component.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.jdom.JDOMException;
import org.tn.qa.automation.data.io.TestCaseFile;
import org.tn.qa.automation.data.testcase.TestCase;
import org.tn.qa.automation.exception.MapFormatException;

/** Imports test cases listed in an Excel (.xls) sheet as empty .tc files. */
public class ImportTestCase
{
	/**
	 * For each row startRow..endRow (1-based, like sheet and the columns) with a case number, writes
	 * targetFolder/&lt;case number&gt;.tc whose description is the case name cell.
	 */
	public static void importTc(String xlsPath, String targetFolder, int sheet, int caseNoColumn, int caseNameColumn, int startRow, int endRow) throws BiffException, IOException
	{
		Workbook oBook = Workbook.getWorkbook(new File(xlsPath));
		try {
			Sheet oSheet = oBook.getSheet(sheet - 1);
			new File(targetFolder).mkdirs();
			for (int iRow = startRow - 1; iRow < Math.min(endRow, oSheet.getRows()); iRow++) {
				String sCaseNo = oSheet.getCell(caseNoColumn - 1, iRow).getContents().trim();
				if (sCaseNo.isEmpty())
					continue;
				File oFile = new File(targetFolder, sCaseNo + ".tc");
				Files.write(oFile.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root ver=\"1.0\"><desc></desc><before/><case/><after/><fault/></root>\n".getBytes(StandardCharsets.UTF_8));
				TestCaseFile oCaseFile = new TestCaseFile(oFile.getPath());
				TestCase oCase = oCaseFile.read();
				oCase.setDesc(oSheet.getCell(caseNameColumn - 1, iRow).getContents());
				oCaseFile.write(oCase);
			}
		} catch (JDOMException | MapFormatException e) {
			throw new IOException(e);
		} finally {
			oBook.close();
		}
	}
}
