/*
 * Hosts a PhotoPickerLayout and returns the picked media to its caller. onCreate reads the mode
 * and media type from the launch intent, passes them to the layout, loads folders and listens for
 * back, send and destroy-after-read changes. A send puts the selected Media list under
 * "check_imgs" plus the destroy flag and finishes with RESULT_OK. onActivityResult handles results
 * for requests started under REQUEST_PICKER, REQUEST_PREVIEW and REQUEST_EDIT: a REQUEST_PICKER
 * result with RESULT_OK updates the layout's selection in place, while the other accepted results
 * are passed through to this activity's caller.
 */
package com.elnenor.socialitylib.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoPickerActivity extends BaseActivity {
    /**
     * RESULT_PICKED is a custom result code, distinct from Activity.RESULT_OK, so a child screen
     * can tell this activity to pass its data straight on.
     */
    static final int REQUEST_PICKER = 0x111;
    public static final int RESULT_PICKED = 0x222;
    public static final int REQUEST_PREVIEW = 0x333;
    public static final int REQUEST_EDIT = 0x444;

    public static final String PICKER_MODE_KEY = "KEY_PICKER_MODE";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;

    public static final String PICKER_TYPE_KEY = "KEY_PICKER_TYPE";
    public static final String TYPE_IMAGE = "image/*";
    public static final String TYPE_VIDEO = "video/*";
    public static final String TYPE_MEDIA = "media/*";

    /**
     * Mirrors the destroy-after-read checkbox. It is updated by the layout's listener and by
     * REQUEST_PICKER results, which then hand it back to the layout.
     */
    boolean destroyAfterRead = false;
    PhotoPickerLayout pickerLayout;
    int pickerMode = MODE_DEFAULT;
    String pickerType = TYPE_MEDIA;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_picker_main);
        StatusBarUtil2.applyStatusBar(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing mode extra falls back to MODE_DEFAULT. A null or empty type extra keeps
            // TYPE_MEDIA.
            pickerMode = intent.getIntExtra(PICKER_MODE_KEY, MODE_DEFAULT);
            String type = intent.getStringExtra(PICKER_TYPE_KEY);
            if(!TextUtils.isEmpty(type)) {
                pickerType = type;
            }
        }

        pickerLayout = (PhotoPickerLayout)findViewById(R.id.plPicker);
        pickerLayout.setMode(pickerMode);
        pickerLayout.setPickType(pickerType);
        pickerLayout.loadFolders();
        pickerLayout.setOnPhotoActionListener(new PhotoPickerLayout.OnPhotoActionListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSend(ArrayList<Media> medias, boolean destroy) {
                // An empty selection only shows a toast and leaves the picker open, so the caller
                // never gets an empty list.
                if(medias.size() > 0) {
                    Intent intent = new Intent();
                    // The list goes in as a Serializable extra under "check_imgs", the same key
                    // onActivityResult reads back for REQUEST_PICKER.
                    intent.putExtra("check_imgs", medias);
                    intent.putExtra("destory_after_read", destroy);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(PhotoPickerActivity.this, "请至少选择一张图片或一个视频", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDestroyAfterReadChanged(boolean isChecked) {
                destroyAfterRead = isChecked;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pickerLayout.release();
        EventTracker.trackEvent(this, R.string.社交模块_注册登陆_补全信息页_相册选图页_退出相册选图);
        // Clears Glide's in-memory cache when the picker closes, dropping the thumbnails the grid
        // loaded.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when handleBackPressed returns true; otherwise the press ends
        // here without closing the picker.
        if(pickerLayout.handleBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_PICKER) {
            if(data != null && resultCode == RESULT_OK) {

                // Unchecked cast: the extra is expected to be the ArrayList<Media> written under
                // "check_imgs".
                ArrayList<Media> medias = (ArrayList<Media>)data.getSerializableExtra("check_imgs");

                destroyAfterRead = data.getBooleanExtra("destory_after_read", false);

                pickerLayout.setMediaList(medias, destroyAfterRead);
            } else if(data != null && resultCode == RESULT_PICKED) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            // Cancelled results, or results without data, leave the picker open.
            if (data != null && resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (requestCode == REQUEST_EDIT) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }
}
