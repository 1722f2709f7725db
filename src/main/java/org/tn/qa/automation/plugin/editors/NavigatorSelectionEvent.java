/*
 * SWT typed event carrying only its source object. Listeners ask the navigator for the current
 * selection.
 */
package org.tn.qa.automation.plugin.editors;

import org.eclipse.swt.events.TypedEvent;

public class NavigatorSelectionEvent extends TypedEvent {
    private static final long serialVersionUID = -1286570992493165286L;

    public NavigatorSelectionEvent(Object poObject) {
        super(poObject);
    }
    
}
