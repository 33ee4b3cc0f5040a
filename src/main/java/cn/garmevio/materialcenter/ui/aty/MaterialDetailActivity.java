/*
 * Shows one material's detail page and moves its download button through unlocking, downloading
 * and opening. onPreSetContentView reads the material id from the intent and works out a starting
 * status from the stored app material list. initData then fetches the material after 400 ms, and
 * getMaterialInfo fills the title, share data and detail rows and settles mCurrStatus. Each press
 * of the download text goes through obtain, which picks unlock, download or open from mCurrStatus;
 * unlock results come back through onActivityResult, and downloads pass a permission check and a
 * network check before FileDownloader runs. A finished download is announced with
 * ACTION_DOWNLOAD_SUCCESS, but the page reaches its final state only when a local
 * ACTION_UNZIP_COMPLETED_INTERNAL broadcast carrying the same id arrives.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.materialcenter.AppMaterialInfo;
import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.MaterialCenterConst;
import cn.garmevio.materialcenter.MaterialUnlockProvider;
import cn.garmevio.materialcenter.McAppManager;
import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.R2;
import cn.garmevio.materialcenter.TpShareHelper;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.materialcenter.api.listener.SimpleReqListener;
import cn.garmevio.materialcenter.api.req.McReq;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.MaterialInfos;
import cn.garmevio.materialcenter.router.McRouter;
import cn.garmevio.materialcenter.ui.adapter.MaterialDetailAdapter;
import cn.garmevio.materialcenter.ui.dialog.ShareDialogFragment;
import cn.garmevio.materialcenter.util.McSpYszx;
import cn.garmevio.materialcenter.util.McUtils;
import cn.garmevio.materialcenter.api.util.NetworkYszx;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaterialDetailActivity extends McBaseTransitionActivity {

    /**
     * Request code for the market page opened by unlock(); onActivityResult matches on it and
     * ignores the result code.
     */
    private static final int UNLOCK_BY_MARKET_REQ_CODE = 860;
    private static final int WRITE_STORAGE_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Action names for broadcasts; ACTION_DOWNLOAD_SUCCESS and ACTION_UNLOCK_SUCCESS are sent from
     * here as package-restricted broadcasts.
     */
    public static final String ACTION_DOWNLOAD_SUCCESS = "cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_download_success";
    public static final String ACTION_UNLOCK_SUCCESS = "cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unlock_success";
    public static final String ACTION_UNZIP_COMPLETED = "cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed";
    /**
     * Listened for through LocalBroadcastManager only; a matching "id" extra completes the
     * download flow in mUnzipCompletedInternalReceiver.
     */
    public static final String ACTION_UNZIP_COMPLETED_INTERNAL = "cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unzip_completed_internal";
    /**
     * The predicates below depend on these exact numbers. Even values count as unlocked, so 206,
     * 208 and 210 are unlocked and 205, 207 and 209 are not. Values of 209 and above count as
     * downloaded, so 208 (downloading) is not. Renumbering any constant changes what isUnlocked
     * and isDownloaded return.
     */
    private static final int STATUS_OFF_THE_SHELF = 205;
    private static final int STATUS_DOWNLOAD_AND_UNLOCKED = 206;
    private static final int STATUS_DOWNLOAD_AND_LOCKED = 207;
    private static final int STATUS_DOWNLOADING = 208;
    private static final int STATUS_DOWNLOADED_BUT_LOCKED = 209;
    private static final int STATUS_DOWNLOADED_AND_UNLOCKED = 210;

    @BindView(R2.id.mat_detail_aty_rv)
    PullZoomRecyclerView mRecyclerView;

    @BindView(R2.id.mat_detail_aty_tv_title)
    TextView mTitleTextView;
    @BindView(R2.id.mat_detail_aty_iv_share)
    ImageButton mShareImageButton;
    @BindView(R2.id.mat_detail_aty_tv_download)
    TextView mDownloadTextView;
    @BindView(R2.id.mat_detail_aty_pb)
    ProgressBar mProgressBar;
    @BindView(R2.id.mat_detail_aty_root_download)
    RelativeLayout mDownloadRootRelativeLayout;

    private MaterialDetailAdapter mAdapter;

    private String mMaterialId;
    private String mMaterialName;
    private String mMaterialUrl;
    private String mMaterialThumbUrl;

    private String mShareText;
    private String mShareUrl;

    private String mZipPath;

    private String mUnlockText;
    private String mUnlockUrl;

    private MaterialInfo mMaterialInfo;

    /**
     * Id returned by FileDownloader's start(); pauseTask and the unzip receiver use it to pause
     * the running task.
     */
    private int mTaskId;
    /**
     * Set when a download completes and sent both in the success broadcast and as add_time in the
     * router URI.
     */
    private long mAddTime;

    private MaterialCenterConfiguration mMaterialCenter;

    private ShareDialogFragment mShareDialogFragment;
    /**
     * Set when the share dialog opens, so the next share/unlock result counts as a plain share
     * rather than an unlock; each branch of handleShareOrUnlock that consumes it clears it again.
     */
    private boolean mJustShare;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Describes the material as it was on entry; written only in onPreSetContentView and passed on
     * unchanged in the router URI and the download broadcast.
     */
    private boolean mUnlockedBeforeEnter = true;
    private boolean mDownloadedBeforeEnter = false;
    private Handler mHandler;
    /**
     * Starts as downloadable and unlocked; onPreSetContentView and getMaterialInfo adjust it
     * before the button caption is first set.
     */
    private int mCurrStatus = STATUS_DOWNLOAD_AND_UNLOCKED;
    /**
     * Stays "free" unless setUnlockStatusAndType stores a locking type; adapterTpPlatform sends
     * "free" to its default branch.
     */
    private String mUnlockType = "free";
    private List<MaterialInfo> mMaterialDetails;
    private MaterialUnlockProvider.SocialNetwork mSocialNetwork;
    private String mTpPlatform;
    private boolean mUnlockByMarket;
    private boolean mUnlockByMarketSuccess;
    /**
     * Preference key for the id list of materials unlocked here while they had no entry in the app
     * material list; saveUnlockedStatus adds to it and onPreSetContentView prunes it.
     */
    private static final String SP_KEY_UBNDMIDS = "u_b_n_d_m_i_s";
    /**
     * handleShareOrUnlock receives results under this request code and compares resultCode against
     * the two codes below.
     */
    public static final int SHARE_OR_UNLOCK_REQ_CODE = 590;
    public static final int SHARE_OR_UNLOCK_SUCCESS_RESULT_CODE = 790;
    public static final int SHARE_OR_UNLOCK_ERROR_RESULT_CODE = 791;

    /**
     * Fetches the configuration singleton and builds the Handler on the constructing thread; the
     * delayed posts in initData and retry run on it.
     */
    public MaterialDetailActivity() {
        mMaterialCenter = MaterialCenterConfiguration.getInstance();
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before delegating to super.onCreate; the matching unregister is in onDestroy.
        registerUnzipCompletedInternalReceiver();
        super.onCreate(savedInstanceState);
    }

    private void registerUnzipCompletedInternalReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_UNZIP_COMPLETED_INTERNAL);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mUnzipCompletedInternalReceiver, intentFilter);
    }

    private void unregisterUnzipCompletedInternalReceiver() {
        if (null != mLocalBroadcastManager && null != mUnzipCompletedInternalReceiver) {
            mLocalBroadcastManager.unregisterReceiver(mUnzipCompletedInternalReceiver);
        }
    }

    /**
     * Runs before the layout is set. Besides picking up the id, it prunes the persisted id list of
     * every id that now has an app material entry, and it takes downloaded/locked state from the
     * entry matching mMaterialId.
     */
    @Override
    protected void onPreSetContentView() {
        mMaterialId = getIntent().getStringExtra("mid");
        // mDestId is an inherited field and is given the material id here.
        mDestId = mMaterialId;
        List<AppMaterialInfo> infos = mMaterialCenter.getAppMaterialInfos();
        if (null != infos) {
            // Each id in this list that matches any app material entry is removed, because that
            // material now has a stored entry.
            List<String> ubndmids = McSpYszx.getListString(this, SP_KEY_UBNDMIDS);
            boolean removed = false;
            boolean found = false;
            for (int i = 0; i < infos.size(); i++) {
                AppMaterialInfo info = infos.get(i);
                // A fresh iterator runs for each entry, so removals from earlier entries are
                // already reflected in the list being scanned.
                Iterator<String> iterator = ubndmids.iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    if (id.equals(info.getId())) {
                        iterator.remove();
                        if (!removed) {
                            removed = true;
                        }
                    }
                }
                // Only the first entry whose id equals mMaterialId sets the status. A stored entry
                // means the material is downloaded: status 210 if no unlock is needed, otherwise
                // 209 with its unlock type applied.
                if (!found) {
                    if (info.getId().equals(mMaterialId)) {
                        found = true;
                        boolean needUnlock = info.isNeedUnlock();
                        mUnlockedBeforeEnter = !needUnlock;
                        mDownloadedBeforeEnter = true;
                        if (!needUnlock) {
                            mCurrStatus = STATUS_DOWNLOADED_AND_UNLOCKED;
                        } else {
                            mCurrStatus = STATUS_DOWNLOADED_BUT_LOCKED;
                            setUnlockStatusAndType(info.getUnlockType());
                        }
                    }
                }
            }
            // The list is written back only when at least one id was removed, which avoids a write
            // on every open.
            if (removed) {
                McSpYszx.putListString(this, SP_KEY_UBNDMIDS, ubndmids);
            }
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_material_detail;
    }

    @Override
    protected Rect provideDestImageRect() {
        // Square rectangle with a side equal to the screen width, starting at the top-left corner.
        return new Rect(0, 0, McUtils.getScreenWidth(this), McUtils.getScreenWidth(this));
    }

    private boolean isOutOfTheShelf() {
        return mCurrStatus == STATUS_OFF_THE_SHELF;
    }

    /**
     * True only for 209 and 210; 208 (downloading) does not count.
     */
    private boolean isDownloaded() {
        return mCurrStatus >= STATUS_DOWNLOADED_BUT_LOCKED;
    }

    /**
     * Parity test. For example, 207 % 2 == 1 so it is locked, and 208 % 2 == 0 so a running
     * download counts as unlocked.
     */
    private boolean isUnlocked() {
        return mCurrStatus % 2 == 0;
    }

    private boolean isDownloading() {
        return mCurrStatus == STATUS_DOWNLOADING;
    }

    /**
     * Does nothing for an off-shelf material, or when the id is in the persisted list (that check
     * itself marks the material unlocked). unlockType must be non-null, because trim runs before
     * the emptiness test.
     */
    private void setUnlockStatusAndType(String unlockType) {
        if (!isOutOfTheShelf() && !isUnlockButNoDownloaded()) {
            // Strips every space, so " share_weibo " becomes "share_weibo" and matches a case in
            // adapterTpPlatform.
            unlockType = unlockType.trim().replace(" ", "");
            // An empty type or one ending in "free" unlocks; for example "payfree" unlocks, while
            // "5star" is stored in mUnlockType and locks.
            if (TextUtils.isEmpty(unlockType) || unlockType.endsWith("free")) {
                setCurrStatusByUnlock(true);
            } else {
                mUnlockType = unlockType;
                setCurrStatusByUnlock(false);
            }
        }
    }

    /**
     * Has a side effect: when the id is in the persisted list, it also sets the status to unlocked
     * before returning true.
     */
    private boolean isUnlockButNoDownloaded() {
        List<String> ubndmids = McSpYszx.getListString(this, SP_KEY_UBNDMIDS);
        boolean ret = false;
        for (String id : ubndmids) {
            if (id.equals(mMaterialId)) {
                ret = true;
                setCurrStatusByUnlock(true);
                break;
            }
        }
        return ret;
    }

    @Override
    protected void retry() {
        // Refetches after the same 400 ms delay that initData uses.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMaterialInfo();
            }
        }, 400L);
    }

    @Override
    protected void initView() {
        mRecyclerView.getRecyclerView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mMaterialDetails = new ArrayList<>();
        // The adapter is given mMaterialDetails, the list created just above; later rows reach it
        // through addData in getMaterialInfo.
        mAdapter = new MaterialDetailAdapter(mRecyclerView, this, mMaterialDetails, Glide.with(this), mSrcBitmap, mMaterialId);
        // Once the adapter reports its resource is ready, the placeholder widgets used for the
        // transition are faded out.
        mAdapter.setCallback(new MaterialDetailAdapter.Callback() {
            @Override
            public void onPostResourceReady() {
                fadeInvisibleFakeWidget();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMaterialInfo();
            }
        }, 400L);
    }

    /**
     * Pauses any running download before finishing, the same as the system back path below.
     */
    @OnClick(R2.id.mat_detail_aty_iv_back)
    public void back(@SuppressWarnings("unused") View v) {
        pauseTask();
        finish();
    }

    @Override
    public void onBackPressed() {
        pauseTask();
        super.onBackPressed();
    }

    /**
     * Acts only in status 208, so mTaskId is used only after downloadDirectly has set it.
     */
    private void pauseTask() {
        if (isDownloading()) {
            FileDownloader.getImpl().pause(mTaskId);
        }
    }

    /**
     * Share dialog for the material's thumbnail, share text and URL; the button is visible only
     * while showShareIcon allows it.
     */
    @OnClick(R2.id.mat_detail_aty_iv_share)
    public void share(@SuppressWarnings("unused") View v) {
        ShareDialogFragment.newInstance(mMaterialThumbUrl, mShareText, mShareUrl)
                .show(getSupportFragmentManager(), "share_dialog_fragment");
        mJustShare = true;
    }

    /**
     * Order matters. A locked material unlocks first, an unlocked one downloads, and a downloaded,
     * unlocked one opens. Off-shelf does nothing. In status 208 the download branch is taken, but
     * download() returns at once.
     */
    @OnClick(R2.id.mat_detail_aty_tv_download)
    public void obtain(@SuppressWarnings("unused") View v) {
        if (!isOutOfTheShelf()) {
            if (!isUnlocked()) {
                unlock();
            } else if (!isDownloaded()) {
                download();
            } else {
                downloadedAndUnlocked();
            }
        }
    }

    /**
     * Needs mMaterialInfo to be loaded. It opens the target route through McRouter and then
     * finishes all activities that McAppManager tracks.
     */
    private void downloadedAndUnlocked() {
        // String values go through Uri.encode. add_time and the two booleans are appended raw, and
        // the booleans describe the state on entry, not the current state.
        McRouter.open(this, mMaterialCenter.getSchema() + "://mcenter/target?zip_path=" + Uri.encode(mZipPath) + "&name=" + Uri.encode(mMaterialName) +
                "&thumb_url=" + Uri.encode(mMaterialInfo.getThumbUrl()) + "&id=" + Uri.encode(mMaterialId) + "&add_time=" + mAddTime + "&material_type=" + Uri.encode(mMaterialInfo.getMaterialType())
                + "&is_unlocked=" + mUnlockedBeforeEnter + "&is_downloaded=" + mDownloadedBeforeEnter);
        McAppManager.getInstance().finishAllActivity();
    }

    /**
     * Changes only the download half of the status and keeps the unlock half; for example, 207
     * with downloaded=true becomes 209. Off-shelf never changes.
     */
    private void setCurrStatusByDownload(boolean downloaded) {
        if (!isOutOfTheShelf()) {
            if (downloaded) {
                if (isUnlocked()) {
                    mCurrStatus = STATUS_DOWNLOADED_AND_UNLOCKED;
                } else {
                    mCurrStatus = STATUS_DOWNLOADED_BUT_LOCKED;
                }
            } else {
                if (isUnlocked()) {
                    mCurrStatus = STATUS_DOWNLOAD_AND_UNLOCKED;
                } else {
                    mCurrStatus = STATUS_DOWNLOAD_AND_LOCKED;
                }
            }
        }
    }

    /**
     * Changes only the unlock half of the status; for example, 209 with unlocked=true becomes 210.
     * From 208 it gives 206 or 207, because 208 does not count as downloaded.
     */
    private void setCurrStatusByUnlock(boolean unlocked) {
        if (!isOutOfTheShelf()) {
            if (unlocked) {
                if (isDownloaded()) {
                    mCurrStatus = STATUS_DOWNLOADED_AND_UNLOCKED;
                } else {
                    mCurrStatus = STATUS_DOWNLOAD_AND_UNLOCKED;
                }
            } else {
                if (isDownloaded()) {
                    mCurrStatus = STATUS_DOWNLOADED_BUT_LOCKED;
                } else {
                    mCurrStatus = STATUS_DOWNLOAD_AND_LOCKED;
                }
            }
        }
    }

    private void refreshDownloadText() {
        setDownloadStatusAndText(mCurrStatus);
    }

    /**
     * Stores the status first, so the predicates used by the captions and showShareIcon see the
     * new value.
     */
    private void setDownloadStatusAndText(int status) {
        String caption;
        mCurrStatus = status;
        boolean enable = true;
        boolean gray = false;
        switch (mCurrStatus) {
            case STATUS_OFF_THE_SHELF:
                caption = "已下架";
                enable = false;
                gray = true;
                break;
            case STATUS_DOWNLOADING:
                caption = "下载中";
                enable = false;
                break;
            case STATUS_DOWNLOAD_AND_UNLOCKED:
                caption = "立即下载";
                break;
            case STATUS_DOWNLOAD_AND_LOCKED:
            case STATUS_DOWNLOADED_BUT_LOCKED:
                // Both locked states build their caption from mTpPlatform, which adapterTpPlatform
                // sets from the current unlock type.
                adapterTpPlatform(mUnlockType);
                caption = "分享到" + mTpPlatform + ", 即可下载体验新玩法";
                break;
            case STATUS_DOWNLOADED_AND_UNLOCKED:
                caption = "立即使用";
                break;
            default:
                caption = "立即下载";
                break;
        }
        mDownloadTextView.setText(caption);
        mDownloadTextView.setClickable(enable);
        // The gray background is set only for the off-shelf case.
        if (gray) {
            mDownloadTextView.setBackgroundColor(0xffaaaaaa);
        }
        // Share visibility depends on the status just stored, so it is recomputed on every caption
        // change.
        showShareIcon();
    }

    /**
     * Visible only when the material is on the shelf, unlocked, and has both share text and share
     * URL.
     */
    private void showShareIcon() {
        boolean show = true;
        if (isOutOfTheShelf() || !isUnlocked()) {
            show = false;
        } else {
            if (TextUtils.isEmpty(mShareText) || TextUtils.isEmpty(mShareUrl)) {
                show = false;
            }
        }
        if (show) {
            mShareImageButton.setVisibility(View.VISIBLE);
        } else {
            mShareImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Guards against starting a second task while status 208 is set.
     */
    private void download() {
        if (!isDownloading()) {
            downloadIfNeedPermission();
        }
    }

    /**
     * Without the storage permission it asks for it and stops; onRequestPermissionsResult
     * continues at the network check.
     */
    private void downloadIfNeedPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            downloadIfCheckNetwork();
        }
    }

    private void downloadIfCheckNetwork() {
        if (!NetworkYszx.isAvailable(this)) {
            Toast.makeText(this, "当前无网络连接!", Toast.LENGTH_SHORT).show();
        } else {
            // On any network other than WIFI, a confirmation dialog must be accepted first;
            // cancelling leaves the status untouched.
            if (NetworkYszx.getNetworkType(this) != NetworkYszx.NetworkType.NETWORK_WIFI) {
                new AlertDialog.Builder(this)
                        .setMessage("您处于非WIFI网络环境下\n是否继续下载")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadDirectly();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                downloadDirectly();
            }
        }
    }

    private void downloadDirectly() {
        // Reports the download through McReq with a SimpleReqListener before the task starts.
        McReq.statisticsDownloads(mMaterialId, new SimpleReqListener());
        setDownloadStatusAndText(STATUS_DOWNLOADING);
        // The path is the external storage root plus MaterialCenterConst.ROOT_FOLDER, passed as a
        // directory (true), so the file name comes from the download.
        mTaskId = FileDownloader.getImpl().create(mMaterialUrl)
                .setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + MaterialCenterConst.ROOT_FOLDER, true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Capped at 98 so that 100 is shown only by the unzip receiver. For
                        // example, 5,000 of 10,000 bytes gives 50, and 9,990 of 10,000 gives 99.9,
                        // capped to 98. With 0 of 0 bytes the ratio is NaN, Math.min returns NaN,
                        // and the cast gives 0.
                        int progress = (int) Math.min((98f), (soFarBytes * 1.0f / totalBytes) * 100f);
                        mProgressBar.setProgress(progress);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Status stays 208 here; it moves to 210 only when the unzip receiver
                        // fires for this id.
                        mProgressBar.setProgress(98);
                        downloadSuccess(task.getTargetFilePath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Toast.makeText(MaterialDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        // A failed download goes back to unlocked-not-downloaded, which lets
                        // obtain start it again.
                        setDownloadStatusAndText(STATUS_DOWNLOAD_AND_UNLOCKED);
                        mProgressBar.setProgress(0);
                    }
                }).start();
    }

    /**
     * Keeps the file path for the router URI and for deleting the file once unzipping completes.
     */
    private void downloadSuccess(String zipPath) {
        this.mZipPath = zipPath;
        sendDownloadSuccessBroadcast();
    }

    private void sendDownloadSuccessBroadcast() {
        // The add time is the moment the download success is announced.
        mAddTime = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOAD_SUCCESS);
        intent.putExtra("id", mMaterialId);
        intent.putExtra("zip_path", mZipPath);
        intent.putExtra("name", mMaterialName);
        intent.putExtra("thumb_url", mMaterialInfo.getThumbUrl());
        intent.putExtra("add_time", mAddTime);
        intent.putExtra("material_type", mMaterialInfo.getMaterialType());
        intent.putExtra("is_unlocked", mUnlockedBeforeEnter);
        intent.putExtra("is_downloaded", mDownloadedBeforeEnter);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Maps the unlock type to a social network and a caption word in two steps. Known types get
     * fixed indexes, "5star" instead flags a market unlock, and any other non-empty type falls to
     * the default branch. An empty type changes nothing except clearing mUnlockByMarket.
     */
    private void adapterTpPlatform(String unlockType) {
        // Cleared first so that a previous "5star" type does not carry over.
        mUnlockByMarket = false;
        if (!TextUtils.isEmpty(unlockType)) {
            int idx = -1;
            switch (unlockType) {
                case "share_weibo":
                    idx = 0;
                    break;
                case "share_qzone":
                    idx = 1;
                    break;
                case "5star":
                    idx = 2;
                    break;
                case "share_weixin":
                    idx = 3;
                    break;
            }
            switch (idx) {
                case 0:
                    mSocialNetwork = MaterialUnlockProvider.SocialNetwork.WEIBO;
                    mTpPlatform = "微博";
                    break;
                case 1:
                    mSocialNetwork = MaterialUnlockProvider.SocialNetwork.QZONE;
                    mTpPlatform = "QQ空间";
                    break;
                case 2:
                    mUnlockByMarket = true;
                    mTpPlatform = "五星好评";
                    break;
                // Also reached for "share_weixin" and for unrecognised types such as the initial
                // "free".
                default:
                    mSocialNetwork = MaterialUnlockProvider.SocialNetwork.WECHAT_MOMENT;
                    mTpPlatform = "朋友圈";
                    break;
            }
        }
    }

    /**
     * Uses whichever path the last adapterTpPlatform call chose: a market page opened for a
     * result, or TpShareHelper sharing the unlock text and URL to mSocialNetwork.
     */
    private void unlock() {
        if (mUnlockByMarket) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + mMaterialCenter.getPkgName4ComeFrom()));
                startActivityForResult(intent, UNLOCK_BY_MARKET_REQ_CODE);
                // Set to true once the market activity starts; onActivityResult then treats
                // returning from it as success, whatever the result code.
                mUnlockByMarketSuccess = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                mUnlockByMarketSuccess = false;
            }
        } else {
            TpShareHelper.share(this, mMaterialThumbUrl, mUnlockText, mUnlockUrl, mSocialNetwork);
        }
    }

    /**
     * Sets the status back to locked; the toast text differs only when the unlock type is "5star".
     */
    private void unlockError() {
        setCurrStatusByUnlock(false);
        Toast.makeText(this, mUnlockType.equals("5star") ? "5星评价失败-_-!" : "-_-! 解锁失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * The status is set to unlocked first, so the isDownloaded checks and captions below see it.
     * The unlock is then persisted and broadcast. A material that is not yet downloaded starts
     * downloading right away.
     */
    private void unlockSuccess() {
        setCurrStatusByUnlock(true);
        saveUnlockedStatus();
        sendUnlockSuccessBroadcast();
        Toast.makeText(this, (mUnlockType.equals("5star") ? "感谢您的高度评价! " : "解锁成功! ") + (isDownloaded() ? "" : "即将为您下载..."), Toast.LENGTH_SHORT).show();
        if (!isDownloaded()) {
            setDownloadStatusAndText(STATUS_DOWNLOAD_AND_UNLOCKED);
            download();
        } else {
            refreshDownloadText();
        }
    }

    /**
     * Clears needUnlock on the matching app material entry and writes the list back. With no list
     * or no matching entry, the id goes into the persisted id list instead, which
     * onPreSetContentView prunes once an entry appears.
     */
    private void saveUnlockedStatus() {
        boolean found = false;
        List<AppMaterialInfo> infos = mMaterialCenter.getAppMaterialInfos();
        if (null != infos) {
            for (int i = 0; i < infos.size(); i++) {
                AppMaterialInfo info = infos.get(i);
                if (info.getId().equals(mMaterialId)) {
                    info.setNeedUnlock(false);
                    found = true;
                    break;
                }
            }
            if (found) {
                mMaterialCenter.setAppMaterialInfos(infos);
            }
        }
        if (!found) {
            List<String> ubndmids = McSpYszx.getListString(this, SP_KEY_UBNDMIDS);
            ubndmids.add(mMaterialId);
            McSpYszx.putListString(this, SP_KEY_UBNDMIDS, ubndmids);
        }
    }

    private void sendUnlockSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UNLOCK_SUCCESS);
        intent.putExtra("id", mMaterialId);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_STORAGE_PERMISSIONS_REQUEST_CODE: {
                // An empty grantResults array, as with a cancelled request, counts as denied; only
                // the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadIfCheckNetwork();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Market unlocks rely on the flag set in unlock(). Results under SHARE_OR_UNLOCK_REQ_CODE
        // go to handleShareOrUnlock.
        if (requestCode == UNLOCK_BY_MARKET_REQ_CODE) {
            if (mUnlockByMarketSuccess) {
                unlockSuccess();
            } else {
                unlockError();
            }
        } else if (requestCode == SHARE_OR_UNLOCK_REQ_CODE) {
            handleShareOrUnlock(resultCode);
        }
    }

    /**
     * Checks the two result codes first. If neither matches, it falls back to the unlock result
     * held by the configuration: 255 takes the success path and 750 the error path. A pending
     * share (mJustShare) only gets a toast; otherwise the unlock succeeds or fails.
     */
    private void handleShareOrUnlock(int resultCode) {
        // Read up front but used only when resultCode matches neither of the two codes.
        int oppoUnlockResult = mMaterialCenter.getOppoUnlockResult();
        if (resultCode == SHARE_OR_UNLOCK_SUCCESS_RESULT_CODE) {
            if (mJustShare) {
                mJustShare = false;
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                unlockSuccess();
            }
        } else if (resultCode == SHARE_OR_UNLOCK_ERROR_RESULT_CODE) {
            if (mJustShare) {
                mJustShare = false;
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            } else {
                unlockError();
            }
        } else if (oppoUnlockResult == 255) {
            if (mJustShare) {
                mJustShare = false;
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                unlockSuccess();
                // After it is used for an unlock, the stored value is reset to 615, so a later
                // result does not replay it.
                mMaterialCenter.setOppoUnlockResult(615);
            }
        } else if (oppoUnlockResult == 750) {
            if (mJustShare) {
                mJustShare = false;
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            } else {
                unlockError();
                mMaterialCenter.setOppoUnlockResult(615);
            }
        }
    }

    /**
     * Requests this material by id. The first item of the returned list drives the whole page, and
     * an empty or missing list shows the exception view.
     */
    private void getMaterialInfo() {
        McReq.getMaterial(mMaterialId, new ReqListenerAdapter<MaterialInfos>() {
            @Override
            public void networkInvalid() {
                super.networkInvalid();
                hideLoading();
                showExceptionTextView(true);
            }

            @Override
            public void onComplete(int status, MaterialInfos result, int errorCode, String errorMsg, Call response, Throwable tr) {
                hideLoading();
                if (status == RESULT_SUCCESS) {
                    List<MaterialInfo> list = result.getList();
                    if (list != null && !list.isEmpty()) {
                        showContentView();
                        mDownloadRootRelativeLayout.setVisibility(View.VISIBLE);
                        mMaterialInfo = list.get(0);
                        mMaterialName = mMaterialInfo.getTitle();
                        mTitleTextView.setText(mMaterialName);

                        mMaterialUrl = mMaterialInfo.getMaterialUrl();
                        // An empty material URL sets the status to off-shelf, which blocks every
                        // later status change.
                        if (TextUtils.isEmpty(mMaterialUrl)) {
                            mCurrStatus = STATUS_OFF_THE_SHELF;
                        }

                        mMaterialThumbUrl = mMaterialInfo.getThumbUrl();

                        // Share and unlock use the same text and URL getters, so the share icon
                        // and the unlock flow depend on the same two values.
                        mShareText = mMaterialInfo.getUnlockShareText();
                        mShareUrl = mMaterialInfo.getUnlockShareUrl();

                        mUnlockText = mMaterialInfo.getUnlockShareText();
                        mUnlockUrl = mMaterialInfo.getUnlockShareUrl();

                        // The server's unlock type applies only when onPreSetContentView did not
                        // already find a downloaded entry.
                        if (!isDownloaded()) {
                            setUnlockStatusAndType(mMaterialInfo.getUnlockShareType());
                        }

                        // Without unlock text or URL there is nothing to share, so the material is
                        // treated as unlocked, except when it is off-shelf.
                        if (TextUtils.isEmpty(mUnlockText)
                                || TextUtils.isEmpty(mUnlockUrl)) {
                            setCurrStatusByUnlock(true);
                        }

                        // The caption is set only after all the status changes above.
                        refreshDownloadText();
                        List<MaterialInfo> details = adapterMaterialDetail(mMaterialInfo);
                        mAdapter.addData(details);
                    } else {
                        showExceptionTextView(false);
                    }
                } else {
                    // Any other status shows the exception view, and only RESULT_FAILURE passes true.
                    showExceptionTextView(status == RESULT_FAILURE);
                }
            }
        });
    }

    /**
     * Builds the rows the adapter shows: a header with the thumbnail, an author row, then each
     * sub-item that has a thumbnail. The row type is set through the MaterialInfo constructor or
     * setType.
     */
    private List<MaterialInfo> adapterMaterialDetail(MaterialInfo materialInfo) {
        List<MaterialInfo> details = new ArrayList<>();

        // The header carries only the thumbnail URL; the author row carries the author avatar,
        // name, intro and description.
        MaterialInfo header = new MaterialInfo(704);
        header.setThumbUrl(materialInfo.getThumbUrl());
        details.add(header);

        MaterialInfo uerInfo = new MaterialInfo(705);
        uerInfo.setAuthorAvatarUrl(materialInfo.getAuthorAvatarUrl());
        uerInfo.setAuthor(materialInfo.getAuthor());
        uerInfo.setAuthorIntro(materialInfo.getAuthorIntro());
        uerInfo.setDesc(materialInfo.getDesc());
        details.add(uerInfo);

        // Sub-items with an empty thumbnail URL are skipped. The others are retagged in place, on
        // the objects from the source list, and then added.
        List<MaterialInfo> subs = materialInfo.getSubs();
        if (subs != null && !subs.isEmpty()) {
            for (int i = 0; i < subs.size(); i++) {
                MaterialInfo subMaterial = subs.get(i);
                if (TextUtils.isEmpty(subMaterial.getThumbUrl())) {
                    continue;
                } else {
                    subMaterial.setType(706);
                    details.add(subMaterial);
                }

            }
        }
        return details;
    }

    // -----------------------------------
    // ----           广播
    // -----------------------------------

    private BroadcastReceiver mUnzipCompletedInternalReceiver = new BroadcastReceiver() {
        // Ignores broadcasts for other ids or with no id. For this material it pauses a task still
        // in status 208, shows 100, moves to downloaded-and-unlocked, and deletes the zip and
        // FileDownloader's temp file for that path.
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(id) && id.equals(mMaterialId)) {
                if (mCurrStatus == STATUS_DOWNLOADING) {
                    FileDownloader.getImpl().pause(mTaskId);
                }
                mProgressBar.setProgress(100);
                setDownloadStatusAndText(STATUS_DOWNLOADED_AND_UNLOCKED);
                // Any exception from the deletes is swallowed; when mZipPath is null, new File
                // throws NullPointerException and it is caught here.
                try {
                    new File(mZipPath).delete();
                    new File(FileDownloadUtils.getTempPath(mZipPath)).delete();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * The local receiver registered in onCreate is removed here, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUnzipCompletedInternalReceiver();
    }
}
