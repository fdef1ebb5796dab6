/*
 * Stores the logged-in user's data in the "user_info" preferences file and three single values
 * each in its own file. The UserBean and BasicUserInfoBean objects are Java-serialized, the bytes
 * mapped to a string via ISO-8859-1 and URL-encoded; reading reverses these steps. getUserToken,
 * getUserId and getDatas each call ReadSharedPreferences, so every call re-reads and deserializes
 * the stored UserBean. The generic setters and getters share user_info with the session keys, and
 * cleanUserCache wipes that whole file but leaves the other three. All writes use commit, which
 * saves synchronously.
 */
package com.welnovo.cw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.request.IncUserLoginRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * description: 基本信息的缓存
 */
public class Sharedpreferences {

    /**
     * 读取用户信息
     *
     * @param context
     * @return
     */
    public IncUserLoginRequest ReadSharedPreferences(Context context) {
        // Missing entries leave mobile as "" and id and token as null; token, mobile and id are
        // set before deserializing, so they are returned even if that step fails.
        IncUserLoginRequest request = new IncUserLoginRequest();

        SharedPreferences user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String mobile = user.getString("MOBILE", "");
        String id = user.getString("ID", null);
        String token = user.getString("TOKEN", null);

        request.setToken(token);
        request.setMobile(mobile);
        request.setId(id);

        try {
            String redStr = URLDecoder.decode(user.getString("DATAS", ""), "UTF-8");
            // ISO-8859-1 maps each char from 0 to 255 back to one byte, undoing the encoding used
            // in WriteSharedPreferences so the serialized bytes come back unchanged. When DATAS is
            // absent the stream is empty, ObjectInputStream throws, and the exception is caught
            // with datas left unset.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            request.setDatas((UserBean) objectInputStream.readObject());
            objectInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return request;

    }

    /**
     * 存储用户信息
     *
     * @param context
     * @param mobile
     * @param id
     * @param token
     * @param bean
     */
    public void WriteSharedPreferences(Context context, String mobile, String id, String token, UserBean bean) {

        SharedPreferences.Editor user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        // All four puts sit after serialization in the try, so if writing the bean throws, e.g.
        // when it is not Serializable, none are stored and commit saves nothing new, keeping the
        // previous session.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(bean);
            // Each byte becomes one ISO-8859-1 char, and URL-encoding turns that binary text into
            // ASCII for storage; ReadSharedPreferences undoes both steps in reverse order.
            String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");
            objectOutputStream.close();
            byteArrayOutputStream.close();
            user.putString("DATAS", serStr);
            user.putString("MOBILE", mobile);
            user.putString("ID", id);
            user.putString("TOKEN", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        user.commit();

    }

    /**
     * Uses the same encoding as WriteSharedPreferences under "user_basic_info" in user_info, so
     * cleanUserCache also removes it.
     */
    public void saveBasicUserInfo(Context context, BasicUserInfoBean bean) {
        SharedPreferences.Editor user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(bean);
            String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");
            objectOutputStream.close();
            byteArrayOutputStream.close();
            user.putString("user_basic_info", serStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        user.commit();
    }

    public BasicUserInfoBean getBasicUserInfo(Context context) {

        // Stays null when nothing is stored or any decoding step throws.
        BasicUserInfoBean bean = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        try {
            String redStr = URLDecoder.decode(sharedPreferences.getString("user_basic_info", ""), "UTF-8");
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            bean = (BasicUserInfoBean) objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return bean;

    }

    /**
     * 清理缓存
     *
     * @param context
     */
    public void cleanUserCache(Context context) {
        SharedPreferences.Editor user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        // Removes every key in user_info, including values from the generic setters, but not
        // account_time, isBalance or isHide.
        user.clear();
        user.commit();

    }

    /**
     * 获取用户令牌
     *
     * @param context
     * @return
     */
    public String getUserToken(Context context) {

        // Each call decodes the full UserBean as well, though only the token is returned.
        IncUserLoginRequest request = ReadSharedPreferences(context);
        String token = request.getToken();
        return token;
    }

    /**
     * 获取用户ID
     *
     * @param context
     * @return
     */
    public String getUserId(Context context) {

        IncUserLoginRequest request = ReadSharedPreferences(context);
        return request.getId();
    }

    /**
     * 获取用户数据
     *
     * @param context
     * @return
     */
    public UserBean getDatas(Context context) {

        // null when no UserBean is stored or decoding it failed.
        IncUserLoginRequest request = ReadSharedPreferences(context);
        return request.getDatas();
    }

    /**
     * 存储布尔值
     *
     * @param context
     * @param name
     * @param isTrue
     */
    public void setBooleanValue(Context context, String name, boolean isTrue) {
        // Named values share user_info with the session keys, so a name such as "TOKEN" overwrites
        // the stored token.
        SharedPreferences.Editor editor = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, isTrue);
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param context
     * @param name
     * @return
     */
    public boolean getBooleanValue(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // false when the name was never stored.
        boolean result = sharedPreferences.getBoolean(name, false);
        return result;
    }

    /**
     * 存储字符串
     *
     * @param context
     * @param name
     * @param value
     */
    public void setStringValue(Context context, String name, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param context
     * @param name
     * @return
     */
    public String getStringValue(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // null when the name was never stored.
        String result = sharedPreferences.getString(name, null);
        return result;
    }

    public void setIntegerValue(Context context, String name, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param context
     * @param name
     * @return
     */
    public int getIntegerValue(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // 0 when the name was never stored, unlike ReadIsBalance and ReadIsHide, which default to
        // 1.
        int result = sharedPreferences.getInt(name, 0);
        return result;
    }

    //记住上一次记账日期
    public void writeTime(Context context, String time) {

        // Kept in its own file, so cleanUserCache does not remove it.
        SharedPreferences.Editor user = context.getSharedPreferences("account_time", Context.MODE_PRIVATE).edit();
        user.putString("TIME", time);
        user.commit();

    }

    public String ReadTime(Context context) {

        SharedPreferences user = context.getSharedPreferences("account_time", Context.MODE_PRIVATE);
        // Returns "" until a time has been written.
        return user.getString("TIME", "");
    }


    //记住 ISBALANCE 标记
    public void writeIsBalance(Context context, int isBalance) {

        // Like writeTime, this value lives in its own file and survives cleanUserCache.
        SharedPreferences.Editor user = context.getSharedPreferences("isBalance", Context.MODE_PRIVATE).edit();
        user.putInt("ISBALANCE", isBalance);
        user.commit();

    }

    public int ReadIsBalance(Context context) {

        SharedPreferences user = context.getSharedPreferences("isBalance", Context.MODE_PRIVATE);
        // Defaults to 1 when never written.
        return user.getInt("ISBALANCE", 1);
    }

    //记住显示隐藏的状态
    public void writeIsHide(Context context, int isHide) {

        SharedPreferences.Editor user = context.getSharedPreferences("isHide", Context.MODE_PRIVATE).edit();
        user.putInt("ISHIDE", isHide);
        user.commit();

    }

    public int ReadIsHide(Context context) {

        SharedPreferences user = context.getSharedPreferences("isHide", Context.MODE_PRIVATE);
        // Defaults to 1 when never written.
        return user.getInt("ISHIDE", 1);
    }

}
