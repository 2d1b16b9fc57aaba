/*
 * Sets up the app process by filling three static fields that other classes read directly.
 * appContext and prefs are assigned before AppInitializer.initialize() runs, while packageManager
 * is only assigned after that call returns.
 */
package com.draritro.simplesidebar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import util.AppInitializer;

public class AppSwipeNote extends Application {
    public static Context appContext;
    public static SharedPreferences prefs;
    public static PackageManager packageManager;

    @Override
    public final void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        AppInitializer.initialize();

        packageManager = getPackageManager();
    }
}
