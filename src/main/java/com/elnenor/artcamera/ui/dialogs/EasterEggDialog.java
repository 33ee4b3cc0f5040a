/*
 * Shows a text field and, on confirm, compares the entry with the password held in the "spData"
 * preferences, then toggles the stored flag and shows a toast with the result.
 */
package com.elnenor.artcamera.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The hidden test-mode switch of the about screen: the password stored as SP_DEBUG_PASSWORD turns
 * SP_DEBUG_FLAG (test mode, read at the next start) on or off; another password changes nothing.
 */
public class EasterEggDialog {
    private final AlertDialog.Builder builder;

    public EasterEggDialog(final Context context) {
        final EditText input = new EditText(context);
        // Same preferences file that PreferenceManager opens by default.
        final SharedPreferences prefs = context.getSharedPreferences("spData", Context.MODE_PRIVATE);
        builder = new AlertDialog.Builder(context)
                .setTitle("测试模式")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // When no password is stored this is null, so every entry is refused.
                        String password = prefs.getString("SP_DEBUG_PASSWORD", null);
                        if (password != null && password.equals(input.getText().toString())) {
                            // Flips the stored value; an absent flag counts as false, so the first
                            // correct entry turns it on.
                            boolean debug = !prefs.getBoolean("SP_DEBUG_FLAG", false);
                            // apply() writes in the background; the new value is read from memory
                            // right away.
                            prefs.edit().putBoolean("SP_DEBUG_FLAG", debug).apply();
                            Toast.makeText(context, debug ? "测试模式已开启，重启后生效" : "测试模式已关闭，重启后生效", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", null);
    }

    public void show() {
        builder.show();
    }
}
