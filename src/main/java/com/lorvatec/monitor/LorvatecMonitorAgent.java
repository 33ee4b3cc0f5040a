/*
 * Public entry point of the monitoring SDK, reached through a lazily created singleton. Most
 * methods follow one pattern: check the arguments, get the LorvatecManager singleton, call
 * Environment.init, and often store the app context in the shared manager.appContext field and
 * gate on LorvatecManager.isValid. The work then runs either inline or as a Runnable handed to
 * TaskExecutor, depending on Options.useAsync(). Those methods catch every Throwable and only log
 * it when LogConfig.error is set, so callers never see a failure. The addCampaign overloads have
 * no catch and delegate straight to CampaignManager.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lorvatec.monitor.c.CampaignManager;
import com.lorvatec.monitor.d.Config;
import com.lorvatec.monitor.d.Logger;
import com.lorvatec.monitor.d.Options;
import com.lorvatec.monitor.d.Recorder;
import com.lorvatec.monitor.d.Scheduler;
import com.lorvatec.monitor.d.b.ContextHelper;
import com.lorvatec.monitor.d.b.Environment;
import com.lorvatec.monitor.g.ResourceTracker;
import com.lorvatec.monitor.h.Uploader;
import com.lorvatec.monitor.imp.EGUser;
import com.lorvatec.monitor.l.TaskExecutor;
import com.lorvatec.monitor.manager.ProfileManager;
import com.lorvatec.monitor.manager.PushInfoManager;
import com.lorvatec.monitor.manager.SessionManager;

import java.util.Map;

/**
 * 提供 SDK 的API接口。
 */
public class LorvatecMonitorAgent {
    /**
     * Only one agent instance exists, so both addCampaign overloads share this single
     * CampaignManager.
     */
    private CampaignManager campaignManager = new CampaignManager();

    /*
     * 静态内部类加载时不会初始化。
     */
    private static final class Holder {
        /**
         * The JVM initializes Holder on the first getInstance call, and class initialization is
         * thread-safe by the language rules. Concurrent first callers therefore get the same
         * instance without any explicit locking.
         */
        private static final LorvatecMonitorAgent INSTANCE = new LorvatecMonitorAgent();
    }

    /**
     * Private, so Holder.INSTANCE is the only instance this class creates itself.
     */
    private LorvatecMonitorAgent() {
    }

    public static LorvatecMonitorAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化SDK。在SDK的所有API接口调用前，必须<b>首先</b>调用该接口。</br>
     * 如果未正确进行初始化，会导致其他所有API接口无法正常工作。
     *
     * @param context   当前SDK的上下文环境
     * @param appkey    应用的appkey，长度必须为17
     * @param channelID 渠道ID
     */
    public void initLorvatec(Context context, final String appkey, final String channelID) {
        // A Throwable thrown inside the async Runnable is not caught here, because that Runnable
        // runs after this method has returned.
        try {

            // ContextHelper resolves the application context. A null result ends initialization
            // with at most a debug log.
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "initLorvatec. please check Context!");
                }
                return;
            }
            // TextUtils.isEmpty catches null before length() is called. A 16- or 18-character key
            // is rejected, so only exactly 17 characters passes.
            if (TextUtils.isEmpty(appkey) || appkey.length() != 17) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "initLorvatec. please check appkey!");
                }
                return;
            }

            final LorvatecManager manager = LorvatecManager.getInstance();
            // Environment.init runs before manager.init in both branches, and most other entry
            // points call it again.
            Environment.init();
            if (Options.useAsync()) {
                final Context finalTempContext = tempContext;
                // In async mode this method returns as soon as the Runnable is handed over, so
                // manager.init may not have finished when the next API call arrives.
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        manager.init(finalTempContext, appkey, channelID);
                    }
                });
            } else {
                manager.init(tempContext, appkey, channelID);
            }
        } catch (Throwable e) {
            // Validation messages use LogConfig.TAG, while caught exceptions are logged under
            // Constants.TAG.
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 处理Activity的创建，并传入推送回调。
     *
     * @param activity     activity
     * @param pushListener 推送回调接口
     */
    public void onCreate(final Activity activity, final PushInfoManager.PushListener pushListener) {
        try {
            // Unlike the other entry points, this one needs the Activity itself, because the
            // manager receives it and not just a context.
            if (activity == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onCreate. the activity it null!");
                }
                return;
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            // This writes to the shared manager.appContext field. When the context is null or
            // LorvatecManager.isValid rejects it, the call is dropped with no log.
            manager.appContext = ContextHelper.getAppContext(activity);
            if (manager.appContext == null || !LorvatecManager.isValid(manager.appContext)) {
                return;
            }
            if (Options.useAsync()) {
                // This uses executeDelayed rather than execute. The Runnable holds the Activity
                // reference until it runs.
                TaskExecutor.executeDelayed(new Runnable() {

                    @Override
                    public void run() {
                        manager.onCreate(activity, pushListener);
                    }
                });
            } else {
                manager.onCreate(activity, pushListener);
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }


    /**
     * 向SDK中传入自定义事件的信息。
     *
     * @param context   当前SDK的上下文环境
     * @param eventID   自定义事件的ID。
     * @param eventInfo 用{@code Map<String, Object>}实例来描述该自定义事件。
     */
    public void eventInfo(Context context, final String eventID,
                          Map<String, Object> eventInfo) {
        try {
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "eventInfo. please check Context!");
                }
                return;
            }
            // An empty or null eventID is only logged, and the call still goes on with that id.
            if (TextUtils.isEmpty(eventID) && LogConfig.debug) {
                Logger.print(LogConfig.TAG, "eventInfo. the eventID is null!");
            }
            // Any value Options.sanitize returns is ignored, and the manager receives the same map
            // reference the caller passed in. No isValid check is made before dispatch here.
            Options.sanitize(eventInfo);
            final Map<String, Object> finalEventInfo = eventInfo;
            final LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            if (Options.useAsync()) {
                final Context finalTempContext = tempContext;
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        manager.eventInfo(finalTempContext, eventID,
                                finalEventInfo);

                    }
                });
            } else {
                manager.eventInfo(tempContext, eventID, finalEventInfo);
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 撤销登录信息,调用此接口,代表该用户退出登录状态,用于切换账户时调用。
     *
     * @param context 当前SDK的上下文环境
     */
    public void onProfileSignOff(Context context) {
        try {
            // The raw context is null-checked first, and the app context is derived after that.
            if (context == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onProfileSign. please check the Context!");
                }
                return;
            }

            final LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            manager.appContext = ContextHelper.getAppContext(context);

            if (manager.appContext == null || !LorvatecManager.isValid(manager.appContext)) {
                return;
            }
            if (Options.useAsync()) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable reads manager.appContext when it runs, not at dispatch.
                        // Another entry point that reassigns the field in between changes which
                        // context signOff gets.
                        ProfileManager.signOff(manager.appContext);
                    }
                });
            } else {
                ProfileManager.signOff(manager.appContext);
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 更新用户标识。
     *
     * @param context 当前SDK的上下文环境
     * @param user    用户信息
     */
    public void onProfileSignUpdate(Context context, EGUser user) {
        try {
            if (context == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onProfileSignOn. please check the Context!");
                }
                return;
            }
            // The id must be 1 to 64 non-whitespace characters, counted as chars: "user 01" fails
            // because of its space, and a 65-character id also fails. A null user or userId throws
            // NullPointerException, which the catch below logs.
            if (!user.userId.matches("^\\S{1,64}$")) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onProfileSignOn. please check userid. the lenth must less than 64byte");
                }
                return;
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            // This runs on the caller's thread with no Environment.init call and no async
            // dispatch.
            manager.onProfileSignUpdate(context, user);
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }

    }

    /**
     * 注册登录信息,调用此接口,代表用户登录的身份。
     *
     * @param context 当前SDK的上下文环境
     * @param user    用户信息
     */
    public void onProfileSignOn(Context context, final EGUser user) {
        try {
            if (context == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onProfileSignOn.  please check the Context..!");
                }
                return;
            }
            // The id rule is the same as in onProfileSignUpdate: 1 to 64 non-whitespace
            // characters, with anything else rejected before the manager is reached.
            if (!user.userId.matches("^\\S{1,64}$")) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onProfileSignOn. please check userid. the lenth must less than 64byte");
                }
                return;
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            // The call is synchronous, like the profile update, and any threading is left to the
            // manager.
            manager.onProfileSignOn(context, user);

        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 统计点击外链采集安装来源，需要传输URL来配置激活渠道等信息。
     *
     * @param context      当前SDK的上下文环境
     * @param channelLink  需要传输的url
     * @param passCampaign 是否允许合表
     */
    public void addCampaign(Context context, String channelLink, boolean passCampaign) {
        // There is no try/catch here, so any Throwable escaping CampaignManager.addCampaign
        // reaches the caller. The push listener is passed as null.
        campaignManager.addCampaign(context, channelLink, passCampaign, null);
    }


    /**
     * 统计点击外链采集安装来源，需要传输URL来配置激活渠道等信息。
     *
     * @param context      当前SDK的上下文环境
     * @param channelLink  需要传输的url
     * @param passCampaign 是否允许合表
     * @param pushListener 推送回调信息
     */
    public void addCampaign(Context context, String channelLink, boolean passCampaign, PushInfoManager.PushListener pushListener) {
        // This is the same delegation as the three-argument overload, but it forwards the caller's
        // listener.
        campaignManager.addCampaign(context, channelLink, passCampaign, pushListener);
    }


    /**
     * 注销已取得的推送权限，清除该pushid绑定的信息。
     *
     * @param context 当前SDK的上下文环境
     * @param pushID  推送id
     */
    public void disablePush(Context context, String pushID) {
        // The outer try covers argument checks. The inner try around the push work logs under
        // LogConfig.TAG instead.
        try {
            if (context == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "disablePush. please check Context!");
                }
                return;
            }
            if (TextUtils.isEmpty(pushID)) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "disablePush. please check the parm!");
                }
                return;
            }

            final LorvatecManager manager = LorvatecManager.getInstance();
            try {
                Environment.init();
                manager.appContext = ContextHelper.getAppContext(context);
                if (manager.appContext == null || !LorvatecManager.isValid(manager.appContext)) {
                    return;
                }
                // pushKey is read from this instance, while pushIds is a static list shared by all
                // callers.
                PushInfoManager pushInfoManager = PushInfoManager.getInstance(manager.appContext);
                // The list is loaded lazily, and only while it is null. An empty list that is
                // already loaded is not reloaded, so the call then changes nothing.
                if (PushInfoManager.pushIds == null) {
                    PushInfoManager.loadPushIds();
                }
                if (PushInfoManager.pushIds != null && PushInfoManager.pushIds.size() > 0) {
                    // Only a pushID that is already in the list has any effect. Unknown ids are
                    // ignored without a log.
                    if (PushInfoManager.pushIds.contains(pushID)) {
                        // The entry under pushKey is removed, and pushID is then stored with an
                        // empty value. enablePush follows the same steps but stores pushBID as the
                        // value.
                        Config.remove(pushInfoManager.pushKey);
                        Config.put(pushID, "");
                    }
                }
            } catch (Throwable e) {
                if (LogConfig.error) {
                    Logger.print(LogConfig.TAG, Log.getStackTraceString(e));
                }
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 获得权限后调用该接口，绑定pushid。
     *
     * @param context 当前SDK的上下文环境
     * @param pushID  推送id
     * @param pushBID 推送bid
     */
    public void enablePush(Context context, String pushID, String pushBID) {
        try {
            if (context == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "enablePush(). please check the Context!");
                }
                return;
            }
            if (TextUtils.isEmpty(pushID)) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "enablePush.please check the parm!");
                }
                return;
            }
            // Both ids are required. Either one being empty stops the call before any stored value
            // changes.
            if (TextUtils.isEmpty(pushBID)) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "enablePush. please check the parm...!");
                }
                return;
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            try {
                Environment.init();
                manager.appContext = ContextHelper.getAppContext(context);
                if (manager.appContext == null || !LorvatecManager.isValid(manager.appContext)) {
                    return;
                }
                PushInfoManager pushInfoManager = PushInfoManager.getInstance(manager.appContext);
                if (PushInfoManager.pushIds == null) {
                    PushInfoManager.loadPushIds();
                }
                if (PushInfoManager.pushIds != null && PushInfoManager.pushIds.size() > 0) {
                    if (PushInfoManager.pushIds.contains(pushID)) {
                        Config.remove(pushInfoManager.pushKey);
                        // The value stored under pushID is now pushBID rather than the empty
                        // string that disablePush writes.
                        Config.put(pushID, pushBID);
                    }
                }
            } catch (Throwable e) {
                if (LogConfig.error) {
                    Logger.print(LogConfig.TAG, Log.getStackTraceString(e));
                }
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 开启Debug模式。在线上版本，不要调用该接口。可以开启SDK的日志工具，对于排查问题比较有帮助。
     *
     * @param context      当前SDK的上下文环境
     * @param debugEnabled 开启debug模式
     */
    public void setDebugMode(Context context, boolean debugEnabled) {

        try {
            // The context is resolved here and again below for manager.appContext. All of this
            // method's work runs on the caller's thread.
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "setDebugMode. please check Context!");
                }
                return;
            }

            LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            manager.appContext = ContextHelper.getAppContext(tempContext);
            if (manager.appContext == null || !LorvatecManager.isValid(manager.appContext)) {
                return;
            }
            // The order is init, then reset, then setDebug, so the new flag is applied last.
            Constants.init();
            Constants.reset();
            Constants.setDebug(debugEnabled);

            Config.init(tempContext);
            Config.setDebug(debugEnabled);
            Recorder.init(tempContext);
            Recorder.setDebug(debugEnabled);
            // The same flag also goes straight into the static Constants.debugMode.
            Constants.debugMode = debugEnabled;
            // Uploader.init runs in both branches. true then calls start, and false calls stop.
            if (debugEnabled) {
                Uploader.init(tempContext);
                Uploader.start();
            } else {
                Uploader.init(tempContext);
                Uploader.stop();
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 在WebView 页面结束时调用，与onPageStart组合使用，统计页面的停留时长。
     *
     * @param context  当前SDK的上下文环境
     * @param pageName webview页面名称
     * @param pageUrl  页面访问的URL
     * @param data     自定义事件的相关数据
     */
    public void onPageEnd(Context context, final String pageName,
                          final String pageUrl, Map<String, Object> data) {
        try {
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onPageEnd. please check Context!");
                }
                return;
            }
            // An empty page name or URL is only logged, and the event is still passed to the
            // manager.
            if (TextUtils.isEmpty(pageName) && LogConfig.debug) {
                Logger.print(LogConfig.TAG, "onPageEnd. the pageId is null!");
            }
            if (TextUtils.isEmpty(pageUrl) && LogConfig.debug) {
                Logger.print(LogConfig.TAG, "onPageEnd. the url is null!");
            }
            // As in eventInfo, any result from sanitize is ignored, and the caller's map reference
            // is what gets forwarded.
            Options.sanitize(data);
            final Map<String, Object> finalData = data;
            final LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            if (Options.useAsync()) {
                final Context finalTempContext = tempContext;
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        manager.onPageEnd(finalTempContext, pageName, pageUrl,
                                finalData);

                    }
                });
            } else {
                manager.onPageEnd(tempContext, pageName, pageUrl, finalData);
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 页面暂停时调用。
     *
     * @param context 当前SDK的上下文环境。
     */
    public void onPause(Context context) {

        try {
            // 只有Context是必须参数
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onPause. please check Context!");
                }
                return;
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            // There is no Environment.init call or useAsync branch here. The manager receives the
            // call directly on the caller's thread.
            manager.onPause(tempContext);

        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
                // Only this method also prints the stack trace to standard error in addition to
                // the Logger output.
                e.printStackTrace();
            }
        }
    }

    /**
     * WebView 页面开始加载时调用，与onPageEnd组合使用，统计 WebView 页面的停留时长。
     *
     * @param context  当前SDK的上下文环境
     * @param pageName webview页面名称
     */
    public void onPageStart(Context context, final String pageName) {

        try {
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onPageStart. please check Context!");
                }
                return;
            }
            // An empty name is only logged. onPageEnd needs a matching name for the stay time to
            // pair up.
            if (TextUtils.isEmpty(pageName) && LogConfig.debug) {
                Logger.print(LogConfig.TAG, "onPageStart. the pageId is null!");
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            if (Options.useAsync()) {
                final Context finalTempContext = tempContext;
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The Runnable captures finalTempContext and pageName at dispatch time, so
                        // later changes to the caller's variables do not affect it.
                        manager.onPageStart(finalTempContext, pageName);

                    }
                });
            } else {
                manager.onPageStart(tempContext, pageName);
            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 页面恢复时调用。
     *
     * @param context 当前SDK的上下文环境
     */
    public void onResume(Context context) {

        try {
            // 只有Context是必须参数
            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onResume. please check Context!");
                }
                return;
            }
            LorvatecManager manager = LorvatecManager.getInstance();
            // Like onPause, this goes straight to the manager on the caller's thread.
            manager.onResume(tempContext);
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 在进程被结束前调用，记录应用结束时间并保存数据。
     *
     * @param context 当前SDK的上下文环境
     */
    public void onKillProcess(Context context) {
        try {

            Context tempContext = ContextHelper.getAppContext(context);
            if (tempContext == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onKillProcess. please check Context!");
                }
                return;
            }
            LorvatecManager manager = LorvatecManager.getInstance();
            Environment.init();
            // The app context is derived a second time from tempContext and stored in the shared
            // field that SessionManager.getInstance receives.
            manager.appContext = ContextHelper.getAppContext(tempContext);
            if (manager.appContext == null || !LorvatecManager.isValid(manager.appContext)) {
                return;
            }
            SessionManager sessionManager = SessionManager.getInstance(manager.appContext);
            // 记录应用结束时间，停止心跳任务并提交结束任务
            SessionManager.appEndTime = System.currentTimeMillis();
            // The same timestamp lives in the static appEndTime and in sessionData under the key
            // "AET".
            sessionManager.sessionData.put("AET", SessionManager.appEndTime);
            // Pending heartbeatTask posts are removed from the handler before endTask is posted.
            sessionManager.handler.removeCallbacks(sessionManager.heartbeatTask);
            sessionManager.handler.post(sessionManager.endTask);
            // The returned instance is unused, and this call happens before the static
            // Scheduler.save.
            Scheduler.getInstance();
            Scheduler.save(sessionManager.context);
            try {
                // This blocks the calling thread for 1000 ms before shutdown. If that thread is
                // the handler's thread, endTask cannot run during the wait. An interruption ends
                // the wait early and is ignored.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            // The executor is shut down last, after the end task was posted, the save ran and the
            // wait finished.
            TaskExecutor.shutdown();

        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 发出一个在 WebView 中加载的资源 URL，用于统计资源请求数。
     *
     * @param view        WebView 实例
     * @param resourceUrl 加载的资源URL
     */
    public void onLoadResource(WebView view, String resourceUrl) {
        try {

            if (view == null) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onLoadResource. the webview is null!");
                }
                return;
            }
            if (TextUtils.isEmpty(resourceUrl)) {
                if (LogConfig.debug) {
                    Logger.print(LogConfig.TAG, "onLoadResource. the url is null!");
                }
                return;
            }
            final LorvatecManager manager = LorvatecManager.getInstance();
            // Tracking uses the view's application context, not the hosting component.
            final Context context = view.getContext()
                    .getApplicationContext();
            // pageId is the class name of the view's own context, for example an Activity's fully
            // qualified name. Resources are therefore grouped by hosting component, not by page
            // URL.
            final String pageId = view.getContext().getClass().getName();
            Environment.init();
            // This sets the shared appContext without an isValid check. The async Runnable reads
            // manager.appContext when it runs.
            manager.appContext = ContextHelper.getAppContext(context);

            if (Options.useAsync()) {
                // This is a final copy of the URL for the Runnable to capture.
                final String fResourceUrl = resourceUrl;
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        ResourceTracker resourceTracker = ResourceTracker.getInstance(manager.appContext);
                        resourceTracker.track(context, pageId, fResourceUrl);

                    }
                });
            } else {
                ResourceTracker resourceTracker = ResourceTracker.getInstance(manager.appContext);
                resourceTracker.track(context, pageId, resourceUrl);

            }
        } catch (Throwable e) {
            if (LogConfig.error) {
                Logger.print(Constants.TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 获取当前SDK的版本号。
     *
     * @return 当前SDK版本，格式形如
     * {@code "3.7.9.3|20181228"}
     */
    public String getSDKVersion() {
        // The version is a fixed string literal, so there is nothing to compute.
        return "3.7.9.3|20181228";
    }

}
