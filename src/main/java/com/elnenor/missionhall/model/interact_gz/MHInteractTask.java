/*
 * Mutable holder bundling a protocol string, a request code and the AppCompatActivity the task
 * belongs to. The constructor fills all three, and the setters replace them one at a time.
 */
package com.elnenor.missionhall.model.interact_gz;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 功能：扩展任务
 */

public class MHInteractTask {
    private String protocol;
    /**
     * Stored as given; no range or uniqueness check happens here.
     */
    private int requestCode;
    /**
     * Callers reach the activity through getAppCompatActivity.
     */
    private AppCompatActivity appCompatActivity;

    public MHInteractTask(String protocol,int requestCode,AppCompatActivity appCompatActivity){
        this.protocol = protocol;
        this.requestCode = requestCode;
        this.appCompatActivity = appCompatActivity;
    }

    public AppCompatActivity getAppCompatActivity() {
        return appCompatActivity;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setAppCompatActivity(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
