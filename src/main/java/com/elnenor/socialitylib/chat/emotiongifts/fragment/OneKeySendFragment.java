/*
 * Lets the user send a stored greeting into the chat with one tap. The greeting is read from
 * preferences when the activity is created and again each time the fragment becomes visible. The
 * panel then shows either a message bubble with modify and send links, or a prompt to set a
 * greeting up. Both the setup and modify links open the edit-text route with request code 10002,
 * and onActivityResult reads the saved greeting back from preferences to switch modes. Sending
 * goes through the host IMChatActivity, which the code assumes hosts this fragment.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.ui.widget.link.TextStyler;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.HashMap;

public class OneKeySendFragment extends Fragment {
    /**
     * The greeting currently shown; it stays null until showGreeting runs, which keeps the send
     * button inert in setting mode.
     */
    private String greeting;

    // controls;
    private LinearLayout settingLayout;
    private TextView settingText;

    private RelativeLayout messageLayout;
    private RelativeLayout messageBubble;
    private TextView messageText;
    private TextView modifyText;
    private TextView sendText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_onekey_send_fragment, container, false);
        settingLayout = view.findViewById(R.id.ll_onekeySendSetting);
        settingText = view.findViewById(R.id.tv_onekeySendSetting);
        messageLayout = view.findViewById(R.id.rl_onekeySendMsg);
        messageBubble = view.findViewById(R.id.rl_onekeyMsg);
        messageText = view.findViewById(R.id.tv_onekeySendMsg);
        modifyText = view.findViewById(R.id.tv_onekeySendMsgModify);
        sendText = view.findViewById(R.id.tv_onekeySend);
        PreferenceUtil.setGreetingDraft(getActivity(), "");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the greeting once the views exist, because setUserVisibleHint skips the refresh
        // while messageLayout is still null.
        refreshGreeting();

        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("INTRODUCE", true);
                params.put("PAGETITLE", getString(R.string.chat_sayhello_title));
                params.put("HINT", getString(R.string.chat_sayhello_hint));
                params.put("INTRODUCE", true);
                // 10002 is the request code onActivityResult handles; unlike the modify path, this
                // setup path passes no DEFAULT text.
                RouteHelper.openPageForResult(getActivity(), ActivityRoutes.EDIT_TEXT, params, 10002);
            }
        });

        settingText.setOnTouchListener(ViewUtils.getPressTouchListener(0.9f));

        modifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), R.string.社交模块_聊天_聊天窗口页_聊天页_修改开场白);
                HashMap<String, Object> params = new HashMap<>();
                // The current greeting is passed as DEFAULT so the editor starts from it.
                params.put("DEFAULT", greeting);
                params.put("PAGETITLE", getString(R.string.chat_sayhello_title));
                params.put("HINT", getString(R.string.chat_sayhello_hint));
                params.put("INTRODUCE", true);
                RouteHelper.openPageForResult(getActivity(), ActivityRoutes.EDIT_TEXT, params, 10002);
            }
        });

        modifyText.setOnTouchListener(ViewUtils.getPressTouchListener(0.9f));

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty greeting sends nothing. The stored value is sent rather than the
                // bubble text, so it can still carry the spaces that were trimmed for display when
                // it came from onActivityResult.
                if (!TextUtils.isEmpty(greeting)) {
                    EventTracker.onEvent(getActivity(), R.string.社交模块_聊天_聊天窗口页_聊天页_发送开场白);
                    ((IMChatActivity) getActivity()).sendTextMessage(greeting);
                }
            }
        });

        sendText.setOnTouchListener(ViewUtils.getPressTouchListener(0.9f));

        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message text does not send; it shakes the send button and shows a
                // short toast to point the user at it.
                int moveDis = ViewUtils.dp2px(getActivity(), 5);
                // The button moves between +5 dp and -5 dp three times and ends at 0, so it
                // returns to its resting place; the whole shake takes 800 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(sendText, "translationX", moveDis, -moveDis, moveDis, -moveDis, moveDis, -moveDis, 0);
                anim.setDuration(800);
                anim.start();
                ToastUtil.show(getActivity(), "请点击发送按钮", Toast.LENGTH_SHORT, 0);
            }
        });

        // The bubble around the text gives the same hint, so a tap anywhere on the message behaves
        // alike.
        messageBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int moveDis = ViewUtils.dp2px(getActivity(), 5);
                ObjectAnimator anim = ObjectAnimator.ofFloat(sendText, "translationX", moveDis, -moveDis, moveDis, -moveDis, moveDis, -moveDis, 0);
                anim.setDuration(800);
                anim.start();
                ToastUtil.show(getActivity(), "请点击发送按钮", Toast.LENGTH_SHORT, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10002:
                if (resultCode == Activity.RESULT_OK) {
                    // The result is read back from preferences, not from the returned Intent. An
                    // empty or blank greeting falls back to the setting prompt, and other result codes
                    // leave the view unchanged.
                    String strGreeting = PreferenceUtil.getGreeting(getActivity());
                    if (TextUtils.isEmpty(strGreeting) || strGreeting.trim().isEmpty()) {
                        showSettingMode();
                    } else {
                        EventTracker.onEvent(getActivity(), R.string.社交模块_聊天_聊天窗口页_聊天页_完成开场白修改);
                        showGreeting(strGreeting);
                    }
                }
                break;
        }
    }

    private void showGreeting(String strGreeting) {
        greeting = strGreeting;
        // A one-character greeting gets a fixed 55x44 dp bubble with no padding; anything longer
        // wraps its content with 16 dp side and 14 dp top and bottom padding. Length is measured
        // before trimming, so a single letter with a trailing space coming from onActivityResult
        // takes the padded layout. refreshGreeting passes text that is already trimmed.
        if (greeting.length() == 1) {
            messageBubble.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageBubble.getLayoutParams();
            lp.width = ViewUtils.dp2px(getActivity(), 55);
            lp.height = ViewUtils.dp2px(getActivity(), 44);
            messageBubble.setLayoutParams(lp);
        } else {
            messageBubble.setPadding(ViewUtils.dp2px(getActivity(), 16), ViewUtils.dp2px(getActivity(), 14),
                    ViewUtils.dp2px(getActivity(), 16), ViewUtils.dp2px(getActivity(), 14));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageBubble.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            messageBubble.setLayoutParams(lp);
        }

        messageText.setText(greeting.trim());
        TextStyler.getInstance().setStyleEnabled(true).apply(messageText);
        // Shows the bubble and hides the prompt, the reverse of showSettingMode, so these two
        // methods never leave both layouts visible.
        messageLayout.setVisibility(View.VISIBLE);
        settingLayout.setVisibility(View.GONE);
    }

    private void showSettingMode() {
        settingLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // may be called before onCreateView
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the fragment becomes visible, and only after onCreateView has
        // assigned the views.
        if (isVisibleToUser && messageLayout != null) {
            refreshGreeting();
        }
    }

    public void refreshGreeting() {
        // Trimming first makes a whitespace-only greeting count as empty.
        String oneKeySend = PreferenceUtil.getGreeting(getActivity()).trim();
        if (TextUtils.isEmpty(oneKeySend)) {
            showSettingMode();
            ((IMChatActivity) getActivity()).presenter.onGreetingEmpty();
        } else {
            showGreeting(oneKeySend);
        }
    }

}
