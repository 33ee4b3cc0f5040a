/*
 * A full-screen dialog view holding two toggles whose states persist through PreferenceUtil, plus
 * cancel and confirm buttons. The constructor inflates the layout, wires the listeners and then
 * loads the saved toggle states, in that order because the later steps use the fields initViews
 * fills. Turning a toggle on stores true and requests contacts and call-log permissions; if they
 * are refused, the toggle turns back off and false is stored. Cancel, confirm and taps on the
 * surrounding area all report through one ViewActionCallBack unless the builder-style setters
 * replace those listeners.
 */
package com.elnenor.socialitylib.ui.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.ViewUtils;

public class ConstactDialogView extends RelativeLayout implements View.OnClickListener,ViewActionHost {

    View root;
    RelativeLayout confirmLayout;
    RelativeLayout cancelLayout;
    LinearLayout dialogLayout;
    TextView confirmText;
    TextView titleText;
    SwitchView constactSwitch;
    SwitchView sameConstactSwitch;

    LayoutInflater inflater;
    ViewActionCallBack actionCallback;
    Context context;

    public ConstactDialogView(Context context) {
        super(context);
        this.context = context;
        initViews();

        bindListeners();
        loadSwitchStates();
    }

    /**
     * Restores each toggle from its stored preference so the dialog opens with the last saved
     * choices.
     */
    private void loadSwitchStates(){
        boolean isLoosen = PreferenceUtil.isConstactSwitchOn(context);
        constactSwitch.setSwitchState(isLoosen);
        boolean matching = PreferenceUtil.isSameConstactSwitchOn(context);
        sameConstactSwitch.setSwitchState(matching);
    }
    private void bindListeners(){
        root.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        // dialogLayout has no branch in onClick; its listener only consumes taps inside the dialog
        // body so they do not reach root and close the dialog.
        dialogLayout.setOnClickListener(this);

        // Press feedback comes from the ViewUtils touch listeners, separate from the click
        // handling.
        cancelLayout.setOnTouchListener(ViewUtils.getCancelTouchListener());
        confirmLayout.setOnTouchListener(ViewUtils.getConfirmTouchListener());

        sameConstactSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean b) {
                // The choice is saved at once. When switching on, it is saved again on grant; on
                // denial the switch animates off and false overwrites it. Switching off requests
                // nothing.
                PreferenceUtil.setSameConstactSwitchOn(context,b);
                if(b){
                    PermissionUtil.requestPermissions(new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_CALL_LOG
                    }, context, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PreferenceUtil.setSameConstactSwitchOn(context,b);
                        }

                        @Override
                        public void onDenied() {
                            sameConstactSwitch.animateToOff(false);
                            PreferenceUtil.setSameConstactSwitchOn(context,false);
                        }
                    });
                }
            }
        });

        constactSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean b) {
                // Same flow as the other toggle, writing the constactSwitch preference instead.
                PreferenceUtil.setConstactSwitchOn(context,b);
                if(b){
                    PermissionUtil.requestPermissions(new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_CALL_LOG
                    }, context, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PreferenceUtil.setConstactSwitchOn(context,b);
                        }

                        @Override
                        public void onDenied() {
                            constactSwitch.animateToOff(false);
                            PreferenceUtil.setConstactSwitchOn(context,false);
                        }
                    });
                }
            }
        });
    }


    private void initViews(){
        inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so addView supplies MATCH_PARENT params that make the layout
        // fill this view.
        root = inflater.inflate(R.layout.constact_dialog_main, null);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(root, layoutParams1);
        confirmLayout = (RelativeLayout)root.findViewById(R.id.rlConfirm);
        cancelLayout = (RelativeLayout) root.findViewById(R.id.rlCancel);
        dialogLayout = (LinearLayout) root.findViewById(R.id.llDialog);
        confirmText = (TextView) root.findViewById(R.id.tvConfirmText);
        titleText = (TextView)root.findViewById(R.id.tvTitle);
        constactSwitch = (SwitchView) root.findViewById(R.id.svConstact);
        // Both switches are drawn at 90% size; the scaling does not change the space they take in
        // layout.
        constactSwitch.setScaleX(0.9f);
        constactSwitch.setScaleY(0.9f);
        sameConstactSwitch = (SwitchView)root.findViewById(R.id.svSameConstact);
        sameConstactSwitch.setScaleX(0.9f);
        sameConstactSwitch.setScaleY(0.9f);
    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack callBack) {
        this.actionCallback = callBack;
    }

    @Override
    public void onClick(View view) {

        // All three targets trigger the same callback, and with no callback set the tap does
        // nothing.
        if(view == cancelLayout){
            if(actionCallback != null) {
                actionCallback.onAction();
            }
        }else if(view == confirmLayout){
            if(actionCallback != null) {
                actionCallback.onAction();
            }
        }else if(view==root){
            if(actionCallback != null) {
                actionCallback.onAction();
            }
        }
    }

    public ConstactDialogView setTitle(String title) {
        // A null or empty title keeps the text from the layout.
        if(!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        return this;
    }

    public ConstactDialogView setConfirmColor(int color) {
        ((GradientDrawable) confirmLayout.getBackground().mutate()).setColor(color);
        return this;
    }

    public ConstactDialogView setConfirm(String confirm, OnClickListener listener) {
        if(!TextUtils.isEmpty(confirm)) {
            confirmText.setText(confirm);
        }
        // Replaces the listener set in bindListeners, so confirm taps go to this listener instead
        // of actionCallback.
        confirmLayout.setOnClickListener(listener);
        return this;
    }

    public ConstactDialogView setCancel(OnClickListener listener) {
        // A non-null listener likewise replaces the default one. Null hides cancel and adds a
        // bottom margin under confirm, which assumes confirmLayout sits in a LinearLayout.
        if(listener != null) {
            cancelLayout.setOnClickListener(listener);
        }else{
            //为空，设置为隐藏
            cancelLayout.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)confirmLayout.getLayoutParams()).bottomMargin = ViewUtils.toPixel(48);
        }
        return this;
    }
}
