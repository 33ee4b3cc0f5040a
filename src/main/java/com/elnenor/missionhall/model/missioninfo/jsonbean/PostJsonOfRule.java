/*
 * Holds a paramType, sign and timestamp, all set once by the constructor.
 */
package com.elnenor.missionhall.model.missioninfo.jsonbean;

import com.elnenor.missionhall.model.pub.PubField;

public class PostJsonOfRule extends PubField {

    public String paramType;
    public String sign;
    /**
     * Hides PubField.timestamp: the constructor fills this field, while the inherited
     * getTimestamp() and setTimestamp() use PubField's own field.
     */
    public String timestamp;


    public PostJsonOfRule(String paramType, String sign, String timestamp) {
        this.paramType = paramType;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
