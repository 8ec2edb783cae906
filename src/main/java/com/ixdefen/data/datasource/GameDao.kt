/*
 * Room access to the games table: Flow queries re-emit their results whenever the table changes,
 * Sync variants return one snapshot and block the calling thread, and suspend writes run from
 * coroutines.
 */
package com.ixdefen.data.datasource

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixdefen.data.model.GameEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface GameDao {

    @Query("SELECT * FROM games ORDER BY platformId, title")
    fun getAll(): Flow<List<GameEntity>>

    @Query("SELECT * FROM games WHERE platformId = :platformId ORDER BY title")
    fun getGamesByPlatform(platformId: String): Flow<List<GameEntity>>

    @Query("SELECT * FROM games WHERE platformId = :platformId ORDER BY title")
    fun getGamesByPlatformSync(platformId: String): List<GameEntity>

    /**
     * Booleans are stored as integers, so 1 selects the favorites.
     */
    @Query("SELECT * FROM games WHERE isFavorite = 1 ORDER BY title")
    fun getFavorites(): Flow<List<GameEntity>>

    /**
     * Grouping returns each platformId once, sorted, listing only platforms that have at least one
     * game.
     */
    @Query("SELECT platformId FROM games GROUP BY platformId ORDER BY platformId")
    fun getPlatformsWithGamesSync(): List<String>

    /**
     * A row whose id already exists is skipped rather than overwritten, while rows with id 0 get a
     * newly generated id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(games: List<GameEntity>)

    @Update
    suspend fun update(game: GameEntity)

    @Query("DELETE FROM games WHERE platformId = :platformId")
    suspend fun deleteByPlatform(platformId: String)

    @Query("UPDATE games SET isFavorite = :isFavorite WHERE id = :gameId")
    suspend fun setFavorite(gameId: Long, isFavorite: Boolean)

    @Query("DELETE FROM games")
    suspend fun deleteAll()

    @Query("SELECT COUNT(*) FROM games")
    suspend fun countAll(): Int

    @Query("SELECT COUNT(*) FROM games WHERE platformId = :platformId")
    suspend fun countByPlatform(platformId: String): Int

    @Query("SELECT COUNT(*) FROM games WHERE isFavorite = 1")
    suspend fun countFavorites(): Int

    /**
     * Unlike insertAll, a clashing id replaces the whole stored row with the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateAll(games: List<GameEntity>)
}
