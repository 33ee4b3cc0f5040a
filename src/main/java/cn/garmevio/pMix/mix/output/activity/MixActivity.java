/*
 * Hosts the image-mixing screen for one play type chosen by id: it binds the layout, reads the
 * play type id and channel from the intent, loads that type's materials, and only if loading
 * succeeds starts the GL renderer and the tool modules. The shared singletons (PlayAssist, the
 * preset managers, GLRenderManager and the toolbars) hold this screen's state between calls, so
 * loadMaterials must fill them before initRender reads them back. The same sequence runs again
 * from onNewIntent after releaseModules has cleared every singleton. Both onDestroy and
 * onNewIntent clear that state so that it does not carry over to the next play type.
 */
package cn.garmevio.pMix.mix.output.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.BackMainManager;
import cn.garmevio.pMix.assist.BlendPresetManager;
import cn.garmevio.pMix.assist.ChoosePictureAssist;
import cn.garmevio.pMix.assist.ExitDialogAssist;
import cn.garmevio.pMix.assist.FilterManager;
import cn.garmevio.pMix.assist.MainToolAssist;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.assist.ShadeManager;
import cn.garmevio.pMix.assist.TipAssist;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.assist.ToolBarController;
import cn.garmevio.pMix.effect.model.data.BlendData;
import cn.garmevio.pMix.effect.model.data.FilterData;
import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.gl.BackgroundBlurManager;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.gl.MixManager;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.LogUtils;

import frame.activity.BaseActivity;
import frame.prefs.AppPrefs;
import frame.view.BackGroundBlueView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MixActivity extends BaseActivity {
    private static final String PLAY_TYPE_ID_KEY = "PLAY_TYPE_ID_KEY";
    private static final String CHANNEL_KEY = "CHANNEL_KEY";
    @BindView(R.id.mix_content)
    RelativeLayout mixContent;
    @BindView(R.id.bg_main)
    BackGroundBlueView bgMain;
    @BindView(R.id.gl_main)
    GPUImageView glMain;
    @BindView(R.id.iv_gl_anim_replace)
    ImageView ivGlAnimReplace;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.fl_tool)
    FrameLayout flTool;
    @BindView(R.id.view_gl_cover)
    View viewGlCover;
    @BindView(R.id.iv_no_pic_tip)
    ImageView ivNoPicTip;
    @BindView(R.id.tv_control_edit)
    TextView tvControlEdit;
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    /**
     * Play type id from the current intent; onNewIntent compares the incoming id against it to
     * decide whether to rebuild the screen.
     */
    private String playTypeId;
    /**
     * Entry channel read from the intent; it may be null, and reportUsage then reports
     * "no_channel".
     */
    public MixChannel channel;

    /**
     * Order matters: views must be bound before initIntent uses flBottom and tvControlEdit, and
     * loadMaterials may finish the activity, in which case render and module setup are skipped.
     */
    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.mix_activity);
        ButterKnife.bind(this);
        initIntent();
        initMaterials();
        showEditHint();
        reportUsage();

    }

    /**
     * Does nothing when playTypeId is null. Only the CIRCLE channel is started for a result, so
     * requestCode reaches the caller's onActivityResult only in that case and is ignored for every
     * other channel.
     */
    public static void start(Activity activity, String playTypeId, MixChannel channel, int requestCode) {
        if (playTypeId != null) {
            Intent intent = new Intent(activity, MixActivity.class);
            intent.putExtra(PLAY_TYPE_ID_KEY, playTypeId);
            intent.putExtra(CHANNEL_KEY, channel);
            if (channel == MixChannel.CIRCLE) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Resets or releases each singleton this screen configured, dismisses its tip and exit dialog
     * and drops the MixManager listener. Because these objects outlive the activity, skipping this
     * call would let the next MixActivity or the next play type see stale selections and
     * listeners.
     */
    private void releaseModules() {
        PlayAssist.getInstance().reset();
        BlendPresetManager.getInstance().reset();
        FilterManager.getInstance().clear();
        ShadeManager.getInstance().clear();
        GLRenderManager.getInstance().release();
        MainToolAssist.getInstance().release();
        ToolBarAssist.getInstance().release();
        BackMainManager.getInstance().release();
        ToolBarController.getInstance().release();
        LockManager.getInstance().release();
        BackgroundBlurManager.getInstance().release();
        TipAssist.getInstance().dismissTip();
        ExitDialogAssist.getInstance().dismissExitDialog();
        MixManager.getInstance().clearListener();
        ChoosePictureAssist.getInstance().release();
    }

    /**
     * Reads the extras from getIntent(), so after onNewIntent calls setIntent this picks up the
     * new id and channel.
     */
    private void initIntent() {
        Intent intent = getIntent();
        playTypeId = intent.getStringExtra(PLAY_TYPE_ID_KEY);
        channel = (MixChannel) intent.getSerializableExtra(CHANNEL_KEY);
        TipAssist.getInstance().showTip(this, flBottom);
        // Keeps tvControlEdit in step with MixManager's describe() text each time the listener
        // fires; releaseModules removes it again through clearListener.
        MixManager.getInstance().setListener(() -> {
            String describe = MixManager.getInstance().describe();
            tvControlEdit.setText(describe);
        });
    }

    /**
     * The renderer and the modules are created only when a play type was found; otherwise
     * loadMaterials has already sent the user to MainActivity.
     */
    private void initMaterials() {
        boolean success = loadMaterials();
        if (success) {
            initRender();
            initModules();
        }
    }

    /**
     * Reads back the play type, the play mode, the two items and the mask, filter and blend
     * selections that loadMaterials set up, and hands them together with the views to the
     * renderer.
     */
    private void initRender() {
        PlayType currType = PlayAssist.getInstance().getPlayType();
        int playMode = PlayAssist.getInstance().getPlayMode();
        PlayImg primaryItem = PlayAssist.getInstance().getPrimaryItem();
        PlayImg secondaryItem = PlayAssist.getInstance().getSecondaryItem();
        MaskData maskData = ShadeManager.getInstance().getSelected();
        FilterData filterData = FilterManager.getInstance().getSelected();
        BlendData blendData = BlendPresetManager.getInstance().getSelectedBlend();
        GLRenderManager.getInstance().init(this, glMain, flBottom, bgMain, getContentView(),
                currType,
                playMode,
                primaryItem,
                secondaryItem,
                maskData,
                filterData,
                blendData);
    }

    /**
     * Returns true after setting default blend, filter and mask selections for the loaded type and
     * passing the play mode to MixManager. Returns false when initPlayType finds no type for the
     * id; in that case it shows a toast, opens MainActivity with a custom action and finishes this
     * activity.
     */
    private boolean loadMaterials() {
        LockManager.getInstance().bind(mixContent, ivCover);
        PlayAssist playAssist = PlayAssist.getInstance();
        playAssist.initPlayType(playTypeId);
        PlayType currType = playAssist.getPlayType();
        int playMode = playAssist.getPlayMode();
        if (currType != null) {
            // Play mode 1 is the case passed to the blend presets as the magic-sky flag; any other
            // mode passes false.
            boolean isMagicSky = playMode == 1;
            LogUtils.log("MixActivity", "initMaterial: isMagicSky = " + isMagicSky);
            BlendPresetManager.getInstance().setup(isMagicSky, currType.getDefaultBlend());
            FilterManager.getInstance().initDefault();
            ShadeManager.getInstance().initDefault();
            MixManager.getInstance().setType(playMode);
            return true;
        } else {
            Toast.makeText(this, "没有该玩法，请先在素材中心下载", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("action_backmaim");
            startActivity(intent);
            finish();
            return false;
        }
    }

    /**
     * ToolBarAssist must be initialised before chooseToolLayout, because the MAIN layout is
     * inflated into the containers given to init.
     */
    private void initModules() {
        BackMainManager.getInstance().init(this, mixContent, bgMain, flTop, flBottom,
                PlayAssist.getInstance().getPlayType());
        ToolBarController.getInstance().init(this, flTop);
        MainToolAssist.getInstance().bind(ivGlAnimReplace, viewGlCover, flBottom, ivNoPicTip);
        ToolBarAssist.getInstance().init(this, flBottom, flTool, glMain);
        ToolBarAssist.getInstance().chooseToolLayout(ToolBarEnum.MAIN);
    }

    private void showEditHint() {
        // The edit text view shows only when debug mode and the debug environment are both
        // enabled.
        if (AppPrefs.getInstance().isDebugMode() && AppPrefs.getInstance().isDebugEnv()) {
            tvControlEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a "material_use" event with "0" as series_id when there is no play type and
     * "no_channel" when channel is null. If building the JSON fails, the stack trace is printed
     * and no event is sent.
     */
    private void reportUsage() {
        try {
            JSONObject jsonObject = new JSONObject();
            PlayType playType = PlayAssist.getInstance().getPlayType();
            jsonObject.put("series_id", playType == null ? "0" : playType.getEnterCode());
            jsonObject.put("use_channel", channel == null ? "no_channel" : channel.getValue());
            StatisticsManager.getInstance().onJsonEvent("material_use", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The event is recorded before releaseModules, while the activity is still alive.
        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L1_F00");
        releaseModules();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String id = intent.getStringExtra(PLAY_TYPE_ID_KEY);
        // A null id or the same id leaves the current screen as it is. A different id tears the
        // modules down and rebuilds them on the existing bound views, without inflating the layout
        // again.
        if (id != null && !id.equals(playTypeId)) {
            releaseModules();
            setIntent(intent);
            initIntent();
            initMaterials();
            showEditHint();
            reportUsage();
        }
    }


}
