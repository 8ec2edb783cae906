package com.ixdefen.utils

import com.ixdefen.data.model.GameEntity
import com.ixdefen.domain.model.Region

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DuplicateDetector @Inject constructor() {

    fun markDuplicates(games: List<GameEntity>): List<GameEntity> {
        // Titles that normalize to the same key form one group of candidates.
        val groups = games.groupBy { normalizeForComparison(it.title) }
        return games.map { game ->
            val group = groups[normalizeForComparison(game.title)] ?: return@map game
            // Single entries come back untouched, with duplicateGroupId not filled in.
            if (group.size <= 1) return@map game

            // The entry with the best (lowest) region priority is kept as the original
            val best = group.minByOrNull { g ->
                Region.entries.find { r -> r.name == g.region }?.priority ?: Region.UNKNOWN.priority
            }!!
            // On equal priority, minByOrNull keeps the first entry in input order as the original.
            game.copy(
                isDuplicate = game != best,
                duplicateGroupId = normalizeForComparison(game.title)
            )
        }
    }

    /**
     * E.g. "Sonic: The Hedgehog!" gives "sonicthehedgehog"; letters of any script and digits stay,
     * and the 30-character cut groups long titles sharing a prefix.
     */
    private fun normalizeForComparison(title: String): String {
        return title.lowercase()
            .replace(Regex("[^\\p{L}\\p{N}]"), "")
            .take(30)
    }
}
