/*
 * Supplies the web-view page for this site and lets that page close itself with share parameters.
 * createPage must run first, because it stores the Context that openWithShareParams later hands to
 * the navigator. canShare always answers true.
 */
package cn.garmevio.pMix.webviewPage.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.pMix.webviewPage.CommonWebViewPage;

import java.util.HashMap;

public class CommonWebViewSite extends BaseSite
{
    public static final String KEY_SHOW_URL = "key_show_url";
    public static final String SHARE_TITLE = "sharetitle";
    public static final String SHARE_TXT = "sharetxt";
    public static final String SHARE_IMG = "shareimg";
    public static final String SHARE_LINK = "sharelink";
    public static final String KEY_NEED_SHARE = "key_need_share";

    private Context context;

    public CommonWebViewSite()
    {
        super(103);
    }

    @Override
    public IPage createPage(Context context)
    {
        this.context = context;
        return new CommonWebViewPage(this.context, this);
    }

    public boolean canShare()
    {
        return true;
    }

    public void openWithShareParams(HashMap<String, Object> paramsMap)
    {
        // Uses the Context saved by createPage, which is still null until that call. The result
        // code 1 goes to the navigator together with the parameter map.
        PageNavigator.finishCurrentPage(context, paramsMap, 1);
    }
}
