/*
 * Remembers an integer state for each page key in memory, capped at the 50 keys saved most
 * recently. A list keeps key order, newest first, and a map holds the values; both are kept in
 * step when saving and trimming. A lazily created single instance is dropped by clear(), so the
 * next getInstance starts empty.
 */
package com.fensaria.fensaria.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageStateManager {

    private static PageStateManager mInstance = null;

    public static PageStateManager getInstance() {
        if (mInstance == null) {
            mInstance = new PageStateManager();
        }
        return mInstance;
    }

    private List<String> mKeys;
    private Map<String, Integer> mStates;

    private PageStateManager() {
        mKeys = new ArrayList<>();
        mStates = new HashMap<>();
    }

    /**
     * An unknown key, or one saved with a null state, gives 0.
     */
    public int getPageState(String key) {
        if (mKeys.contains(key)) {
            Integer state = mStates.get(key);
            if (state != null) {
                return state;
            }
        }
        return 0;
    }

    public void savePageState(String key, Integer state) {
        if (mKeys.contains(key))
            mKeys.remove(key);

        // Saving moves the key to the front, so trimming removes the keys that were saved longest
        // ago.
        mKeys.add(0, key);
        mStates.put(key, state);

        // Removing from the tail keeps the list and map in step; for example, at 51 keys the key
        // at index 50 is removed from both.
        if (mKeys.size() > 50) {
            for (int i = mKeys.size() - 1; i > 49; i--) {
                String removeKey = mKeys.remove(i);
                mStates.remove(removeKey);
            }
        }
    }

    public void clear() {
        mKeys.clear();
        mKeys = null;
        mStates.clear();
        mStates = null;
        // With the instance dropped, getInstance builds a new, empty manager.
        mInstance = null;
    }
}
