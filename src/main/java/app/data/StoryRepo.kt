/*
 * Reads and writes the stories table of a Room database, combining StoryDao calls with
 * hand-written SQL run through CoroutinesRoom.execute. Most reads bind their parameters into a
 * pooled RoomSQLiteQuery and pass it to an ArticleQueryTask, which maps the cursor to the
 * requested result type. Writes go through StoryDao, or through TaskCallable, UpdateCallable or
 * ClearAllCallable run as a transaction. getStoriesForFeed is not suspending, and for the vertical
 * feed it maps the cursor into Story objects inline on the calling thread. The ingest methods skip
 * an incoming story when a matching stored row has the same slug and an equal or later pubDate,
 * and cleanup also drops the Settings keys kept under the expired slugs.
 */
package app.data

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import app.message.ClearAllCallable
import app.navigation.Feed
import app.navigation.FeedType
import app.settings.HeroImageDef
import app.settings.Settings
import app.settings.ThumbImageDef
import app.tasks.TaskCallable
import app.tasks.UpdateCallable
import app.utils.ConfigInterval
import app.utils.Logger
import app.utils.DEFAULT
import app.utils.Timestamp
import app.utils.getDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own. Every method works through storyDao, its database and its
 * dateConverter; settings is used only by cleanup.
 */
class StoryRepo(
  private val storyDao: StoryDao,
  private val settings: Settings)
{
  /**
   * Works in three steps: find the slugs of expired stories, check that at least 100 stories would
   * remain, then clear their settings and delete them in a write transaction. Example: 150 stories
   * with 60 expired leaves 90, so nothing is deleted; with 40 expired, 110 remain and the cleanup
   * proceeds.
   */
  suspend fun cleanUpOldContent()
  {
    // Don't ever prune the db if we've got few than, say, 100 stories.
    if (storyDao.countStories() < 100) {return}
    // The total is kept so the number of stories remaining after the deletion can be worked out
    // below.
    val totalCount = storyDao.countStories()

    // The cutoff comes from the linked-article TTL interval, and it is used both to find the
    // expired slugs and in the delete call.
    val thresholdDate = app.utils.getDuration(ConfigInterval.TTL_LINKED_ARTICLE)
    Logger.log(Logger.Tag.SR, "Begin deleting stories older than $thresholdDate")

    // Rows downloaded before the cutoff count as expired, and so do rows that have no downloadDate
    // at all.
    val sql = "SELECT slug FROM stories WHERE ? > downloadDate OR downloadDate IS NULL"
    val query = RoomSQLiteQuery.acquire(sql, 1)
    // The cutoff is bound in the same Long form the dateConverter uses to store downloadDate, so
    // the comparison runs on like values.
    query.bindLong(1, storyDao.dateConverter.toLong(thresholdDate))
    val cancel = createCancellationSignal()
    // The int selects which result mapping the task applies to the query
    val task = ArticleQueryTask<List<String>>(storyDao, query, 6)

    // The second argument is false, so this read runs outside a transaction. The cancellation
    // signal lets the query stop if the coroutine is cancelled.
    val expiredSlugs =
      CoroutinesRoom.execute(storyDao.database, false, cancel, task)

    // If we don't have a fair number of stories left after the cleanup, skip the cleanup
    val leftCount = (totalCount - expiredSlugs.size).coerceAtLeast(0)
    // coerceAtLeast keeps leftCount at zero or above, even if more slugs come back than the
    // earlier count held.
    if (leftCount < 100)
    {
      val deleteCount = expiredSlugs.size
      Logger.log(Logger.Tag.SR, "Expired slug count $deleteCount out of $totalCount total.  Not cleaning up.")
      return
    }

    // Drop the settings kept for the expired slugs, then delete the expired stories.
    Logger.log(Logger.Tag.SR, "Found ${expiredSlugs.size} expired slugs out of $totalCount total.  Begin deleting.")

    // Settings are cleared before the rows are deleted, while the list of expired slugs is still
    // at hand.
    settings.clearKeys(expiredSlugs)

    // The delete runs in a write transaction, since the second argument is true. It is given the
    // threshold date, not the slug list, so the rows it removes are chosen by date inside
    // TaskCallable.
    CoroutinesRoom.execute(
      storyDao.database,
      true,
      TaskCallable(13, storyDao, thresholdDate))
    Logger.log(Logger.Tag.SR, "Completed deleting ${expiredSlugs.size} stories older than $thresholdDate")
  }

  /**
   * Returns the number of stories whose tax_section_slug equals sectionSlug. With null it returns
   * the count of the whole table.
   */
  suspend fun countStoriesInSection(sectionSlug: String? = null): Int
  {
    // A null section does not match rows whose section slug is NULL; it falls through to the
    // full-table count instead.
    if (sectionSlug != null)
    {
      val sql = "SELECT COUNT(*) FROM stories WHERE tax_section_slug = ?"
      val query = RoomSQLiteQuery.acquire(sql, 1)
      query.bindString(1, sectionSlug)

      val cancel = createCancellationSignal()
      val task = ArticleQueryTask<Int>(
        storyDao,
        query,
        8)
      return CoroutinesRoom.execute(storyDao.database, false, cancel, task)
    }
    return storyDao.countStories()
  }

  /**
   * Runs ClearAllCallable as a single write transaction on the story database.
   */
  suspend fun clearAll()
  {
    CoroutinesRoom.execute(
      storyDao.database,
      true,
      ClearAllCallable(storyDao, 9))
  }

  /**
   * Returns the stories that have a cheatOrder, in ascending order, so the lowest cheat number
   * comes first. Rows without a cheatOrder are left out.
   */
  suspend fun getCheats(): List<Story> {
    // The whole query, including acquiring the statement, is moved onto the IO dispatcher, so the
    // caller's context does not matter.
    return withContext(Dispatchers.IO) {
      val sql = "SELECT * FROM stories WHERE cheatOrder NOT NULL ORDER BY cheatOrder ASC"

      val query = RoomSQLiteQuery.acquire(sql, 0)

      val cancel = createCancellationSignal()
      val task = ArticleQueryTask<List<Story>>(
        storyDao, query, 4
      )
      CoroutinesRoom.execute(storyDao.database, false, cancel, task)
    }
  }

  /**
   * Finds the newest pubDate by sorting descending and keeping a single row.
   */
  suspend fun getDateOfMostRecentArticle(): Timestamp
  {
    val sql = "SELECT pubDate FROM stories ORDER BY pubDate DESC LIMIT 1"
    val query = RoomSQLiteQuery.acquire(sql, 0)
    val cancel = createCancellationSignal()
    val task = ArticleQueryTask<Timestamp?>(storyDao, query, 3)
    // When the task yields null, Timestamp.DEFAULT is returned, so callers always get a non-null
    // value.
    return CoroutinesRoom.execute(storyDao.database, false, cancel, task)
      ?: Timestamp.DEFAULT
  }

  /**
   * Not suspending: callers must run it off the main thread themselves. LATEST delegates to the
   * DAO, VERTICAL runs a section query and maps it by hand, and any other feed type returns an
   * empty list.
   */
  fun getStoriesForFeed(feed: Feed): List<Story>
  {
    return when (FeedType.fromFeed(feed))
    {
      FeedType.LATEST -> storyDao.latestStories()
      // Lists the stories in the feed's section, newest pubDate first.
      FeedType.VERTICAL ->
      {
        val slug = feed.slug

        val instance = storyDao.dateConverter

        val sql = "SELECT * FROM stories WHERE tax_section_slug = ? ORDER BY pubDate DESC"

        val statement = RoomSQLiteQuery.acquire(sql, 1)

        if (slug == null) // If the slug is null, bind NULL
        {
          statement.bindNull(1)
        } else // If the slug is not null, put it in the statement
        {
          statement.bindString(1, slug)
        }

        val _db = storyDao.database
        // Room's check that this blocking read is not run from inside a suspending transaction on
        // the current thread.
        _db.assertNotSuspendingTransaction()

        // Runs without copying the cursor and without a cancellation signal. The cursor must be
        // closed in the finally block below.
        val cursor = query(_db, statement, false, null)
        try
        {
          // Each column index is looked up once by name, before the row loop. A column missing
          // from the table makes getColumnIndexOrThrow throw before any row is read.
          val _cursorIndexOfSlug = getColumnIndexOrThrow(cursor, "slug")
          val _cursorIndexOfPid = getColumnIndexOrThrow(cursor, "pid")
          val _cursorIndexOfType = getColumnIndexOrThrow(cursor, "type")
          val _cursorIndexOfSubtype = getColumnIndexOrThrow(cursor, "subtype")
          val _cursorIndexOfCheatOrder = getColumnIndexOrThrow(cursor, "cheatOrder")
          val _cursorIndexOfDisplayDate = getColumnIndexOrThrow(cursor, "displayDate")
          val _cursorIndexOfPubDate = getColumnIndexOrThrow(cursor, "pubDate")
          val _cursorIndexOfDownloadDate = getColumnIndexOrThrow(cursor, "downloadDate")
          val _cursorIndexOfCopyright = getColumnIndexOrThrow(cursor, "copyright")
          val _cursorIndexOfAuthors = getColumnIndexOrThrow(cursor, "authors")
          val _cursorIndexOfParagraphs = getColumnIndexOrThrow(cursor, "paragraphs")
          val _cursorIndexOfHeadlinesBasic =
            getColumnIndexOrThrow(cursor, "headlines_basic")
          val _cursorIndexOfHeadlinesWeb =
            getColumnIndexOrThrow(cursor, "headlines_web")
          val _cursorIndexOfHeadlinesMobile =
            getColumnIndexOrThrow(cursor, "headlines_mobile")
          val _cursorIndexOfSubheadlinesBasic =
            getColumnIndexOrThrow(cursor, "subheadlines_basic")
          val _cursorIndexOfLabelRubricText =
            getColumnIndexOrThrow(cursor, "label_rubric_text")
          val _cursorIndexOfLabelSpecialContentFlagText = getColumnIndexOrThrow(
            cursor,
            "label_special_content_flag_text")
          val _cursorIndexOfLabelReadItAtLabelText =
            getColumnIndexOrThrow(cursor, "label_read_it_at_label_text")
          val _cursorIndexOfLabelReadItAtUrlText =
            getColumnIndexOrThrow(cursor, "label_read_it_at_url_text")
          val _cursorIndexOfImageVideo = getColumnIndexOrThrow(cursor, "image_video")
          val _cursorIndexOfImageLeadUrl =
            getColumnIndexOrThrow(cursor, "image_lead_url")
          val _cursorIndexOfImageLeadCredit =
            getColumnIndexOrThrow(cursor, "image_lead_credit")
          val _cursorIndexOfImageHeroUrl =
            getColumnIndexOrThrow(cursor, "image_hero_url")
          val _cursorIndexOfImageHeroCredit =
            getColumnIndexOrThrow(cursor, "image_hero_credit")
          val _cursorIndexOfImageSquareUrl =
            getColumnIndexOrThrow(cursor, "image_square_url")
          val _cursorIndexOfImageSquareCredit =
            getColumnIndexOrThrow(cursor, "image_square_credit")
          val _cursorIndexOfImageSquareCrop =
            getColumnIndexOrThrow(cursor, "image_square_crop")
          val _cursorIndexOfTaxSectionName =
            getColumnIndexOrThrow(cursor, "tax_section_name")
          val _cursorIndexOfTaxSectionSlug =
            getColumnIndexOrThrow(cursor, "tax_section_slug")
          val _cursorIndexOfTaxSectionSubsectionslug =
            getColumnIndexOrThrow(cursor, "tax_section_subsectionSlug")
          val _cursorIndexOfTaxObsessedCoverage =
            getColumnIndexOrThrow(cursor, "tax_obsessed_coverage")
          val _cursorIndexOfTaxObsessedMedia =
            getColumnIndexOrThrow(cursor, "tax_obsessed_media")
          val _cursorIndexOfTaxObsessedRating =
            getColumnIndexOrThrow(cursor, "tax_obsessed_rating")
          // The list is sized to the cursor's row count, so it does not grow while rows are added.
          val _result: MutableList<Story> = ArrayList<Story>(cursor.getCount())
          while (cursor.moveToNext())
          {
            val _item: Story
            val _tmpSlug: String?
            if (cursor.isNull(_cursorIndexOfSlug))
            {
              _tmpSlug = null
            } else
            {
              _tmpSlug = cursor.getString(_cursorIndexOfSlug)
            }
            val _tmpPid: String?
            if (cursor.isNull(_cursorIndexOfPid))
            {
              _tmpPid = null
            } else
            {
              _tmpPid = cursor.getString(_cursorIndexOfPid)
            }
            val _tmpType: String?
            if (cursor.isNull(_cursorIndexOfType))
            {
              _tmpType = null
            } else
            {
              _tmpType = cursor.getString(_cursorIndexOfType)
            }
            val _tmpSubtype: String?
            if (cursor.isNull(_cursorIndexOfSubtype))
            {
              _tmpSubtype = null
            } else
            {
              _tmpSubtype = cursor.getString(_cursorIndexOfSubtype)
            }
            val _tmpCheatOrder: Int?
            if (cursor.isNull(_cursorIndexOfCheatOrder))
            {
              _tmpCheatOrder = null
            } else
            {
              _tmpCheatOrder = cursor.getInt(_cursorIndexOfCheatOrder)
            }
            // The three date columns are read without a null check and turned into Timestamps
            // through the shared dateConverter.
            val _tmpDisplayDate: Timestamp
            val _tmp: Long
            _tmp = cursor.getLong(_cursorIndexOfDisplayDate)
            _tmpDisplayDate = instance.fromLong(_tmp)
            val _tmpPubDate: Timestamp
            val _tmp_1: Long
            _tmp_1 = cursor.getLong(_cursorIndexOfPubDate)
            _tmpPubDate = instance.fromLong(_tmp_1)
            val _tmpDownloadDate: Timestamp
            val _tmp_2: Long
            _tmp_2 = cursor.getLong(_cursorIndexOfDownloadDate)
            _tmpDownloadDate = instance.fromLong(_tmp_2)
            val _tmpCopyright: String?
            if (cursor.isNull(_cursorIndexOfCopyright))
            {
              _tmpCopyright = null
            } else
            {
              _tmpCopyright = cursor.getString(_cursorIndexOfCopyright)
            }
            val _tmpAuthors: String?
            if (cursor.isNull(_cursorIndexOfAuthors))
            {
              _tmpAuthors = null
            } else
            {
              _tmpAuthors = cursor.getString(_cursorIndexOfAuthors)
            }
            val _tmpParagraphs: String?
            if (cursor.isNull(_cursorIndexOfParagraphs))
            {
              _tmpParagraphs = null
            } else
            {
              _tmpParagraphs = cursor.getString(_cursorIndexOfParagraphs)
            }
            // An embedded group is null only when all of its columns are NULL. If any column is
            // set, the group is built with null for the rest. Example: headlines_basic "X" with
            // web and mobile NULL gives Headlines("X", null, null).
            val _tmpHeadlines: Headlines?
            if (cursor.isNull(_cursorIndexOfHeadlinesBasic) && cursor.isNull(
                _cursorIndexOfHeadlinesWeb) && cursor.isNull(_cursorIndexOfHeadlinesMobile))
            {
              _tmpHeadlines = null
            } else
            {
              val _tmpBasic: String?
              if (cursor.isNull(_cursorIndexOfHeadlinesBasic))
              {
                _tmpBasic = null
              } else
              {
                _tmpBasic = cursor.getString(_cursorIndexOfHeadlinesBasic)
              }
              val _tmpWeb: String?
              if (cursor.isNull(_cursorIndexOfHeadlinesWeb))
              {
                _tmpWeb = null
              } else
              {
                _tmpWeb = cursor.getString(_cursorIndexOfHeadlinesWeb)
              }
              val _tmpMobile: String?
              if (cursor.isNull(_cursorIndexOfHeadlinesMobile))
              {
                _tmpMobile = null
              } else
              {
                _tmpMobile = cursor.getString(_cursorIndexOfHeadlinesMobile)
              }
              _tmpHeadlines = Headlines(_tmpBasic, _tmpWeb, _tmpMobile)
            }
            // The subheadline group has a single column, so the inner null check always takes its
            // getString branch.
            val _tmpSubheadlines: SubHeadlines?
            if (cursor.isNull(_cursorIndexOfSubheadlinesBasic))
            {
              _tmpSubheadlines = null
            } else
            {
              val _tmpBasic_1: String?
              if (cursor.isNull(_cursorIndexOfSubheadlinesBasic))
              {
                _tmpBasic_1 = null
              } else
              {
                _tmpBasic_1 = cursor.getString(_cursorIndexOfSubheadlinesBasic)
              }
              _tmpSubheadlines = SubHeadlines(_tmpBasic_1)
            }
            // Label slots are wrapped one by one: each non-NULL text column becomes a
            // LabelTextResponse, and each NULL one leaves its slot null.
            val _tmpLabels: LabelResponse?
            if (cursor.isNull(_cursorIndexOfLabelRubricText) && cursor.isNull(
                _cursorIndexOfLabelSpecialContentFlagText) && cursor.isNull(
                _cursorIndexOfLabelReadItAtLabelText) && cursor.isNull(
                _cursorIndexOfLabelReadItAtUrlText))
            {
              _tmpLabels = null
            } else
            {
              val _tmpRubric: LabelTextResponse?
              if (!cursor.isNull(_cursorIndexOfLabelRubricText))
              {
                val _tmpText: String?
                _tmpText = cursor.getString(_cursorIndexOfLabelRubricText)
                _tmpRubric = LabelTextResponse(_tmpText)
              } else
              {
                _tmpRubric = null
              }
              val _tmpSpecialContentFlag: LabelTextResponse?
              if (!cursor.isNull(_cursorIndexOfLabelSpecialContentFlagText))
              {
                val _tmpText_1: String?
                _tmpText_1 = cursor.getString(_cursorIndexOfLabelSpecialContentFlagText)
                _tmpSpecialContentFlag = LabelTextResponse(_tmpText_1)
              } else
              {
                _tmpSpecialContentFlag = null
              }
              val _tmpReadItAtLabel: LabelTextResponse?
              if (!cursor.isNull(_cursorIndexOfLabelReadItAtLabelText))
              {
                val _tmpText_2: String?
                _tmpText_2 = cursor.getString(_cursorIndexOfLabelReadItAtLabelText)
                _tmpReadItAtLabel = LabelTextResponse(_tmpText_2)
              } else
              {
                _tmpReadItAtLabel = null
              }
              val _tmpReadItAtUrl: LabelTextResponse?
              if (!cursor.isNull(_cursorIndexOfLabelReadItAtUrlText))
              {
                val _tmpText_3: String?
                _tmpText_3 = cursor.getString(_cursorIndexOfLabelReadItAtUrlText)
                _tmpReadItAtUrl = LabelTextResponse(_tmpText_3)
              } else
              {
                _tmpReadItAtUrl = null
              }
              _tmpLabels = LabelResponse(
                _tmpRubric,
                _tmpSpecialContentFlag,
                _tmpReadItAtLabel,
                _tmpReadItAtUrl)
            }
            // The image group is null only when all eight image columns are NULL. Otherwise each
            // of its lead, hero and square parts is null or built on its own, by the same all-NULL
            // rule.
            val _tmpImages: ImagesResponse?
            if (cursor.isNull(_cursorIndexOfImageVideo) && cursor.isNull(
                _cursorIndexOfImageLeadUrl) && cursor.isNull(_cursorIndexOfImageLeadCredit) && cursor.isNull(
                _cursorIndexOfImageHeroUrl) && cursor.isNull(
                _cursorIndexOfImageHeroCredit) && cursor.isNull(
                _cursorIndexOfImageSquareUrl) && cursor.isNull(
                _cursorIndexOfImageSquareCredit) && cursor.isNull(_cursorIndexOfImageSquareCrop))
            {
              _tmpImages = null
            } else
            {
              val _tmpVideo: String?
              if (cursor.isNull(_cursorIndexOfImageVideo))
              {
                _tmpVideo = null
              } else
              {
                _tmpVideo = cursor.getString(_cursorIndexOfImageVideo)
              }
              // The lead image is read from the image_lead_url and image_lead_credit columns.
              val _tmpLead: HeroImageDef?
              if (cursor.isNull(_cursorIndexOfImageLeadUrl) && cursor.isNull(
                  _cursorIndexOfImageLeadCredit))
              {
                _tmpLead = null
              } else
              {
                val _tmpUrl: String?
                if (cursor.isNull(_cursorIndexOfImageLeadUrl))
                {
                  _tmpUrl = null
                } else
                {
                  _tmpUrl = cursor.getString(_cursorIndexOfImageLeadUrl)
                }
                val _tmpCredit: String?
                if (cursor.isNull(_cursorIndexOfImageLeadCredit))
                {
                  _tmpCredit = null
                } else
                {
                  _tmpCredit = cursor.getString(_cursorIndexOfImageLeadCredit)
                }
                _tmpLead = HeroImageDef(_tmpUrl, _tmpCredit)
              }
              // The hero columns are passed as ImagesResponse's second argument, after the lead
              // image.
              val _tmpBasic_2: HeroImageDef?
              if (cursor.isNull(_cursorIndexOfImageHeroUrl) && cursor.isNull(
                  _cursorIndexOfImageHeroCredit))
              {
                _tmpBasic_2 = null
              } else
              {
                val _tmpUrl_1: String?
                if (cursor.isNull(_cursorIndexOfImageHeroUrl))
                {
                  _tmpUrl_1 = null
                } else
                {
                  _tmpUrl_1 = cursor.getString(_cursorIndexOfImageHeroUrl)
                }
                val _tmpCredit_1: String?
                if (cursor.isNull(_cursorIndexOfImageHeroCredit))
                {
                  _tmpCredit_1 = null
                } else
                {
                  _tmpCredit_1 = cursor.getString(_cursorIndexOfImageHeroCredit)
                }
                _tmpBasic_2 = HeroImageDef(_tmpUrl_1, _tmpCredit_1)
              }
              // The square image carries a crop column as well, so it builds a ThumbImageDef
              // rather than a HeroImageDef.
              val _tmpWeb_1: ThumbImageDef?
              if (cursor.isNull(_cursorIndexOfImageSquareUrl) && cursor.isNull(
                  _cursorIndexOfImageSquareCredit) && cursor.isNull(
                  _cursorIndexOfImageSquareCrop))
              {
                _tmpWeb_1 = null
              } else
              {
                val _tmpUrl_2: String?
                if (cursor.isNull(_cursorIndexOfImageSquareUrl))
                {
                  _tmpUrl_2 = null
                } else
                {
                  _tmpUrl_2 = cursor.getString(_cursorIndexOfImageSquareUrl)
                }
                val _tmpCredit_2: String?
                if (cursor.isNull(_cursorIndexOfImageSquareCredit))
                {
                  _tmpCredit_2 = null
                } else
                {
                  _tmpCredit_2 = cursor.getString(_cursorIndexOfImageSquareCredit)
                }
                val _tmpCrop: String?
                if (cursor.isNull(_cursorIndexOfImageSquareCrop))
                {
                  _tmpCrop = null
                } else
                {
                  _tmpCrop = cursor.getString(_cursorIndexOfImageSquareCrop)
                }
                _tmpWeb_1 = ThumbImageDef(_tmpUrl_2, _tmpCredit_2, _tmpCrop)
              }
              // Argument order is lead, hero, square, then video, which differs from the order the
              // columns were read in.
              _tmpImages = ImagesResponse(_tmpLead, _tmpBasic_2, _tmpWeb_1, _tmpVideo)
            }
            // The taxonomy group is null only when all six section and obsessed columns are NULL.
            // Section and obsessed then each apply the same rule to their own columns.
            val _tmpTaxonomy: Taxomony?
            if ((cursor.isNull(_cursorIndexOfTaxSectionName) && cursor.isNull(
                _cursorIndexOfTaxSectionSlug)) && cursor.isNull(
                _cursorIndexOfTaxSectionSubsectionslug) && cursor.isNull(
                _cursorIndexOfTaxObsessedCoverage) && cursor.isNull(
                _cursorIndexOfTaxObsessedMedia) && cursor.isNull(_cursorIndexOfTaxObsessedRating))
            {
              _tmpTaxonomy = null
            } else
            {
              val _tmpSection: Section?
              if (cursor.isNull(_cursorIndexOfTaxSectionName) && cursor.isNull(
                  _cursorIndexOfTaxSectionSlug) && cursor.isNull(
                  _cursorIndexOfTaxSectionSubsectionslug))
              {
                _tmpSection = null
              } else
              {
                val _tmpName: String?
                if (cursor.isNull(_cursorIndexOfTaxSectionName))
                {
                  _tmpName = null
                } else
                {
                  _tmpName = cursor.getString(_cursorIndexOfTaxSectionName)
                }
                val _tmpSlug_1: String?
                if (cursor.isNull(_cursorIndexOfTaxSectionSlug))
                {
                  _tmpSlug_1 = null
                } else
                {
                  _tmpSlug_1 = cursor.getString(_cursorIndexOfTaxSectionSlug)
                }
                val _tmpSubsectionSlug: String?
                if (cursor.isNull(_cursorIndexOfTaxSectionSubsectionslug))
                {
                  _tmpSubsectionSlug = null
                } else
                {
                  _tmpSubsectionSlug = cursor.getString(_cursorIndexOfTaxSectionSubsectionslug)
                }
                _tmpSection = Section(_tmpName, _tmpSlug_1, _tmpSubsectionSlug)
              }
              val _tmpObsessed: Obsessed?
              if (cursor.isNull(_cursorIndexOfTaxObsessedCoverage) && cursor.isNull(
                  _cursorIndexOfTaxObsessedMedia) && cursor.isNull(_cursorIndexOfTaxObsessedRating))
              {
                _tmpObsessed = null
              } else
              {
                val _tmpCoverage: String?
                if (cursor.isNull(_cursorIndexOfTaxObsessedCoverage))
                {
                  _tmpCoverage = null
                } else
                {
                  _tmpCoverage = cursor.getString(_cursorIndexOfTaxObsessedCoverage)
                }
                val _tmpMedia: String?
                if (cursor.isNull(_cursorIndexOfTaxObsessedMedia))
                {
                  _tmpMedia = null
                } else
                {
                  _tmpMedia = cursor.getString(_cursorIndexOfTaxObsessedMedia)
                }
                val _tmpRating: String?
                if (cursor.isNull(_cursorIndexOfTaxObsessedRating))
                {
                  _tmpRating = null
                } else
                {
                  _tmpRating = cursor.getString(_cursorIndexOfTaxObsessedRating)
                }
                _tmpObsessed = Obsessed(_tmpCoverage, _tmpMedia, _tmpRating)
              }
              // The third taxonomy argument is always null here, because no column of this query
              // feeds it.
              _tmpTaxonomy = Taxomony(_tmpSection, _tmpObsessed, null)
            }
            // The slug is force-unwrapped, so a row with a NULL slug throws a NullPointerException
            // and ends the whole read.
            _item = Story(
              _tmpSlug!!,
              _tmpPid,
              _tmpType,
              _tmpSubtype,
              _tmpCheatOrder,
              _tmpDisplayDate,
              _tmpPubDate,
              _tmpDownloadDate,
              _tmpHeadlines,
              _tmpSubheadlines,
              _tmpLabels,
              _tmpCopyright,
              _tmpAuthors,
              _tmpImages,
              _tmpParagraphs,
              _tmpTaxonomy)
            _result.add(_item)
          }
          // The list is the value of the try expression, and so of the VERTICAL branch.
          _result
        } finally
        {
          // The cursor is closed before the statement is released back to Room's pool, and both
          // steps run even when mapping throws.
          cursor.close()
          statement.release()
        }

      }
      else -> emptyList()
    }
  }

  /**
   * Looks up a single story by its exact slug on the IO dispatcher. The task's nullable result
   * type lets an absent slug come back as null.
   */
  suspend fun getStory(slug: String): Story?
  {
    return withContext(Dispatchers.IO) {
      val sql = "SELECT * FROM stories WHERE slug = ?"

      val query = RoomSQLiteQuery.acquire(sql, 1)
      query.bindString(1, slug)

      val cancel = createCancellationSignal()
      val task = ArticleQueryTask<Story?>(storyDao, query, 0)
      CoroutinesRoom.execute(storyDao.database, false, cancel, task)
    }
  }

  /**
   * Forwards the story to StoryDao unchanged.
   */
  suspend fun updateStory(story: Story)
  {
    storyDao.updateStory(story)
  }

  /**
   * Writes the whole list in one transaction through TaskCallable. The other ingest methods call
   * it once they have filtered their input.
   */
  suspend fun replaceStories(stories: List<Story>)
  {
    CoroutinesRoom.execute(
      storyDao.database, true, TaskCallable(14, storyDao, stories))
  }

  /**
   * Stores a story that carries a cheatOrder, checked against the stored row with the same cheat
   * number. A story with no cheatOrder returns at once and is not stored.
   */
  suspend fun insertCheatIfNewerWith(incoming: Story)
  {
    val cheatOrder = incoming.cheatOrder ?: return // No cheatOrder, nothing to store

    // If we don't have a story with the same cheat number, just store it directly.
    val sql = "SELECT * FROM stories WHERE cheatOrder = ?"
    val query = RoomSQLiteQuery.acquire(sql, 1)
    query.bindLong(1, cheatOrder.toLong())

    val cancel = createCancellationSignal()
    val task = ArticleQueryTask<Story?>(storyDao, query, 5)
    val existing = CoroutinesRoom.execute(storyDao.database, false, cancel, task)

    // With no row at this cheat number, the incoming story is written straight away.
    if (existing == null)
    {
      storyDao.updateStory(incoming)
    }
    else if (incoming.slug == existing.slug && incoming.pubDate <= existing.pubDate)
    {
      // Same slug and a pubDate no later than the stored one: the stored copy is kept. Example:
      // stored pubDate 7, incoming 5 or 7, so nothing is written.
      return
    }
    else
    {
      // A different slug always reaches this branch, whatever the dates. UpdateCallable runs with
      // this cheat number in its own write transaction, finished before the incoming story is
      // written.
      CoroutinesRoom.execute(
        storyDao.database,
        true,
        UpdateCallable(storyDao, cheatOrder, 1))

      storyDao.updateStory(incoming)
    }
  }

  /**
   * Filters the incoming list against stored copies with the same slugs, then writes the rest
   * through replaceStories. Example: stored "a" has pubDate 7, so incoming "a" at 5 is dropped,
   * while incoming "a" at 9 is kept and replaces it.
   */
  suspend fun insertStoriesIfNew(incoming: List<Story>)
  {
    // The slugs are collected into a list sized to the input, so a single DAO call fetches every
    // stored match.
    val storySlugs = incoming.mapTo(ArrayList(incoming.size)) { it.slug }
    val saved = storyDao.getStoriesBySlugs(storySlugs)

    val list = incoming.toMutableList()
    // Loops over the original list while removing from the copy, so the list being iterated never
    // changes.
    for (q in incoming)
    {
      if (saved != null)
      {
        for (s in saved)
        {
          // An equal pubDate also counts as not newer, so re-sending an unchanged story writes
          // nothing.
          if (q.slug == s.slug && q.pubDate <= s.pubDate)
          {
            list.remove(q)
          }
        }
      }
    }

    // Called even when every story was filtered out, in which case it is given an empty list.
    replaceStories(list)
  }

  /**
   * Returns the subset of the given slugs that already have rows in the table. A null result from
   * the task becomes an empty set.
   */
  suspend fun slugsWeHaveFrom(slugs: Set<String>): Set<String>
  {
    val _sliceOfParams = slugs.toList()
    val _sb = newStringBuilder()
    // The IN clause is built with one placeholder per slug. Example: {"a","b"} gives "... WHERE
    // slug IN (?,?)", with "a" bound at index 1 and "b" at index 2.
    _sb.append("SELECT slug FROM stories WHERE slug IN (")
    val _inputSize = _sliceOfParams.size
    appendPlaceholders(_sb, _inputSize)
    _sb.append(")")
    val _sql = _sb.toString()
    val _argCount: Int = _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    // SQLite parameter indexes start at 1, not 0.
    var _argIndex = 1
    for (_item in _sliceOfParams)
    {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }

    val cancel = createCancellationSignal()
    val task = ArticleQueryTask<List<String>?>(storyDao, _statement, 2)
    // The query returns a list of slugs, which toSet turns back into the set type the method
    // returns.
    return CoroutinesRoom.execute(storyDao.database, false, cancel, task)?.toSet()
      ?: emptySet()
  }

  /**
   * Looks up the stored stories for the given slugs and keys them by slug. Slugs that have no row
   * are simply absent from the map.
   */
  suspend fun storiesFor(slugs: List<String>): Map<String, Story>
  {
    // When the DAO returns null, an empty map comes back. If two stories share a slug, associateBy
    // keeps the later one.
    return storyDao.getStoriesBySlugs(slugs)?.associateBy { it.slug } ?: emptyMap()
  }
}
