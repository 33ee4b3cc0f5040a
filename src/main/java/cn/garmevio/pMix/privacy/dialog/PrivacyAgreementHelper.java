/*
 * Shows the privacy dialog until the user agrees. A stored flag decides whether it appears at all,
 * and agreeing sets and commits that flag. The two link events open the matching page in
 * WebViewActivity from the framework's current activity. Each event is then forwarded to the
 * optional caller callback, after the helper's own handling.
 */
package cn.garmevio.pMix.privacy.dialog;

import app.prefs.PrefsStorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import cn.garmevio.pMix.account.util.AppUtils;
import cn.garmevio.pMix.framework.PocoFramework;
import cn.garmevio.pMix.webviewPage.WebViewActivity;

public class PrivacyAgreementHelper {
    /**
     * Both URLs are public static fields, so each click uses whatever value they hold at that
     * moment.
     */
    public static String userAgreementUrl = "https://www.company.example/art_camera/wap/user_agreement.php";
    public static String privacyPolicyUrl="http://www.company.example/art_camera/wap/user_secret.php";


    /**
     * @return true 显示了弹框
     */
    public static boolean showIfNotAgreed(Context context, @Nullable PrivacyDialog.Callback2 callback) {
        // When the agreement flag is not absent, nothing is shown and false is returned.
        if (!PrefsStorage.isAbsent(context, (Object) "user_privacy_agreement_flag")) {
            return false;
        }

        // The caller's callback is wrapped rather than passed in directly, so links and stored
        // consent are handled first; a null callback only skips forwarding.
        new PrivacyDialog(context, new PrivacyDialog.Callback2() {
            @Override
            public void onDisagree(PrivacyDialog dialog) {
                // Disagreeing neither stores anything nor dismisses the dialog; the caller decides
                // what follows.
                if (callback != null) {
                    callback.onDisagree(dialog);
                }
            }

            @Override
            public void onPrivacyPolicyClick(PrivacyDialog dialog) {
                // The page starts from the framework's current activity, not the dialog's context,
                // and is skipped when that activity is invalid; the caller is told of the click
                // either way.
                Activity act = PocoFramework.getFramework().getCurActivity();
                if (!AppUtils.isActivityInvalid(act)) {
                    Intent intent = new Intent(act, WebViewActivity.class);
                    intent.putExtra("loadUrl", privacyPolicyUrl);
                    intent.putExtra("loadtitle", true);
                    act.startActivity(intent);
                }

                if (callback != null) {
                    callback.onPrivacyPolicyClick(dialog);
                }
            }

            @Override
            public void onUserAgreementClick(PrivacyDialog dialog) {
                Activity act = PocoFramework.getFramework().getCurActivity();
                if (!AppUtils.isActivityInvalid(act)) {
                    Intent intent = new Intent(act, WebViewActivity.class);
                    intent.putExtra("loadUrl", userAgreementUrl);
                    intent.putExtra("loadtitle", true);
                    act.startActivity(intent);
                }

                if (callback != null) {
                    callback.onUserAgreementClick(dialog);
                }
            }

            @Override
            public void onAgree(PrivacyDialog dialog) {
                // The same key that showIfNotAgreed checks is marked and committed with the
                // framework context before the dialog closes.
                PrefsStorage.markSet(PocoFramework.getFramework().getContext(), "user_privacy_agreement_flag");
                PrefsStorage.getInstance().commit(PocoFramework.getFramework().getContext());
                // dismiss clears the dialog's own listener, but this wrapper captured the caller's
                // callback, so it is still called after dismissal.
                dialog.dismiss();

                if (callback != null) {
                    callback.onAgree(dialog);
                }
            }
        }).show();
        // True means a dialog was shown; it stays up until onAgree dismisses it or the caller
        // does.
        return true;
    }
}
