/*
 * Dagger field injector for the main activity: injectMembers takes one scan manager from the
 * stored provider and writes it into the activity.
 */
package com.ixdefen;

import com.ixdefen.ui.screens.GlobalScanManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<GlobalScanManager> scanManagerProvider;

  public MainActivity_MembersInjector(Provider<GlobalScanManager> scanManagerProvider) {
    this.scanManagerProvider = scanManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<GlobalScanManager> scanManagerProvider) {
    return new MainActivity_MembersInjector(scanManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is resolved on every call, so its scoping decides whether activities share one
    // manager.
    injectScanManager(instance, scanManagerProvider.get());
  }

  public static void injectScanManager(MainActivity instance, GlobalScanManager scanManager) {
    // Plain field assignment, so scanManager must be non-private and visible from this package.
    instance.scanManager = scanManager;
  }
}
