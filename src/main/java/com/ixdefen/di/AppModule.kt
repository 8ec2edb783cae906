/*
 * Sets up the app-wide singletons: the Room database and its DAO, one shared OkHttp client, and
 * Retrofit clients for two scraper APIs. Hilt builds each object once and reuses it. The DAO is
 * taken from the database, and both API clients get the same OkHttpClient, so its timeouts and
 * logging cover every scraper request. The base URLs come from system properties when those are
 * set, and otherwise from constants on the API interfaces.
 */
package com.ixdefen.di

import android.content.Context
import androidx.room.Room
import com.ixdefen.data.datasource.GameDao
import com.ixdefen.data.datasource.IxdeFenDatabase
import com.ixdefen.data.scraper.ScreenScraperApi
import com.ixdefen.data.scraper.TheGamesDBApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Installing into SingletonComponent makes these bindings last as long as the application.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Because of fallbackToDestructiveMigration, a schema version change with no matching
     * migration drops and recreates the tables instead of failing, so stored data is lost.
     */
    @Provides @Singleton
    fun provideDatabase(@ApplicationContext ctx: Context): IxdeFenDatabase =
        Room.databaseBuilder(ctx, IxdeFenDatabase::class.java, "ixdefen.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * The DAO comes from the single database instance, so every injection site shares the same
     * database.
     */
    @Provides @Singleton
    fun provideGameDao(db: IxdeFenDatabase): GameDao = db.gameDao()

    /**
     * Scraper calls get 30 seconds to connect and 60 seconds to read each response.
     */
    @Provides @Singleton
    fun provideOkHttp(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply {
            // BASIC logs only the request line and the response status, time and size, without
            // headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        })
        .build()

    /**
     * Retrofit requires the base URL to end with "/"; endpoint paths resolve under v1/. The system
     * property ixdefen.thegamesdb.url points it elsewhere.
     */
    @Provides @Singleton
    fun provideTheGamesDBApi(client: OkHttpClient): TheGamesDBApi =
        Retrofit.Builder()
            .baseUrl(System.getProperty("ixdefen.thegamesdb.url") ?: TheGamesDBApi.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TheGamesDBApi::class.java)

    /**
     * The trailing "/" is required here too; relative endpoint paths resolve under api2/. The system
     * property ixdefen.screenscraper.url points it elsewhere.
     */
    @Provides @Singleton
    fun provideScreenScraperApi(client: OkHttpClient): ScreenScraperApi =
        Retrofit.Builder()
            .baseUrl(System.getProperty("ixdefen.screenscraper.url") ?: ScreenScraperApi.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ScreenScraperApi::class.java)
}
