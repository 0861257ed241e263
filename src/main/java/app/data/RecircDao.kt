/*
 * Declares the recirc table's queries, which Room implements: clearing it, inserting or replacing
 * rows, and reading the slugs ordered by viewOrder.
 */
package app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The recirc table, the most-read order (RecircDao_Impl). */
@Dao
interface RecircDao {
    @Query("DELETE FROM recirc")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecircs(recircs: List<Recirc>)

    @Query("SELECT slug FROM recirc ORDER BY viewOrder")
    fun getSlugs(): List<String?>
}
