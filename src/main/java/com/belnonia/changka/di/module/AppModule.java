package com.belnonia.changka.di.module;

import com.belnonia.changka.app.ChangKaApplication;

/**
 * App-level module: holds the application for ApplicationModule, OkHttpModule, RetrofitModule and
 * RetrofitServiceModule, which DaggerAppComponent builds its providers from.
 */
public class AppModule {
    final ChangKaApplication application;

    public AppModule(ChangKaApplication application) {
        this.application = application;
    }
}
