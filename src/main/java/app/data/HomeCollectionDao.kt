/*
 * Room DAO over homeCollection: the lookup by id blocks and gives null when no row matches, while
 * clearing and saving suspend.
 */
package app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The homeCollection table (HomeCollectionDao_Impl). */
@Dao
interface HomeCollectionDao {
    @Query("SELECT * FROM homeCollection WHERE id = :id")
    fun getHomeCollection(id: String): HomeCollection?

    @Query("DELETE FROM homeCollection")
    suspend fun clearAll()

    /**
     * Saving a collection whose id already exists replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveHomeCollection(homeCollection: HomeCollection)
}
