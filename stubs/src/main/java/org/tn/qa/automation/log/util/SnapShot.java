// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.log.util;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.tn.qa.automation.config.Path;

/**
 * A screenshot of the screen, taken when it is made, saved as snapshot_&lt;timestamp&gt;.png in the
 * current report folder or the folder given (nothing is saved where no screen can be read).
 */
public class SnapShot {

	private String msTimestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

	public SnapShot() {
		this(Path.getReportDataPath());
	}

	public SnapShot(String psFolder) {
		try {
			ImageIO.write(new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())),
					"png", new File(psFolder, "snapshot_" + msTimestamp + ".png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTimestamp() {
		return msTimestamp;
	}
}
