/*
 * Reads a key's string from a fastjson object. A key that is present but holds null still yields
 * null.
 */
package com.syrotro.yidongyunwang.util;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {
    /**
     * 取键对应的字符串值；键不存在时返回 ""。
     */
    public static String getString(JSONObject json, String key) {
        return json.containsKey(key) ? json.getString(key) : "";
    }
}
