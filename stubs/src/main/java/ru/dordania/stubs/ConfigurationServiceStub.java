/*
 * Rereads the properties file on every request, so an edit moves lastUpdate to the file's new
 * modification time, and a poll whose since is older then receives every entry again, not only the
 * changed ones.
 */
package ru.dordania.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the remote configuration service, which cannot be had. Started with a port and a
 * data folder, it answers GET ?app_name=A&amp;env_name=E[&amp;since=T] on any path with
 * {"items":[{"name":…,"value":…}],"lastUpdate":M}: the entries of folder/A/E.properties, M being
 * that file's last-modified time. When since is given and M is not after it, the items are empty.
 * No such file answers 404.
 */
public class ConfigurationServiceStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("Configuration service stand-in on port " + port + " serving " + folder.getAbsolutePath());
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        File file = new File(new File(folder, String.valueOf(query.get("app_name"))), query.get("env_name") + ".properties");
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long lastUpdate = file.lastModified();
        List<Map<String, String>> items = new ArrayList<>();
        String since = query.get("since");
        if (since == null || lastUpdate > Long.parseLong(since)) {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            for (String name : properties.stringPropertyNames()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("name", name);
                item.put("value", properties.getProperty(name));
                items.add(item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("items", items);
        body.put("lastUpdate", lastUpdate);
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }
}
