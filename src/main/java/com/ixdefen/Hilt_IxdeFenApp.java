/*
 * Base class for the application: it creates the app's singleton Dagger component on demand and
 * injects the application's own fields when onCreate runs. The ApplicationComponentManager holds
 * the supplier below and hands the component to callers through generatedComponent.
 * hiltInternalInject casts that component to the injector interface and fills IxdeFenApp's fields.
 */
package com.ixdefen;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What Hilt's Gradle plugin would generate for IxdeFenApp: it builds the Dagger component that
 * dagger-compiler generates from IxdeFenApp_HiltComponents and injects the application.
 */
public abstract class Hilt_IxdeFenApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Stops a second call to hiltInternalInject, for example from a subclass, from injecting the
   * fields again.
   */
  private boolean injected = false;

  /**
   * The supplier runs only when the manager first needs the component. It passes this application
   * as the context that ApplicationContextModule gives to the graph.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerIxdeFenApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_IxdeFenApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate. A subclass that calls super first therefore finds its
    // @Inject fields already set.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((IxdeFenApp_GeneratedInjector) generatedComponent()).injectIxdeFenApp(UnsafeCasts.<IxdeFenApp>unsafeCast(this));
    }
  }
}
