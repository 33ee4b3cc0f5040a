/*
 * Reads the result code and message from a nested status object in data, not from ret_code and
 * ret_msg. Both status.code and status.msg must be present.
 */
package cn.garmevio.pocointerfacelibs;

import org.json.JSONObject;

public abstract class StatusResponse extends BaseResponse{

    @Override
    protected void readRetFields(Object data) throws Throwable{
        JSONObject statusObj = ((JSONObject) data).getJSONObject("status");
        this.retCode = statusObj.getInt("code");
        this.retMsg = statusObj.getString("msg");
    }
}
