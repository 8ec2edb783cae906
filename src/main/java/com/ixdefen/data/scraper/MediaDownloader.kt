package com.ixdefen.data.scraper

import android.util.Log
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class MediaDownloader @Inject constructor(private val client: OkHttpClient) {

    /**
     * Fetches [url] into [dest], creating its folder. The body goes to a temporary file first, so a
     * failed or empty download returns false and leaves no file behind.
     */
    suspend fun download(url: String, dest: File): Boolean = withContext(Dispatchers.IO) {
        val part = File(dest.parentFile, dest.name + ".part")
        try {
            dest.parentFile?.mkdirs()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return@withContext false
                part.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
            if (part.length() == 0L) return@withContext false
            dest.delete()
            part.renameTo(dest)
        } catch (e: Exception) {
            Log.w("IxdeFen", "Descarga fallida $url: ${e.message}")
            false
        } finally {
            part.delete()
        }
    }
}
