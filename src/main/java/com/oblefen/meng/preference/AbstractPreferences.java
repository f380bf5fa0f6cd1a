/*
 * Wraps one named SharedPreferences file with typed getters that supply fixed defaults and setters
 * that commit right away. The constructor opens the file and creates a single Editor, which every
 * setter and remove reuse. Each write calls commit, so it is persisted synchronously before the
 * method returns. Subclasses choose the file name.
 */
package com.oblefen.meng.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public abstract class AbstractPreferences {
    protected SharedPreferences.Editor editor;
    protected SharedPreferences sharedPreferences;

    public AbstractPreferences(Context context, String filename) {
        initPreferences(context, filename);
    }

    @SuppressLint({"WorldWriteableFiles", "CommitPrefEdits"})
    void initPreferences(Context context, String filename) {
        // MODE_MULTI_PROCESS is used on any SDK above FROYO, and MODE_PRIVATE otherwise.
        this.sharedPreferences = context.getSharedPreferences(filename, Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    /**
     * A missing key reads as 0.0f here, 0 from getInt and 0 from getLong, so an absent value
     * cannot be told apart from a stored zero.
     */
    public float getFloat(String key) {
        return this.sharedPreferences.getFloat(key, 0.0f);
    }

    public int getInt(String key) {
        return this.sharedPreferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return this.sharedPreferences.getLong(key, 0);
    }

    /**
     * A missing key returns null. PreferencesUtil checks for this null before handing the string
     * to Gson.
     */
    public String getString(String key) {
        return this.sharedPreferences.getString(key, null);
    }

    public boolean contains(String key) {
        return this.sharedPreferences.contains(key);
    }

    public void remove(String key) {
        this.editor.remove(key);
        this.editor.commit();
    }

    public void setString(String key, String val) {
        this.editor.putString(key, val).commit();
    }

    public void setInt(String key, int val) {
        this.editor.putInt(key, val).commit();
    }

    public void setLong(String key, long val) {
        this.editor.putLong(key, val).commit();
    }

    /**
     * The boxed Float and Boolean arguments are unboxed, so passing null throws a
     * NullPointerException.
     */
    public void setFloat(String key, Float val) {
        this.editor.putFloat(key, val.floatValue()).commit();
    }

    public void setBoolean(String key, Boolean val) {
        this.editor.putBoolean(key, val.booleanValue()).commit();
    }

    public Boolean getBoolean(String key) {
        return Boolean.valueOf(this.sharedPreferences.getBoolean(key, false));
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.valueOf(this.sharedPreferences.getBoolean(key, defaultValue));
    }
}
