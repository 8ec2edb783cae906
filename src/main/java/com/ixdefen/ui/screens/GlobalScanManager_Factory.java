/*
 * Produces GlobalScanManager objects that need no dependencies. Each get builds a new manager, and
 * the only state kept is one shared factory created lazily on the first create call.
 */
package com.ixdefen.ui.screens;

import dagger.internal.Factory;

public final class GlobalScanManager_Factory implements Factory<GlobalScanManager> {
  @Override
  public GlobalScanManager get() {
    return newInstance();
  }

  public static GlobalScanManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlobalScanManager newInstance() {
    return new GlobalScanManager();
  }

  private static final class InstanceHolder {
    private static final GlobalScanManager_Factory INSTANCE = new GlobalScanManager_Factory();
  }
}
