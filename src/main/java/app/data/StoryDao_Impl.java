/*
 * Stores and reads Story rows in the stories table of a RoomDatabase. Writes go through the insert
 * adapter, whose bind flattens a story and its nested headline, label, image and taxonomy groups
 * into 33 positional values; a TaskCallable runs it in a transaction. Reads build a
 * RoomSQLiteQuery and hand it to ArticleQueryTask, either on a coroutine with a cancellation
 * signal or directly on the calling thread. The converter field turns the three date fields into
 * longs for binding, and getDateConverter hands out that same instance.
 */
package app.data;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.settings.HeroImageDef;
import app.settings.ThumbImageDef;
import app.tasks.SdkSqlStatement;
import app.tasks.TaskCallable;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of StoryDao, as room-compiler writes it. The mapping of rows to stories is
 * ArticleQueryTask's; the shared statements are also used by StoryRepo's callables.
 */
public final class StoryDao_Impl implements StoryDao {
    public final RoomDatabase database;
    /**
     * The same instance is used for binding and returned by getDateConverter, so callers convert
     * dates exactly as writes do.
     */
    public final DurationConverter dateConverter = new DurationConverter();
    /** INSERT OR REPLACE of one story with its 33 columns (TaskCallable 14 and 15). */
    public final EntityInsertionAdapter<Story> insertAdapter;
    /** "DELETE FROM stories WHERE cheatOrder = ?" (UpdateCallable). */
    public final SdkSqlStatement statement;

    public StoryDao_Impl(RoomDatabase database) {
        this.database = database;
        this.statement = new SdkSqlStatement(database, 7);
        this.insertAdapter = new EntityInsertionAdapter<Story>(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE overwrites a row that conflicts on a key, so updateStory also inserts
                // stories that are not stored yet.
                return "INSERT OR REPLACE INTO `stories` (`slug`,`pid`,`type`,`subtype`,`cheatOrder`,`displayDate`,`pubDate`,`downloadDate`,`copyright`,`authors`,`paragraphs`,`headlines_basic`,`headlines_web`,`headlines_mobile`,`subheadlines_basic`,`label_rubric_text`,`label_special_content_flag_text`,`label_read_it_at_label_text`,`label_read_it_at_url_text`,`image_video`,`image_lead_url`,`image_lead_credit`,`image_hero_url`,`image_hero_credit`,`image_square_url`,`image_square_credit`,`image_square_crop`,`tax_section_name`,`tax_section_slug`,`tax_section_subsectionSlug`,`tax_obsessed_coverage`,`tax_obsessed_media`,`tax_obsessed_rating`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Story story) {
                // Each embedded group binds NULL in all its columns when it is absent.
                Headlines h = story.getHeadlines();
                SubHeadlines sub = story.getSubheadlines();
                LabelResponse l = story.getLabel();
                ImagesResponse i = story.getImages();
                // lead comes from getLead and hero from getBasic, so the image_hero columns hold
                // the basic image.
                HeroImageDef lead = i == null ? null : i.getLead();
                HeroImageDef hero = i == null ? null : i.getBasic();
                ThumbImageDef square = i == null ? null : i.getSquare();
                Taxomony t = story.getTaxonomy();
                Section s = t == null ? null : t.getSection();
                Obsessed o = t == null ? null : t.getObsessed();
                // The array order must match the column list in createQuery one for one, because
                // array index n is bound at position n + 1. Adding a column means changing both.
                Object[] values = {
                    story.getSlug(), story.getPid(), story.getType(), story.getSubtype(), story.getCheatOrder(),
                    dateConverter.toLong(story.getDisplayDate()), dateConverter.toLong(story.getPubDate()),
                    dateConverter.toLong(story.getDownloadDate()),
                    story.getCopyright(), story.getAuthors(), story.getParagraphs(),
                    h == null ? null : h.getBasic(), h == null ? null : h.getWeb(), h == null ? null : h.getMobile(),
                    sub == null ? null : sub.getBasic(),
                    l == null || l.getRubric() == null ? null : l.getRubric().getText(),
                    l == null || l.getSpecialContentFlag() == null ? null : l.getSpecialContentFlag().getText(),
                    l == null || l.getReaditAtLabel() == null ? null : l.getReaditAtLabel().getText(),
                    l == null || l.getReatItAtUrl() == null ? null : l.getReatItAtUrl().getText(),
                    i == null ? null : i.getVideo(),
                    lead == null ? null : lead.getUrl(), lead == null ? null : lead.getCredit(),
                    hero == null ? null : hero.getUrl(), hero == null ? null : hero.getCredit(),
                    square == null ? null : square.getUrl(), square == null ? null : square.getCredit(),
                    square == null ? null : square.getCrop(),
                    s == null ? null : s.getName(), s == null ? null : s.getSlug(), s == null ? null : s.getSubsectionSlug(),
                    o == null ? null : o.getCoverage(), o == null ? null : o.getMedia(), o == null ? null : o.getRating(),
                };
                // For example, cheatOrder sits at array index 4 and is bound at position 5.
                for (int index = 0; index < values.length; index++) {
                    Object value = values[index];
                    if (value == null) {
                        statement.bindNull(index + 1);
                    } else if (value instanceof Number) {
                        statement.bindLong(index + 1, ((Number) value).longValue());
                    } else {
                        statement.bindString(index + 1, (String) value);
                    }
                }
            }
        };
    }

    @Override
    public RoomDatabase getDatabase() {
        return database;
    }

    @Override
    public DurationConverter getDateConverter() {
        return dateConverter;
    }

    @Override
    public Object countStories(Continuation<? super Integer> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM stories", 0);
        // false means no transaction, and the cancellation signal lets the query stop when the
        // coroutine is cancelled.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new ArticleQueryTask<Integer>(this, query, 7), continuation);
    }

    @Override
    public List<Story> latestStories() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stories ORDER BY pubDate DESC", 0);
        database.assertNotSuspendingTransaction();
        // call() runs the query directly on this thread rather than through CoroutinesRoom.
        return new ArticleQueryTask<List<Story>>(this, query, 1).call();
    }

    @Override
    public Object updateStory(Story story, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new TaskCallable(15, this, story), continuation);
    }

    @Override
    public Object getStoriesBySlugs(List<String> slugs, Continuation<? super List<Story>> continuation) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM stories WHERE slug IN (");
        // One placeholder per slug: three slugs give slug IN (?,?,?), and the query is acquired
        // with 3 arguments.
        StringUtil.appendPlaceholders(sql, slugs.size());
        sql.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), slugs.size());
        // Bind positions start at 1 and follow list order, and duplicate slugs each take their own
        // placeholder.
        int index = 1;
        for (String slug : slugs) {
            query.bindString(index++, slug);
        }
        // A read without a transaction, cancellable like countStories.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new ArticleQueryTask<List<Story>>(this, query, 1), continuation);
    }
}
