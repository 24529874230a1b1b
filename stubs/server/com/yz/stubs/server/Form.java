/*
 * Part of the stand-in servers (see AppServer): the fields of one request, read from the query
 * string and from a form-urlencoded or multipart/form-data body, all UTF-8.
 */
package com.yz.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Form {

    private final Map<String, List<String>> mFields = new HashMap<>();
    /** uploaded files: field name -> {file name, bytes} */
    final Map<String, Object[]> files = new HashMap<>();

    /** The first non-empty value of a field (a field may be sent twice, e.g. uuid), else "". */
    String get(String name) {
        List<String> values = mFields.get(name);
        if (values != null) {
            for (String v : values) {
                if (!v.isEmpty()) {
                    return v;
                }
            }
        }
        return "";
    }

    boolean has(String name) {
        return mFields.containsKey(name);
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void add(String name, String value) {
        mFields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    static Form parse(HttpExchange ex) throws IOException {
        Form form = new Form();
        form.addUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            form.addMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            form.addUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void addUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts lie between boundary lines; each has headers, an empty line, then its content. */
    private void addMultipart(byte[] body, byte[] boundary) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing boundary
            }
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // CRLF before the boundary
                byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = headerParam(head, "name");
                String fileName = headerParam(head, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Object[] { fileName, content });
                    } else {
                        add(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    /** The value of name="..." in a part's Content-Disposition header. */
    private static String headerParam(String head, String param) {
        String key = " " + param + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + param + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        int end = head.indexOf('"', from);
        return end < 0 ? null : head.substring(from, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
