/*
 * Builds and shows a standard AlertDialog whose message has one line per permission group, with a
 * negative and a positive button. The constructor builds the message from the permission array,
 * sets up the title and buttons, and shows the dialog right away. The negative button calls
 * callback.cancel and the positive one calls callback.onConfirm. The dialog cannot be cancelled,
 * so it ends only through one of the buttons.
 */
package cn.garmevio.pMix.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.garmevio.pMix.R;

public class SimplePermissionDialog {
    private String message;
    private AlertDialog.Builder builder;
    private Context context;
    private String text;
    /**
     * Constructing an instance displays the dialog; the builder and message are kept in fields but
     * are not used again afterwards.
     */
    public SimplePermissionDialog(Context context, String[] permissions, final SimplePermissionCallback callback){
        this.context = context;
        // context is assigned first because buildMessage reads string resources through it.
        message = buildMessage(permissions);
        builder = new AlertDialog.Builder(context);
        String title = context.getResources().getString(R.string.simple_permissions_title);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getText(R.string.simple_permissions_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // cancel is the only signal the caller gets when the user declines, since back-key
                // and outside dismissal are turned off.
                callback.cancel();
            }
        });
        builder.setPositiveButton(context.getResources().getText(R.string.simple_permissions_toSet_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.onConfirm();
            }
        });
        // With the dialog non-cancelable, one of the two button callbacks is how the caller learns
        // the dialog has closed.
        builder.setCancelable(false);
        AlertDialog popup = builder.create();
        popup.show();
    }

    /**
     * Joins one line per permission group with newlines, in the order each group first appears,
     * and flags keep a group from repeating. For {CAMERA, RECORD_AUDIO, CAMERA} the result is the
     * camera line, then "\n", then the microphone line; the second CAMERA adds nothing. An empty
     * array or only unmatched permissions gives an empty message.
     */
    private String buildMessage(String[] permissions){
        StringBuilder stringBuilder = new StringBuilder();
        boolean mStorage = true;
        boolean mLocation = true;
        boolean mCamera = true;
        boolean mPhone = true;
        boolean mMicrophone = true;

        for (String p: permissions){
            switch (p){
                case Manifest.permission.RECORD_AUDIO:
                    if (mMicrophone){
                        // A newline is added only when something is already in the builder, so the
                        // message never starts with a blank line.
                        if (stringBuilder.toString().equals("")){
                            stringBuilder.append(context.getResources().getString(R.string.simple_permissions_turn_on_microphone_1));
                        }else{
                            stringBuilder.append("\n" + context.getResources().getString(R.string.simple_permissions_turn_on_microphone_1));
                        }
                        mMicrophone = false;
                    }
                    break;
                // Read and write storage share one line, whichever appears first.
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (mStorage){
                        if (stringBuilder.toString().equals("")){
                            stringBuilder.append(context.getResources().getString(R.string.simple_permission_save_picture_1));
                        }else{
                            stringBuilder.append("\n" + context.getResources().getString(R.string.simple_permission_save_picture_1));
                        }
                        mStorage = false;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (mLocation){
                        if (stringBuilder.toString().equals("")){
                            stringBuilder.append(context.getResources().getString(R.string.simple_permission_access_location_1));
                        }else{
                            stringBuilder.append("\n" + context.getResources().getString(R.string.simple_permission_access_location_1));
                        }
                        mLocation = false;
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (mCamera){
                        if (stringBuilder.toString().equals("")){
                            stringBuilder.append(context.getResources().getString(R.string.simple_permissions_open_camera_1));
                        }else{
                            stringBuilder.append("\n" + context.getResources().getString(R.string.simple_permissions_open_camera_1));
                        }
                        mCamera = false;
                    }
                    break;
                // Six call and phone-state permissions all map to one phone line.
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    if (mPhone){
                        if (stringBuilder.toString().equals("")){
                            stringBuilder.append(context.getResources().getString(R.string.simple_permissions_access_mobile_phone_1));
                        }else{
                            stringBuilder.append("\n" + context.getResources().getString(R.string.simple_permissions_access_mobile_phone_1));
                        }
                        mPhone = false;
                    }
                    break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Exactly one of these runs for each button press: onConfirm for the positive button, cancel
     * for the negative one.
     */
    public interface SimplePermissionCallback{
        public void onConfirm();
        public void cancel();
    }
}
