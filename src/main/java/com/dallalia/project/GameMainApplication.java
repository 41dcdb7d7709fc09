/*
 * Application built on SuperApplication that, after the parent setup, runs the shared
 * GameApplicationBase initialisation.
 */
package com.dallalia.project;

import com.supersdk.application.SuperApplication;

public class GameMainApplication extends SuperApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        GameApplicationBase.onApplicationCreate(this);
    }
}
