/*
 * Activity that runs the phone login or phone binding flow as a stack of sites, chosen by the
 * intent's "type" extra. restoreSites copies the open link, the entry point and the binding page
 * from the intent into the activity site. It then either restores a saved site stack or opens the
 * first site for the type. initSite makes sure the activity site exists.
 */
package cn.garmevio.pMix.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.pMix.account.site.activity.LoginV2ActivitySite;
import cn.garmevio.pMix.framework.BaseFwActivity;
import cn.garmevio.pMix.site.InputPhoneSite;
import cn.garmevio.pMix.site.MobileVerificationSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LoginV2Activity extends BaseFwActivity<LoginV2ActivitySite> {
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_BIND = "bind";

    /**
     * Exposes the framework's site typed as LoginV2ActivitySite.
     */
    public LoginV2ActivitySite getActivitySite() {
        return getSite();
    }

    @Override
    protected void restoreSites(Context context, Bundle savedInstanceState, boolean flag) {
        Intent intent = getIntent();
        String type = null;
        if (intent != null) {
            type = intent.getStringExtra("type");
            String openLink = intent.getStringExtra(LoginKeys.OPEN_LINK_KEY);
            site.setOpenLink(openLink);
            String whereFrom = intent.getStringExtra(LoginKeys.LOGIN_V2_WHERE_KEY);
            site.setmLoginV2Type(whereFrom);
            // A missing type becomes empty so the switch can run; as a result, type is non-null
            // whenever an intent was present.
            if (type == null) {
                type = "";
            }
            String phoneNum;
            switch (type) {
                case TYPE_LOGIN:
                    phoneNum = intent.getStringExtra("phoneNum");
                    break;
                case TYPE_BIND:
                    String bindregId = intent.getStringExtra("userId");
                    String accessToken = intent.getStringExtra("accessToken");
                    // The page to open once bound (the wallet's "bind_phone_page"), handed back in the result.
                    site.setmType(intent.getIntExtra("bind_phone_page", 0));
                    break;
            }
        }

        // A saved stack is restored first. Otherwise the type picks the start site: an empty or
        // unknown type opens nothing, and only a missing intent finishes the activity.
        if (flag) {
            ArrayList<BaseSite> siteStack = pageManager.getSiteStack();
            if (siteStack != null && siteStack.size() > 0) {
                pageManager.restoreTop(context, savedInstanceState);
            } else if (type != null) {
                HashMap<String, Object> map = new HashMap<>();
                // InputPhoneSite receives the type under "login_type"; the bind site is opened
                // with no parameters.
                map.put("login_type", type);
                switch (type) {
                    case LoginKeys.LOGIN_V2:
                    case TYPE_LOGIN:
                        backToSiteReplacing(context, true, InputPhoneSite.class, map, 0);
                        break;
                    case TYPE_BIND:
                        backToSiteReplacing(context, true, MobileVerificationSite.class, null, 0);
                        break;
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Models whose name contains "MIX", in any letter case, are held in portrait following the
        // sensor. This is set before super.onCreate so the first layout already uses it.
        String model = android.os.Build.MODEL;
        if (model.toUpperCase(Locale.CHINA).contains("MIX")) {
           this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animations turns off the transition when the activity is paused.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        // Creates a new site when the base class neither created nor restored one.
        if (site == null) {
            site = new LoginV2ActivitySite();
        }
    }



}
