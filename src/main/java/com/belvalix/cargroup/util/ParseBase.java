/*
 * Helpers shared by the parsers. parseResult reads the top-level success flag that gates every
 * parser except ParseCarList, and parseMessage pulls the server's message text from data.Mesg.
 */
package com.belvalix.cargroup.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ParseBase
 * @Description: 解析基类，抽取一些公共方法
 */
public class ParseBase {
    /**
     * 判断解析js字符串是否成功
     * @param json
     * @return
     */
    public static boolean parseResult(String json) {
        boolean result = false;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing key, a non-boolean value or malformed text all end in the catch
                // blocks, which leaves result false.
                result = jsonObject.getBoolean("success");
            } catch (JSONException e) {
                System.out.println(json);
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println(json);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @Description:获取js中的 message 字 段
     * @param json
     * @return
     */
    public String parseMessage(String json) {
        String msg = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                msg = jsonObject.getJSONObject("data").getString("Mesg");
            } catch (Exception e) {
                // Any failure, including a missing data object or Mesg key, yields a fixed prefix
                // followed by the exception message instead of null; only a null json returns
                // null.
                msg = "\u6769\u65bf\u6d16\u93c1\u7248\u5d41\u7459\uff46\u703d\u6fb6\u8fab\u89e6" + e.getMessage();
                System.out.println(json);
                e.printStackTrace();
            }
        }
        return msg;
    }
}
