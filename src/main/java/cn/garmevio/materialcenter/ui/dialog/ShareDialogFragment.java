/*
 * Shows a full-screen dialog with a blurred background that offers four social share targets for a
 * thumbnail URL, a text and a link. newInstance puts the three strings in the argument Bundle, and
 * onAttach reads them back into fields. onCreateDialog inflates the layout and sends every button
 * click to onClick, and onResume stretches the window to fill the screen. A network button passes
 * the stored strings and the matching SocialNetwork value to TpShareHelper.share, and every click,
 * back included, ends by dismissing the dialog.
 */
package cn.garmevio.materialcenter.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.MaterialUnlockProvider;
import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.TpShareHelper;

import com.markchan.blurrydialogfragment.SupportBlurryDialogFragment;

public class ShareDialogFragment extends SupportBlurryDialogFragment implements View.OnClickListener {
    /**
     * Argument keys shared by newInstance and onAttach; if only one side changes, Bundle.getString
     * finds nothing and the field is left null.
     */
    private static final String BUNDLE_KEY_THUMB_URL = "bundle_key_thumb_url";
    private static final String BUNDLE_KEY_TEXT = "bundle_key_text";
    private static final String BUNDLE_KEY_URL = "bundle_key_url";

    private View mContentView;
    private ImageButton mBackImageButton;
    private ImageButton mWeChatMomentImageButton;
    private ImageButton mWeChatImageButton;
    private ImageButton mWeiboImageButton;
    private ImageButton mQzoneImageButton;

    /**
     * Set in onAttach from the arguments and passed unchanged to every share call in onClick.
     */
    private String mThumbUrl;
    private String mText;
    private String mUrl;

    /**
     * Use this factory instead of the constructor, because the values travel in setArguments and
     * the framework restores arguments when it recreates the fragment through the no-arg
     * constructor.
     */
    public static ShareDialogFragment newInstance(String thumbUrl, String text, String url) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_THUMB_URL, thumbUrl);
        bundle.putString(BUNDLE_KEY_TEXT, text);
        bundle.putString(BUNDLE_KEY_URL, url);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * These hooks are read by SupportBlurryDialogFragment to configure the background blur; every
     * instance returns the same fixed values.
     */
    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }

    @Override
    protected float getDownScaleFactor() {
        return 4f;
    }

    @Override
    protected int getBlurColor() {
        // Semi-transparent black in ARGB form, alpha byte 0xa6 over black.
        return 0xa6000000;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Depends on the arguments set by newInstance; onAttach runs before onCreateDialog, so the
        // three fields are filled before any button can be clicked.
        Bundle bundle = getArguments();
        mThumbUrl = bundle.getString(BUNDLE_KEY_THUMB_URL);
        mText = bundle.getString(BUNDLE_KEY_TEXT);
        mText = bundle.getString(BUNDLE_KEY_TEXT);
        mUrl = bundle.getString(BUNDLE_KEY_URL);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because setContentView below attaches it to the
        // dialog's window; the fullscreen theme and the sizing in onResume together make it cover
        // the screen.
        Dialog dialog = new Dialog(getActivity(), R.style.McFullscreenDialogTheme);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);

        mBackImageButton = mContentView.findViewById(R.id.dialog_share_ib_back);
        mBackImageButton.setOnClickListener(this);

        mWeChatMomentImageButton = mContentView.findViewById(R.id.dialog_share_ib_wechat_moment);
        mWeChatMomentImageButton.setOnClickListener(this);

        mWeChatImageButton = mContentView.findViewById(R.id.dialog_share_ib_wechat);
        mWeChatImageButton.setOnClickListener(this);

        mWeiboImageButton = mContentView.findViewById(R.id.dialog_share_ib_weibo);
        mWeiboImageButton.setOnClickListener(this);

        mQzoneImageButton = mContentView.findViewById(R.id.dialog_share_ib_qzone);
        mQzoneImageButton.setOnClickListener(this);

        dialog.setContentView(mContentView);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 调整dialog
        Window window = getDialog().getWindow();
        // This runs on every resume, after the dialog exists, and forces the window to
        // MATCH_PARENT in both directions, centered.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The back button matches the first branch and does nothing more than the shared dismiss
        // below; an unmatched id also just dismisses.
        int id = v.getId();
        if (id == R.id.dialog_share_ib_back) {

        } else if (id == R.id.dialog_share_ib_wechat_moment) {
            showToast("wechat_moment");
            // The toast above shows only in debug mode, while the share call runs in every build.
            TpShareHelper.share(getActivity(), mThumbUrl, mText, mUrl, MaterialUnlockProvider.SocialNetwork.WECHAT_MOMENT);
        } else if (id == R.id.dialog_share_ib_wechat) {
            showToast("wechat");
            TpShareHelper.share(getActivity(), mThumbUrl, mText, mUrl, MaterialUnlockProvider.SocialNetwork.WECHAT);
        } else if (id == R.id.dialog_share_ib_weibo) {
            showToast("weibo");
            TpShareHelper.share(getActivity(), mThumbUrl, mText, mUrl, MaterialUnlockProvider.SocialNetwork.WEIBO);
        } else if (id == R.id.dialog_share_ib_qzone) {
            showToast("qzone");
            TpShareHelper.share(getActivity(), mThumbUrl, mText, mUrl, MaterialUnlockProvider.SocialNetwork.QZONE);
        }
        // Runs after whichever branch ran, so one tap always closes the dialog, whether or not a
        // share was started.
        dismiss();
    }

    /**
     * Shows the given network name only when MaterialCenterConfiguration reports debug mode;
     * otherwise it does nothing.
     */
    private void showToast(String text) {
        if (MaterialCenterConfiguration.getInstance().isDebug()) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
