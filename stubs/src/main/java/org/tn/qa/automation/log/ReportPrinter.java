// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.tn.qa.automation.config.Path;

/**
 * Appends every entry to log.txt in the report folder that Path.createNewReportFolder() made
 * last: one line per entry, "time TAB LEVEL TAB TYPE TAB location TAB info", with backslash,
 * tab, CR and LF in the fields written as Java escapes.
 */
public class ReportPrinter implements ILogPrinter {

	public static final String LOG_FILE = "log.txt";

	private String msLogPath;

	public ReportPrinter() {
		msLogPath = Path.getReportDataPath() + LOG_FILE;
	}

	private static String escape(String psText) {
		return psText == null ? "" : psText.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
	}

	/** The line this printer writes for INFO, without the line end. */
	public static String format(LogInfo info) {
		return info.getTimeStamp() + "\t" + info.getLevel().getLevel() + "\t" + info.getType().name() + "\t"
				+ escape(info.getLocation()) + "\t" + escape(info.getInfo());
	}

	/** The entry of a line written by format. */
	public static LogInfo parse(String psLine) {
		String[] sFields = psLine.split("\t", -1);
		return new LogInfo(Level.valueOf(sFields[1]), sFields[0], LogType.valueOf(sFields[2]),
				sFields[3].translateEscapes(), sFields[4].translateEscapes());
	}

	@Override
	public synchronized void print(LogInfo info) {
		// A stream, not an NIO channel: the run's thread may carry an interrupt when it logs.
		try (Writer oWriter = new OutputStreamWriter(new FileOutputStream(msLogPath, true), StandardCharsets.UTF_8)) {
			oWriter.write(format(info) + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
