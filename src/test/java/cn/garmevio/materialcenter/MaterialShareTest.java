package cn.garmevio.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity;
import cn.garmevio.pMix.Finger;

/** Unlock by share and the share sheet on the detail screen; the test plays the host's share screen and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialShareTest extends DetailScreenHost {

    /** Unlock by share: a failed share keeps the material locked; a completed one unlocks it for good and starts the download. */
    @Test
    public void shareResultDecidesUnlock() throws Exception {
        MaterialDetailActivity activity = openDetail("104");
        TextView download = activity.findViewById(R.id.mat_detail_aty_tv_download);
        String locked = download.getText().toString();
        assertEquals(View.GONE, activity.findViewById(R.id.mat_detail_aty_iv_share).getVisibility());
        click(download);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                MaterialDetailActivity.SHARE_OR_UNLOCK_ERROR_RESULT_CODE, null);
        assertEquals("-_-! 解锁失败", ShadowToast.getTextOfLatestToast());
        assertEquals(locked, download.getText().toString());
        assertEquals(null, broadcast(MaterialDetailActivity.ACTION_UNLOCK_SUCCESS));

        click(download);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                MaterialDetailActivity.SHARE_OR_UNLOCK_SUCCESS_RESULT_CODE, null);
        assertEquals("解锁成功! 即将为您下载...", ShadowToast.getTextOfLatestToast());
        assertEquals("104", broadcast(MaterialDetailActivity.ACTION_UNLOCK_SUCCESS).getStringExtra("id"));
        assertEquals(2, shared.size());
        confirmMobileDownload();
        assertEquals("下载中", download.getText().toString());

        // The unlock is kept: the material opens unlocked next time.
        TextView again = openDetail("104").findViewById(R.id.mat_detail_aty_tv_download);
        assertEquals("立即下载", again.getText().toString());
    }

    /** The share sheet shares the material's link to the chosen network and closes; a share alone unlocks nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shareSheetSharesToChosenNetwork() throws Exception {
        MaterialDetailActivity activity = openDetail("103");
        View shareButton = activity.findViewById(R.id.mat_detail_aty_iv_share);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        click(shareButton);
        // the sheet's buttons carry their network's word
        Finger.tap("微信");
        assertEquals(List.of("WECHAT http://tw.materialcenter.example/share/103"), shared);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("share_dialog_fragment"));

        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                MaterialDetailActivity.SHARE_OR_UNLOCK_SUCCESS_RESULT_CODE, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("立即下载", ((TextView) activity.findViewById(R.id.mat_detail_aty_tv_download)).getText().toString());
        assertEquals(null, broadcast(MaterialDetailActivity.ACTION_UNLOCK_SUCCESS));
    }
}
