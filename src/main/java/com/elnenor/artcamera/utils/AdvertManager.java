package com.elnenor.artcamera.utils;

import com.elnenor.artcamera.bean.Advert;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the start-screen adverts (a JSON list of adverts at the advert server) and hands them to
 * its listener; a failed request is reported.
 */
public class AdvertManager {
    public static final String ADVERT_URL = "http://sb.media.example/88_8_8/ad.json";
    private static final AdvertManager instance = new AdvertManager();
    private AdvertListener listener;

    public static AdvertManager getInstance() {
        return instance;
    }

    public void setAdvertListener(AdvertListener listener) {
        this.listener = listener;
    }

    /** Blocking: call it off the main thread. */
    public void requestAdverts() {
        try {
            String json = com.elnenor.artcamera.utils.http.HttpUtils.getInstance().request(ADVERT_URL);
            List<Advert> adverts = new Gson().fromJson(json, new TypeToken<ArrayList<Advert>>() {
            }.getType());
            if (listener != null && adverts != null) {
                listener.onAdvertsLoaded(adverts);
            }
        } catch (Exception e) {
            Logger.log("AdvertManager", "requestAdverts: " + e);
            if (listener != null) listener.onFailure();
        }
    }

    public interface AdvertListener {
        void onAdvertsLoaded(List<Advert> adverts);

        void onFailure();
    }
}
