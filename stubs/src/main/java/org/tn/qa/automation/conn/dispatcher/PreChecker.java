// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.conn.dispatcher;

import org.tmatesoft.svn.core.SVNException;
import org.tn.qa.automation.conn.exception.ProjectNotRegisterException;
import org.tn.qa.automation.conn.exception.ProjectSyncException;

public class PreChecker {

	public static void checkProjectCheckedIn() throws SVNException, ProjectSyncException {
		throw new UnsupportedOperationException();
	}

	public static void checkProjectRegistered(String projectName) throws ProjectNotRegisterException {
		throw new UnsupportedOperationException();
	}
}
