/*
 * Joins map entries into "key=value" pairs separated by "&", in the map's iteration order, so
 * {a=1, b=2} becomes "a=1&b=2". Keys and values are appended unchanged.
 */
package ru.dordania.play.util;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class WebClientHelper {

    public static String formatPostArgs(ImmutableMap<String, String> args) {
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> arg : args.entrySet()) {
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            buffer.append(arg.getKey()).append('=').append(arg.getValue());
        }
        return buffer.toString();
    }
}
