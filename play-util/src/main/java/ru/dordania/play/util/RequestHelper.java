/*
 * Reads single values from a Play request: a named parameter from the query string for GET and
 * DELETE, or from the URL-encoded form body for other methods, and headers either from the request
 * itself or from a raw header map. Each lookup returns only the first of several values, or null
 * when nothing is found.
 */
package ru.dordania.play.util;

import java.util.Map;

import play.mvc.Http;

public class RequestHelper {

    private RequestHelper() {
    }

    public static String parseParameter(String paramName, Http.Request request) {
        String[] param = null;

        if (!"GET".equalsIgnoreCase(request.method()) && !"DELETE".equalsIgnoreCase(request.method())) {
            // Any exception while reading the form body is swallowed, for example when the body is
            // not form data. param then stays null and the method returns null instead of
            // throwing.
            try {
                param = request.body().asFormUrlEncoded().get(paramName);
            } catch (Exception e) {
            }
        } else {
            param = request.queryString().get(paramName);
        }

        if (param != null && param.length > 0) {
            return param[0];
        }
        return null;
    }

    public static String parseHeader(String headerName, Http.Request request) {
        return request.getHeader(headerName);
    }

    /**
     * Tries the name as given, then in lower case, then in upper case, and a later match replaces
     * an earlier one. For "X-Id", a key "X-ID" wins over both "x-id" and "X-Id".
     */
    public static String parseHeader(String headerName, Map<String, String[]> headers) {
        String[] header = null;
        if ( headers.containsKey(headerName)) {
            header = headers.get(headerName);
        }
        headerName = headerName.toLowerCase();
        if ( headers.containsKey(headerName)) {
            header = headers.get(headerName);
        }
        headerName = headerName.toUpperCase();
        if ( headers.containsKey(headerName)) {
            header = headers.get(headerName);
        }


        if (header != null && header.length > 0) {
            return header[0];
        }
        return null;
    }
}
