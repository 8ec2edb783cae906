/*
 * Builds MediaDownloader objects by taking an OkHttpClient from the given provider each time get
 * runs and handing it to the constructor, so each call yields a new downloader.
 */
package com.ixdefen.data.scraper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MediaDownloader_Factory implements Factory<MediaDownloader> {
  private final Provider<OkHttpClient> clientProvider;

  public MediaDownloader_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public MediaDownloader get() {
    // Whether downloaders share one client is up to the provider.
    return newInstance(clientProvider.get());
  }

  public static MediaDownloader_Factory create(Provider<OkHttpClient> clientProvider) {
    return new MediaDownloader_Factory(clientProvider);
  }

  public static MediaDownloader newInstance(OkHttpClient client) {
    return new MediaDownloader(client);
  }
}
