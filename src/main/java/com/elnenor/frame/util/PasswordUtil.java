/*
 * View helpers for a password field and for touch targets. bindPasswordToggle applies the
 * checkbox's current state once, then keeps the EditText's masking in step with every later
 * toggle. expandTouchArea grows a view's hit rectangle and installs it as a TouchDelegate on the
 * parent.
 */
package com.elnenor.frame.util;

import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class PasswordUtil {
    //将密码输入框与显示密码的开关绑定
    public static void bindPasswordToggle(final EditText editText, CheckBox checkBox) {
        //根据选中状态显示密码明文/密文
        TransformationMethod inputType = (checkBox.isChecked() ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Applying the current state first makes the field match a box that starts checked, before
        // any toggle event fires.
        editText.setTransformationMethod(inputType);

        //选中状态监听
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("PasswordUtil", "bindPasswordToEye: checked2 = " + isChecked);
                TransformationMethod inputType = (isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                editText.setTransformationMethod(inputType);
                //执行这个方法后，会出现光标在文字开始位置的情况，做下面设置避免光标在文字开始位置
                editText.setSelection(editText.length());
            }
        });
    }

    /**
     * 扩大view的点击范围
     *
     * @param view   需要扩大的view
     * @param top    上方需要扩大的范围
     * @param bottom 下方需要扩大的范围
     * @param left   左边需要扩大的范围
     * @param right  右边需要扩大的范围
     */
    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {
        final Rect bounds = new Rect();
        // The view is forced enabled before the enlarged area is installed.
        view.setEnabled(true);
        // The hit rect is in the parent's coordinates and is empty until layout has run. Calling
        // this too early produces a rectangle built only from the offsets around the origin.
        view.getHitRect(bounds);

        // Example: hit rect (10,10,50,50) with 20 on every side becomes (-10,-10,70,70).
        bounds.top -= top;
        bounds.bottom += bottom;
        bounds.left -= left;
        bounds.right += right;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

        // A parent holds only one TouchDelegate, so expanding a second child of the same parent
        // replaces the first child's delegate.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
