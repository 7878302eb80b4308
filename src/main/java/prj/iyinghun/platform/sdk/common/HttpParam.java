/*
 * Builds JSON-shaped text by hand from maps and JSONObjects with their keys sorted, so equal
 * parameters give equal text, and converts a JSONObject back into a HashMap. Every value is
 * written as a quoted string, whatever its type. The two map methods sort keys case-sensitively,
 * while ksort sorts them case-insensitively.
 */
package prj.iyinghun.platform.sdk.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * 将map 参数转为json格式.
 */
public class HttpParam {

    public static String map2JsonString(HashMap<String, Object> param) {
        String mapToJson = "";
        // TreeSet uses natural order, so uppercase sorts first: keys B and a come out as B, then
        // a. A null key throws NullPointerException.
        TreeSet<String> sortedKeys = new TreeSet<>(param.keySet());
        mapToJson += "{";
        for (String key : sortedKeys) {
            // String.valueOf turns numbers into quoted text and a null value into the string null;
            // an empty map gives {}.
            String v = String.valueOf(param.get(key));
            mapToJson += JSONObject.quote(key) + ":" + JSONObject.quote(v) + ",";
        }
        // 去掉末尾逗号
        if (mapToJson.endsWith(",")) {
            mapToJson = mapToJson.substring(0, mapToJson.length() - 1);
        }
        mapToJson+="}";

        return mapToJson;
    }

    public static String map2JsonURLEncodeString(HashMap<String, Object> param) {
        String mapToJson = "";
        TreeSet<String> sortedKeys = new TreeSet<>(param.keySet());
        mapToJson += "{";
        for (String key : sortedKeys) {
            String v = String.valueOf(param.get(key));
            try {
                // Values are URL-encoded before quoting, so a space becomes +; if encoding throws,
                // that pair is left out.
                mapToJson += JSONObject.quote(key) + ":" + JSONObject.quote(URLEncoder.encode(v, "UTF-8")) + ",";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 去掉末尾逗号
        if (mapToJson.endsWith(",")) {
            mapToJson = mapToJson.substring(0, mapToJson.length() - 1);
        }
        mapToJson+="}";

        Log.d("HttpParam json result: " + mapToJson);

        return mapToJson;
    }
    //将json按key排序后string输出
    public static String ksort(final JSONObject json) {
        String param = "";
        // The array size comes from json.length(), which equals the number of keys the iterator
        // yields.
        String[] keys = new String[json.length()];
        // 放入到数组中
        int i = 0;

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            keys[i++] = iterator.next();
        }

        // Case-insensitive, unlike the map methods: keys B and a come out as a, then B.
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);

        param += "{";

        for (String key : keys) {
            String v = String.valueOf(json.opt(key));
            param += JSONObject.quote(key) + ":" + JSONObject.quote(v) + ",";
        }

        // 去掉末尾逗号
        if (param.endsWith(",")) {
            param = param.substring(0, param.length() - 1);
        }

        param += "}";

        return param;
    }

    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // opt keeps each value's own type, so a nested object stays a JSONObject and a JSON
            // null stays JSONObject.NULL.
            map.put(key, json.opt(key));
        }

        Log.i("HttpParam json : " + json);
        Log.i("HttpParam map : " + map);

        return map;
    }
}
