package com.zalvotor.new_year;

import com.zalvotor.new_year.b.AssetDatabaseHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new data folder but keeps the statics of the last one: this puts
 * them back to how a new process starts.
 */
final class Host {
    static void newProcess() throws Exception {
        Field instance = AssetDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
