/*
 * Wraps one status string, set at construction and read back through getStatus; the public field
 * can also be changed directly.
 */
package com.elnenor.missionhall.model.missioninfo.responsebean;

//更新按钮状态

public class UpdateBtnStatus {

    public String status;

    public UpdateBtnStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
