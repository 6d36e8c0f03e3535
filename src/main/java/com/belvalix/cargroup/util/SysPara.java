/*
 * Holds app-wide constants: the server address and service paths, the charset, shared preference
 * file and key names, local storage folders and the display date pattern.
 */
package com.belvalix.cargroup.util;

import android.os.Environment;

public final class SysPara {

    /* 网络 */
    /** 服务端url */
    public static String SERVLET_URL_STRING = "http://gps.fleet.example/";
    /** 服务名称-列表（标准分页） */
    public static final String SERVLET_URL_PAGELIST = "/datalist.aspx";
    /** 服务名称-单页 */
    public static final String SERVLET_URL_PAGE = "/data.aspx";
    /** 编码格式 */
    public static final String SERVLET_CHARSET_STRING = "UTF-8";

    /** sharedPreferences 存储用户信息的json名字 */
    public static final String SP_XMLNAME_USERINFO_STRING = "userInfo";
    /** 用户信息中包含的用户json */
    public static final String SP_USERINFO_JSONNAME_STRING = "userJson";
    /** 用户信息中包含的用户数据中心Domain */
    public static final String SP_USERINFO_DOMAIN_STRING = "domain";
    /** 用户信息中包含Cookie */
    public static final String SP_USERINFO_COOKIE_STRING = "cookie";

    /** 应用根目录 外存储器目录+此目录 */
    public static final String PATH_APP_ROOT_STRING = Environment
            .getExternalStorageDirectory().getPath() + "/GreeSJZ/";
    /** APK modify path */
    public static final String PATH_LOCAL_APPPATCH_STRING = "/ApkPatch/";
    /** APK temp path */
    public static final String PATH_LOCAL_APPTEMP_STRING = "/temp/";
    /** APK backup path */
    public static final String PATH_LOCAL_APPBACK_STRING = "/ApkBackup/";
    
    /** 时间格式 */
    public static final String Format_Date = "yyyy-MM-dd HH:mm";

}
