package com.elvotia.apper_street.utilities;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Keeps objects as JSON in files of the app's private storage, one file per key.
 */
@EBean
public class Persistence {

    @RootContext
    protected Context context;

    /**
     * False when the file could not be written.
     */
    public boolean JSONToDisk(Object data, String key) {
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(key, Context.MODE_PRIVATE), "UTF-8")) {
            new Gson().toJson(data, writer);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T JSONFromDisk(Class<T> type, String key) {
        try (Reader reader = new InputStreamReader(context.openFileInput(key), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            return null;
        }
    }
}
