package com.ixdefen

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt builds the application-wide dependency graph from this annotated Application class.
 */
@HiltAndroidApp
class IxdeFenApp : Application() {
}
