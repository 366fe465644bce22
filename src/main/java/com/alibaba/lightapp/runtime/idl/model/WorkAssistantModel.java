/*
 * One work-assistant setting of the user: which assistant (type), its title as the settings page
 * shows it, and whether the user has it switched on.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class WorkAssistantModel implements Decodable {

    @FieldId(1)
    public String type;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public Boolean open;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                open = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
