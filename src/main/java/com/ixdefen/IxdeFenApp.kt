/*
 * Marks the application class as the root of Hilt's dependency injection.
 */
package com.ixdefen

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class IxdeFenApp : Hilt_IxdeFenApp() {
}
