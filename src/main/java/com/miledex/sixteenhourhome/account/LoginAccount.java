/*
 * Holds the signed-in user's profile and session values in one shared in-memory object and mirrors
 * them from a private preferences store named by LOGIN_SP_INFO. setLoginInfo writes a map of
 * string-converted values into that store and then calls getLoginInfo, which reloads the fields
 * from it and sets the application's login state from whether the store holds any entry.
 * clearLoginInfo reverses this: it marks the app logged out, blanks most in-memory fields and the
 * separate cookie and value stores, and empties the login store. Further small stores, each in its
 * own preferences file, keep a cookie, a value and two build codes.
 */
package com.miledex.sixteenhourhome.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.miledex.sixteenhourhome.system.MyApplication;
import com.miledex.sixteenhourhome.utlis.PreferenceUtils;

import java.util.Map;

/**
 * 使用单例模式，就是只保存一个用户的账号数据
 * <p/>
 * 登录的账号信息
 */
public class LoginAccount {
    /**
     * Shared instance handed out by getInstance; the constructor is public too, so other instances
     * can still be created directly.
     */
    private static LoginAccount loginAccount;
    private String isLogin;
    private String memberId;
    private String sessionId;
    private String loginUserRealName;
    private String loginUserNickName;//昵称 用户名
    private String loginUserID;
    private String loginUserHeadImg;
    private String loginUserPhone;
    private String loginUserEmail;
    private String loginUserPassword;
    private String loginUserCity;
    private String token;
    private int loginUserType;
    public static final String LOGIN_SP_INFO = "loginInfo";
    /**
     * Preference file names for the cookie, value and build-code stores; unlike LOGIN_SP_INFO they
     * are instance fields, so callers reach them through an instance.
     */
    public final String LOGIN_COOKIE = "loginCookie";
    public final String LOGIN_VALUE = "loginValue";
    public final String BUILDCODE = "BuildCODE";
    public final String BUILDJSCODE= "BuildJSCODE";
    /**
     * Most string fields start as empty strings so their getters return "" before any load; real
     * name, nickname, user ID and email stay null and the user type stays 0.
     */
    public LoginAccount(){
        token = "";
        loginUserHeadImg="";
        loginUserPhone="";
        loginUserPassword="";
        loginUserCity="";
        sessionId = "";
        memberId ="";
        isLogin = "";
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static LoginAccount getInstance(){
        if(loginAccount==null) {
            loginAccount = new LoginAccount();
        }
        return loginAccount;
    }






    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }



    public String getSession() {
        return sessionId;
    }

    public void setSession(String session) {
        this.sessionId = session;
    }


    public String getLoginUserID() {
        return loginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        this.loginUserID = loginUserID;
    }


    public String getLoginUserNickName() {
        return loginUserNickName;
    }

    public void setLoginUserNickName(String loginUserNickName) {
        this.loginUserNickName = loginUserNickName;
    }

    public String getLoginUserEmail() {
        return loginUserEmail;
    }

    public void setLoginUserEmail(String loginUserEmail) {
        this.loginUserEmail = loginUserEmail;
    }

    public String getLoginUserRealName() {
        return loginUserRealName;
    }

    public void setLoginUserRealName(String loginUserRealName) {
        this.loginUserRealName = loginUserRealName;
    }



    public String getLoginUserHeadImg() {
        return loginUserHeadImg;
    }

    public void setLoginUserHeadImg(String loginUserHeadImg) {
        this.loginUserHeadImg = loginUserHeadImg;
    }

    public String getLoginUserPhone() {
        return loginUserPhone;
    }

    public void setLoginUserPhone(String loginUserPhone) {
        this.loginUserPhone = loginUserPhone;
    }

    public String getLoginUserPassword() {
        return loginUserPassword;
    }

    public void setLoginUserPassword(String loginUserPassword) {
        this.loginUserPassword = loginUserPassword;
    }

    public String getLoginUserCity() {
        return loginUserCity;
    }

    public void setLoginUserCity(String loginUserCity) {
        this.loginUserCity = loginUserCity;
    }

    public int getLoginUserType() {
        return loginUserType;
    }

    public void setLoginUserType(int loginUserType) {
        this.loginUserType = loginUserType;
    }

    /**
     * The token can become null through setToken(null) or through getLoginInfo when the store has
     * no "token" key, so callers get "" instead.
     */
    public String getToken() {
       if(token == null){
           return "";
       }else {
           return token;
       }
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Nickname, email, password, city and user type are not reset here and keep their values after
     * logout.
     */
    public  void clearLoginInfo() {

        MyApplication.getInstance().setLoginState(false);
        PreferenceUtils.clearOtherPreferences(MyApplication.getInstance().getContext());
        //清空数据
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(LOGIN_SP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        setLoginUserRealName("");
        setLoginUserID("");
        setLoginUserHeadImg("");
        setLoginUserPhone("");
        setToken("");
        setSession( "");
        setMemberId("");
        setIsLogin("");
        // Empty strings are written rather than keys removed, so getYzCookie and getYzValue return
        // "" after logout either way.
        saveYZCookie("");
        saveYZVlaue("");
        // Only the login store is emptied, so a later getLoginInfo finds no entries and sets the
        // login state to false.
        editor.clear();
        editor.commit();
    }


    //保存有赞的Cookie
    public void saveYZCookie(String cookie){
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(LOGIN_COOKIE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cookie",cookie);
        editor.commit();
    }
    //获取有赞的Cookie
    public String getYzCookie(){
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(LOGIN_COOKIE, Context.MODE_PRIVATE);
        return sp.getString("cookie","");
    }

    //保存有赞的值
    public void saveYZVlaue(String value){
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(LOGIN_VALUE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("value",value);
        editor.commit();
    }
    //获取有赞的值
    public String getYzValue(){
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(LOGIN_VALUE, Context.MODE_PRIVATE);
        return sp.getString("value", "");
    }
    //保存版本
    public void saveBuildCode(String code) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(BUILDCODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("buildCode",code);
        editor.commit();

    }

    public String getBuildCode() {
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(BUILDCODE, Context.MODE_PRIVATE);
        return sp.getString("buildCode", "");
    }

    //保存Js版本
    public void saveJsBuildCode(String code) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(BUILDJSCODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("buildCode",code);
        editor.commit();

    }

    public String getJsBuildCode() {
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(BUILDJSCODE, Context.MODE_PRIVATE);
        // The default here is "0.0.0", while getBuildCode defaults to ""; both stores use the key
        // "buildCode" but in different files.
        return sp.getString("buildCode", "0.0.0");
    }


    /**
     * Each value goes through String.valueOf, so an Integer 42 is stored as "42" and a null value
     * as the text "null"; keys already in the store but absent from the map are kept, because
     * nothing is cleared first.
     */
    public void setLoginInfo(Map<String, ?> info){
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(LOGIN_SP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key:info.keySet()) {
            editor.putString(key,String.valueOf(info.get(key)));
        }
        editor.commit();
        // Reloads the in-memory fields at once, so getters reflect the new values as soon as this
        // call returns.
        getLoginInfo(MyApplication.getInstance().getContext());
    }

    public void  getLoginInfo( Context context){
        SharedPreferences sp = MyApplication.getInstance().getContext().getSharedPreferences(LOGIN_SP_INFO, Context.MODE_PRIVATE);
        // The cast holds only while every stored value is a String, as setLoginInfo ensures; a
        // value of another type would fail when it is read into a String.
        Map<String,String> loginMap = (Map<String, String>) sp.getAll();
        // Any single entry counts as logged in, whatever its key.
        if(loginMap.size()>0){
            MyApplication.getInstance().setLoginState(true);
            // The real name field is filled from the "nickname" key.
            setLoginUserRealName(loginMap.get("nickname"));
            setLoginUserID(loginMap.get("id"));
            // The stored headImg value is appended to a fixed base address; if the key is missing,
            // the base is followed by the text "null".
            setLoginUserHeadImg("http://static.media-host.example/"+loginMap.get("headImg"));
            setLoginUserPhone(loginMap.get("phone"));
            setSession(loginMap.get("sessionId"));
            setToken(loginMap.get("token"));
            setMemberId(loginMap.get("memberId"));
            setIsLogin(loginMap.get("isLogin"));
        }else {
            MyApplication.getInstance().setLoginState(false);
        }

    }
}
