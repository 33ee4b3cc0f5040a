/*
 * Hosts a stack of pages and "sites" inside one activity and forwards lifecycle, input and
 * navigation calls to a PageStack. onCreate runs the set-up in a fixed order: initSite builds the
 * site from a class in the Intent, initLayout builds a root frame holding a page container under
 * an overlay container, initPageManager reuses a PageStack parked in AppRunTracker across
 * recreation or creates a new one and binds it to the container, then onPageReady and restoreSites
 * run. Lifecycle callbacks reach the PageStack only once `initialized` is set. Most navigation
 * methods return early once `finishing` is set, blank out animation arguments below API 17 and
 * delegate to the PageStack. redirectIfEmpty finishes the activity when there is nothing to go
 * back to. While a transition runs, `inputLocked` blocks touch and key input to pages.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.dlg.DlgFactory;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.permission.PermissionCallback;
import cn.garmevio.framework2.permission.PermissionHelper;

import com.elnenor.startup.ActivityInitializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * T is the concrete site type that initSite instantiates from the Intent extra and getSite
 * returns.
 */
public abstract class BaseFrameworkActivity<T extends BaseActivitySite> extends AppCompatActivity implements SiteNavigator {

    /**
     * Bundle key for the random registry key under which onSaveInstanceState parks the PageStack
     * in AppRunTracker; initPageManager reads it back on recreation.
     */
    public final static String SAVE_KEY = "framework2.save.key";
    /**
     * Intent extra holding a Class object, read as a Serializable; initSite instantiates it
     * through its no-argument constructor.
     */
    public static final String SITE_CLASS_KEY = "framework2.site.class";

    /**
     * Unit of work handed to runTask; onCreate wraps the whole initialization sequence in one.
     */
    public interface ActivityTask {
        void execute();
    }

    /**
     * 当前Activity是否有效（执行初始化任务后才有效）
     */
    protected boolean initialized = false;

    /**
     * Static, so flags are shared by every activity in the process and none are cleared here. Keys
     * are hash codes supplied by runOnce callers.
     */
    public final static SparseBooleanArray RUN_ONCE_FLAGS = new SparseBooleanArray();

    /**
     * Set only by finishWithResult. Most navigation methods then return at once, and onDestroy
     * calls PageStack.quit only when it is true.
     */
    protected boolean finishing = false;

    /**
     * Written by the page container's setAnimating callback. While true, pageContainer intercepts
     * every touch and onKeyDown/onKeyUp consume keys without dispatching them.
     */
    protected boolean inputLocked = false;

    /**
     * Root content view; it holds pageContainer and, drawn above it, overlayContainer.
     */
    protected FrameLayout rootLayout;

    /**
     * Parent view of every page. The PageStack adds, removes, shows and hides pages in it only
     * through the PageContainer callbacks.
     */
    protected FrameLayout pageContainer;

    /**
     * Sibling drawn on top of pageContainer. It holds at most one view at a time, placed by
     * addOverlayView.
     */
    protected FrameLayout overlayContainer;

    /**
     * Null until initPageManager runs. Lifecycle callbacks check `initialized` before touching it.
     */
    protected PageStack pageManager;

    protected T site;

    /**
     * Registry key from the latest save, so the next save can drop that entry before registering a
     * new one.
     */
    private String lastSaveKey;

    protected PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * 执行任务
     *
     * @param task
     */
    protected void runTask(ActivityTask task) {
        // Runs the task at once on the calling thread. A subclass may override this to defer or
        // wrap initialization; if execute is never called, `initialized` stays false and every
        // lifecycle forward is skipped.
        task.execute();
    }

    /**
     * 获取所有Site分组
     *
     * @return 所有Site分组
     */
    @Override
    public ArrayList<BaseSite>[] getSiteStacks() {
        return pageManager.getSiteStacks();
    }

    /**
     * 重写此方法并返回false，使当前Activity不进行初始化
     *
     * @param savedInstanceState Activity状态
     * @return 如果需要初始化，则返回true
     */
    protected boolean shouldInit(Bundle savedInstanceState) {
        // When a subclass returns false, onCreate skips all set-up. `initialized` stays false, no
        // layout is built and pageManager stays null.
        return true;
    }

    /**
     * 初始化页面管理器
     *
     * @param savedInstanceState Activity状态
     */
    protected void initPageManager(@Nullable Bundle savedInstanceState) {
        // 创建页面容器
        PageStack.PageContainer container = new PageStack.PageContainer() {
            @Override
            public void addPage(BasePage page, int position) {
                // A View can have only one parent, and addView throws IllegalStateException for a
                // child that is still attached. So the page is first detached from any previous
                // parent, such as the old container after recreation.
                ViewParent parent = page.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(page);
                }
                page.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                int count = pageContainer.getChildCount();
                // An index from 0 to the child count inserts the page at that z-order slot.
                // Anything else appends it on top. For example, with 2 children, position 1
                // inserts between them, while position 5 or -1 adds at index 2.
                if (position >= 0 && position <= count) {
                    pageContainer.addView(page, position);
                } else {
                    pageContainer.addView(page);
                }
            }

            @Override
            public void removePage(BasePage page) {
                pageContainer.removeView(page);
            }

            @Override
            public void hidePage(BasePage page) {
                // GONE keeps the page attached with its state but removes it from drawing and
                // layout, so pages under the top one cost no layout passes.
                page.setVisibility(View.GONE);
            }

            @Override
            public void removeAllPages() {
                pageContainer.removeAllViews();
            }

            @Override
            public void showPage(BasePage page) {
                page.setVisibility(View.VISIBLE);
            }

            @Override
            public void setAnimating(boolean busy) {
                // The PageStack reports a running transition here, and the flag is what locks
                // touch and key input for that time.
                inputLocked = busy;
            }
        };
        // 从全局注册表中检索PageStack对象
        if (savedInstanceState != null) {
            // The entry is removed, not just read, so the registry drops its reference and a later
            // recreation cannot pick up the same stack twice.
            String saveKey = savedInstanceState.getString(SAVE_KEY, null);
            if (saveKey != null) {
                AppRunTracker.RegisteredEntry entry = AppRunTracker.removeEntry(saveKey);
                if (entry != null) {
                    // The reused PageStack still holds the sites and pages of the destroyed
                    // instance. It is re-bound to this instance's views by setContainer below.
                    pageManager = entry.value;
                }
            }
        }
        // 关联页面容器
        if (pageManager == null) {
            pageManager = new PageStack(container);
        } else {
            pageManager.setContainer(container);
        }
    }

    /**
     * 初始化Layout
     *
     * @param savedInstanceState Activity状态
     */
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        // 创建根ViewGroup
        rootLayout = new FrameLayout(this);
        // 创建页面容器
        pageContainer = new FrameLayout(this) {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning true steals the gesture from every page while input is locked.
                // overlayContainer is a sibling, so its views still receive touches.
                if (inputLocked) return true;
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Calls super first so the view's own size bookkeeping is done before the activity
                // hook runs.
                BaseFrameworkActivity.this.onLayoutSizeChanged(w, h, oldw, oldh);
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(pageContainer, lp);
        // 创建覆盖视图容器
        overlayContainer = new FrameLayout(this);
        lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Added after pageContainer, so the overlay draws above every page.
        rootLayout.addView(overlayContainer, lp);
        // 设置内容视图
        setContentView(rootLayout);
    }

    /**
     * 当前Layout大小变化时被调用
     *
     * @param w    新的宽度
     * @param h    新的高度
     * @param oldW 旧的宽度
     * @param oldH 旧的高度
     */
    protected void onLayoutSizeChanged(int w, int h, int oldW, int oldH) {
    }

    /**
     * 判断当前Activity是否不是Task的根，但由启动器Intent启动
     *
     * @return 如果不是Task的根且Intent为启动器的MAIN/LAUNCHER，返回true
     */
    public boolean isLauncherTask() {
        // True only when this activity is not the task root yet was started by a MAIN/LAUNCHER
        // Intent. A null Intent gives false.
        return !isTaskRoot() && (getIntent() != null &&
                getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(getIntent().getAction()));
    }

    public T getSite() {
        return site;
    }

    public PageStack getPageManager() {
        return pageManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (initialized) {
            // Pages see the result before the framework's default handling in super.
            pageManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查是否需要初始化
        if (shouldInit(savedInstanceState)) {
            runTask(new ActivityTask() {
                @Override
                public void execute() {
                    // Set before the steps run, so hooks called during set-up, such as
                    // onPageReady, already see the activity as initialized.
                    initialized = true;
                    // 初始化站点
                    initSite(savedInstanceState);
                    // 初始化布局
                    BaseFrameworkActivity.this.initLayout(savedInstanceState);
                    // 初始化页面管理器
                    BaseFrameworkActivity.this.initPageManager(savedInstanceState);
                    // 初始化页面
                    onPageReady(savedInstanceState);
                    // 恢复页面
                    restoreSites(BaseFrameworkActivity.this, savedInstanceState, true);
                }
            });
        }
    }

    /**
     * 在布局与页面管理器初始化完成后被调用
     *
     * @param savedInstanceState Activity状态
     */
    protected void onPageReady(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 销毁站点管理器
     */
    @Override
    protected void onDestroy() {
        if (initialized) {
            // destroy runs on every destruction, including configuration changes. quit runs only
            // after finishWithResult, because a finish() call from anywhere else does not set
            // `finishing`.
            pageManager.destroy(this);
            // 确定是否试图结束当前Activity
            if (finishing) {
                pageManager.quit();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截物理按键事件
        if (!initialized || (!inputLocked && !pageManager.dispatchKeyDown(keyCode, event))) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 拦截物理按键事件
        if (!initialized || (!inputLocked && !pageManager.dispatchKeyUp(keyCode, event))) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (initialized) {
            // 设置最新的Intent
            setIntent(intent);
            // 从最新Intent启动页面
            restoreSites(this, null, false);
        }
    }

    @Override
    protected void onPause() {
        if (initialized) {
            // 暂停页面
            pageManager.pausePages(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (initialized) {
            // 回调页面权限结果
            pageManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The helper is notified whether or not the activity was initialized, and after the pages.
        this.permissionHelper.onPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (initialized) {
            // Runs when the activity comes back from stopped, before onStart resumes the pages.
            pageManager.trimPages(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (initialized) {
            // Called after onCreate, so the PageStack already exists; when it was reused from the
            // registry, it gets the bundle that saveState wrote.
            pageManager.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initialized) {
            pageManager.resumePages(this);
        }
    }

    /**
     * 将页面管理器注册到全局注册表中，以便在重建时于initPageManager中取回
     *
     * @param outState Activity状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (initialized) {
            // A fresh key is used for each save, and the entry of the previous save is dropped.
            // The PageStack stays in the global registry until initPageManager of the recreated
            // instance takes it out or a later save replaces it.
            if (lastSaveKey != null) {
                AppRunTracker.removeEntry(lastSaveKey);
            }
            String saveKey = UUID.randomUUID().toString();
            lastSaveKey = saveKey;
            // The registry keeps a live reference, not a copy, so the recreated activity picks up
            // the exact same page objects.
            AppRunTracker.registerEntry(saveKey, pageManager);
            outState.putString(SAVE_KEY, saveKey);
            // Page state goes into the same bundle as the key, so onRestoreInstanceState can hand
            // it back.
            pageManager.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (initialized) {
            pageManager.startPages(this);
        }
    }

    @Override
    protected void onStop() {
        if (initialized) {
            pageManager.stopPages(this);
        }
        super.onStop();
    }

    /**
     * 使指定的方法在进程内只执行一次
     *
     * @param key     方法Key
     * @param runnable 方法
     */
    public static void runOnce(int key, Runnable runnable) {
        // The flag is set before the runnable runs, so one that throws still counts as done and is
        // not retried. SparseBooleanArray.get returns false for a missing key.
        if (!RUN_ONCE_FLAGS.get(key)) {
            RUN_ONCE_FLAGS.put(key, true);
            runnable.run();
        }
    }

    @Override
    public IPage getPage(Class<? extends IPage> pageClass) {
        return pageManager.getPage(pageClass);
    }

    @Override
    public int[] getSiteIndices(Class<? extends BaseSite> siteClass) {
        return pageManager.getSiteIndices(siteClass);
    }

    @Override
    public ArrayList<BaseSite> getSiteStack() {
        return pageManager.getSiteStack();
    }

    @Override
    public int[] getSiteLayers(Class<? extends BaseSite> siteClass) {
        return pageManager.getSiteLayers(siteClass);
    }

    @Override
    public Class getPageClass(Class<? extends BaseSite> siteClass) {
        return pageManager.getPageClass(siteClass);
    }

    @Override
    public BaseSite getSite(Class<? extends BaseSite> siteClass) {
        return pageManager.getSite(siteClass);
    }

    @Override
    public IPage getCurrentPage() {
        return pageManager.getCurrentPage();
    }

    @Override
    public int getStackDepth() {
        return pageManager.getStackDepth();
    }

    protected final void runOnceForClass(Runnable runnable) {
        // Keyed by the runtime class, so each concrete subclass gets its own flag. All instances
        // of one subclass share it.
        runOnce(getClass().hashCode(), runnable);
    }

    /**
     * 初始化站点
     *
     * @param savedInstanceState Activity状态
     */
    @SuppressWarnings("unchecked")
    protected void initSite(@Nullable Bundle savedInstanceState) {
        // 避免对DlgFactory进行重复初始化
        runOnce(BaseFrameworkActivity.class.hashCode(), new Runnable() {

            @Override
            public void run() {
                DlgFactory.MPN = getMarketName(BaseFrameworkActivity.this);
                // new Handler() binds to the calling thread's Looper, the main thread here.
                // ActivityInitializer.init therefore runs about 10 ms later on that thread, after
                // onCreate has returned.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ActivityInitializer.init(BaseFrameworkActivity.this);
                    }

                }, 10);
            }

        });
        // 通过Intent中的类创建Site对象
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra leaves site null. An extra that is not a Class fails the cast,
                // and a class without an accessible no-argument constructor makes newInstance
                // throw. Both failures are caught and printed, and site stays null.
                Serializable serializable = intent.getSerializableExtra(SITE_CLASS_KEY);
                if (serializable != null) {
                    Class<? extends T> clz = (Class<? extends T>) serializable;
                    site = clz.newInstance();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取赋给DlgFactory.MPN的值
     *
     * @param context 上下文
     * @return 赋给DlgFactory.MPN的值
     */
    protected abstract String getMarketName(Context context);

    /**
     * 首次启动时，如果已有Site，则恢复顶层Site
     *
     * @param context        上下文
     * @param savedState     Activity状态
     * @param fromActivityOrigin 是否是第一次启动Activity
     */
    protected void restoreSites(Context context, Bundle savedState, boolean fromActivityOrigin) {
        // Acts only on first creation. With at least one site on the stack, only the top site is
        // restored, using savedState, which is null on a fresh launch.
        if (fromActivityOrigin) {
            ArrayList<BaseSite> sites = pageManager.getSiteStack();
            // 如果有Site，则对顶层进行恢复
            if (sites != null && sites.size() > 0) {
                pageManager.restoreTop(context, savedState);
            }
        }
    }

    @Override
    public void backToPage(Context context, HashMap<String, Object> outParams) {
        // Once finishWithResult has run, navigation requests are dropped so nothing reaches the
        // PageStack during teardown.
        if (finishing) return;
        pageManager.closePopup(context, outParams);
    }

    @Override
    public void backToSite(Context context, Class<? extends BaseSite> siteClass,
                           HashMap<String, Object> outParams) {
        if (finishing) return;
        pageManager.backToSite(context, siteClass, outParams, (AnimatorHolder) null);
    }

    public void backToSite(Context context, Class<? extends BaseSite> siteClass,
                           HashMap<String, Object> outParams, int animType) {
        if (finishing) return;
        // Below API 17 the animation argument is forced to 0. The same guard in the methods below
        // nulls AnimatorHolder values or zeroes int arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        pageManager.backToSite(context, siteClass, outParams, animType);
    }

    /**
     * 回退页面，如果页面栈已空则结束当前Activity
     *
     * @param context     上下文
     * @param result      用于向前传递的结果
     * @param requestCode 用于向前传递的请求代码
     */
    @Override
    public void backToPageForResult(Context context, HashMap<String, Object> result, int requestCode) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            requestCode = 0;
        }
        // If the stack is empty, redirectIfEmpty finishes the activity and closePopup is skipped.
        if (!redirectIfEmpty(context)) {
            pageManager.closePopup(context, result, requestCode);
        }
    }

    public void backToPageAnimated(Context context, HashMap<String, Object> result, int requestCode, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        // The holder, null below API 17, goes to closePopup together with a fixed value of 1.
        pageManager.closePopup(context, result, 1, holder);
    }

    public void backToPage(Context context, HashMap<String, Object> result, int requestCode, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        pageManager.closePopup(context, result, animType);
    }

    public void closePage(Context context, HashMap<String, Object> outParams) {
        if (finishing) return;
        if (!redirectIfEmpty(context)) {
            pageManager.closePopup(context, outParams);
        }
    }

    @Override
    public void startSiteAnimated(Context context, Class<? extends BaseSite> siteClass,
                                  Class<? extends BaseSite> layerSiteClass, HashMap<String, Object> delegate, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        // backAndOpen receives both the target site class and the layer site class, along with the
        // delegate map and holder.
        pageManager.backAndOpen(context, siteClass, layerSiteClass, delegate, holder);
    }

    public void startSiteAnimated(Context context, Class<? extends BaseSite> siteClass, boolean hidePreviousPage,
                                  Class<? extends BaseSite> layerSiteClass, HashMap<String, Object> delegate, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        // Same as the five-argument form, but also passes hidePreviousPage through to backAndOpen.
        pageManager.backAndOpen(context, siteClass, hidePreviousPage, layerSiteClass, delegate, holder);
    }

    public void startSite(Context context, Class<? extends BaseSite> siteClass,
                          Class<? extends BaseSite> layerSiteClass, HashMap<String, Object> delegate, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        pageManager.backAndOpen(context, siteClass, layerSiteClass, delegate, animType);
    }

    @Override
    public void startSiteAnimated(Context context, Class<? extends BaseSite> siteClass,
                                  HashMap<String, Object> delegate, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        // false is passed as the hide-previous-page flag of openSite.
        pageManager.openSite(context, false, siteClass, delegate, holder);
    }

    public void startSite(Context context, Class<? extends BaseSite> siteClass,
                          HashMap<String, Object> delegate, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        pageManager.openSite(context, siteClass, delegate, animType);
    }

    @Override
    public void startSite(Context context, Class<? extends BaseSite> siteClass,
                          HashMap<String, Object> delegate) {
        if (finishing) return;
        // No API-level guard here, because no animation argument is taken.
        pageManager.openSite(context, siteClass, delegate);
    }

    public void closeSite(Context context, Class<? extends BaseSite> siteClass,
                          HashMap<String, Object> delegate, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        if (!redirectIfEmpty(context)) {
            // closeTop calls redirectIfEmpty again. Since this check has just returned false, that
            // second check returns false too and the top page closes.
            closeTop(context, delegate, animType);
        }
    }

    @Override
    public void replaceSite(Context context, Class<? extends BaseSite> siteClass,
                            HashMap<String, Object> delegate, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        // true is passed as the flag other overloads call hidePreviousPage, so the new site hides
        // the page beneath it.
        pageManager.openSite(context, true, siteClass, delegate, animType);
    }

    @Override
    public void startSiteForResultAnimated(Context context, boolean hidePreviousPage,
                                           int nparams, Class<? extends BaseSite> siteClass, HashMap<String, Object> delegate, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        // nparams, hidePreviousPage, the target class and the delegate all go through unchanged;
        // only the holder is guarded.
        pageManager.openAndClosePopup(context, hidePreviousPage, nparams, siteClass, delegate, holder);
    }

    public void startSiteForResult(Context context, boolean hidePreviousPage,
                                   int nparams, Class<? extends BaseSite> siteClass, HashMap<String, Object> delegate, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        pageManager.openAndClosePopup(context, hidePreviousPage, nparams, siteClass, delegate, animType);
    }

    @Override
    public void backToSiteAnimated(Context context, Class<? extends BaseSite> siteClass,
                                   HashMap<String, Object> delegate, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        // Unlike backToSiteReplacing, no check is made that siteClass is on the stack before
        // returning to it.
        pageManager.backToSite(context, siteClass, delegate, holder);
    }

    public void startSiteAnimated(Context context, boolean hidePreviousPage, Class<? extends BaseSite> siteClass,
                                  HashMap<String, Object> delegate, AnimatorHolder holder) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder = null;
        }
        pageManager.openSite(context, hidePreviousPage, siteClass, delegate, holder);
    }

    public void startSite(Context context, boolean hidePreviousPage, Class<? extends BaseSite> siteClass,
                          HashMap<String, Object> delegate, int animType) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            animType = 0;
        }
        pageManager.openSite(context, hidePreviousPage, siteClass, delegate, animType);
    }

    public void startSite(Context context, boolean hidePreviousPage, Class<? extends BaseSite> siteClass,
                          HashMap<String, Object> delegate) {
        if (finishing) return;
        // The cast picks the AnimatorHolder overload of openSite with no animation.
        pageManager.openSite(context, hidePreviousPage, siteClass, delegate, (AnimatorHolder) null);
    }

    public void removeSite(Context context, Class<? extends BaseSite> siteClass) {
        // Unlike the start and back methods, this runs even after `finishing` is set.
        pageManager.removeSite(context, siteClass);
    }

    public String getStackInfo(Context context) {
        return pageManager.getTitle(context);
    }

    /**
     * 如果页面栈为空且Site少于两个，则结束当前Activity
     *
     * @param context 上下文
     * @return 如果结束了当前Activity，返回true
     */
    protected boolean redirectIfEmpty(Context context) {

        // The activity finishes only with no open popup layer and fewer than two sites. For
        // example, depth 0 with 1 site finishes with RESULT_CANCELED and returns true, while depth
        // 0 with 2 sites, or depth 1 with any sites, returns false.
        if (pageManager.getStackDepth() == 0 &&
                (getSiteStack() == null || getSiteStack().size() < 2)) {
            finishWithResult(context, RESULT_CANCELED, null);
            return true;
        }
        return false;
    }

    @Override
    public IPage[] getPages() {
        return pageManager.getPages();
    }

    @Override
    public void backToSiteReplacing(Context context, boolean hidePreviousPage,
                                    Class<? extends BaseSite> siteClass, HashMap<String, Object> delegate, int nparams) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nparams = 0;
        }
        // If siteClass is already on the stack the call pops back to it, otherwise it opens a new
        // instance. nparams is passed as the last, animation-position argument and is zeroed below
        // API 17.
        if (getSite(siteClass) != null) {
            pageManager.backToSite(context, siteClass, delegate, nparams);
        } else {
            pageManager.openSite(context, hidePreviousPage, siteClass, delegate, nparams);
        }
    }

    public void backToPage(Context context, HashMap<String, Object> outParams, int siteLayerCount) {
        if (finishing) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            siteLayerCount = 0;
        }
        // siteLayerCount is passed together with a null holder, so this close has no animator.
        pageManager.closePopup(context, outParams, siteLayerCount, (AnimatorHolder) null);
    }

    /**
     * 结束当前Activity及站点
     *
     * @param context        上下文
     * @param resultCode     结果代码
     * @param backwardParams 携带的返回数据
     */
    public void finishWithResult(Context context, int resultCode, Intent backwardParams) {
        if (finishing) return;
        // The flag is set before finish() so later navigation calls are ignored and onDestroy
        // calls quit. A second call returns at the top and does not overwrite the first result.
        finishing = true;
        setResult(resultCode, backwardParams);
        finish();
    }

    /**
     * 添加覆盖视图
     *
     * @param v  覆盖视图
     * @param lp 对应的LayoutParams
     */
    public void addOverlayView(View v, FrameLayout.LayoutParams lp) {
        if (v != null && lp != null) {
            // A view that already has a parent is ignored. Otherwise any previous overlay view is
            // removed first, so the overlay holds at most one view.
            if (v.getParent() == null) {
                clearOverlay();
                overlayContainer.addView(v, lp);
            }
        }
    }

    /**
     * 清除覆盖视图
     */
    public void clearOverlay() {
        // overlayContainer is null until initLayout runs, and stays null when shouldInit returned
        // false.
        if (overlayContainer != null) {
            overlayContainer.removeAllViews();
        }
    }

    public FrameLayout getOverlayContainer() {
        return overlayContainer;
    }

    public synchronized void requestPermissionsWithRationale(boolean forceRationale, String[] perms, String[] rationales, @NonNull PermissionCallback callback) {
        // Both request methods synchronize on the activity. The helper receives results through
        // onRequestPermissionsResult above.
        permissionHelper.request(this, forceRationale, perms, rationales, callback);
    }

    public synchronized void requestPermissions(String[] perms, @NonNull PermissionCallback callback) {
        permissionHelper.request(this, perms, callback);
    }


    /**
     * Closes the top page and hands params to the page beneath: the top layer when a popup is
     * open, else the last site of the layer. With nothing to go back to the activity finishes.
     */
    protected void closeTop(Context context, HashMap<String, Object> params, int animType) {
        if (redirectIfEmpty(context)) return;
        // A depth above zero means a popup layer is open, so closing it comes before moving back
        // within the site stack.
        if (pageManager.getStackDepth() > 0) {
            pageManager.closePopup(context, params, animType);
        } else {
            pageManager.backToLast(context, params, animType);
        }
    }

    @Override
    public void startPageForResult(Context context, HashMap<String, Object> params, int requestCode, int animCode) {
        if (finishing) return;
        // requestCode is not forwarded; only params and animCode reach closeTop.
        closeTop(context, params, animCode);
    }

    @Override
    public void startPageForResult(Context context, HashMap<String, Object> params, int requestCode) {
        startPageForResult(context, params, requestCode, 0);
    }

    @Override
    public void startPage(Context context, HashMap<String, Object> params) {
        // A plain start closes the top page with animation code 0, like startPageForResult with
        // code 0.
        startPageForResult(context, params, 0, 0);
    }

    @Override
    public void startPageAnimated(Context context, HashMap<String, Object> params, int requestCode, AnimatorHolder animators) {
        if (finishing || redirectIfEmpty(context)) return;
        if (pageManager.getStackDepth() > 0) {
            pageManager.closePopup(context, params, 1, animators);
        } else {
            // A null siteClass is passed, with params and animators, when no popup layer is open.
            pageManager.backToSite(context, null, params, animators);
        }
    }

    @Override
    public void startSiteForResult(Context context, Class<? extends BaseSite> pageClass, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animCode) {
        // Delegates to the five-argument startSite, which opens through backAndOpen with pageClass
        // as the target and siteClass as the layer.
        startSite(context, pageClass, siteClass, params, animCode);
    }

    @Override
    public void startSiteForResultReplacing(Context context, boolean applyAll, int requestCode, Class<? extends BaseSite> pageClass, HashMap<String, Object> params, int animCode) {
        // applyAll becomes hidePreviousPage and requestCode becomes nparams of the int-animation
        // startSiteForResult.
        startSiteForResult(context, applyAll, requestCode, pageClass, params, animCode);
    }

    @Override
    public void startSiteForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode) {
        if (finishing) return;
        // popupSite receives the request code directly. No API-level guard applies here.
        pageManager.popupSite(context, siteClass, params, requestCode);
    }

    @Override
    public void startSiteReplacing(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params) {
        // applyAll becomes hidePreviousPage, and the call opens without an animation.
        startSite(context, applyAll, siteClass, params);
    }

    @Override
    public void startSiteReplacingForResult(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int requestCode) {
        // The request code is passed into the animType slot of startSite, so it is zeroed below
        // API 17.
        startSite(context, applyAll, siteClass, params, requestCode);
    }

    @Override
    public void startSiteReplacingAnimated(Context context, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators) {
        startSiteAnimated(context, applyAll, siteClass, params, animators);
    }

    @Override
    public void startSiteReplacingAnimated(Context context, Class<? extends BaseSite> pageClass, boolean applyAll, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder animators) {
        // Arguments map one to one onto the six-argument startSiteAnimated, which calls
        // backAndOpen.
        startSiteAnimated(context, pageClass, applyAll, siteClass, params, animators);
    }

    @Override
    public void backToSiteForResult(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animCode) {
        // Delegates to the int-animation backToSite, which zeroes animCode below API 17.
        backToSite(context, siteClass, params, animCode);
    }

    @Override
    public void finishSite(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int animCode) {
        if (finishing) return;
        if (siteClass == null) {
            // With no target site, the top page closes and the activity may finish through
            // closeTop.
            closeTop(context, params, animCode);
        } else {
            pageManager.backToSite(context, siteClass, params, animCode);
        }
    }

    @Override
    public void setPageResult(Context context, HashMap<String, Object> params, int requestCode, int resultCode) {
        // Only params are passed on; requestCode and resultCode are not forwarded, and no
        // animation is used.
        finishSite(context, null, params, 0);
    }

    @Override
    public void startSiteFrom(Context context, Class<? extends BaseSite> from, Class<? extends BaseSite> to, HashMap<String, Object> params, int requestCode) {
        startSite(context, from, to, params, requestCode);
    }

    @Override
    public String getTitle(Context context) {
        // getStackInfo returns this same PageStack title.
        return pageManager.getTitle(context);
    }

    @Override
    public void openSite(Context context, Class<? extends BaseSite> siteClass) {
        // The delegate map is null, so the new site starts without parameters.
        startSite(context, siteClass, null);
    }
}
