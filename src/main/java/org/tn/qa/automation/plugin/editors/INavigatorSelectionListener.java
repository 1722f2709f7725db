/*
 * Callback that MapListPage registers on its NavigatorPanel to react to selection changes.
 */
package org.tn.qa.automation.plugin.editors;

public interface INavigatorSelectionListener {
    void elementSelected(NavigatorSelectionEvent poEvent);
}
