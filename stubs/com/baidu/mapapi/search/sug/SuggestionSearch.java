// Stand-in for Baidu map SDK's SuggestionSearch (com.baidu.mapapi.search.sug): filters the place list places.txt beside it.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private static List<String[]> places;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** A place matches when it lies in the city and its name or district holds the keyword, or the keyword holds either. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().length() == 0) {
            return false;
        }
        String keyword = option.keyword.trim();
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        // Matching runs at once on the caller's thread against the bundled list, unlike the SDK,
        // which asks its online service; only the callback is posted to the main looper.
        for (String[] place : places()) {
            boolean inCity = option.city == null || place[1].contains(option.city) || option.city.contains(place[1]);
            if (inCity && (place[0].contains(keyword) || place[2].contains(keyword) || keyword.contains(place[0]) || keyword.contains(place[2]))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place[0];
                info.city = place[1];
                info.district = place[2];
                info.pt = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Lines of places.txt with five comma-separated fields: name, city, district, latitude, longitude. */
    private static synchronized List<String[]> places() {
        if (places == null) {
            places = new ArrayList<String[]>();
            InputStream in = SuggestionSearch.class.getResourceAsStream("places.txt");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] fields = line.trim().split(",");
                    if (fields.length == 5) {
                        places.add(fields);
                    }
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
        }
        return places;
    }
}
