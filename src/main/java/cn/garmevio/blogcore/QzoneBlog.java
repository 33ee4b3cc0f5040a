/*
 * Connects the app to the QQ Qzone open platform through an OAuth2 implicit-grant login.
 * GetAuthorizeUrl builds the mobile login page, DecodeUrl pulls the token parameters out of the
 * callback redirect, and SetCallbackParams stores them. GetUserInfo and SendMsg then call
 * graph.qq.com, building each request with an openid resolved through getOpenid, which caches it
 * in m_openId after its first success. On failure these methods set LAST_ERROR, using codes mapped
 * from the platform's ret values by GetBlogState, and return null.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.os.Bundle;

import cn.garmevio.tianutils.NetCore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QzoneBlog extends BaseBlog
{
    protected static final String CONSUMER_KEY = BlogConfig.QZONE_CONSUMER_KEY;
    protected static final String CONSUMER_SECRET = BlogConfig.QZONE_CONSUMER_SECRET;
    protected static final String CALLBACK_URL = BlogConfig.QZONE_CALLBACK_URL;

    /**
     * Once set, this value is returned by getOpenid without looking at the token passed in, so it
     * stays tied to whichever token first resolved it.
     */
    protected String m_openId = null;
    /** This older client talks through the apache NetCore, not BaseBlog's NetCore2. */
    protected NetCore m_net;

    public QzoneBlog(Context ctx)
    {
        super(ctx);
        m_net = new NetCore(ctx);
        m_blogType = 16;
    }

    /**
     * Returns the cached openid or fetches it from the me endpoint. An empty body, a missing
     * parenthesis pair or a parse error sets LAST_ERROR to 16386 and returns null.
     */
    protected String getOpenid(String access_token)
    {
        if(m_openId == null)
        {
            String url = "https://graph.qq.com/oauth2.0/me?access_token="+ Encode(access_token);
            NetCore.NetMsg netMsg = m_net.HttpGet(url);
            if(netMsg.m_msg == null || netMsg.m_msg.equals(""))
            {
                LAST_ERROR = 16386;
                return null;
            }
            // The response is wrapped as callback( {...} )
            int stas = netMsg.m_msg.indexOf('(');
            int end = netMsg.m_msg.lastIndexOf(')');

            // The length and bracket checks keep substring in range. For a body like callback(
            // {...} ); the opening parenthesis sits at index 8 and end is the last ')', so data is
            // the JSON between them.
            if(netMsg.m_msg.length() > 13 && stas >= 0 && end > stas)
            {
                String data = netMsg.m_msg.substring(stas+1, end);
                try
                {
                    JSONTokener jsonParser = new JSONTokener(data);
                    JSONObject jData = (JSONObject)jsonParser.nextValue();
                    // Any response that carries a ret field is treated as an error, whatever its
                    // value.
                    if(jData.has("ret"))
                    {
                        LAST_ERROR = GetBlogState(jData.getInt("ret"));
                        return null;
                    }
                    m_openId = jData.getString("openid");
                    return m_openId;
                }catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
        }else
        {
            return m_openId;
        }

        LAST_ERROR = 16386;
        return null;
    }

    /**
     * Platform codes 100007 and 100013 through 100016 map to 20488. Every other code maps to
     * 16386.
     */
    protected int GetBlogState(int stat)
    {
        switch(stat)
        {
            case 100007:
            case 100013:
            case 100014:
            case 100015:
            case 100016:
                return  20488;
        }
        return 16386;
    }

    @Override
    public String GetAuthorizeUrl()
    {
        // response_type=token asks for the token directly in the redirect's URL fragment, which is
        // why DecodeUrl splits on '#'.
        String str="https://openmobile.qq.com/oauth2.0/m_authorize?"
                +"response_type=token&display=mobile&scope=upload_pic"
                +"&client_id="+Encode(CONSUMER_KEY)
                +"&redirect_uri="+CALLBACK_URL;

        return str;
    }

    public static Bundle DecodeUrl(String url)
    {
        // Only URLs beginning with the callback address are decoded. Others, or a redirect with no
        // '#', yield null.
        if(url != null && url.startsWith(CALLBACK_URL))
        {
            String[] param = url.split("#");

            if(param.length >= 2)
            {
                // Only the text between the first and second '#' is parsed.
                return BaseBlog.DecodeParams(param[1]);
            }
        }
        return null;
    }

    @Override
    public UserInfo GetUserInfo()
    {
        UserInfo tempAccountInfo = null;

        // GetAccessToken is called twice here, and getOpenid may hit the network if no openid is
        // cached yet.
        String url = "https://graph.qq.com/user/get_user_info?access_token="+Encode(GetAccessToken())+"&oauth_consumer_key="+Encode(CONSUMER_KEY)+"&openid="+Encode(getOpenid(GetAccessToken()));

        NetCore.NetMsg netMsg=m_net.HttpGet(url);
        if(netMsg.m_msg!=null&&!netMsg.m_msg.equals(""))
        {
            try
            {
                JSONTokener jsonParser = new JSONTokener(netMsg.m_msg);
                JSONObject data = (JSONObject)jsonParser.nextValue();
                int flag = data.getInt("ret");
                if(flag != 0)
                {
                    LAST_ERROR = GetBlogState(flag);
                    return null;
                }

                tempAccountInfo = new UserInfo();
                // Only nickname and figureurl are read from the response, so the id is left empty.
                tempAccountInfo.m_id = "";
                tempAccountInfo.m_nickname = data.getString("nickname");
                tempAccountInfo.m_headUrl = data.getString("figureurl");
                tempAccountInfo.m_blogType = m_blogType;
                return tempAccountInfo;
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }

        LAST_ERROR = 16386;
        return null;
    }

    @Override
    public IdolInfos GetIdolList(int start, int count)
    {
        // Listing followed accounts is not supported for this platform; null is always returned.
        return null;
    }

    /**
     *@return If returns null means share failed;if returns xxx, check xxx's msg
     */
    @Override
    public String SendMsg(String msg, String imgURL, Float x, Float y)
    {
        // A null message becomes "test", so photodesc is always sent.
        if(msg == null)
        {
            msg = "test";
        }

        String url = "https://graph.qq.com/photo/upload_pic";


        ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
        parms.add(new BasicNameValuePair("oauth_consumer_key", Encode(CONSUMER_KEY)));
        parms.add(new BasicNameValuePair("access_token", Encode(GetAccessToken())));
        parms.add(new BasicNameValuePair("openid", Encode(getOpenid(GetAccessToken()))));
        parms.add(new BasicNameValuePair("photodesc", msg));

        // Coordinates are added only when both are given.
        if(x != null && y != null)
        {
            parms.add(new BasicNameValuePair("x", x.toString()));
            parms.add(new BasicNameValuePair("y", y.toString()));
        }

        /**
         * 图片
         */
        ArrayList<NetCore.FormData> nameList = null;
        // When an image is given it is sent as a multipart part named picture. m_data carries
        // imgURL itself, and the filename is taken from it. Without an image, nameList stays null.
        if(imgURL != null)
        {
            nameList = new ArrayList<NetCore.FormData>();
            NetCore.FormData tempData = new NetCore.FormData();
            tempData.m_name = "picture";
            tempData.m_filename = NetCore.GetSubFileName(imgURL);
            tempData.m_data = imgURL;
            nameList.add(tempData);
        }

        NetCore.NetMsg netMsg = m_net.HttpPost(url, parms, nameList);
        if(netMsg.m_msg!=null&&!netMsg.m_msg.equals(""))
        {
            try
            {
                JSONTokener jsonParser = new JSONTokener(netMsg.m_msg);
                JSONObject data = (JSONObject)jsonParser.nextValue();
                int flag = data.getInt("ret");
                // A non-zero ret sets LAST_ERROR. The raw body is still returned if the mapped
                // code is 12289; otherwise null is returned.
                if(flag != 0)
                {
                    int code = GetBlogState(flag);
                    LAST_ERROR = code;
                    if(code == 12289)
                    {
                        return netMsg.m_msg;
                    }
                    return null;
                }
                // On success the caller gets the raw JSON response body.
                return netMsg.m_msg;
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }

        LAST_ERROR = 16386;

        return null;
    }

    @Override
    public boolean SetCallbackParams(Bundle bundle)
    {
        if(bundle != null)
        {
            SetAccessToken(bundle.getString("access_token"));
            SetExpiresIn(bundle.getString("expires_in"));
        }

        // Success needs a non-empty token. When the bundle is null, the token already held decides
        // the result, and an empty token is reset to null.
        if(m_accessToken != null && !m_accessToken.equals(""))
        {
            return true;
        }
        m_accessToken = null;
        return false;
    }
}
