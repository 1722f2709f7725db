// Stand-in for the maker's core library (not served anywhere): registration is projects.txt of the
// stand-in server (one project name a line); the check-in state is the project's SVN working copy.
package org.tn.qa.automation.conn.dispatcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.ISVNStatusHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;
import org.tn.qa.automation.conn.exception.ProjectNotRegisterException;
import org.tn.qa.automation.conn.exception.ProjectSyncException;
import org.tn.qa.automation.conn.shining.UserLoginWSClient;
import org.tn.qa.automation.execute.ProjectRunner;

public class PreChecker {

	/** Throws ProjectSyncException when the project's working copy has a change not committed. */
	public static void checkProjectCheckedIn() throws SVNException, ProjectSyncException {
		final StringBuilder oChanged = new StringBuilder();
		SVNClientManager.newInstance().getStatusClient().doStatus(new File(ProjectRunner.getProjectPath()),
				SVNRevision.WORKING, SVNDepth.INFINITY, false, false, false, false, new ISVNStatusHandler() {
					public void handleStatus(SVNStatus poStatus) {
						SVNStatusType oType = poStatus.getNodeStatus();
						if (oType != SVNStatusType.STATUS_NORMAL && oType != SVNStatusType.STATUS_IGNORED
								&& oType != SVNStatusType.STATUS_EXTERNAL) {
							oChanged.append(poStatus.getFile()).append(' ');
						}
					}
				}, null);
		if (oChanged.length() > 0) {
			throw new ProjectSyncException(oChanged.toString());
		}
	}

	public static void checkProjectRegistered(String projectName) throws ProjectNotRegisterException {
		try {
			if (Files.readAllLines(new File(UserLoginWSClient.getServerFolder(), "projects.txt").toPath()).contains(projectName)) {
				return;
			}
		} catch (IOException e) {
		}
		throw new ProjectNotRegisterException(projectName);
	}
}
