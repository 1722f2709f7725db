// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.conn.exception;

public class ProjectSyncException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProjectSyncException(String message) {
		super(message);
	}
}
