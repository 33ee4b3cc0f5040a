/*
 * Builds and immediately shows a non-cancelable Android alert dialog that explains why denied
 * permissions are needed, and routes its two buttons to a SimpleDialogEvent supplied by the
 * caller. The constructor first turns the denied permission names into a message through
 * DataProcess. DataProcess reads mContext, so mContext must be assigned before that call. The
 * constructor then builds the dialog from string resources, shows it, and only afterwards
 * recolours both buttons. The color argument chooses both the button colour and which storage and
 * camera texts are used.
 */
package com.elnenor.hzbeautycommonlib.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elnenor.hzbeautycommonlib.R;

public class HZSimplePermissionDialog {
    /**
     * Message text produced by DataProcess; it is only used by the builder's setMessage call.
     */
    private String mShowText;
    private Context mContext;
    private AlertDialog.Builder mBuilder;
    private AlertDialog alertDialog;

    /**
     * 构造
     *
     * @param mContext 上下文
     * @param deniedPermission 权限列表
     * @param simpleDialogEvent 点击事件接口
     * @param color 风格，决定按钮颜色与提示文案
     */
    public HZSimplePermissionDialog(Context mContext, String[] deniedPermission,final int color,  final SimpleDialogEvent simpleDialogEvent) {
        this.mContext = mContext;
        mShowText = DataProcess(deniedPermission,color);

        mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(mContext.getResources().getString(R.string.simple_permissions_title));
        mBuilder.setMessage(mShowText);
        // Like standard AlertDialog buttons, each button dismisses the dialog and then forwards to
        // the callback. The listener dereferences simpleDialogEvent, so a null callback fails only
        // when a button is tapped.
        mBuilder.setNegativeButton(mContext.getResources().getText(R.string.simple_permissions_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                simpleDialogEvent.cancel();
            }
        });

        mBuilder.setPositiveButton(mContext.getResources().getText(R.string.simple_permissions_toSet_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                simpleDialogEvent.gotoSet();
            }
        });
        // With cancel disabled, back presses and outside touches do not close the dialog. The
        // caller therefore only hears back through cancel() or gotoSet().
        mBuilder.setCancelable(false);

        alertDialog = mBuilder.create();
        alertDialog.show();

        // Button colours are set after show() because getButton returns null until the dialog has
        // been shown. A color of 0 picks one fixed colour; any other value picks the second.
        if (color == 0) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xfff5808e);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xfff5808e);
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xffe75988);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xffe75988);
        }

    }

    /**
     * Maps each denied permission to one explanatory line per category (storage, location, camera,
     * phone, microphone) and joins the lines with newlines, in the order each category first
     * appears. For example, {CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE} gives the
     * camera line, then "\n", then one storage line; the second storage entry adds nothing because
     * needStorage is already false. Permissions without a case are skipped, and an empty array
     * yields an empty message. A null entry throws NullPointerException from the string switch.
     */
    private String DataProcess(String[] deniedPermission,int color){

        // One flag per category. Each flag is cleared after its first line, so repeated or related
        // permissions add nothing more.
        boolean needStorage = true, needLocation = true, needCamera = true, needPhone = true, needMicrophone = true;
        StringBuilder stringBuilder = new StringBuilder();

        for (String permission : deniedPermission) {
            switch (permission){
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:                //读写内存
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (needStorage){
                        // An empty builder means this is the first line, so no leading newline is
                        // added.
                        if (stringBuilder.toString().equals("")) {
                            // Only the storage and camera texts depend on color: 0 selects the
                            // plain resource, anything else the _beauty variant.
                            stringBuilder.append(color == 0 ? mContext.getResources().getString(R.string.simple_permission_save_picture_1): mContext.getResources().getString(R.string.simple_permission_save_picture_1_beauty));
                        } else {
                            stringBuilder.append(color == 0 ? "\n"+ mContext.getResources().getString(R.string.simple_permission_save_picture_1): "\n"+ mContext.getResources().getString(R.string.simple_permission_save_picture_1_beauty));
                        }
                        needStorage = false;
                    }

                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:                  //定位
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (needLocation){
                        if (stringBuilder.toString().equals("")) {
                            stringBuilder.append(mContext.getResources().getString(R.string.simple_permission_access_location_1));
                        } else {
                            stringBuilder.append("\n"+ mContext.getResources().getString(R.string.simple_permission_access_location_1));
                        }
                        needLocation = false;
                    }
                    break;
                case Manifest.permission.CAMERA:                                //相机
                    if (needCamera){
                        if (stringBuilder.toString().equals("")) {
                            stringBuilder.append( color == 0 ? mContext.getResources().getString(R.string.simple_permissions_open_camera_1) : mContext.getResources().getString(R.string.simple_permissions_open_camera_1_beauty));
                        } else {
                            stringBuilder.append( color == 0 ? "\n"+ mContext.getResources().getString(R.string.simple_permissions_open_camera_1) : "\n"+ mContext.getResources().getString(R.string.simple_permissions_open_camera_1_beauty));
                        }
                        needCamera = false;
                    }
                    break;
                // All six call and phone-state permissions share the single phone line.
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:                //电话状态
                    if (needPhone){
                        if (stringBuilder.toString().equals("")) {
                            stringBuilder.append(mContext.getResources().getString(R.string.simple_permissions_access_mobile_phone_1));
                        } else {
                            stringBuilder.append("\n"+ mContext.getResources().getString(R.string.simple_permissions_access_mobile_phone_1));
                        }
                        needPhone = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:                          //录音
                    if (needMicrophone){
                        if (stringBuilder.toString().equals("")) {
                            stringBuilder.append(mContext.getResources().getString(R.string.simple_permissions_turn_on_microphone_1));
                        } else {
                            stringBuilder.append("\n"+ mContext.getResources().getString(R.string.simple_permissions_turn_on_microphone_1));
                        }
                        needMicrophone = false;
                    }

                    break;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Callbacks for the two dialog buttons: cancel() for the negative button and gotoSet() for the
     * positive one.
     */
    public interface SimpleDialogEvent {
        void cancel();

        void gotoSet();
    }
}
