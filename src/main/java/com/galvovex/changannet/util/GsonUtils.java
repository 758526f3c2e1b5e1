/*
 * Wraps one shared Gson instance to convert objects, lists and string maps to and from JSON.
 * Methods that name a generic collection build a TypeToken for it, so Gson knows the element type
 * despite erasure. The other methods rely on the runtime class or on the Type the caller passes.
 */
package com.galvovex.changannet.util;

import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.bean.LocalPsBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    /**
     * Shared by every method; Gson instances can be used from several threads.
     */
    static Gson gson = new Gson();

    // 将对象转成json格式
    public static String object2String(Object object) {
        // A null object is written as the text "null".
        String gsonString = gson.toJson(object);
        return gsonString;
    }

    // 将json格式转成对应的对象
    public static <T> T string2Object(String gsonString, Class<T> cls) {
        // Returns null when gsonString is null or empty, and throws when the JSON does not fit
        // cls.
        T object = gson.fromJson(gsonString, cls);
        return object;
    }

    public static String list2String(List<Object> list) {
        Type type = new TypeToken<List<Object>>() {
        }.getType();
        // Elements declared as Object are written using their runtime types.
        String uiString = gson.toJson(list, type);
        return uiString;
    }

    public static String arrayList2String(ArrayList<Column> list) {
        Type type = new TypeToken<ArrayList<Column>>() {
        }.getType();
        String uiString = gson.toJson(list, type);
        return uiString;
    }

    /**
     * classOfT should be a full generic Type, such as one from a TypeToken; otherwise object
     * elements are decoded as maps rather than as their own class.
     */
    public static <T> T string2List(String json, Type classOfT) {
        T object = gson.fromJson(json, classOfT);
        return object;
    }

    public static ArrayList<LocalPsBean> string2arrayList1(String json, Type classOfT) {
        Type type = new TypeToken<ArrayList<LocalPsBean>>() {
        }.getType();
        // Always decodes with its own ArrayList<LocalPsBean> token.
        ArrayList<LocalPsBean> list = gson.fromJson(json, type);
        return list;
    }

    public static ArrayList<Column> string2arrayList(String json) {
        Type type = new TypeToken<ArrayList<Column>>() {
        }.getType();
        ArrayList<Column> list = gson.fromJson(json, type);
        return list;
    }

    // 将map转成json格式
    public static String map2String(Map<String, String> map) {
        String gsonString = gson.toJson(map);
        return gsonString;
    }

    // 将json格式按map类型解析
    public static Map<String, String> string2Map(String json) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // Each JSON value must be readable as a string; for example {"a":"1"} gives a map with key
        // a and value "1".
        Map<String, String> map = gson.fromJson(json, type);
        return map;
    }

    public static String arrayListToString(ArrayList<HashMap<String, String>> dataArray) {
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        String str = gson.toJson(dataArray, type);
        return str;
    }

    public static ArrayList<HashMap<String, String>> stringToArrayList(String jsonString) {
        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        // Expects a JSON array of flat objects, such as [{"k":"v"}], each becoming one HashMap.
        ArrayList<HashMap<String, String>> list = gson.fromJson(jsonString, type);
        return list;
    }
}
