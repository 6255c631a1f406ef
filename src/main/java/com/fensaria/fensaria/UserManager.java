package com.fensaria.fensaria;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fensaria.fensaria.ui.login.User;
import com.fensaria.fensaria.util.SPUtils;

/**
 * Holds the signed-in user in memory and mirrors it to preferences under "user", so a fresh
 * process can restore the session on first access.
 */
public class UserManager {
    private User mUser;
    private volatile static UserManager mInstance=null;

    /**
     * Double-checked locking; mInstance is volatile so another thread never sees a partly built
     * manager.
     */
    public static UserManager getInstance() {
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) mInstance = new UserManager();
            }
        }
        return mInstance;
    }

    /**
     * Clears the stored user as well as dropping the singleton; the next getInstance() builds a
     * new manager that starts logged out.
     */
    public void reset() {
        if (mInstance != null) {
            mInstance.clear();
            mInstance = null;
        }
    }
    /**
     * 清除数据
     */
    public void clear() {
        mUser = null;
        SPUtils.removeString("user");
    }


    public void setUser(User user) {
        mUser = user;
        SPUtils.saveString("user", new Gson().toJson(user));
    }

    /**
     * Loads lazily from preferences only while nothing is cached; an empty stored string means
     * logged out and returns null.
     */
    public User getUser() {
        if (mUser != null) return mUser;
        String stringData = SPUtils.getString(AppApplication.getInstance(), "user", "");
        if (TextUtils.isEmpty(stringData)) return null;
        mUser = new Gson().fromJson(stringData, User.class);
        return mUser;
    }

    public String getUserName() {
        return mUser == null ? "" : mUser.nickname;
    }

    /**
     * Returns "" rather than null when logged out, so request headers built from it never receive
     * null.
     */
    public String getToken() {
        return mUser == null ? "" : mUser.token;
    }
    public String getUid() {
        return mUser == null ? "" : mUser.userId;
    }


    public boolean isLogin() {
        return mUser != null;
    }

    /**
     * Calls getUser() so isLogin() and the getters reflect a session persisted by an earlier run.
     */
    private UserManager(){
        Log.d("UserManager","创建UserManager");
        getUser();
    }


}
