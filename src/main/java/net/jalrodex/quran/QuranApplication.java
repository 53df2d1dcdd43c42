/*
 * onCreate initialises AppInstance before it builds the component, which pairs this application
 * with a new QuranDataSource. getApplicationComponent returns null until onCreate runs, and
 * content providers are created before that.
 */
package net.jalrodex.quran;

import android.app.Application;

import component.ComponentProvider;

import data.QuranDataSource;

import injection.ApplicationComponent;

import platform.AppInstance;

/** The app: it sets up the app instance and provides the component that its services read. */
public class QuranApplication extends Application implements ComponentProvider {
  private ApplicationComponent applicationComponent;

  @Override
  public void onCreate() {
    super.onCreate();
    AppInstance.initialize(this);
    applicationComponent = new ApplicationComponent(this, new QuranDataSource());
  }

  @Override
  public ApplicationComponent getApplicationComponent() {
    return applicationComponent;
  }
}
