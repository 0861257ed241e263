package app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase

/**
 * The stories table (StoryDao_Impl). StoryRepo runs its other queries itself on [database], with
 * [dateConverter] for the date columns.
 */
@Dao
interface StoryDao {
    val database: RoomDatabase
    val dateConverter: DurationConverter

    @Query("SELECT COUNT(*) FROM stories")
    suspend fun countStories(): Int

    @Query("SELECT * FROM stories ORDER BY pubDate DESC")
    fun latestStories(): List<Story>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateStory(story: Story)

    @Query("SELECT * FROM stories WHERE slug IN (:slugs)")
    suspend fun getStoriesBySlugs(slugs: List<String>): List<Story>?
}
