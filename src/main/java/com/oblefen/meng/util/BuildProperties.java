/*
 * Loads the device's build.prop file from the Android system root directory into a Properties
 * table when load() is called, then offers lookups over that table. Each load() reads the file
 * anew, and the key, value and entry getters return the table's own views rather than copies.
 */
package com.oblefen.meng.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 获取系统属性的 util
 */
public class BuildProperties {

    private final Properties props;

    private BuildProperties() throws IOException {
        props = new Properties();
        // Throws IOException if the file cannot be opened or parsed; the finally block closes the
        // stream even when load() fails.
        FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            props.load(fis);
        } finally {
            fis.close();
        }
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }

    public boolean hasKey(final Object key) {
        return props.containsKey(key);
    }

    public boolean hasValue(final Object value) {
        return props.containsValue(value);
    }

    public Set<Object> getKeys() {
        return props.keySet();
    }

    public Enumeration<Object> getKeyEnumeration() {
        return props.keys();
    }

    public int getSize() {
        return props.size();
    }

    public Collection<Object> getValues() {
        return props.values();
    }

    public Set<Map.Entry<Object, Object>> getEntries() {
        return props.entrySet();
    }

    public boolean isEmpty() {
        return props.isEmpty();
    }

    /**
     * Returns null when the name is absent; getPropertyOrDefault returns the given fallback
     * instead.
     */
    public String getProperty(final String name) {
        return props.getProperty(name);
    }

    public String getPropertyOrDefault(final String name, final String defaultValue) {
        return props.getProperty(name, defaultValue);
    }

}
