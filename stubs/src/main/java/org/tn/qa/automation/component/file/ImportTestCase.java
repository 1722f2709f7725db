// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.component.file;

import java.io.IOException;

import jxl.read.biff.BiffException;

public class ImportTestCase
{
	public static void importTc(String xlsPath, String targetFolder, int sheet, int caseNoColumn, int caseNameColumn, int startRow, int endRow) throws BiffException, IOException
	{
		throw new UnsupportedOperationException();
	}
}
