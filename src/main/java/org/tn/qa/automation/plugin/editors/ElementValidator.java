/*
 * Checks a proposed control name against a MapInfo. Empty names and names that find already
 * resolves are rejected with a message. The default name is accepted even when it differs in
 * letter case, so keeping the current name passes.
 */
package org.tn.qa.automation.plugin.editors;

import org.eclipse.jface.dialogs.IInputValidator;
import org.tn.qa.automation.data.map.MapInfo;

public class ElementValidator implements IInputValidator {
    private MapInfo moMapInfo;
    private String msDefaultValue;

    public ElementValidator(MapInfo poMapInfo, String psDefaultValue) {
        moMapInfo = poMapInfo;
        msDefaultValue = psDefaultValue;
    }

    public String isValid(String psNewText) {
        if (psNewText.equals(""))
            return "控件名称是空的";
        if (psNewText.equalsIgnoreCase(msDefaultValue))
            return null;
        if (moMapInfo.find(psNewText) != null)
            return "已存在具有此名称的控件";
        return null;
    }
}
