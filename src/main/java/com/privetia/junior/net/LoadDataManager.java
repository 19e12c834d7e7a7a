/*
 * Each public method names one endpoint and its parameters, lets get fetch and parse the answer,
 * and maps the JSON into a bean with optInt and optString. A missing field therefore becomes 0 or
 * "" instead of an error. Only a failed request or unparsable body gives a null bean. Instances
 * hold nothing but the application context, so calls do not depend on one another.
 */
package com.privetia.junior.net;

import android.content.Context;

import com.privetia.junior.bean.BaseBean;
import com.privetia.junior.bean.ChangePointBean;
import com.privetia.junior.bean.QueryPointBean;
import com.privetia.junior.bean.UserBean;
import com.privetia.junior.bean.VersionBean;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's side of the server API: each call is an HTTP GET to Constant.URL_IP +
 * Constant.URL_DIR_ROOT + "/api/...", answered with JSON. Calls block, so run them off the main
 * thread; each returns null when the server cannot be reached or answers something unreadable.
 * Passwords travel as CommonUtil.getMD5Pwd(password); the logged-in user comes from PrefUtil.
 */
public class LoadDataManager {
    private Context mContext;

    private LoadDataManager(Context context) {
        // The application context is kept so an instance never holds on to the activity that
        // created it.
        this.mContext = context.getApplicationContext();
    }

    public static LoadDataManager getInstance(Context context) {
        // Every call builds a fresh instance; there is no shared singleton.
        return new LoadDataManager(context);
    }

    public UserBean getLoginBean(String username, String password) {
        // The device id from getLocalMacInfo goes along as "uuid", as it does for register and
        // tongji.
        return toUserBean(get("/api/login", "username", username, "password", md5(password),
                "uuid", CommonUtil.getLocalMacInfo(mContext)));
    }

    public UserBean getRegisterBean(String username, String password) {
        return toUserBean(get("/api/register", "username", username, "password", md5(password),
                "uuid", CommonUtil.getLocalMacInfo(mContext)));
    }

    public BaseBean getModifyPwdBean(String oldPwd, String newPwd) {
        // The username is read from PrefUtil at call time; a null name is sent as an empty value
        // by get.
        JSONObject json = get("/api/modifypwd", "username", PrefUtil.getUsername(mContext),
                "oldpwd", md5(oldPwd), "newpwd", md5(newPwd));
        return json == null ? null : new BaseBean(json.optInt("code"), json.optString("msg"));
    }

    public QueryPointBean getQueryPointBean() {
        JSONObject json = get("/api/querypoints", "username", PrefUtil.getUsername(mContext));
        return json == null ? null
                : new QueryPointBean(json.optInt("code"), json.optString("msg"), json.optInt("countPoints"));
    }

    public ChangePointBean getSpendPointBean(int points) {
        // Numbers are turned into strings because get only takes string pairs; 30 becomes "30".
        JSONObject json = get("/api/spendpoints", "username", PrefUtil.getUsername(mContext), "points", "" + points);
        return json == null ? null
                : new ChangePointBean(json.optInt("code"), json.optString("msg"), json.optInt("countPoints"));
    }

    public BaseBean getTongjiBean(String tongjiStr, int count) {
        JSONObject json = get("/api/tongji", "username", PrefUtil.getUsername(mContext), "tag", tongjiStr,
                "count", "" + count, "uuid", CommonUtil.getLocalMacInfo(mContext));
        return json == null ? null : new BaseBean(json.optInt("code"), json.optString("msg"));
    }

    public VersionBean getVersionBean() {
        JSONObject json = get("/api/version");
        return json == null ? null : new VersionBean(json.optInt("code"), json.optInt("versionCode"),
                json.optString("versionName"), json.optString("url"), json.optString("desc"));
    }

    /** A logged-out file holds an empty name and no password line: hash that as "". */
    private static String md5(String pwd) {
        return CommonUtil.getMD5Pwd(pwd == null ? "" : pwd);
    }

    /**
     * Login and register answers share this mapping of code, msg, username and points.
     */
    private static UserBean toUserBean(JSONObject json) {
        return json == null ? null : new UserBean(json.optInt("code"), json.optString("msg"),
                json.optString("username"), json.optInt("points"));
    }

    /**
     * GET path with the name/value pairs as query parameters; null on any failure.
     */
    private JSONObject get(String path, String... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(Constant.URL_IP + Constant.URL_DIR_ROOT + path);
            // Walks the pairs two at a time, so an odd last element is ignored. For ("username",
            // "a b", "count", "3") this gives "?username=a+b&count=3". Values are URL-encoded as
            // UTF-8 and names are appended as they are.
            for (int i = 0; i + 1 < params.length; i += 2) {
                url.append(i == 0 ? "?" : "&").append(params[i]).append("=")
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "utf-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(Constant.CONN_TIME_OUT);
            conn.setReadTimeout(Constant.READ_TIME_OUT);
            // A non-200 status returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads until read reports end of stream (-1), collecting the whole body before
            // parsing.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8; a body that is not a JSON object throws, and the catch
            // turns that into null.
            return new JSONObject(out.toString("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every exit, including the early return for a bad status and the
                // exception path.
                conn.disconnect();
            }
        }
    }
}
