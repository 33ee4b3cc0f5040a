/*
 * Bottom share menu that sends the chosen share target to SocialCenterManager. It inflates
 * share_menu_main into itself, finds its six text buttons, and routes every click, taps on the
 * root layout included, through one onClick. When a ViewActionCallBack is set, any click only
 * calls it; otherwise the click tags shareInfo with a channel number and posts event 1001 carrying
 * the context and that ShareInfo.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.callback.ViewActionCallBack;
import com.elnenor.socialitylib.callback.ViewActionHost;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.HashMap;

/**
 * 分享菜单控件
 */

public class ShareMenuView extends RelativeLayout implements View.OnClickListener,
        ViewActionHost {
    LayoutInflater inflater;
    RelativeLayout rootLayout;
    TextView cancelButton , weiboButton , wxFriendButton , friendCircleButton , qqZoneButton ,
            qqFriendButton;

    ShareInfo shareInfo;//当前分享内容

    ViewActionCallBack viewActionCallBack;

    Context context;

    public ShareMenuView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        setListeners();
    }

    public ShareMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        setListeners();
    }

    public ShareMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        setListeners();
    }

    private void initViews(Context context){
        inflater = LayoutInflater.from(context);
        // findViewById below searches this view, which now contains rootLayout, so the ids must
        // exist in share_menu_main.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.share_menu_main, null);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(rootLayout, lps);

        //获取子view
        cancelButton = (TextView) findViewById(R.id.bottom_dialog__cancel);
        qqFriendButton = (TextView) findViewById(R.id.tvQQFriend);
        friendCircleButton = (TextView) findViewById(R.id.tvFriendCircle);
        wxFriendButton = (TextView) findViewById(R.id.tvWXFriend);
        weiboButton = (TextView) findViewById(R.id.tvWeibo);
        qqZoneButton = (TextView) findViewById(R.id.tvQQZone);
    }

    private void setListeners(){
        rootLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        friendCircleButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqFriendButton.setOnClickListener(this);

        // Every button except cancel gets a touch listener from ViewUtils, and each call creates
        // its own listener.
        qqZoneButton.setOnTouchListener(ViewUtils.createTouchListener());
        friendCircleButton.setOnTouchListener(ViewUtils.createTouchListener());
        wxFriendButton.setOnTouchListener(ViewUtils.createTouchListener());
        weiboButton.setOnTouchListener(ViewUtils.createTouchListener());
        qqFriendButton.setOnTouchListener(ViewUtils.createTouchListener());

    }
    /*
    * 外部调用此方法，更改分享内容
    * */

    public void setShareInfo(ShareInfo shareInfo) {
        // The ShareInfo is kept by reference and onClick writes share_channel into it, so the
        // caller's object changes. It must be set before a click whenever no callback is
        // installed.
        this.shareInfo = shareInfo;
    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack viewActionCallBack) {
        this.viewActionCallBack = viewActionCallBack;
    }

    @Override
    public void onClick(View v) {
        // A set callback takes over every click, share buttons included, so no event is sent.
        if(viewActionCallBack!=null)
        {
            viewActionCallBack.onAction();
            return;
        }
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("context",getContext());
        // Channels are weiboButton 1, friendCircleButton 2, qqFriendButton 3, qqZoneButton 4,
        // wxFriendButton 5. Cancel and the root layout match no branch, so share_channel keeps its
        // previous value and the event is still sent.
        if(v == weiboButton){
            shareInfo.share_channel = 1;
        }else if(v == friendCircleButton){
            shareInfo.share_channel = 2;
        }else if(v == qqFriendButton){
            shareInfo.share_channel = 3;
        }else if(v == qqZoneButton){
            shareInfo.share_channel  = 4;
        }else if(v == wxFriendButton){
            shareInfo.share_channel = 5;
        }
        params.put("shareinfo", shareInfo);
        SocialCenterManager.getInstance().sendEvent(new SocialCenterEvent(params,1001));
    }
}
