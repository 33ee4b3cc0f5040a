/*
 * Full-screen dialog base for subclasses: construction applies the FullDialogTheme style, centers
 * the window at match-parent size and installs a key listener that dismisses on back. Both
 * setContentView forms keep the root view in contentView, and setListener stores an
 * OnSelectListener that subclasses can call with an int type.
 */
package com.elnenor.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.elnenor.frame.R;

public abstract class  BaseDialog extends Dialog {
    public static final int TYPE_ONE = 0x01;
    public static final int TYPE_TWO = 0x02;

    protected Context context;
    protected View contentView;

    protected OnSelectListener listener;

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // Only the down event of the back key is acted on, and returning true marks it
            // consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.FullDialogTheme);
    }

    private BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    /**
     * This runs from the constructor, before any subclass constructor body, so the window setup
     * comes before a subclass's own setContentView calls.
     */
    private void init() {
        applyFullScreen();
        setOnKeyListener(keyListener);
    }

    private void applyFullScreen() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Width and height of MATCH_PARENT make the dialog fill the screen, and the attributes
            // are written back with setAttributes so they take effect.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    public void dismissDialog(){
        super.dismiss();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setContentView(@NonNull View view) {
        contentView = view;
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // This inflates with a null parent and routes through the View overload, so contentView is
        // set by either form.
        setContentView(LayoutInflater.from(context).inflate(layoutResID, null));
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnSelectListener {
        void onSelect(int type);
    }
}
