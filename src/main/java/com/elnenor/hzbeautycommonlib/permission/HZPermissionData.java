/*
 * Tracks one batch of runtime permissions through a single request round. The constructor builds a
 * deduplicated list of Permission entries, with the required ones ahead of the optional ones.
 * DoCheck fills in each entry's current grant state and rationale flag before asking, and
 * onRequestPermissionsResult overwrites them from the system result when the request code matches.
 * The Get...Arr methods turn the list into name or state arrays, filtered by grant state and those
 * flags. Each instance takes its own request code from a shared counter, so several batches can be
 * told apart.
 */
package com.elnenor.hzbeautycommonlib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class HZPermissionData {
    /**
     * Shared by every instance and incremented once per construction: the first object gets 666,
     * the next 667, and so on.
     */
    private static int CODE = 666;
    /**
     * Synchronized so that two objects built on different threads cannot read the same value
     * before it is incremented.
     */
    public static synchronized int GetRequestCode()
    {
        return CODE++;
    }

    public final int REQUEST_CODE = GetRequestCode();//通过此参数标识 不同的 onRequestPermissionsResult
    public Activity activity;
    public boolean startApp;
    public boolean firstRun;//首次运行

    public static class Permission{
        public String name;//权限
        public boolean must;//是否必须
        /**
         * Starts as denied until DoCheck or a matching request result overwrites it.
         */
        public int state = PackageManager.PERMISSION_DENIED;
        /**
         * requestBefore holds shouldShowRequestPermissionRationale taken in DoCheck before asking;
         * requestAfter holds the same check taken after the system result.
         */
        public boolean requestBefore;
        public boolean requestAfter;

        public Permission(){

        }
        public Permission(String name, boolean must){
            this.name = name;
            this.must = must;
        }
    }
    /**
     * Cleared once a result with this object's request code arrives.
     */
    public boolean firstRequest = true;
    public ArrayList<Permission> permissions = new ArrayList<Permission>();

    /**
     * Returns null for a null list and an empty array for an empty list; otherwise the names come
     * in list order.
     */
    public static String[] GetArr(ArrayList<Permission> arr){
        String[] permissions_arr = null;
        if(arr != null){
            permissions_arr = new String[arr.size()];
            int i = 0;
            for(Permission cur : arr){
                permissions_arr[i++] = cur.name;
            }
        }
        return permissions_arr;
    }
    public String[] GetPermissionArr(){
        return GetArr(this.permissions);
    }
    /**
     * Names of every entry not yet granted, e.g. camera granted and storage denied gives only
     * storage; these are the names sent to the system request.
     */
    public String[] GetRequestPermissionArr(){
        ArrayList<Permission> arr = new ArrayList<Permission>(10);
        for(Permission permission : this.permissions){
            if(permission.state != PackageManager.PERMISSION_GRANTED){
                arr.add(permission);
            }
        }
        return GetArr(arr);
    }
    /**
     * Filters the denied entries down to those the system no longer offers a rationale for after
     * the request. Example: a required camera entry that is denied, with requestBefore false and
     * requestAfter false, is kept with (true, false). An optional one is dropped with must true,
     * and one with requestBefore true is dropped when checkRequestBefore is set.
     */
    public String[] GetDisablePermissionArr(boolean must, boolean checkRequestBefore){
        ArrayList<Permission> arr = new ArrayList<Permission>(10);
        for(Permission permission : this.permissions){
            if(must &&  !permission.must){
                continue;
            }
            if(permission.state == PackageManager.PERMISSION_GRANTED){
                continue;
            }
            if(checkRequestBefore && permission.requestBefore){
                continue;
            }
            if(permission.requestAfter){
                continue;
            }
            arr.add(permission);
        }
        return GetArr(arr);
    }
    /**
     * States come in the same order as GetPermissionArr, so index i of both arrays describes the
     * same permission.
     */
    public int[] GetStateArr(){
        int[] states = new int[this.permissions.size()];
        int i = 0;
        for(Permission permission : this.permissions){
            states[i++] = permission.state;
        }
        return states;
    }

    public IHZPermission cb;


    /**
     * Null names and repeats are skipped, so a name in both arrays stays a required entry because
     * the required array is read first.
     */
    public HZPermissionData(@NonNull Activity activity, boolean startApp, boolean firstRun, String[] must_arr, String[] option_arr, @NonNull IHZPermission cb){
        this.activity = activity;
        this.startApp = startApp;
        this.firstRun = firstRun;
        if(must_arr != null){
            for(String permission : must_arr){
                if(permission != null && !Contain(this.permissions, permission)){
                    this.permissions.add(new Permission(permission, true));
                }
            }
        }
        if(option_arr != null){
            for(String permission : option_arr){
                if(permission != null && !Contain(this.permissions, permission)){
                    this.permissions.add(new Permission(permission, false));
                }
            }
        }
        this.cb = cb;
    }

    public static boolean Contain(ArrayList<Permission> arr, String permission){
        return GetItem(arr, permission) != null;
    }
    /**
     * Linear search for the first entry with that name; a null name returns null without scanning.
     */
    public static Permission GetItem(ArrayList<Permission> arr, String permission){
        Permission temp = null;
        if(permission != null){
            for(Permission cur : arr){
                if(cur.name.equals(permission)){
                    temp = cur;
                    break;
                }
            }
        }
        return temp;
    }
    /**
     * Overwrites state and requestBefore for every entry from the live grant status, so stale
     * results from an earlier round never decide the next one.
     */
    public void DoCheck(){
        for(Permission permission : this.permissions){
            int state = ContextCompat.checkSelfPermission(this.activity, permission.name);//-1未授权，0已授权
            permission.state = state;

            permission.requestBefore = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission.name);
        }
    }
    /**
     * Also true for an empty list, since the loop never clears ok.
     */
    public boolean CheckOk(){
        boolean ok = true;
        for(Permission permission : this.permissions){
            if(permission.state != PackageManager.PERMISSION_GRANTED){
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Optional entries are ignored; true when every required entry is granted or there are none.
     */
    public boolean CheckMust(){
        boolean ok = true;
        for(Permission permission : this.permissions){
            if(permission.must && permission.state != PackageManager.PERMISSION_GRANTED){
                ok = false;
                break;
            }
        }
        return ok;
    }


    /**
     * Returns true only when the code is this object's own, so the caller can find the right
     * batch. Results are paired by index, and names not in this batch are ignored.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean ok = false;
        if(requestCode == REQUEST_CODE){  //权限请求的识别码
            firstRequest = false;
            for(int i = 0; i < permissions.length; i++){
                Permission permission = GetItem(this.permissions, permissions[i]);
                if(permission != null){
                    permission.state = grantResults[i];
                    permission.requestAfter = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission.name);
                }
            }
            ok = true;
        }
        return ok;
    }

}
