/*
 * Lists the callbacks ChatPresenter makes to the chat page, only while the page is attached:
 * history and message results, then the relation, topic, greeting, gift, report, drop and prolong
 * answers, each with a success and a failure form.
 */
package com.elnenor.socialitylib.chat;

import com.elnenor.socialitylib.base.MvpView;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.imsdk.chat.model.ChatMessage;

import java.util.ArrayList;

/** What the chat presenter reports to the chat page. */
public interface ChatContract {
    interface ChatView extends MvpView {
        void onHistoryLoaded(ArrayList<ChatMessage> histories);

        /**
         * resend is passed back as given; message.sendState is 1 when sent, 0 when failed.
         */
        void onMessageSent(ChatMessage message, boolean resend);

        void onNewMessages(ArrayList<ChatMessage> received);

        void onMessageReplaced(ChatMessage message, boolean success);

        /**
         * Carries the seq up to which the other user has read.
         */
        void onSeqUpdated(String seq);

        void onRelationLoaded(UserRelationModel relationModel);

        /**
         * Like the other list and model failures, the data argument is null when ChatPresenter's
         * requests fail; status and msg are the server's.
         */
        void onRelationFailed(UserRelationModel relationModel, int status, String msg);

        void onHotTopicsLoaded(ArrayList<HotChatTopic> topics);

        void onHotTopicsFailed(ArrayList<HotChatTopic> topics, int status, String msg);

        void onGreetingLoaded(UserGreetMsgModel greetMsgModel);

        void onGreetingFailed(UserGreetMsgModel greetMsgModel, int status, String msg);

        void onGiftsLoaded(ArrayList<IMChatGiftsModel> giftModels);

        void onGiftsFailed(ArrayList<IMChatGiftsModel> giftModels, int status, String msg);

        void onGiftSent(GradualGiftModel gradualGiftModel);

        void onGiftSendFailed(Object o, int status, String msg);

        void onReportReasonsLoaded(ArrayList<ReportData> reportDatas);

        void onReportReasonsFailed(ArrayList<ReportData> reportDatas, int status, String msg);

        void onReportSuccess(BaseModel response);

        void onReportFailed(Object o, int status, String msg);

        void onDropReasonsLoaded(ArrayList<EngagementDropReasons> dropReasons);

        void onDropReasonsFailed(ArrayList<EngagementDropReasons> dropReasons, int status, String msg);

        /**
         * ChatPresenter always passes true after a successful drop.
         */
        void onMatchDropped(boolean shouldFinish);

        void onDropFailed(int status, String msg);

        void onProlongSuccess(ProlongTimeModel prolongTimeModel);

        void onProlongFailed(ProlongTimeModel prolongTimeModel, int status, String msg);

        /**
         * Gets only the code and message of the dirty-message revoke, with no data.
         */
        void onBaseResponse(BaseModel<Object> response);

        /**
         * The catch-all failure for history, sync, delete and revoke requests.
         */
        void onRequestFailed(Object o, int status, String msg);
    }
}
