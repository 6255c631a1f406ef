/*
 * Keeps the search keyword history, newest first, with no duplicates and at most 30 entries, saved
 * as a JSON array in SPUtils under one key. A single lazily created instance loads the list when
 * it is constructed and writes the whole list back on each save; clear() wipes storage and drops
 * the instance, so the next getInstance starts from an empty list.
 */
package com.fensaria.fensaria.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HistoryKeywordManager {
    private static final String SEARCH_HISTORY = "search_history_keyword";
    private static HistoryKeywordManager mInstance = null;


    public static HistoryKeywordManager getInstance() {
        if (mInstance == null) {
            mInstance = new HistoryKeywordManager();
        }
        return mInstance;
    }

    private List<String> mKeys;

    private HistoryKeywordManager() {
        // An empty stored string, or JSON that Gson parses to null, gives an empty list.
        String jsonString = SPUtils.getString(SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(jsonString)) {
            mKeys = new ArrayList<>();
        } else {
            mKeys = new Gson().fromJson(jsonString, new TypeToken<List<String>>() {
            }.getType());
            if (mKeys == null) {
                mKeys = new ArrayList<>();
            }
        }
    }

    public List<String> getHistory() {
        // Returns the live list, so a caller that changes it also changes the next saved state.
        return mKeys;
    }

    public void saveHistory(String key) {
        // A repeated keyword is moved to the front, not stored twice.
        if (mKeys.contains(key))
            mKeys.remove(key);

        mKeys.add(0, key);

        // Cuts the list from the end down to 30; for example, at 31 entries only index 30 is
        // removed.
        if (mKeys.size() > 30) {
            for (int i = mKeys.size() - 1; i > 29; i--) {
                mKeys.remove(i);
            }
        }

        String jsonString = new Gson().toJson(mKeys);
        SPUtils.saveString(SEARCH_HISTORY, jsonString);
    }

    public void clear() {
        mKeys.clear();
        SPUtils.removeString(SEARCH_HISTORY);
        mKeys=null;
        // Dropping the instance makes the next getInstance build a new manager from the now-empty
        // storage.
        mInstance=null;
    }
}
