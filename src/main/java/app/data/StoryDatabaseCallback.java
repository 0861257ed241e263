/*
 * Room open-helper delegate for schema version 6, covering three tables: stories, homeCollection
 * and recirc. createAllTables builds them and stores the schema identity hash in
 * room_master_table, while dropAllTables removes them and forwards a destructive-migration event
 * to the database's registered callbacks. onOpen attaches the opened connection to the database
 * object and starts invalidation tracking before forwarding to callbacks. onValidateSchema
 * rebuilds the expected TableInfo for each table and compares it with the one read from disk,
 * stopping at the first mismatch.
 */
package app.data;

import com.ixmetor.app.data.AppDatabase_Impl;

import androidx.room.RoomDatabase.Callback;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class StoryDatabaseCallback extends RoomOpenHelper.Delegate {
  /**
   * Database object this delegate serves; its callback list is read through the static
   * getCallbacks accessor each time it is needed.
   */
  public final AppDatabase_Impl database;

  public StoryDatabaseCallback(AppDatabase_Impl database) {
    // The schema version handed to the Room delegate; it must change together with the table
    // definitions below.
    super(6);
    this.database = database;
  }

  @Override
  public final void createAllTables(SupportSQLiteDatabase db) {
    // Column names, types and NOT NULL flags here must match the Column entries in
    // onValidateSchema exactly, or validation fails on the next open.
    db.execSQL("CREATE TABLE IF NOT EXISTS `stories` (`slug` TEXT NOT NULL, `pid` TEXT, `type` TEXT, `subtype` TEXT, `cheatOrder` INTEGER, `displayDate` INTEGER NOT NULL, `pubDate` INTEGER NOT NULL, `downloadDate` INTEGER NOT NULL, `copyright` TEXT, `authors` TEXT, `paragraphs` TEXT, `headlines_basic` TEXT, `headlines_web` TEXT, `headlines_mobile` TEXT, `subheadlines_basic` TEXT, `label_rubric_text` TEXT, `label_special_content_flag_text` TEXT, `label_read_it_at_label_text` TEXT, `label_read_it_at_url_text` TEXT, `image_video` TEXT, `image_lead_url` TEXT, `image_lead_credit` TEXT, `image_hero_url` TEXT, `image_hero_credit` TEXT, `image_square_url` TEXT, `image_square_credit` TEXT, `image_square_crop` TEXT, `tax_section_name` TEXT, `tax_section_slug` TEXT, `tax_section_subsectionSlug` TEXT, `tax_obsessed_coverage` TEXT, `tax_obsessed_media` TEXT, `tax_obsessed_rating` TEXT, PRIMARY KEY(`slug`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `homeCollection` (`id` TEXT NOT NULL, `slugs` TEXT, PRIMARY KEY(`id`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `recirc` (`slug` TEXT NOT NULL, `viewOrder` INTEGER NOT NULL, PRIMARY KEY(`slug`))");
    // Room keeps the schema identity hash in this one-row table and reads it back on open to check
    // the schema it expects.
    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // INSERT OR REPLACE keeps a single row under id 42 even if this runs against an existing
    // table.
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56cf42ac6e7d698af26b43a421a5a182')");
  }

  @Override
  public final void dropAllTables(SupportSQLiteDatabase db) {
    final StoryDatabaseCallback $this = this;
    // Only the three entity tables are dropped; room_master_table stays and is overwritten by the
    // next createAllTables.
    db.execSQL("DROP TABLE IF EXISTS `stories`");
    db.execSQL("DROP TABLE IF EXISTS `homeCollection`");
    db.execSQL("DROP TABLE IF EXISTS `recirc`");
    // A null list means no callbacks were registered, and the loop is skipped.
    final List mCallbacks = AppDatabase_Impl.getCallbacks($this.database);
    if (mCallbacks != null) {
      final int size = AppDatabase_Impl.getCallbacks($this.database).size();
      // Callbacks are told about the destructive migration only after all three tables are gone,
      // in list order.
      for (int i = 0; i < size; i = i + 1) {
        ((Callback) AppDatabase_Impl.getCallbacks($this.database).get(i)).onDestructiveMigration(db);
      }
    }
  }

  @Override
  public final void onCreate(SupportSQLiteDatabase db) {
    final StoryDatabaseCallback $this = this;
    // Forwards creation to each registered callback in list order; the tables themselves are built
    // in createAllTables.
    final List mCallbacks = AppDatabase_Impl.getCallbacks($this.database);
    if (mCallbacks != null) {
      final int size = AppDatabase_Impl.getCallbacks($this.database).size();
      for (int i = 0; i < size; i = i + 1) {
        ((Callback) AppDatabase_Impl.getCallbacks($this.database).get(i)).onCreate(db);
      }
    }
  }

  @Override
  public final void onOpen(SupportSQLiteDatabase db) {
    final StoryDatabaseCallback $this = this;
    // The connection is attached and invalidation tracking started before any callback's onOpen
    // runs, so callbacks see a database that is already wired up.
    AppDatabase_Impl.setDatabase($this.database, db);
    $this.database.internalInitInvalidationTracker(db);
    final List mCallbacks = AppDatabase_Impl.getCallbacks($this.database);
    if (mCallbacks != null) {
      final int size = AppDatabase_Impl.getCallbacks($this.database).size();
      for (int i = 0; i < size; i = i + 1) {
        ((Callback) AppDatabase_Impl.getCallbacks($this.database).get(i)).onOpen(db);
      }
    }
  }

  @Override
  public final void onPreMigrate(SupportSQLiteDatabase db) {
    // FTS sync triggers are dropped before migrations run.
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  public final ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
    // Capacity 33 matches the 33 columns below. Column arguments are name, type, NOT NULL flag,
    // primary-key position, default value and a trailing origin flag; for example, slug is TEXT,
    // NOT NULL and the first primary-key column (position 1), while pid has position 0 and so is
    // not part of the key.
    final HashMap<String, Column> _columnsStories = new HashMap<String, Column>(33);
    _columnsStories.put("slug", new Column("slug", "TEXT", true, 1, null, 1));
    _columnsStories.put("pid", new Column("pid", "TEXT", false, 0, null, 1));
    _columnsStories.put("type", new Column("type", "TEXT", false, 0, null, 1));
    _columnsStories.put("subtype", new Column("subtype", "TEXT", false, 0, null, 1));
    _columnsStories.put("cheatOrder", new Column("cheatOrder", "INTEGER", false, 0, null, 1));
    // The three date columns are the only NOT NULL columns in stories besides slug, matching the
    // CREATE TABLE statement.
    _columnsStories.put("displayDate", new Column("displayDate", "INTEGER", true, 0, null, 1));
    _columnsStories.put("pubDate", new Column("pubDate", "INTEGER", true, 0, null, 1));
    _columnsStories.put("downloadDate", new Column("downloadDate", "INTEGER", true, 0, null, 1));
    _columnsStories.put("copyright", new Column("copyright", "TEXT", false, 0, null, 1));
    _columnsStories.put("authors", new Column("authors", "TEXT", false, 0, null, 1));
    _columnsStories.put("paragraphs", new Column("paragraphs", "TEXT", false, 0, null, 1));
    _columnsStories.put("headlines_basic", new Column("headlines_basic", "TEXT", false, 0, null, 1));
    _columnsStories.put("headlines_web", new Column("headlines_web", "TEXT", false, 0, null, 1));
    _columnsStories.put("headlines_mobile", new Column("headlines_mobile", "TEXT", false, 0, null, 1));
    _columnsStories.put("subheadlines_basic", new Column("subheadlines_basic", "TEXT", false, 0, null, 1));
    _columnsStories.put("label_rubric_text", new Column("label_rubric_text", "TEXT", false, 0, null, 1));
    _columnsStories.put("label_special_content_flag_text", new Column("label_special_content_flag_text", "TEXT", false, 0, null, 1));
    _columnsStories.put("label_read_it_at_label_text", new Column("label_read_it_at_label_text", "TEXT", false, 0, null, 1));
    _columnsStories.put("label_read_it_at_url_text", new Column("label_read_it_at_url_text", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_video", new Column("image_video", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_lead_url", new Column("image_lead_url", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_lead_credit", new Column("image_lead_credit", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_hero_url", new Column("image_hero_url", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_hero_credit", new Column("image_hero_credit", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_square_url", new Column("image_square_url", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_square_credit", new Column("image_square_credit", "TEXT", false, 0, null, 1));
    _columnsStories.put("image_square_crop", new Column("image_square_crop", "TEXT", false, 0, null, 1));
    _columnsStories.put("tax_section_name", new Column("tax_section_name", "TEXT", false, 0, null, 1));
    _columnsStories.put("tax_section_slug", new Column("tax_section_slug", "TEXT", false, 0, null, 1));
    _columnsStories.put("tax_section_subsectionSlug", new Column("tax_section_subsectionSlug", "TEXT", false, 0, null, 1));
    _columnsStories.put("tax_obsessed_coverage", new Column("tax_obsessed_coverage", "TEXT", false, 0, null, 1));
    _columnsStories.put("tax_obsessed_media", new Column("tax_obsessed_media", "TEXT", false, 0, null, 1));
    _columnsStories.put("tax_obsessed_rating", new Column("tax_obsessed_rating", "TEXT", false, 0, null, 1));
    // Empty foreign-key and index sets mean that any index or foreign key found on disk makes the
    // comparison fail.
    final HashSet<ForeignKey> _foreignKeysStories = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesStories = new HashSet<Index>(0);
    final TableInfo _infoStories = new TableInfo("stories", _columnsStories, _foreignKeysStories, _indicesStories);
    // Reads the live schema of the table from the open database for comparison.
    final TableInfo _existingStories = TableInfo.read(db, "stories");
    // A mismatch returns at once with the expected and found descriptions, so later tables are not
    // checked.
    if (!_infoStories.equals(_existingStories)) {
      return new ValidationResult(false, "stories(com.ixmetor.app.data.Story).\n Expected:\n" + _infoStories + "\n Found:\n" + _existingStories);
    }
    // homeCollection expects a TEXT id primary key and a nullable slugs column.
    final HashMap<String, Column> _columnsHomeCollection = new HashMap<String, Column>(2);
    _columnsHomeCollection.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsHomeCollection.put("slugs", new Column("slugs", "TEXT", false, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysHomeCollection = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesHomeCollection = new HashSet<Index>(0);
    final TableInfo _infoHomeCollection = new TableInfo("homeCollection", _columnsHomeCollection, _foreignKeysHomeCollection, _indicesHomeCollection);
    final TableInfo _existingHomeCollection = TableInfo.read(db, "homeCollection");
    if (!_infoHomeCollection.equals(_existingHomeCollection)) {
      return new ValidationResult(false, "homeCollection(com.ixmetor.app.data.HomeCollection).\n Expected:\n" + _infoHomeCollection + "\n Found:\n" + _existingHomeCollection);
    }
    // recirc expects a TEXT slug primary key and a NOT NULL INTEGER viewOrder.
    final HashMap<String, Column> _columnsRecirc = new HashMap<String, Column>(2);
    _columnsRecirc.put("slug", new Column("slug", "TEXT", true, 1, null, 1));
    _columnsRecirc.put("viewOrder", new Column("viewOrder", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysRecirc = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesRecirc = new HashSet<Index>(0);
    final TableInfo _infoRecirc = new TableInfo("recirc", _columnsRecirc, _foreignKeysRecirc, _indicesRecirc);
    final TableInfo _existingRecirc = TableInfo.read(db, "recirc");
    if (!_infoRecirc.equals(_existingRecirc)) {
      return new ValidationResult(false, "recirc(com.ixmetor.app.data.Recirc).\n Expected:\n" + _infoRecirc + "\n Found:\n" + _existingRecirc);
    }
    // Reached only when all three tables match.
    return new ValidationResult(true, null);
  }
}
