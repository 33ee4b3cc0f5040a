/*
 * Builds a share panel as a RelativeLayout with two table rows of six image buttons. Show type 0
 * also adds a "分享到" header and a SaveAdvBar. A tap goes through mOnClickListener, which fills the
 * share fields via setShareParamData for the tapped button's id and passes them, with key, to
 * MainActivity.main.openSharePage. The static clickableShareButtons flag blocks further taps until
 * a delayed reset. A long press opens a dialog that can clear the stored binding for that service
 * in Configure. The show type given to the constructor picks the header, placement, background,
 * initial clickability and the file and text values used for sharing.
 */
package my.Share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.garmevio.bean.AdData;
import cn.garmevio.data.Constant;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.TongJi;
import cn.garmevio.resLoader.MainAdResource;
import cn.garmevio.savePage.SaveAdvBar;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.JSONParser;
import cn.garmevio.utils.Utils;

public class ShareButtonTable extends RelativeLayout
{
	/**
	 * Created only when showBar is true, so it stays null for show type 1; mCallBack checks for
	 * null before touching it.
	 */
	private SaveAdvBar mAdvBar;
	/**
	 * Set to true only in the type 0 branch of initUI, before the table is built, and read later
	 * in that same method.
	 */
	private boolean showBar = false;

    private Context context = null;
    private ImageButton backButton = null;
    private ImageView tipSaveState = null;
    private ImageButton homeButton = null;
    private TextView mTxtInfo = null;

    private TableLayout shareTableLayout = null;
    private TableRow tableRow1 = null;
    private TableRow tableRow2 = null;

    private ImageButton pocoImageButton = null;
    private ImageButton weixinImageButton = null;
    private ImageButton sinaImageButton = null;
    private ImageButton pengyouImageButton = null;
    private ImageButton qzoneImageButton = null;
    private ImageButton instagramImageButton = null;

    /**
     * Share arguments rewritten by setShareParamData just before each openSharePage call. They
     * keep their earlier values when the show type or button id matches no case.
     */
    private String mSubDir;
    private String mFileName;
    private String mShareText;
    private String mShareURL;

    /**
     * These ids serve three roles: view ids, the shareType argument to setShareParamData, and the
     * id passed on to openSharePage.
     */
    public static final int ID_POCOBUTTON = 2;
    public static final int ID_WEIXINBUTTON = 3;
    public static final int ID_SINABUTTON = 4;
    public static final int ID_FRIENDBUTTON = 5;
    public static final int ID_QZONEBUTTON = 6;
    private static final int ID_SHARETABLELAYOUT = 7;
    public static final int ID_INSTAGRAMBUTTON = 8;

    private ImageView mixImg;

    /**
     * typePageShare is stored before initUI runs because initUI branches on it.
     */
    public ShareButtonTable(Context context,int showType)
    {
        super(context);
        this.context = context;
        this.typePageShare = showType;
        initUI();
    }

    /**
     * Static, so one tap locks the share buttons of every instance until
     * setShareButtonsClickable's delayed task sets it back to true.
     */
    public static boolean clickableShareButtons = true;

    /**
     * Type 0 uses the temporary picture, header, ad bar and initially unclickable buttons. Type 1
     * uses the poster picture, a centred table and clickable buttons.
     */
    private int typePageShare;	//调用类型

    /**
     * The key is handed unchanged to openSharePage on every tap and stays null until this is
     * called.
     */
    public void setEffectKey(String key)
    {
        this.key = key;
    }
    /**
     * Chooses directory, file name, text and URL from typePageShare and, for type 1, from the
     * button id. Example: type 1 with ID_WEIXINBUTTON gives Constant.PosterDir, the icon poster
     * name passed through JSONParser.changeImgFileType, the Weixin text and the fixed URL. Type 0
     * gives the temporary picture with empty text and URL for any button.
     */
    public void setShareParamData(int shareType)
    {
        switch(typePageShare){
            case 0:
                mSubDir = Constant.TEMP_PIC_DIR;
                mFileName = Constant.TEMP_PIC_NAME;
                mShareText = "";
                mShareURL = "";
                break;
            case 1:
                mSubDir = Constant.PosterDir;
                mFileName = JSONParser.changeImgFileType(Constant.POSTER_PIC_NAME);

                switch(shareType)
                {
                    case ID_POCOBUTTON:
                    case ID_INSTAGRAMBUTTON:
                        mShareText = "推荐一个好玩的APP - 图片合成器，两张图片，N种有趣玩法！";
                        break;
                    case ID_WEIXINBUTTON:
                    case ID_FRIENDBUTTON:
                        mShareText = "【推荐】没事儿玩玩这个：一个好玩的APP - 图片合成器";
                        // Weixin and friend replace the default poster name set above with the
                        // icon variant, so this assignment has to come after that one.
                        mFileName = JSONParser.changeImgFileType(Constant.POSTER_PIC_NAME_ICON);
                        break;
                    case ID_SINABUTTON:
                    case ID_QZONEBUTTON:
                        mShareText = "【推荐】没事儿玩玩这个：一个好玩的APP - 图片合成器，两张图片，N种有趣玩法";
                        break;
                }
                mShareURL = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.garmevio.pMix&g_f=991653";

                break;

        }

    }
    /**
     * Called once from the constructor and creates every child here. setButtonsClickable at the
     * end relies on all six buttons already existing.
     */
    public void initUI() {
    	if(typePageShare == 0){
    		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.getRealPixel3(72));
    		rParams.addRule(CENTER_HORIZONTAL);
    		mTxtInfo = new TextView(getContext());
    		mTxtInfo.setTextColor(Color.WHITE);
    		mTxtInfo.setText("分享到");
    		mTxtInfo.setTextSize(14);
    		// The header takes id ID_FRIENDBUTTON so the table's BELOW rule can anchor to it.
    		// RelativeLayout rules resolve only among its direct children, so the friend button
    		// inside a table row is not matched.
    		mTxtInfo.setId(ID_FRIENDBUTTON);
    		mTxtInfo.setGravity(Gravity.CENTER);
    		addView(mTxtInfo,rParams);
    		
    		showBar = true;
    	}

	   shareTableLayout = new TableLayout(context);
        RelativeLayout.LayoutParams shareTableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(typePageShare == 0){
        	shareTableParams.addRule(RelativeLayout.BELOW, ID_FRIENDBUTTON);
        }else{
        	shareTableParams.addRule(CENTER_IN_PARENT);
        }
        // The table takes id ID_QZONEBUTTON, which the ad bar's BELOW rule refers to.
        shareTableLayout.setId(ID_QZONEBUTTON);
        addView(shareTableLayout,shareTableParams);

        tableRow1 = new TableRow(context);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRow1.setGravity(Gravity.CENTER);
        // Each row gets 28 scaled pixels above and below. Each button gets 45 on both sides,
        // leaving 90 between neighbours.
        tableRowParams.setMargins(0,Utils.getRealPixel3(28),0,Utils.getRealPixel3(28));
        shareTableLayout.addView(tableRow1,tableRowParams);

        // First row holds weixin, friend (pengyou) and qzone in that order, all sharing the same
        // click and long-click listeners.
        weixinImageButton = new ImageButton(context);
        weixinImageButton.setId(ID_WEIXINBUTTON);
        weixinImageButton.setOnClickListener(mOnClickListener);
        weixinImageButton.setOnLongClickListener(mOnLongClickListener);
        weixinImageButton.setButtonImage(R.drawable.weixin_a, R.drawable.weixin_b);
        TableRow.LayoutParams imageButtonParams = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);;
        imageButtonParams.leftMargin = Utils.getRealPixel3(45);
        imageButtonParams.rightMargin = Utils.getRealPixel3(45);
        tableRow1.addView(weixinImageButton, imageButtonParams);

        pengyouImageButton = new ImageButton(context);
        pengyouImageButton.setId(ID_FRIENDBUTTON);
        pengyouImageButton.setOnClickListener(mOnClickListener);
        pengyouImageButton.setOnLongClickListener(mOnLongClickListener);
        pengyouImageButton.setButtonImage(R.drawable.pengyou_a, R.drawable.pengyou_b);
        TableRow.LayoutParams imageButtonParams1 = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);;
        imageButtonParams1.leftMargin = Utils.getRealPixel3(45);
        imageButtonParams1.rightMargin = Utils.getRealPixel3(45);
        tableRow1.addView(pengyouImageButton, imageButtonParams1);

        qzoneImageButton = new ImageButton(context);
        qzoneImageButton.setId(ID_QZONEBUTTON);
        qzoneImageButton.setOnClickListener(mOnClickListener);
        qzoneImageButton.setOnLongClickListener(mOnLongClickListener);
        qzoneImageButton.setButtonImage(R.drawable.qzone_a, R.drawable.qzone_b);
        TableRow.LayoutParams imageButtonParams2 = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);;
        imageButtonParams2.leftMargin = Utils.getRealPixel3(45);
        imageButtonParams2.rightMargin = Utils.getRealPixel3(45);
        tableRow1.addView(qzoneImageButton, imageButtonParams2);

        tableRow2 = new TableRow(context);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
        tableRow2.setGravity(Gravity.CENTER);
        tableRowParams1.setMargins(0, Utils.getRealPixel3(28),0,Utils.getRealPixel3(28));
        shareTableLayout.addView(tableRow2,tableRowParams1);

        // Second row holds sina, poco and instagram.
        sinaImageButton = new ImageButton(context);
        sinaImageButton.setId(ID_SINABUTTON);
        sinaImageButton.setOnClickListener(mOnClickListener);
        sinaImageButton.setOnLongClickListener(mOnLongClickListener);
        sinaImageButton.setButtonImage(R.drawable.sina_a, R.drawable.sina_b);
        TableRow.LayoutParams imageButtonParams3 = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);;
        imageButtonParams3.leftMargin = Utils.getRealPixel3(45);
        imageButtonParams3.rightMargin = Utils.getRealPixel3(45);
        tableRow2.addView(sinaImageButton, imageButtonParams3);

        pocoImageButton = new ImageButton(context);
        pocoImageButton.setId(ID_POCOBUTTON);
        pocoImageButton.setOnClickListener(mOnClickListener);
        pocoImageButton.setOnLongClickListener(mOnLongClickListener);
        pocoImageButton.setButtonImage(R.drawable.poco_a, R.drawable.poco_b);
        TableRow.LayoutParams imageButtonParams4 = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);;
        imageButtonParams4.leftMargin = Utils.getRealPixel3(45);
        imageButtonParams4.rightMargin = Utils.getRealPixel3(45);
        tableRow2.addView(pocoImageButton,imageButtonParams4);

        instagramImageButton = new ImageButton(context);
        instagramImageButton.setButtonImage(R.drawable.is_a, R.drawable.is_b);
        instagramImageButton.setId(ID_INSTAGRAMBUTTON);
        instagramImageButton.setOnClickListener(mOnClickListener);
        instagramImageButton.setOnLongClickListener(mOnLongClickListener);

        TableRow.LayoutParams imageButtonParams5 = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);;
        imageButtonParams5.leftMargin = Utils.getRealPixel3(45);
        imageButtonParams5.rightMargin = Utils.getRealPixel3(45);
        tableRow2.addView(instagramImageButton,imageButtonParams5);
        
        // The ad bar sits under the table, and its visibility is later driven through mCallBack.
        if(showBar){
        	RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		mAdvBar = new SaveAdvBar(getContext());
    		
    		rParams.addRule(BELOW, ID_QZONEBUTTON);
    		mAdvBar.setId(555);
        	mAdvBar.setOnCallBackListener(mCallBack);
        	mAdvBar.initialize();
    		addView(mAdvBar,rParams);        
        }
        
        // Type 0 starts with all buttons unclickable, so mOnClickListener's isClickable check
        // ignores taps until a caller runs setButtonsClickable(true).
        if(typePageShare == 0){
            setBackgroundResource(R.drawable.bottom_i5);
        	setButtonsClickable(false);
        }else{
        	setBackgroundColor(0xffe8e5ee);
        	setButtonsClickable(true);
        }
    }

	/**
	 * Reports a non-empty string to TongJi. Strings containing "http" go to add_http_count and all
	 * others to add_using_id_count; null or empty strings are dropped.
	 */
	private void Toji(String toji) {
		if(toji != null && toji.length() > 0 && !toji.equals("")){
			if(toji.contains("http")){
				TongJi.add_http_count(toji);
			}
			else{
				TongJi.add_using_id_count(toji);
			}
		}
	}

    /**
     * Toggles the per-view clickable flag that mOnClickListener checks. This is separate from the
     * static clickableShareButtons lock.
     */
    public void setButtonsClickable(boolean clickable) {
    	pocoImageButton.setClickable(clickable);
    	weixinImageButton.setClickable(clickable);
    	sinaImageButton.setClickable(clickable);
    	pengyouImageButton.setClickable(clickable);
    	qzoneImageButton.setClickable(clickable);
    	instagramImageButton.setClickable(clickable);
    	
    }

    private String key = null;
    /**
     * A tap proceeds only if the view is clickable and the static lock is open. The lock is closed
     * before the switch runs, so later taps are ignored until it is reopened.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			PLog.out(TAG, "clickableShareButtons--> " + clickableShareButtons);
			if (v.isClickable()&&clickableShareButtons) {
				clickableShareButtons = false;
				// Each branch refreshes the share fields for its own id before calling
				// openSharePage, so the fields match the tapped service.
				switch (v.getId()) {
				case ID_WEIXINBUTTON:
					{
						setShareParamData(ID_WEIXINBUTTON);
						MainActivity.main.openSharePage(key, typePageShare,ID_WEIXINBUTTON,mSubDir, mFileName, mShareText, mShareURL);
							
						// Reopens the lock after 900 ms; the Weixin and friend branches schedule
						// this reset, the other branches do not.
						setShareButtonsClickable(900);
					}
					break;
				case ID_SINABUTTON://新浪微博分享
					{
						setShareParamData(ID_SINABUTTON);
						MainActivity.main.openSharePage(key, typePageShare,ID_SINABUTTON,mSubDir, mFileName, mShareText, mShareURL);
					}
					break;
				case ID_FRIENDBUTTON:
					{
						setShareParamData(ID_FRIENDBUTTON);
						MainActivity.main.openSharePage(key, typePageShare,ID_FRIENDBUTTON,mSubDir, mFileName, mShareText, mShareURL);
							
						setShareButtonsClickable(900);
					}
					break;
				case ID_QZONEBUTTON:
					{
						setShareParamData(ID_QZONEBUTTON);
						MainActivity.main.openSharePage(key, typePageShare,ID_QZONEBUTTON,mSubDir, mFileName, mShareText, mShareURL);
							
					}
					break;
				case ID_POCOBUTTON:
					{
						setShareParamData(ID_POCOBUTTON);
						MainActivity.main.openSharePage(key, typePageShare,ID_POCOBUTTON,mSubDir, mFileName, mShareText, mShareURL);
						
					}
					break;
				case ID_INSTAGRAMBUTTON:
				{
					setShareParamData(ID_INSTAGRAMBUTTON);
					MainActivity.main.openSharePage(key, typePageShare,ID_INSTAGRAMBUTTON,mSubDir, mFileName, mShareText, mShareURL);
				}
				break;

					default:
					break;
				}
			}
		}
	};
	/**
	 * Returns false, so the long press is not consumed and the framework may still deliver a click
	 * on release.
	 */
	private View.OnLongClickListener mOnLongClickListener = new OnLongClickListener(){
		@Override
		public boolean onLongClick(View v) {
			AlertCancelWeiBoDialog(v);
			return false;
		}	
	};
	
    private String TAG="WeiBo";
    /**
     * Shows or hides the ad bar. On show, it first reports the adShow string of the "share" ad
     * data through Toji when that string is present, and it does nothing while mAdvBar is null.
     */
    public SaveAdvBar.AdViewCallBack mCallBack = new SaveAdvBar.AdViewCallBack() {
        @Override
        public void onShowAdView(boolean isTrue) {
            if(mAdvBar != null){
                if(isTrue){
                    PLog.out("anson","显示广告条");

                    AdData data = MainAdResource.getAdBundleDataForPos("share");
                    if(data!=null)
                    {
                        if(data.adShow!=null) {
                            if (data.adShow.length() > 0)
                            {
                                Toji(data.adShow);
                            }
                        }
                    }

                    mAdvBar.setVisibility(VISIBLE);
                }else{
                    PLog.out("anson","影藏广告条");
                    mAdvBar.setVisibility(GONE);
                }
            }
        }
    };

	/**
	 * Share.clearList runs for every long-pressed id before any check. A dialog appears only for
	 * poco, sina or qzone with a bound account. Choosing 是 blanks the stored fields and persists
	 * them with Configure.saveConfig; 否 only closes the dialog.
	 */
	public void AlertCancelWeiBoDialog(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setNegativeButton("否", null).setTitle("提示");
        Share.clearList(v.getId());
		switch (v.getId()) {
		case ID_POCOBUTTON:
             // Bound here means a non-null, non-empty login uid.
             if (Configure.getLoginUid() != null && !Configure.getLoginUid().equals("")  && Configure.getLoginUid().length() > 0) {
				final String account = Configure.getPocoUserName();
				builder.setMessage("当前已绑定 \"" + account + "\",是否解除账号绑定？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Configure.setLoginUid("");
                        Configure.setPocoUserName("");
                        Configure.setPocoUserNick("");
                        Configure.setLoginPsw("");
                        Configure.saveConfig(context);
                        PLog.out(TAG,"取消绑定ID_POCOBUTTON微博成功");
					}
				}).show();
			}
			break;
		case ID_SINABUTTON://新浪微博分享
            // A token made only of whitespace counts as unbound because of trim.
            if (Configure.getSinaToken() != null && Configure.getSinaToken().trim().length()>0) {
				final String account = Configure.getSinaUserName();
				builder.setMessage("当前已绑定 \"" + account + "\",是否解除账号绑定？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        Configure.setSinaId("");
                        Configure.setSinaToken("");
                        Configure.setSinaSaveTime("");
                        Configure.setSinaTokenSecret("");
                        Configure.setSinaUserName("");
                        Configure.setSinaWeiboUserNick("");
                        Configure.setSinaRefreshToken("");
                        Configure.setSinaExpiresIn("");
                        Configure.setSinaToken("");
                        Configure.saveConfig(context);
                        PLog.out(TAG,"取消绑定ID_SINABUTTON微博成功");
					}
				}).show();
			}
			break;
		case ID_QZONEBUTTON://qzone
            if(Configure.getQzoneOpenId()!= null && Configure.getQzoneOpenId().trim().length()>0){
		 		 final String account = Configure.getQzoneNickName();
				 builder.setMessage("当前已绑定 \"" + account + "\",是否解除账号绑定？").setPositiveButton("是",
                         new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which)
                             {
								Configure.setQzoneAccessToken("");
                                Configure.setQzoneExpiresIn("");
								Configure.setQzoneOpenId("");
                                Configure.setQzoneSaveTime("");
								Configure.setQzoneNickName("");
                                 Configure.saveConfig(context);
                                 PLog.out(TAG,"取消绑定ID_QZONEBUTTON微博成功");
                             }
                         }
				).show();
            }
			break;
		default:
			break;
		}
	}
    /**
     * Posts the reset on this view's message queue, so the lock reopens after delayTime
     * milliseconds.
     */
    private void setShareButtonsClickable (int delayTime) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickableShareButtons = true;
            }
        }, delayTime);
    }
}
