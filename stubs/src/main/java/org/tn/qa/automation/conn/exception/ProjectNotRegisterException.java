// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.conn.exception;

public class ProjectNotRegisterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProjectNotRegisterException(String message) {
		super(message);
	}
}
