/*
 * Declares the two sides of the match page: the view that shows match users, likes, greetings,
 * invites and avatar results, and the presenter whose requests answer through it.
 * AppointmentPresenter calls the view only between attachView and detachView.
 */
package com.elnenor.socialitylib.appointment;

import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;

/** The match page and its presenter. */
public interface AppointmentContract {
    interface MatchView {
        void onLoadComplete();

        /**
         * requestType says which list arrived: 1 for date matches, 2 for friend matches.
         */
        void onMatchUsersLoaded(MatchOppSexInfo matchOppSexInfo, int requestType);

        void onLocationUploaded(boolean success);

        void onLikeResult(MatchLikeInfo likeInfo);

        /**
         * Follows a failed server call with the server's code and message; -1 comes with a fixed
         * text when there is no network, or when the answer could not be handled.
         */
        void onError(int errorCode, String errorMsg);

        void onMatchLimit(int limit);

        void onLoadStopped();

        void onMatchStatusChecked();

        void onMineInfoLoaded(MineInfo mineInfo);

        void onSayHiResult(SayHiInfo sayHiInfo, int code);

        void onInviteInfoLoaded(InviteInfo inviteInfo);

        void onSayHiCountAdded();

        void onAvatarUploadFailed();

        void onAvatarUploaded(String url);
    }

    interface MatchPresenter {
        void attachView(MatchView view);

        void detachView();

        void checkMatchStatus();

        void requestInviteInfo();

        void handleNetworkUnavailable();

        void sendLikeAction(int matchType, String userId, int like);

        void sayHi(String userId, int matchType);

        void requestMineInfo();

        void requestDateMatches();

        void requestFriendMatches(int personSex);

        void uploadLocation(String lat, String lng);

        void updateSetting(SettingInfo settingInfo);

        void reportShareSuccess();

        /**
         * path names the image file sent; task supplies only the width and height saved with the
         * avatar.
         */
        void uploadAvatar(UploadTask task, String path);
    }
}
