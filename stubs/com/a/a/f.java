/*
 * Stand-in for the crash reporter's metadata: values grouped in named tabs.
 */
package com.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    private final Map<String, Map<String, Object>> tabs = new LinkedHashMap<>();

    public void a(String tab, String key, Object value) {
        Map<String, Object> values = tabs.get(tab);
        if (values == null) {
            values = new LinkedHashMap<>();
            tabs.put(tab, values);
        }
        values.put(key, value);
    }

    @Override
    public String toString() {
        return tabs.toString();
    }
}
