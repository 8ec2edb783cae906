/*
 * Room database holding only the games table at schema version 1, reached through gameDao.
 */
package com.ixdefen.data.datasource

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixdefen.data.model.GameEntity

@Database(
    entities = [GameEntity::class],
    version = 1,
    exportSchema = false
)
abstract class IxdeFenDatabase : RoomDatabase() {
    abstract fun gameDao(): GameDao
}
