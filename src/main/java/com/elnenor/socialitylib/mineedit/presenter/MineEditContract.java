package com.elnenor.socialitylib.mineedit.presenter;

import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.base.MvpView;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.MineInfo;

import java.util.ArrayList;

/** What the profile editor's presenter and the sign-up completion's uploader report back to their pages. */
public interface MineEditContract {
    interface ViewCallback extends MvpView {
        /** The profile was saved (code 0). */
        void onSaveResult(BaseModel baseModel);

        /** Every file of the task is uploaded; each UploadFile has its url. */
        void onUploadComplete(UploadTask task);

        void onUploadFailed();

        /** Saving failed: the page takes its spinner and mask away. */
        void hideLoading();
    }

    interface View2 extends MvpView {
        /** The emotional states to choose from. */
        void bindEmotions(ArrayList<Emotion> emotions);

        /** The user's profile as the server has it. */
        void bindUserInfo(MineInfo info);

        void onSubmitResult(BaseModel model);

        void onUploadCancelled();

        /** Every file of the task is uploaded; each UploadFile has its url. */
        void onUploadFinished(UploadTask task);

        void onUploadError();
    }
}
