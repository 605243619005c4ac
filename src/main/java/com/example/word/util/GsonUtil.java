/*
 * Holds one shared Gson, created in the static block, for turning objects to JSON and JSON into
 * beans, lists and maps. Most methods go through that instance, while jsonToList builds its own
 * Gson and parses the array element by element. gsonSDToBean reads a stored book file and parses
 * it into a BookFullBean.
 */
package com.example.word.util;

import com.example.word.bean.BookFullBean;
import com.example.word.constant.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson工具类
 */
public class GsonUtil {

    private static Gson gson;

    private GsonUtil() {

    }

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 将对象转成json格式
     *
     * @param object 对象
     * @return 字符串类型
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将json转成特定的bean对象
     *
     * @param <T>       范型
     * @param json      字符串json格式
     * @param beanClass bean类
     * @return T
     */
    public static <T> T GsonToBean(String json, Class<T> beanClass) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(json, beanClass);
        }
        return t;
    }

    /**
     * 将json转成List<T>对象
     */
    public static <T> List<T> GsonToList(String json, Class<T> clss) {
        List<T> lst = null;
        if (gson != null) {
            // The element class is given at run time, as a TypeToken of List<T> would lose it.
            lst = gson.fromJson(json, TypeToken.getParameterized(List.class, clss).getType());
        }
        return lst;
    }

    /**
     * json转化为ArrayList<T>对象
     *
     * @param response String
     * @return ArrayList<T> 返回类型
     */
    public static <T> List<T> jsonToList(String response, Class<T> clss) {
        // The response must be a JSON array, or getAsJsonArray throws IllegalStateException. Each
        // element is converted on its own into the given class.
        Gson gs = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(response).getAsJsonArray();
        List<T> lst = new ArrayList<T>();
        for (JsonElement elem : array) {
            lst.add(gs.fromJson(elem, clss));
        }
        return lst;
    }

    /**
     * 将json转成List<Map<String,T>>对象
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String json) {
        List<Map<String, T>> lst = null;
        if (gson != null) {
            // T is erased at run time, so this TypeToken carries only a type variable. Gson then
            // fills values with its default types, such as Double for numbers and LinkedTreeMap
            // for objects, whatever T the caller names.
            lst = gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return lst;
    }

    /**
     * 将json转成Map<String,T>对象
     */
    public static <T> Map<String, T> GsonToMaps(String json) {
        Map<String, T> maps = null;
        if (gson != null) {
            maps = gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return maps;
    }

    /**
     * 解析本地单词书
     *
     * @param fileName 文件名
     * @return 单词书bean
     */
    public static BookFullBean gsonSDToBean(String fileName) {
        // Reads fileName plus .txt from Constant.LOCALBASEPATHBOOK as UTF-8, sizing the buffer
        // from available(). On any exception the stack trace is printed and the empty json is
        // parsed instead.
        String json = "";
        File file = new File(Constant.LOCALBASEPATHBOOK, fileName + ".txt");
        try (FileInputStream in = new FileInputStream(file)) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);// 将文件内容写入buffer
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return GsonUtil.GsonToBean(json, BookFullBean.class);
    }
}
