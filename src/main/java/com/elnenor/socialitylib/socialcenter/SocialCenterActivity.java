/*
 * Hosts the social module: on first creation it prepares shared view helpers, sets up the contacts
 * and blacklist listener, initializes the SDK, and then either opens a chat destination or starts
 * the entry screen for a result. The listener reacts to connection and blacklist changes, mostly
 * by logging the user out. The login loop runs between onCreate and onActivityResult through
 * REQUEST_CODE_LOGIN and RESULT_CODE_LOGIN. Cleanup in onDestroy clears the data cache,
 * unregisters from SocialCenterManager and records the exit state.
 */
package com.elnenor.socialitylib.socialcenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnenor.hzbeautycommonlib.login.event.LogoutEvent;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.configure.ActivityConfigurer;
import com.elnenor.socialitylib.permission.PermissionChecker;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.sdk.SdkInitializer;
import com.elnenor.socialitylib.util.DataCache;
import com.elnenor.socialitylib.util.ChatRouter;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class SocialCenterActivity extends BaseActivity {
    public static final int REQUEST_CODE_LOGIN  = 0x1122;
    public static final int RESULT_CODE_LOGIN  = 0x3344;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only on a fresh start, so a recreated instance does not re-register,
        // re-initialize the SDK or restart the entry screen.
        if (savedInstanceState == null) {
            ViewUtils.prepare();
            ViewUtils.init(this);
            initContactsListener();
            initSocialSdk();
            // 根据intent extra数据判断是否要跳转
            Intent intent = getIntent();
            if(intent != null){
                String skipTo = intent.getStringExtra(SocialCenterKeys.KEY_SKIP_TO);
                if(!TextUtils.isEmpty(skipTo)){
                    // When a skip target is given, the method returns before the entry screen is
                    // started, so no login result will come back to this activity.
                    ChatRouter.getInstance().open(this, skipTo);
                    return;
                }
            }
            // The entry screen reports back under REQUEST_CODE_LOGIN; onActivityResult decides
            // whether to show it again or to finish.
            RouteHelper.startForResult(this, ActivityRoutes.ENTRY, null, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initContactsListener() {
        PermissionChecker checker = new PermissionChecker(this);
        boolean isPermiss = checker.hasPermissions(Manifest.permission.READ_CONTACTS,Manifest.permission.READ_CALL_LOG);
        // Registration needs both READ_CONTACTS and READ_CALL_LOG. The listener below is set
        // either way, so blacklist callbacks are wired even without registration.
        if (isPermiss) SocialCenterManager.getInstance().register(this);
        SocialCenterManager.getInstance().setListener(new BlacklistListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                // A connection event logs out without asking for a new login, while a blacklist
                // removal asks for one.
                logout(SocialCenterActivity.this, false);
            }

            @Override
            public void onBlacklistAdded() {
                super.onBlacklistAdded();
                // 被列入黑名单时，使用Toast提醒用户
                ToastUtil.show(SocialCenterActivity.this, "你已经被列入黑名单，无法使用社交", Toast.LENGTH_SHORT);
                // A blacklisted user only gets the toast and a cleared configuration. The login
                // info is kept and no logout screen is started.
                ActivityConfigurer.clear();
            }

            @Override
            public void onBlacklistRemoved() {
                super.onBlacklistRemoved();
                logout(SocialCenterActivity.this, true);
            }
        });
    }

    private void initSocialSdk(){
        SdkInitializer.init();
    }

    /**
     * Posts LogoutEvent, wipes stored login info and the activity configuration, then starts the
     * activity bound to the "<package>.sociality.action.logout" action. isNeedReLogin is passed to
     * it through KEY_NEED_RELOGIN.
     */
    private void logout(Context context, boolean isNeedReLogin){
        EventBus.getDefault().post(new LogoutEvent());
        PreferenceUtil.clearLoginInfo(context);
        ActivityConfigurer.clear();
        try{
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setAction(context.getApplicationInfo().packageName + ".sociality.action.logout");
            intent.putExtra(SocialCenterKeys.KEY_NEED_RELOGIN, isNeedReLogin);
            // If starting this activity throws, the exception is ignored, so the clearing steps
            // above have still taken effect.
            context.startActivity(intent);
        }
        catch (Exception ex){}
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCache.getInstance().clear();
        SocialCenterManager.getInstance().unregister(this);
        PreferenceUtil.saveExitState(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_LOGIN){
            // RESULT_CODE_LOGIN reopens the entry screen under the same request code, which loops
            // until some other result comes back. Any other result closes this activity.
            if(resultCode == RESULT_CODE_LOGIN){
                RouteHelper.startForResult(this, ActivityRoutes.ENTRY, null, REQUEST_CODE_LOGIN);
            }
            else{
                this.finish();
            }
        }
    }
}
