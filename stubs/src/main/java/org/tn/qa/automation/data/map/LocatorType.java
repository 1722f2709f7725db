// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.map;

public enum LocatorType
{
	ID, NAME, CLASS, XPATH, AND, OR
}
