package com.fensaria.fensaria.ui.login;

/**
 * The signed-in user as returned by login; UserManager keeps it as JSON in preferences under "user".
 * Field names match the response JSON.
 */
public class User {
    public String userId;
    /** 请求头 authorization */
    public String token;
    public String nickname;
    public String mobile;
    /** 头像地址 */
    public String profile;
}
