/*
 * Forwards the application's creation to dbad.OnApplicationCreate, after the framework's own
 * onCreate has run.
 */
package com.evdeno.tbnrg.yougutv;

import android.app.Application;

import com.SyteVan.dbad;

public class YouguTVApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        dbad.OnApplicationCreate(this);
    }
}
