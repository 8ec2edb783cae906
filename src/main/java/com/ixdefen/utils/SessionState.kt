package com.ixdefen.utils

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Session-scoped runtime state, held in memory only.
 */
@Singleton
class SessionState @Inject constructor() {
    /**
     * Volatile so a write on one thread is visible to others.
     */
    @Volatile
    var lastPlatformId: String? = null
}
