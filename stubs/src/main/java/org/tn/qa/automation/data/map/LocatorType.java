// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.map;

public enum LocatorType
{
	ID, NAME, CLASS, XPATH, AND, OR
}
