// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.exception;

/** A file that is well-formed XML but breaks its format (the message tells what is wrong). */
public class MapFormatException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MapFormatException()
	{
	}

	public MapFormatException(String message)
	{
		super(message);
	}
}
