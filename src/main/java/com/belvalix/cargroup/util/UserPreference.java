/*
 * Wraps one Context's SharedPreferences. save writes string pairs into a named file, and
 * getPreferences reads a file back whole. getUserInfo and getDomainUrl look up the stored user
 * JSON and domain in the SysPara userInfo file. getUserInfo hands the JSON to ParseUser, so the
 * stored text must be in the same reply format the server sends.
 */
package com.belvalix.cargroup.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalix.cargroup.bean.User;
import com.belvalix.cargroup.net.ParseUser;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: UserPreference key-value操作封装类，供App获取用户相关数据
 */
public class UserPreference {
    private Context context;

    public UserPreference(Context context) {
        this.context = context;
    }

    /**
     * @Description:保存用户数据
     * @param xmlName 存储数据的xml文件名
     * @param params  存储的数据
     */
    public void save(String xmlName, Map<String, String> params) {
        // Each pair is put on one editor, and commit writes them together synchronously. Keys
        // already in the file but absent from params are left untouched.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        Set<String> keys = params.keySet();
        for (Iterator<String> key = keys.iterator(); key.hasNext(); ) {
            String tempKey = key.next();
            editor.putString(tempKey, params.get(tempKey));
        }
        editor.commit();
    }

    /**
     * @Description: 获取存储的键值对
     * @param xmlName
     * @return
     */
    public Map<String, ?> getPreferences(String xmlName) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

    /**
     * @Description: 获取存储的用户信息并解析
     * @return
     */
    public User getUserInfo() {
        User user = null;
        Map<String, ?> params = getPreferences(SysPara.SP_XMLNAME_USERINFO_STRING);
        // A missing key gives null; stored but unparseable JSON still yields the empty User that
        // ParseUser returns.
        if (params.containsKey(SysPara.SP_USERINFO_JSONNAME_STRING)) {
            String json = params.get(SysPara.SP_USERINFO_JSONNAME_STRING).toString();//从map中获取用户信息json
            ParseUser userParse = new ParseUser();
            user = userParse.parseFromJson(json);//解析用户信息

        }
        return user;
    }

    /**
     * @Description: 获取系统域名
     * @return
     */
    public String getDomainUrl() {
        String url = null;
        Map<String, ?> params = getPreferences(SysPara.SP_XMLNAME_USERINFO_STRING);
        if (params.containsKey(SysPara.SP_USERINFO_DOMAIN_STRING)) {
            // toString is needed because getAll returns its values as Object.
            url = params.get(SysPara.SP_USERINFO_DOMAIN_STRING).toString();//获取map中的域名

        }
        return url;
    }


}
