/*
 * Fetches two recommendation lists, main and secondary, parses their XML and caches each one for a
 * listener of the same kind. fetchRecommend makes the request on the io scheduler, then parses and
 * dispatches on the main thread, storing the list and calling the current listener if one is set.
 * Setting a listener while a list is cached delivers that list at once without storing the
 * listener, so a later fetch does not reach it. One shared instance holds both caches and both
 * listeners.
 */
package cn.garmevio.pMix.recommend.task;

import android.util.Xml;

import cn.garmevio.pMix.recommend.bean.RecommendBean;
import cn.garmevio.pMix.recommend.listener.RecommendListener;
import cn.garmevio.pMix.recommend.net.RecommendClient;

import com.elnenor.frame.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import rx.android.schedulers.AndroidSchedulers;

public class RecommendTask {
    /**
     * The type picks the class query value (1 sends "1", 2 sends "3") and which cache and listener
     * receive the result.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_SECONDARY = 2;

    private RecommendListener mainListener;
    private RecommendListener secondaryListener;

    private List<RecommendBean> mainList;
    private List<RecommendBean> secondaryList;

    private static RecommendTask instance;

    private RecommendTask() {
    }

    public static RecommendTask getInstance() {
        if (instance == null) {
            synchronized (RecommendTask.class) {
                if (instance == null) {
                    instance = new RecommendTask();
                }
            }
        }
        return instance;
    }

    public void fetchRecommend(int type) {
        Map<String, String> args = new HashMap<>();
        args.put("ctype", "photomixer_android");
        args.put("version", "1");
        args.put("class", getClassParam(type));
        args.put("os", "android");
        args.put("random", "1");

        RecommendClient.getApi().fetchList(args)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // getBytes uses the platform default charset while the parser reads UTF-8;
                    // Android's default charset is UTF-8, so the two agree.
                    List<RecommendBean> list = parseXml(new ByteArrayInputStream(s.getBytes()));
                    dispatchResult(list, type);
                }, e -> {
                    LogUtils.logError("RecommendTask", "getRecommendInfo: e = " + e);
                });

    }

    private String getClassParam(int type) {
        switch (type) {
            case TYPE_MAIN:
                return "1";
            case TYPE_SECONDARY:
                return "3";
            default:
                // Any other type sends an empty class value, and dispatchResult then drops its
                // parsed result.
                return "";
        }
    }

    private void dispatchResult(List<RecommendBean> list, int type) {
        switch (type) {
            case TYPE_MAIN:
                mainList = list;
                if(mainListener != null) {
                    mainListener.onRecommendLoaded(mainList);
                }
                break;
            case TYPE_SECONDARY:
                secondaryList = list;
                if(secondaryListener != null) {
                    secondaryListener.onRecommendLoaded(secondaryList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the pull-parser events once. An item start tag opens a new bean, name, thumb,
     * downloadurl and info tags fill it from their text, and the item end tag appends it. For
     * example, <item id="7"><name>A</name></item> yields one bean with id 7 and name A; other tags
     * are ignored.
     */
    private List<RecommendBean> parseXml(InputStream xml) {
        List<RecommendBean> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            RecommendBean iconBean = null;
            parser.setInput(xml, "utf-8");

            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(name)) {
                            iconBean = new RecommendBean();
                            // The id is read by attribute position, not by name, so it must be the
                            // first attribute; a non-numeric value throws and ends parsing.
                            iconBean.setId(new Integer(parser.getAttributeValue(0)));
                        } else if ("name".equals(name)) {
                            // nextText leaves the parser on the element's end tag, so the
                            // following next() continues after it.
                            iconBean.setName(parser.nextText());
                        } else if ("thumb".equals(name)) {
                            iconBean.setThumb(parser.nextText());
                        } else if ("downloadurl".equals(name)) {
                            iconBean.setDownloadUrl(parser.nextText());
                        } else if ("info".equals(name)) {
                            iconBean.setInfo(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(name)) {
                            list.add(iconBean);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.logError("RecommendTask", "pullXml: e = " + e);
            e.printStackTrace();
        }
        return list;
    }

    // A list that is already loaded is delivered at once; otherwise the listener waits for the request
    public void setMainListener(RecommendListener mainListener) {
        if(mainList != null && mainListener != null) {
            mainListener.onRecommendLoaded(mainList);
        } else {
            // Also reached for a null argument, which detaches the current listener.
            this.mainListener = mainListener;
        }
    }

    /**
     * Follows the same rule as setMainListener for the secondary list.
     */
    public void setSecondaryListener(RecommendListener secondaryListener) {
        if(secondaryList != null && secondaryListener != null) {
            secondaryListener.onRecommendLoaded(secondaryList);
        } else {
            this.secondaryListener = secondaryListener;
        }
    }

    /**
     * Only stops delivery; cached lists remain and are handed to the next listener that is set.
     */
    public void clearMainListener() {
        mainListener = null;
    }

    public void clearSecondaryListener() {
        secondaryListener = null;
    }

    /**
     * Starts both requests without waiting, so their results may arrive in either order.
     */
    public void fetchAll() {
        fetchRecommend(TYPE_MAIN);
        fetchRecommend(TYPE_SECONDARY);
    }
}
