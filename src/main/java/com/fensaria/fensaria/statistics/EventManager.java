/*
 * Process-wide reporter of tracking links. The single EventManager acts as its own view for an
 * EventPresenter, so requests go through presenter and model; show links are sent once each, click
 * links on every call.
 */
package com.fensaria.fensaria.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fensaria.fensaria.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 埋点统计
 */

public class EventManager implements EventContact.View {
    private static EventManager ourInstance;
    private EventContact.Presenter mPresenter = new EventPresenter();
    public List<String> mShowEvents;

    public static EventManager getInstance() {
        if (ourInstance == null) ourInstance = new EventManager();
        return ourInstance;
    }

    private EventManager() {
        mPresenter.attach(this);
        mShowEvents = new ArrayList<>();
    }

    /**
     * Example: calling sendShowEvent("a") twice sends once; after clear() and a new getInstance(),
     * "a" is sent again because the history is empty.
     */
    public void sendShowEvent(String link) {
        if (mShowEvents == null) {
            mShowEvents = new ArrayList<>();
        }
        /*确保区域展示的的埋点只请求一次，避免重复调用*/
        if (!mShowEvents.contains(link) && mPresenter != null && !TextUtils.isEmpty(link)) {
            mShowEvents.add(link);
            mPresenter.sendStatistics(link);
        }
    }

    public void sendClickEvent(String link) {
        if (mPresenter != null && !TextUtils.isEmpty(link)) {
            mPresenter.sendStatistics(link);
        }
    }

    /**
     * Once cleared, this instance has no presenter, so its send methods do nothing; callers must
     * take a fresh one from getInstance.
     */
    public void clear() {
        if (mShowEvents != null) {
            mShowEvents.clear();
            mShowEvents = null;
        }
        mPresenter.detachView();
        mPresenter = null;
        ourInstance = null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Context getContext() {
        return AppApplication.getInstance();
    }
}
