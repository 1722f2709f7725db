// Stand-in for the maker's core library (not served anywhere): the sign-in web service is a folder on
// this machine, named by the system property automation.server.dir (scripts/start sets it).
package org.tn.qa.automation.conn.shining;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.tn.qa.automation.execute.TestPlan;

public class UserLoginWSClient {

	/** The stand-in server: users.properties, projects.txt, jobs.properties and runs/ in it. */
	public static File getServerFolder() {
		return new File(System.getProperty("automation.server.dir", "server"));
	}

	/** Reads a properties file of the server; a missing file gives no entries. */
	public static Properties load(String psName) {
		Properties oProps = new Properties();
		try (InputStream oIn = new FileInputStream(new File(getServerFolder(), psName))) {
			oProps.load(oIn);
		} catch (IOException e) {
		}
		return oProps;
	}

	/** Checks the user code and password against users.properties (code=password); success logs the user in. */
	public static boolean login(String userCode, String password) {
		if (!password.equals(load("users.properties").getProperty(userCode))) {
			return false;
		}
		TestPlan.INSTANCE().setRemoteIsLogin(true);
		TestPlan.INSTANCE().setRemoteUserName(userCode);
		return true;
	}

	public static String getShiningServerUrl() {
		return getServerFolder().toURI().toString();
	}
}
