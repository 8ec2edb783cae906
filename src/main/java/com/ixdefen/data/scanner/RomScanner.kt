package com.ixdefen.data.scanner

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Built by RomScanner_Factory from the application context; the scan itself runs in
 * GameRepository.scanAll.
 */
class RomScanner @Inject constructor(@ApplicationContext context: Context)
