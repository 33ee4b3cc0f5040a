/*
 * Hosts the country area-code picker page. createPage keeps the context, and both open methods
 * send the given args map back to the opener through PageNavigator.backWithResult with code 1.
 * createPage must run before either of them, because they use the stored context.
 */
package cn.garmevio.pMix.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.account.page.ChooseCountryAreaCodePage;
import cn.garmevio.pMix.framework.PageNavigator;

import java.util.HashMap;

/**
 * 选择国家区号site
 */

public class ChooseCountryAreaCodeSite extends BaseSite
{
    private Context mContext;
    public ChooseCountryAreaCodeSite()
    {
        super(113);
    }
    @Override
    public IPage createPage(Context context)
    {
        mContext = context;
        return new ChooseCountryAreaCodePage(context, this);
    }
    public void openPage(HashMap<String , Object> args)
    {
        PageNavigator.backWithResult(mContext , args , 1);
    }

    public void openPageWithArgs(HashMap<String , Object> args){
        PageNavigator.backWithResult(mContext , args , 1);
    }

    public boolean shouldShowFlag(){
        return false;
    }
}
