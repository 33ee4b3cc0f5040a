/*
 * Process-wide singleton facade over the play database helpers, the material service and
 * material-centre routing. Reads go straight to the helper singletons for play types, images, tips
 * and recommended plays. Writes (savePlayTypes, deletePlayType) end with notifyDone, which fires
 * the single static DoneListener if one is set; UnzipReceiver calls notifyDone too after a bundle
 * import. ensureServiceStarted and isServiceRunning both rest on MaterialStore's initialised flag,
 * and clearCaches wipes the tables only while that flag is still false.
 */
package cn.garmevio.pMix.play;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.i.playdb.PlayImgHelper;
import cn.garmevio.pMix.i.playdb.PlayTipHelper;
import cn.garmevio.pMix.i.playdb.PlayTypeHelper;
import cn.garmevio.pMix.i.playdb.RecommendPlayHelper;
import cn.garmevio.pMix.material.RecommendTemplateLoader;
import cn.garmevio.pMix.material.service.MaterialService;
import cn.garmevio.pMix.material_center.output.MaterialCenterRouter;
import cn.garmevio.pMix.play.listener.DoneListener;
import cn.garmevio.pMix.play.listener.ProgressListener;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayTip;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.play.model.RecommendPlay;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.util.FileUtils;

import cn.garmevio.pMix.i.material.MaterialStore;

import java.io.File;
import java.util.List;

/**
 * 玩法管理类
 */
public class PlayManager {
    private PlayManager() {
    }

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static PlayManager instance;
    /**
     * Only one listener is held: setDoneListener replaces the previous one, and it stays
     * referenced until clearListener sets it back to null.
     */
    private static DoneListener listener;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static PlayManager getInstance() {
        if (instance == null) {
            synchronized (PlayManager.class) {
                if (instance == null) {
                    instance = new PlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加进度监听
     */
    public void addProgressListener(ProgressListener progressListener) {
        // The callback is stored on MaterialService, not here; stopService is the matching call
        // that removes it.
        MaterialService.setProgressCallback(progressListener);
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * A no-op when no listener is set, so callers may notify without checking.
     */
    public void notifyDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    public List<PlayType> getPlayTypes() {
        return PlayTypeHelper.getInstance().getAll();
    }

    /**
     * 获取默认的一个玩法，以名字为标志
     *
     * @return 玩法
     */
    public PlayType getDefaultPlayType() {
        // Looked up by a fixed play name; the result is whatever the helper returns when no row
        // has that name.
        return PlayTypeHelper.getInstance().findByName("\u7ecf\u5178\u5408\u6210");
    }

    /**
     * 获取推荐玩法资源
     */
    public RecommendPlay getRecommendPlay() {
        // Only the first stored recommendation is considered, even if later rows have usable
        // icons.
        List<RecommendPlay> recommendPlays = RecommendPlayHelper.getInstance().getAll();
        // Returns null for a null or empty list, a null icon path, or an icon path with no file on
        // disk; e.g. a first row whose icon file does not exist yet gives null.
        if (recommendPlays != null && recommendPlays.size() > 0) {
            RecommendPlay tmp = recommendPlays.get(0);
            String iconUrl = tmp.getIconUrl();
            File file;
            if (iconUrl != null && (file = new File(iconUrl)) != null && file.exists()) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * 清理数据库缓存数据
     * Only while the store is not initialised: MaterialService then imports the bundled plays
     * anew; once it is, the tables keep the bundled and downloaded plays across starts.
     */
    public void clearCaches() {
        if (MaterialStore.getInstance().isInitialized()) {
            return;
        }
        PlayImgHelper.getInstance().clearAll();
        PlayTipHelper.getInstance().clearAll();
        PlayTypeHelper.getInstance().clearAll();
        RecommendPlayHelper.getInstance().deleteAll();
    }

    /**
     * 确保服务已经启动
     */
    public void ensureServiceStarted() {
        // The service is started only while the store is not initialised, but templates are
        // requested on every call.
        if (!MaterialStore.getInstance().isInitialized()) {
            Intent intent = new Intent(CoreApplication.getInstance(), MaterialService.class);
            CoreApplication.getInstance().startService(intent);
        }
        RecommendTemplateLoader.getInstance().requestTemplates();
    }

    /**
     * 服务是否已经启动
     */
    public boolean isServiceRunning() {
        // Reports the store's initialised flag rather than querying the Android service itself.
        return MaterialStore.getInstance().isInitialized();
    }

    /**
     * 停止服务
     */
    public void stopService() {
        // Only detaches the progress callback set by addProgressListener; the service is not
        // stopped here.
        MaterialService.clearProgressCallback();
    }

    /**
     * 获取玩法图片
     *
     * @param playId 玩法id
     */
    public List<PlayImg> getPlayImgs(int playId) {
        // TYPE_NORMAL rows of the play; getSelectedPlayImgs asks for TYPE_SPECIAL rows instead.
        return PlayImgHelper.getInstance().findByPlayAndType(playId, PlayImg.TYPE_NORMAL);
    }

    /**
     * 设置完成的监听器
     */
    public void setDoneListener(DoneListener listener) {
        // Writes the static field, so the listener applies to every caller of the singleton.
        this.listener = listener;
    }

    /**
     * 获取指定玩法 的提示语
     *
     * @param playId 玩法 id
     */
    public List<PlayTip> getPlayTips(int playId) {
        return PlayTipHelper.getInstance().findByPlayId(playId);
    }

    /**
     * 保存全部的PlayType支持批量保存
     *
     * @param playTypes 被修改过的PlayType
     */
    public void savePlayTypes(List<PlayType> playTypes) {
        // Listeners are notified only after the update call returns.
        PlayTypeHelper.getInstance().updateAll(playTypes);
        notifyDone();
    }

    /**
     * 获取TYPE_SPECIAL类型的PlayImg
     */
    public List<PlayImg> getSelectedPlayImgs(int playId) {
        return PlayImgHelper.getInstance().findByPlayAndType(playId, PlayImg.TYPE_SPECIAL);
    }

    /**
     * 获取Play
     */
    public PlayType getPlayType(String materialId) {
        return PlayTypeHelper.getInstance().findByMaterialId(materialId);
    }

    /**
     * 删除指定的玩法
     */
    public void deletePlayType(PlayType playType) {
        // 删除文件
        FileUtils.deleteDir(playType.getDirPath());
        // The play's directory is removed first, then image and tip rows keyed by the play id,
        // then the type row itself, and listeners are told last.
        PlayImgHelper.getInstance().deleteByPlayId(playType.getId());
        PlayTipHelper.getInstance().deleteByPlayId(playType.getId());
        PlayTypeHelper.getInstance().deleteById(playType.getId());
        notifyDone();
    }

    /**
     * 打开素材中心
     */
    public void openMaterialCenter(Activity activity) {
        // The action is recorded before the material-centre screen is opened.
        StatisticsManager.getInstance().recordAction("\u7d20\u6750\u4e2d\u5fc3");
        MaterialCenterRouter.openHome(activity);
    }
}
