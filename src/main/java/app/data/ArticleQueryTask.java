/*
 * Maps the rows of one prepared Room query into app values, picking a branch by an integer kind
 * fixed at construction: 0 to 7 each have a case, and any other value falls to a default that
 * reads like 7. Every branch takes the database from the DAO, opens a cursor with DBUtil.query,
 * reads it inside a try, and in finally closes the cursor and then releases the query. Four
 * branches build Story objects column by column, folding groups of nullable columns into nested
 * objects that stay null only when every column of their group is NULL. The rest read column 0 of
 * the result as a string, as a long converted to an Instant, or as an int. The task holds no state
 * beyond its three final fields, and each run ends by releasing the one query it was given.
 */
package app.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.settings.HeroImageDef;
import app.settings.ThumbImageDef;
import com.ixmetor.app.data.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlinx.datetime.Instant;

/**
 * Runs one fixed read against the database, chosen by kind, and returns the mapped result as T.
 * Kinds 0 and 5 return one Story or null. Kinds 1 and 4 return a List of Story, and kinds 2 and 6
 * return a List of String. Kind 3 returns an Instant or null. Kind 7, and every other value,
 * returns an Integer. Callers must name T according to the kind they pass. A mismatch only fails
 * at the caller's use of the result, not here.
 */
@SuppressWarnings("unchecked")
public final class ArticleQueryTask<T> implements Callable<T> {

    /**
     * The one query object every kind reads from. Whatever kind runs, the finally block calls
     * query.release() after the cursor is closed, including when mapping throws.
     */
    public final RoomSQLiteQuery query;
    /**
     * Only the database and dateConverter are read from the DAO. Both are cast to concrete types
     * on every call, so a DAO carrying other types fails with ClassCastException before any
     * cursor is opened.
     */
    public final StoryDao database;
    /**
     * Selects the branch that call() runs. It is final, so one task always applies the same
     * mapping to its query. Values 0 to 7 each have their own case, while any other value,
     * negative numbers included, reaches the default branch, which reads column 0 of the first row
     * as an int exactly as kind 7 does.
     */
    public final int kind;


    /**
     * Stores the three references as given and checks none of them. A null DAO is not caught here.
     * It only fails once call() reaches its first getDatabase() call, which is the first statement
     * of every branch. The parameter order is database, query, kind, and callers must pass them in
     * that order even though the fields are assigned in another.
     */
    public ArticleQueryTask(StoryDao database, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.database = database;
        this.query = query;
    }

    /**
     * Dispatches once on kind and never falls through. Every case either returns from inside its
     * try or throws, so the switch needs no break statements and nothing follows it. The signature
     * drops Callable's throws Exception, so only unchecked exceptions can leave here, such as
     * ClassCastException from the DAO casts or the exception getColumnIndexOrThrow raises for an
     * absent column. Each result is returned through an unchecked cast to T, and the class-level
     * annotation silences the warnings for those casts.
     */
    @Override
    public T call() {
        // All cases share the single block of this switch, so locals declared directly under a
        // case label are visible to the later cases. That is why each branch uses its own suffixed
        // names such as __db0, _sqlQuery1 or _cursor4: reusing a name at that level in two cases
        // would not compile. Names declared inside each try, such as _result, are in nested blocks
        // and may repeat.
        switch (this.kind) {
            // Single-Story read. Only the first row is ever mapped, and any further rows the query
            // returns are left unvisited. An empty result gives null rather than an exception,
            // while the column lookups inside the try still run first even when there is no row.
            case 0: // query article
                // These casts sit before the try. If one fails, no cursor exists yet and the
                // finally block, along with its query.release() call, does not run.
                AppDatabase_Impl __db0 = (AppDatabase_Impl) this.database.getDatabase();
                // The converter is fetched once per call and reused for all three date columns of
                // the row. In this branch both casts run before the cursor exists, so a DAO with a
                // differently typed converter fails here without opening anything.
                DurationConverter __dateConverter0 = (DurationConverter) this.database.getDateConverter();
                // _sqlQuery0 is the same object as the query field, not a copy of it. Releasing it
                // in finally therefore releases the field's query, and nothing should use that
                // field after this call returns.
                RoomSQLiteQuery _sqlQuery0 = query;
                // The cursor is obtained outside the try. The finally block therefore only ever
                // closes a cursor that was actually returned, and an exception from this call
                // skips both close and query.release().
                final Cursor _cursor0 = DBUtil.query(__db0, _sqlQuery0, false, null);
                // Everything from the column lookups onward sits in this try. A column missing
                // from the result set, a failing converter call or a throwing constructor still
                // reaches the finally block, which closes the cursor before the exception leaves
                // call().
                try {
                    // Column positions are resolved by name once, before any row is read.
                    // getColumnIndexOrThrow fails for a name the query did not select, so the SQL
                    // behind this kind must return all thirty-three named columns, even columns
                    // whose values are NULL for every row. Their order in the SELECT does not
                    // matter, because only names are used.
                    final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor0, "slug");
                    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor0, "pid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor0, "type");
                    final int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor0, "subtype");
                    final int _cursorIndexOfCheatOrder = CursorUtil.getColumnIndexOrThrow(_cursor0, "cheatOrder");
                    // The three date columns are located here like the others, but unlike every
                    // other column they are read further down without any isNull check.
                    final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor0, "displayDate");
                    final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor0, "pubDate");
                    final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor0, "downloadDate");
                    final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor0, "copyright");
                    final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor0, "authors");
                    final int _cursorIndexOfParagraphs = CursorUtil.getColumnIndexOrThrow(_cursor0, "paragraphs");
                    // The three headline columns form one group. Their positions feed a single
                    // Headlines object below rather than three separate Story fields.
                    final int _cursorIndexOfHeadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor0, "headlines_basic");
                    final int _cursorIndexOfHeadlinesWeb = CursorUtil.getColumnIndexOrThrow(_cursor0, "headlines_web");
                    final int _cursorIndexOfHeadlinesMobile = CursorUtil.getColumnIndexOrThrow(_cursor0, "headlines_mobile");
                    final int _cursorIndexOfSubheadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor0, "subheadlines_basic");
                    final int _cursorIndexOfLabelRubricText = CursorUtil.getColumnIndexOrThrow(_cursor0, "label_rubric_text");
                    final int _cursorIndexOfLabelSpecialContentFlagText = CursorUtil.getColumnIndexOrThrow(_cursor0, "label_special_content_flag_text");
                    final int _cursorIndexOfLabelReadItAtLabelText = CursorUtil.getColumnIndexOrThrow(_cursor0, "label_read_it_at_label_text");
                    final int _cursorIndexOfLabelReadItAtUrlText = CursorUtil.getColumnIndexOrThrow(_cursor0, "label_read_it_at_url_text");
                    // Eight columns, from image_video through image_square_crop, together decide
                    // whether the row gets an ImagesResponse. Inside it they split into video,
                    // lead, hero and square parts.
                    final int _cursorIndexOfImageVideo = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_video");
                    final int _cursorIndexOfImageLeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_lead_url");
                    final int _cursorIndexOfImageLeadCredit = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_lead_credit");
                    final int _cursorIndexOfImageHeroUrl = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_hero_url");
                    final int _cursorIndexOfImageHeroCredit = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_hero_credit");
                    final int _cursorIndexOfImageSquareUrl = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_square_url");
                    final int _cursorIndexOfImageSquareCredit = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_square_credit");
                    final int _cursorIndexOfImageSquareCrop = CursorUtil.getColumnIndexOrThrow(_cursor0, "image_square_crop");
                    // The six tax_ columns feed one Taxomony object. The first three go to its
                    // Section and the last three to its Obsessed part.
                    final int _cursorIndexOfTaxSectionName = CursorUtil.getColumnIndexOrThrow(_cursor0, "tax_section_name");
                    final int _cursorIndexOfTaxSectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor0, "tax_section_slug");
                    final int _cursorIndexOfTaxSectionSubsectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor0, "tax_section_subsectionSlug");
                    final int _cursorIndexOfTaxObsessedCoverage = CursorUtil.getColumnIndexOrThrow(_cursor0, "tax_obsessed_coverage");
                    final int _cursorIndexOfTaxObsessedMedia = CursorUtil.getColumnIndexOrThrow(_cursor0, "tax_obsessed_media");
                    final int _cursorIndexOfTaxObsessedRating = CursorUtil.getColumnIndexOrThrow(_cursor0, "tax_obsessed_rating");
                    // _result is final and assigned exactly once on each path of the if below,
                    // either to a new Story or to null, so the compiler would reject a path that
                    // forgot to set it.
                    final Story _result;
                    // moveToFirst returns false only when the result has no rows. That is the
                    // single route by which this branch returns null.
                    if (_cursor0.moveToFirst()) {
                        final String _tmpSlug;
                        // Every plain text column follows the same pattern: a NULL cell becomes a
                        // Java null and anything else is read with getString. For example, a row
                        // with slug "abc" and pid NULL gives _tmpSlug "abc" and _tmpPid null, and
                        // both go into the Story as they are.
                        if (_cursor0.isNull(_cursorIndexOfSlug)) {
                            _tmpSlug = null;
                        } else {
                            _tmpSlug = _cursor0.getString(_cursorIndexOfSlug);
                        }
                        final String _tmpPid;
                        if (_cursor0.isNull(_cursorIndexOfPid)) {
                            _tmpPid = null;
                        } else {
                            _tmpPid = _cursor0.getString(_cursorIndexOfPid);
                        }
                        final String _tmpType;
                        if (_cursor0.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor0.getString(_cursorIndexOfType);
                        }
                        final String _tmpSubtype;
                        if (_cursor0.isNull(_cursorIndexOfSubtype)) {
                            _tmpSubtype = null;
                        } else {
                            _tmpSubtype = _cursor0.getString(_cursorIndexOfSubtype);
                        }
                        // cheatOrder is held as a boxed Integer so that a NULL cell stays null
                        // instead of becoming 0. A stored 7 becomes Integer 7, and a NULL becomes
                        // null.
                        final Integer _tmpCheatOrder;
                        if (_cursor0.isNull(_cursorIndexOfCheatOrder)) {
                            _tmpCheatOrder = null;
                        } else {
                            _tmpCheatOrder = _cursor0.getInt(_cursorIndexOfCheatOrder);
                        }
                        // The three dates are read as longs and passed through the converter's b
                        // one at a time. Their order here (display, pub, download) matches
                        // positions six to eight of the Story constructor below.
                        final Instant _tmpDisplayDate = __dateConverter0.fromLong(_cursor0.getLong(_cursorIndexOfDisplayDate));
                        // pubDate and downloadDate go through the same fromLong call. None of the
                        // three dates has an isNull guard, so whatever getLong returns for a NULL
                        // cell is what fromLong receives.
                        final Instant _tmpPubDate = __dateConverter0.fromLong(_cursor0.getLong(_cursorIndexOfPubDate));
                        final Instant _tmpDownloadDate = __dateConverter0.fromLong(_cursor0.getLong(_cursorIndexOfDownloadDate));
                        final String _tmpCopyright;
                        if (_cursor0.isNull(_cursorIndexOfCopyright)) {
                            _tmpCopyright = null;
                        } else {
                            _tmpCopyright = _cursor0.getString(_cursorIndexOfCopyright);
                        }
                        final String _tmpAuthors;
                        if (_cursor0.isNull(_cursorIndexOfAuthors)) {
                            _tmpAuthors = null;
                        } else {
                            _tmpAuthors = _cursor0.getString(_cursorIndexOfAuthors);
                        }
                        final String _tmpParagraphs;
                        if (_cursor0.isNull(_cursorIndexOfParagraphs)) {
                            _tmpParagraphs = null;
                        } else {
                            _tmpParagraphs = _cursor0.getString(_cursorIndexOfParagraphs);
                        }
                        // Headlines stays null only when basic, web and mobile are all NULL. One
                        // non-null column is enough to build it with the other two slots null. For
                        // example, a row with only headlines_mobile set gives Headlines(null,
                        // null, mobile).
                        final Headlines _tmpHeadlines;
                        if (_cursor0.isNull(_cursorIndexOfHeadlinesBasic) && _cursor0.isNull(_cursorIndexOfHeadlinesWeb) && _cursor0.isNull(_cursorIndexOfHeadlinesMobile)) {
                            _tmpHeadlines = null;
                        } else {
                            final String _tmpBasic;
                            if (_cursor0.isNull(_cursorIndexOfHeadlinesBasic)) {
                                _tmpBasic = null;
                            } else {
                                _tmpBasic = _cursor0.getString(_cursorIndexOfHeadlinesBasic);
                            }
                            final String _tmpWeb;
                            if (_cursor0.isNull(_cursorIndexOfHeadlinesWeb)) {
                                _tmpWeb = null;
                            } else {
                                _tmpWeb = _cursor0.getString(_cursorIndexOfHeadlinesWeb);
                            }
                            final String _tmpMobile;
                            if (_cursor0.isNull(_cursorIndexOfHeadlinesMobile)) {
                                _tmpMobile = null;
                            } else {
                                _tmpMobile = _cursor0.getString(_cursorIndexOfHeadlinesMobile);
                            }
                            _tmpHeadlines = new Headlines(_tmpBasic, _tmpWeb, _tmpMobile);
                        }
                        // SubHeadlines rests on a single column. NULL gives no SubHeadlines object
                        // at all, and any value, the empty string included, gives
                        // SubHeadlines(value).
                        final SubHeadlines _tmpSubheadlines;
                        if (!_cursor0.isNull(_cursorIndexOfSubheadlinesBasic)) {
                            final String _tmpBasic_1;
                            if (_cursor0.isNull(_cursorIndexOfSubheadlinesBasic)) {
                                _tmpBasic_1 = null;
                            } else {
                                _tmpBasic_1 = _cursor0.getString(_cursorIndexOfSubheadlinesBasic);
                            }
                            _tmpSubheadlines = new SubHeadlines(_tmpBasic_1);
                        } else {
                            _tmpSubheadlines = null;
                        }
                        // LabelResponse is null only when all four label columns are NULL. Otherwise it
                        // is built, and each of its four slots is decided on its own below.
                        final LabelResponse _tmpLabels;
                        if (_cursor0.isNull(_cursorIndexOfLabelRubricText) && _cursor0.isNull(_cursorIndexOfLabelSpecialContentFlagText) && _cursor0.isNull(_cursorIndexOfLabelReadItAtLabelText) && _cursor0.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                            _tmpLabels = null;
                        } else {
                            // Each LabelTextResponse is null when its own column is NULL, even inside a
                            // non-null LabelResponse. For example, only a rubric value gives
                            // LabelResponse(LabelTextResponse(rubric), null, null, null).
                            final LabelTextResponse _tmpRubric;
                            if (!_cursor0.isNull(_cursorIndexOfLabelRubricText)) {
                                final String _tmpText;
                                if (_cursor0.isNull(_cursorIndexOfLabelRubricText)) {
                                    _tmpText = null;
                                } else {
                                    _tmpText = _cursor0.getString(_cursorIndexOfLabelRubricText);
                                }
                                _tmpRubric = new LabelTextResponse(_tmpText);
                            } else {
                                _tmpRubric = null;
                            }
                            // The special-content flag is decided on its own column, like the
                            // rubric. A row with the rubric NULL and the flag set still builds the
                            // LabelResponse, with a null first slot and LabelTextResponse(flag) in
                            // the second.
                            final LabelTextResponse _tmpSpecialContentFlag;
                            if (!_cursor0.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                final String _tmpText_1;
                                if (_cursor0.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                    _tmpText_1 = null;
                                } else {
                                    _tmpText_1 = _cursor0.getString(_cursorIndexOfLabelSpecialContentFlagText);
                                }
                                _tmpSpecialContentFlag = new LabelTextResponse(_tmpText_1);
                            } else {
                                _tmpSpecialContentFlag = null;
                            }
                            final LabelTextResponse _tmpReadItAtLabel;
                            if (!_cursor0.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                final String _tmpText_2;
                                if (_cursor0.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                    _tmpText_2 = null;
                                } else {
                                    _tmpText_2 = _cursor0.getString(_cursorIndexOfLabelReadItAtLabelText);
                                }
                                _tmpReadItAtLabel = new LabelTextResponse(_tmpText_2);
                            } else {
                                _tmpReadItAtLabel = null;
                            }
                            final LabelTextResponse _tmpReadItAtUrl;
                            if (!_cursor0.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                final String _tmpText_3;
                                if (_cursor0.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                    _tmpText_3 = null;
                                } else {
                                    _tmpText_3 = _cursor0.getString(_cursorIndexOfLabelReadItAtUrlText);
                                }
                                _tmpReadItAtUrl = new LabelTextResponse(_tmpText_3);
                            } else {
                                _tmpReadItAtUrl = null;
                            }
                            // LabelResponse arguments run rubric, special content flag, read-it-at
                            // label, read-it-at url, the same order as the four label columns were
                            // located above.
                            _tmpLabels = new LabelResponse(_tmpRubric, _tmpSpecialContentFlag, _tmpReadItAtLabel, _tmpReadItAtUrl);
                        }
                        // ImagesResponse is null only when all eight image columns are NULL. A video
                        // value alone is enough to build it, with null lead, hero and square.
                        final ImagesResponse _tmpImage;
                        if (_cursor0.isNull(_cursorIndexOfImageVideo) && _cursor0.isNull(_cursorIndexOfImageLeadUrl) && _cursor0.isNull(_cursorIndexOfImageLeadCredit) && _cursor0.isNull(_cursorIndexOfImageHeroUrl) && _cursor0.isNull(_cursorIndexOfImageHeroCredit) && _cursor0.isNull(_cursorIndexOfImageSquareUrl) && _cursor0.isNull(_cursorIndexOfImageSquareCredit) && _cursor0.isNull(_cursorIndexOfImageSquareCrop)) {
                            _tmpImage = null;
                        } else {
                            // Video is a plain string on ImagesResponse, with no wrapper object,
                            // unlike the three image slots.
                            final String _tmpVideo;
                            if (_cursor0.isNull(_cursorIndexOfImageVideo)) {
                                _tmpVideo = null;
                            } else {
                                _tmpVideo = _cursor0.getString(_cursorIndexOfImageVideo);
                            }
                            // Lead and hero are both HeroImageDef objects built from a url and a
                            // credit. Each stays null only when both of its columns are NULL, so a
                            // credit with no url still builds HeroImageDef(null, credit).
                            final HeroImageDef _tmpLead;
                            if (_cursor0.isNull(_cursorIndexOfImageLeadUrl) && _cursor0.isNull(_cursorIndexOfImageLeadCredit)) {
                                _tmpLead = null;
                            } else {
                                final String _tmpUrl;
                                if (_cursor0.isNull(_cursorIndexOfImageLeadUrl)) {
                                    _tmpUrl = null;
                                } else {
                                    _tmpUrl = _cursor0.getString(_cursorIndexOfImageLeadUrl);
                                }
                                final String _tmpCredit;
                                if (_cursor0.isNull(_cursorIndexOfImageLeadCredit)) {
                                    _tmpCredit = null;
                                } else {
                                    _tmpCredit = _cursor0.getString(_cursorIndexOfImageLeadCredit);
                                }
                                _tmpLead = new HeroImageDef(_tmpUrl, _tmpCredit);
                            }
                            // Hero is decided independently of lead. A row can carry a hero with
                            // no lead, which gives ImagesResponse(null, HeroImageDef(url, credit),
                            // square, video).
                            final HeroImageDef _tmpHero;
                            if (_cursor0.isNull(_cursorIndexOfImageHeroUrl) && _cursor0.isNull(_cursorIndexOfImageHeroCredit)) {
                                _tmpHero = null;
                            } else {
                                final String _tmpUrl_1;
                                if (_cursor0.isNull(_cursorIndexOfImageHeroUrl)) {
                                    _tmpUrl_1 = null;
                                } else {
                                    _tmpUrl_1 = _cursor0.getString(_cursorIndexOfImageHeroUrl);
                                }
                                final String _tmpCredit_1;
                                if (_cursor0.isNull(_cursorIndexOfImageHeroCredit)) {
                                    _tmpCredit_1 = null;
                                } else {
                                    _tmpCredit_1 = _cursor0.getString(_cursorIndexOfImageHeroCredit);
                                }
                                _tmpHero = new HeroImageDef(_tmpUrl_1, _tmpCredit_1);
                            }
                            // The square slot stays null only when url, credit and crop are all
                            // NULL. A crop value alone is enough and yields ThumbImageDef(null,
                            // null, crop).
                            final ThumbImageDef _tmpSquare;
                            if (_cursor0.isNull(_cursorIndexOfImageSquareUrl) && _cursor0.isNull(_cursorIndexOfImageSquareCredit) && _cursor0.isNull(_cursorIndexOfImageSquareCrop)) {
                                _tmpSquare = null;
                            } else {
                                final String _tmpUrl_2;
                                if (_cursor0.isNull(_cursorIndexOfImageSquareUrl)) {
                                    _tmpUrl_2 = null;
                                } else {
                                    _tmpUrl_2 = _cursor0.getString(_cursorIndexOfImageSquareUrl);
                                }
                                final String _tmpCredit_2;
                                if (_cursor0.isNull(_cursorIndexOfImageSquareCredit)) {
                                    _tmpCredit_2 = null;
                                } else {
                                    _tmpCredit_2 = _cursor0.getString(_cursorIndexOfImageSquareCredit);
                                }
                                final String _tmpCrop;
                                if (_cursor0.isNull(_cursorIndexOfImageSquareCrop)) {
                                    _tmpCrop = null;
                                } else {
                                    _tmpCrop = _cursor0.getString(_cursorIndexOfImageSquareCrop);
                                }
                                _tmpSquare = new ThumbImageDef(_tmpUrl_2, _tmpCredit_2, _tmpCrop);
                            }
                            // ImagesResponse takes lead, hero, square and then video. That is not
                            // the order the columns were read: the video string read first goes
                            // into the last position here.
                            _tmpImage = new ImagesResponse(_tmpLead, _tmpHero, _tmpSquare, _tmpVideo);
                        }
                        // Taxomony is null only when all six taxonomy columns are NULL.
                        // Otherwise its section and its Obsessed part are each decided separately
                        // below.
                        final Taxomony _tmpTax;
                        if (_cursor0.isNull(_cursorIndexOfTaxSectionName) && _cursor0.isNull(_cursorIndexOfTaxSectionSlug) && _cursor0.isNull(_cursorIndexOfTaxSectionSubsectionSlug) && _cursor0.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor0.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor0.isNull(_cursorIndexOfTaxObsessedRating)) {
                            _tmpTax = null;
                        } else {
                            // Section needs name, slug and subsectionSlug all NULL to stay null. A
                            // row with only tax_obsessed_rating set still yields a Taxomony,
                            // holding a null Section and Obsessed(null, null, rating).
                            final Section _tmpSection;
                            if (_cursor0.isNull(_cursorIndexOfTaxSectionName) && _cursor0.isNull(_cursorIndexOfTaxSectionSlug) && _cursor0.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                _tmpSection = null;
                            } else {
                                final String _tmpName;
                                if (_cursor0.isNull(_cursorIndexOfTaxSectionName)) {
                                    _tmpName = null;
                                } else {
                                    _tmpName = _cursor0.getString(_cursorIndexOfTaxSectionName);
                                }
                                final String _tmpSlug_1;
                                if (_cursor0.isNull(_cursorIndexOfTaxSectionSlug)) {
                                    _tmpSlug_1 = null;
                                } else {
                                    _tmpSlug_1 = _cursor0.getString(_cursorIndexOfTaxSectionSlug);
                                }
                                final String _tmpSubsectionSlug;
                                if (_cursor0.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                    _tmpSubsectionSlug = null;
                                } else {
                                    _tmpSubsectionSlug = _cursor0.getString(_cursorIndexOfTaxSectionSubsectionSlug);
                                }
                                // Section arguments follow the column order name, slug,
                                // subsectionSlug. The local is named _tmpSlug_1 because _tmpSlug
                                // already holds the story's own slug in this scope.
                                _tmpSection = new Section(_tmpName, _tmpSlug_1, _tmpSubsectionSlug);
                            }
                            final Obsessed _tmpObsessed;
                            // The Obsessed part is null only when coverage, media and rating are
                            // all NULL.
                            if (_cursor0.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor0.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor0.isNull(_cursorIndexOfTaxObsessedRating)) {
                                _tmpObsessed = null;
                            } else {
                                final String _tmpCoverage;
                                if (_cursor0.isNull(_cursorIndexOfTaxObsessedCoverage)) {
                                    _tmpCoverage = null;
                                } else {
                                    _tmpCoverage = _cursor0.getString(_cursorIndexOfTaxObsessedCoverage);
                                }
                                final String _tmpMedia;
                                if (_cursor0.isNull(_cursorIndexOfTaxObsessedMedia)) {
                                    _tmpMedia = null;
                                } else {
                                    _tmpMedia = _cursor0.getString(_cursorIndexOfTaxObsessedMedia);
                                }
                                final String _tmpRating;
                                if (_cursor0.isNull(_cursorIndexOfTaxObsessedRating)) {
                                    _tmpRating = null;
                                } else {
                                    _tmpRating = _cursor0.getString(_cursorIndexOfTaxObsessedRating);
                                }
                                // The Obsessed argument order is coverage, media, rating.
                                _tmpObsessed = new Obsessed(_tmpCoverage, _tmpMedia, _tmpRating);
                            }
                            // The third Taxomony argument is always null in every branch of
                            // this task. No column is read for it.
                            _tmpTax = new Taxomony(_tmpSection, _tmpObsessed, null);
                        }
                        _result = new Story(_tmpSlug, _tmpPid, _tmpType, _tmpSubtype, _tmpCheatOrder, _tmpDisplayDate, _tmpPubDate, _tmpDownloadDate, _tmpHeadlines, _tmpSubheadlines, _tmpLabels, _tmpCopyright, _tmpAuthors, _tmpImage, _tmpParagraphs, _tmpTax);
                    } else {
                        // Reached only when the cursor has no rows. No row values are read in that
                        // case, though every column lookup above has already run and succeeded.
                        _result = null;
                    }
                    // Returning from inside the try still runs the finally block before control
                    // leaves call(). The Story is handed back only after the cursor is closed and
                    // the query released.
                    return (T) _result;
                } finally {
                    // Close comes first, then query.release(). Both run on normal return and on
                    // exceptions thrown during mapping.
                    _cursor0.close();
                    // release() hands the query object back to Room's shared pool. Nothing may use
                    // this query after call() returns, and that includes a second call() on the
                    // same task, so each task is meant to run once.
                    _sqlQuery0.release();
                }

            // Story list read. It maps every row in cursor order, with the same per-row rules as
            // case 0.
            case 1: // query article list
                AppDatabase_Impl __db1 = (AppDatabase_Impl) this.database.getDatabase();
                DurationConverter __dateConverter1 = (DurationConverter) this.database.getDateConverter();
                RoomSQLiteQuery _sqlQuery1 = query;
                // Every branch passes the same arguments to DBUtil.query. false tells it not to
                // copy the result into memory, and the null CancellationSignal means nothing
                // outside can cancel the read once it starts.
                final Cursor _cursor1 = DBUtil.query(__db1, _sqlQuery1, false, null);
                try {
                    // The list branch resolves the thirty-three column positions once for the
                    // whole cursor, before its loop, and every row reuses them. A missing column
                    // therefore fails before any item is built.
                    final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor1, "slug");
                    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor1, "pid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor1, "type");
                    final int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor1, "subtype");
                    final int _cursorIndexOfCheatOrder = CursorUtil.getColumnIndexOrThrow(_cursor1, "cheatOrder");
                    final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor1, "displayDate");
                    final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor1, "pubDate");
                    final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor1, "downloadDate");
                    final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor1, "copyright");
                    final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor1, "authors");
                    final int _cursorIndexOfParagraphs = CursorUtil.getColumnIndexOrThrow(_cursor1, "paragraphs");
                    final int _cursorIndexOfHeadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor1, "headlines_basic");
                    final int _cursorIndexOfHeadlinesWeb = CursorUtil.getColumnIndexOrThrow(_cursor1, "headlines_web");
                    final int _cursorIndexOfHeadlinesMobile = CursorUtil.getColumnIndexOrThrow(_cursor1, "headlines_mobile");
                    final int _cursorIndexOfSubheadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor1, "subheadlines_basic");
                    final int _cursorIndexOfLabelRubricText = CursorUtil.getColumnIndexOrThrow(_cursor1, "label_rubric_text");
                    final int _cursorIndexOfLabelSpecialContentFlagText = CursorUtil.getColumnIndexOrThrow(_cursor1, "label_special_content_flag_text");
                    final int _cursorIndexOfLabelReadItAtLabelText = CursorUtil.getColumnIndexOrThrow(_cursor1, "label_read_it_at_label_text");
                    final int _cursorIndexOfLabelReadItAtUrlText = CursorUtil.getColumnIndexOrThrow(_cursor1, "label_read_it_at_url_text");
                    final int _cursorIndexOfImageVideo = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_video");
                    final int _cursorIndexOfImageLeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_lead_url");
                    final int _cursorIndexOfImageLeadCredit = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_lead_credit");
                    final int _cursorIndexOfImageHeroUrl = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_hero_url");
                    final int _cursorIndexOfImageHeroCredit = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_hero_credit");
                    final int _cursorIndexOfImageSquareUrl = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_square_url");
                    final int _cursorIndexOfImageSquareCredit = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_square_credit");
                    final int _cursorIndexOfImageSquareCrop = CursorUtil.getColumnIndexOrThrow(_cursor1, "image_square_crop");
                    final int _cursorIndexOfTaxSectionName = CursorUtil.getColumnIndexOrThrow(_cursor1, "tax_section_name");
                    final int _cursorIndexOfTaxSectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor1, "tax_section_slug");
                    final int _cursorIndexOfTaxSectionSubsectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor1, "tax_section_subsectionSlug");
                    final int _cursorIndexOfTaxObsessedCoverage = CursorUtil.getColumnIndexOrThrow(_cursor1, "tax_obsessed_coverage");
                    final int _cursorIndexOfTaxObsessedMedia = CursorUtil.getColumnIndexOrThrow(_cursor1, "tax_obsessed_media");
                    final int _cursorIndexOfTaxObsessedRating = CursorUtil.getColumnIndexOrThrow(_cursor1, "tax_obsessed_rating");
                    // The list is presized to getCount(), the number of rows in the result. Every
                    // path that returns gives this list, so an empty result returns an empty list
                    // and never null.
                    final List<Story> _result = new ArrayList<Story>(_cursor1.getCount());
                    // A fresh cursor sits before its first row, so the first moveToNext lands on
                    // row 0 and the loop ends after the last row. List order is cursor order,
                    // which is whatever the SQL sets.
                    while (_cursor1.moveToNext()) {
                        final String _tmpSlug;
                        if (_cursor1.isNull(_cursorIndexOfSlug)) {
                            _tmpSlug = null;
                        } else {
                            _tmpSlug = _cursor1.getString(_cursorIndexOfSlug);
                        }
                        final String _tmpPid;
                        if (_cursor1.isNull(_cursorIndexOfPid)) {
                            _tmpPid = null;
                        } else {
                            _tmpPid = _cursor1.getString(_cursorIndexOfPid);
                        }
                        final String _tmpType;
                        if (_cursor1.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor1.getString(_cursorIndexOfType);
                        }
                        final String _tmpSubtype;
                        if (_cursor1.isNull(_cursorIndexOfSubtype)) {
                            _tmpSubtype = null;
                        } else {
                            _tmpSubtype = _cursor1.getString(_cursorIndexOfSubtype);
                        }
                        // A NULL cheatOrder stays null for that row alone, so items in the
                        // returned list can mix null and numeric values.
                        final Integer _tmpCheatOrder;
                        if (_cursor1.isNull(_cursorIndexOfCheatOrder)) {
                            _tmpCheatOrder = null;
                        } else {
                            _tmpCheatOrder = _cursor1.getInt(_cursorIndexOfCheatOrder);
                        }
                        // Each row gets three fresh fromLong calls on the converter that was
                        // fetched once, before the cursor was opened.
                        final Instant _tmpDisplayDate = __dateConverter1.fromLong(_cursor1.getLong(_cursorIndexOfDisplayDate));
                        final Instant _tmpPubDate = __dateConverter1.fromLong(_cursor1.getLong(_cursorIndexOfPubDate));
                        final Instant _tmpDownloadDate = __dateConverter1.fromLong(_cursor1.getLong(_cursorIndexOfDownloadDate));
                        final String _tmpCopyright;
                        if (_cursor1.isNull(_cursorIndexOfCopyright)) {
                            _tmpCopyright = null;
                        } else {
                            _tmpCopyright = _cursor1.getString(_cursorIndexOfCopyright);
                        }
                        final String _tmpAuthors;
                        if (_cursor1.isNull(_cursorIndexOfAuthors)) {
                            _tmpAuthors = null;
                        } else {
                            _tmpAuthors = _cursor1.getString(_cursorIndexOfAuthors);
                        }
                        final String _tmpParagraphs;
                        if (_cursor1.isNull(_cursorIndexOfParagraphs)) {
                            _tmpParagraphs = null;
                        } else {
                            _tmpParagraphs = _cursor1.getString(_cursorIndexOfParagraphs);
                        }
                        // Headlines is decided per row and is built when any of basic, web or
                        // mobile is set. A row with only web holding "w" gives Headlines(null,
                        // "w", null) for that item.
                        final Headlines _tmpHeadlines;
                        if (_cursor1.isNull(_cursorIndexOfHeadlinesBasic) && _cursor1.isNull(_cursorIndexOfHeadlinesWeb) && _cursor1.isNull(_cursorIndexOfHeadlinesMobile)) {
                            _tmpHeadlines = null;
                        } else {
                            final String _tmpBasic;
                            if (_cursor1.isNull(_cursorIndexOfHeadlinesBasic)) {
                                _tmpBasic = null;
                            } else {
                                _tmpBasic = _cursor1.getString(_cursorIndexOfHeadlinesBasic);
                            }
                            final String _tmpWeb;
                            if (_cursor1.isNull(_cursorIndexOfHeadlinesWeb)) {
                                _tmpWeb = null;
                            } else {
                                _tmpWeb = _cursor1.getString(_cursorIndexOfHeadlinesWeb);
                            }
                            final String _tmpMobile;
                            if (_cursor1.isNull(_cursorIndexOfHeadlinesMobile)) {
                                _tmpMobile = null;
                            } else {
                                _tmpMobile = _cursor1.getString(_cursorIndexOfHeadlinesMobile);
                            }
                            _tmpHeadlines = new Headlines(_tmpBasic, _tmpWeb, _tmpMobile);
                        }
                        // SubHeadlines is present in an item only when that row's
                        // subheadlines_basic holds a value.
                        final SubHeadlines _tmpSubheadlines;
                        if (!_cursor1.isNull(_cursorIndexOfSubheadlinesBasic)) {
                            final String _tmpBasic_1;
                            if (_cursor1.isNull(_cursorIndexOfSubheadlinesBasic)) {
                                _tmpBasic_1 = null;
                            } else {
                                _tmpBasic_1 = _cursor1.getString(_cursorIndexOfSubheadlinesBasic);
                            }
                            _tmpSubheadlines = new SubHeadlines(_tmpBasic_1);
                        } else {
                            _tmpSubheadlines = null;
                        }
                        // LabelResponse is null only when all four label columns are NULL. Otherwise each
                        // LabelTextResponse slot follows its own column.
                        final LabelResponse _tmpLabels;
                        if (_cursor1.isNull(_cursorIndexOfLabelRubricText) && _cursor1.isNull(_cursorIndexOfLabelSpecialContentFlagText) && _cursor1.isNull(_cursorIndexOfLabelReadItAtLabelText) && _cursor1.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                            _tmpLabels = null;
                        } else {
                            // Each of the four label slots is built from its own column only. The
                            // rubric never depends on the flag or on the read-it-at values.
                            final LabelTextResponse _tmpRubric;
                            if (!_cursor1.isNull(_cursorIndexOfLabelRubricText)) {
                                final String _tmpText;
                                if (_cursor1.isNull(_cursorIndexOfLabelRubricText)) {
                                    _tmpText = null;
                                } else {
                                    _tmpText = _cursor1.getString(_cursorIndexOfLabelRubricText);
                                }
                                _tmpRubric = new LabelTextResponse(_tmpText);
                            } else {
                                _tmpRubric = null;
                            }
                            final LabelTextResponse _tmpSpecialContentFlag;
                            if (!_cursor1.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                final String _tmpText_1;
                                if (_cursor1.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                    _tmpText_1 = null;
                                } else {
                                    _tmpText_1 = _cursor1.getString(_cursorIndexOfLabelSpecialContentFlagText);
                                }
                                _tmpSpecialContentFlag = new LabelTextResponse(_tmpText_1);
                            } else {
                                _tmpSpecialContentFlag = null;
                            }
                            final LabelTextResponse _tmpReadItAtLabel;
                            if (!_cursor1.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                final String _tmpText_2;
                                if (_cursor1.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                    _tmpText_2 = null;
                                } else {
                                    _tmpText_2 = _cursor1.getString(_cursorIndexOfLabelReadItAtLabelText);
                                }
                                _tmpReadItAtLabel = new LabelTextResponse(_tmpText_2);
                            } else {
                                _tmpReadItAtLabel = null;
                            }
                            final LabelTextResponse _tmpReadItAtUrl;
                            if (!_cursor1.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                final String _tmpText_3;
                                if (_cursor1.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                    _tmpText_3 = null;
                                } else {
                                    _tmpText_3 = _cursor1.getString(_cursorIndexOfLabelReadItAtUrlText);
                                }
                                _tmpReadItAtUrl = new LabelTextResponse(_tmpText_3);
                            } else {
                                _tmpReadItAtUrl = null;
                            }
                            // The order is fixed: rubric, special content flag, read-it-at label,
                            // read-it-at url. The constructor takes four arguments of one type, so
                            // swapped arguments would compile and misplace values.
                            _tmpLabels = new LabelResponse(_tmpRubric, _tmpSpecialContentFlag, _tmpReadItAtLabel, _tmpReadItAtUrl);
                        }
                        // ImagesResponse is null only when all eight image columns are NULL.
                        final ImagesResponse _tmpImage;
                        if (_cursor1.isNull(_cursorIndexOfImageVideo) && _cursor1.isNull(_cursorIndexOfImageLeadUrl) && _cursor1.isNull(_cursorIndexOfImageLeadCredit) && _cursor1.isNull(_cursorIndexOfImageHeroUrl) && _cursor1.isNull(_cursorIndexOfImageHeroCredit) && _cursor1.isNull(_cursorIndexOfImageSquareUrl) && _cursor1.isNull(_cursorIndexOfImageSquareCredit) && _cursor1.isNull(_cursorIndexOfImageSquareCrop)) {
                            _tmpImage = null;
                        } else {
                            // Video is taken as it stands. It has no partner column and needs no
                            // group test of its own beyond the eight-column one above.
                            final String _tmpVideo;
                            if (_cursor1.isNull(_cursorIndexOfImageVideo)) {
                                _tmpVideo = null;
                            } else {
                                _tmpVideo = _cursor1.getString(_cursorIndexOfImageVideo);
                            }
                            // Lead image for this row: null only when both lead url and lead
                            // credit are NULL.
                            final HeroImageDef _tmpLead;
                            if (_cursor1.isNull(_cursorIndexOfImageLeadUrl) && _cursor1.isNull(_cursorIndexOfImageLeadCredit)) {
                                _tmpLead = null;
                            } else {
                                final String _tmpUrl;
                                if (_cursor1.isNull(_cursorIndexOfImageLeadUrl)) {
                                    _tmpUrl = null;
                                } else {
                                    _tmpUrl = _cursor1.getString(_cursorIndexOfImageLeadUrl);
                                }
                                final String _tmpCredit;
                                if (_cursor1.isNull(_cursorIndexOfImageLeadCredit)) {
                                    _tmpCredit = null;
                                } else {
                                    _tmpCredit = _cursor1.getString(_cursorIndexOfImageLeadCredit);
                                }
                                _tmpLead = new HeroImageDef(_tmpUrl, _tmpCredit);
                            }
                            final HeroImageDef _tmpHero;
                            if (_cursor1.isNull(_cursorIndexOfImageHeroUrl) && _cursor1.isNull(_cursorIndexOfImageHeroCredit)) {
                                _tmpHero = null;
                            } else {
                                final String _tmpUrl_1;
                                if (_cursor1.isNull(_cursorIndexOfImageHeroUrl)) {
                                    _tmpUrl_1 = null;
                                } else {
                                    _tmpUrl_1 = _cursor1.getString(_cursorIndexOfImageHeroUrl);
                                }
                                final String _tmpCredit_1;
                                if (_cursor1.isNull(_cursorIndexOfImageHeroCredit)) {
                                    _tmpCredit_1 = null;
                                } else {
                                    _tmpCredit_1 = _cursor1.getString(_cursorIndexOfImageHeroCredit);
                                }
                                _tmpHero = new HeroImageDef(_tmpUrl_1, _tmpCredit_1);
                            }
                            final ThumbImageDef _tmpSquare;
                            if (_cursor1.isNull(_cursorIndexOfImageSquareUrl) && _cursor1.isNull(_cursorIndexOfImageSquareCredit) && _cursor1.isNull(_cursorIndexOfImageSquareCrop)) {
                                _tmpSquare = null;
                            } else {
                                final String _tmpUrl_2;
                                if (_cursor1.isNull(_cursorIndexOfImageSquareUrl)) {
                                    _tmpUrl_2 = null;
                                } else {
                                    _tmpUrl_2 = _cursor1.getString(_cursorIndexOfImageSquareUrl);
                                }
                                // In this branch the credit column is carried in _tmpCaption and
                                // the crop column in _tmpType_1. They still land in
                                // ThumbImageDef's second and third positions, matching case 0's
                                // credit and crop.
                                final String _tmpCaption;
                                if (_cursor1.isNull(_cursorIndexOfImageSquareCredit)) {
                                    _tmpCaption = null;
                                } else {
                                    _tmpCaption = _cursor1.getString(_cursorIndexOfImageSquareCredit);
                                }
                                final String _tmpType_1;
                                if (_cursor1.isNull(_cursorIndexOfImageSquareCrop)) {
                                    _tmpType_1 = null;
                                } else {
                                    _tmpType_1 = _cursor1.getString(_cursorIndexOfImageSquareCrop);
                                }
                                _tmpSquare = new ThumbImageDef(_tmpUrl_2, _tmpCaption, _tmpType_1);
                            }
                            // The image object is assembled as lead, hero, square, video,
                            // whichever of those parts were null.
                            _tmpImage = new ImagesResponse(_tmpLead, _tmpHero, _tmpSquare, _tmpVideo);
                        }
                        // The same six-column taxonomy rule as case 0, with its section and
                        // Obsessed parts decided separately.
                        final Taxomony _tmpTax;
                        if (_cursor1.isNull(_cursorIndexOfTaxSectionName) && _cursor1.isNull(_cursorIndexOfTaxSectionSlug) && _cursor1.isNull(_cursorIndexOfTaxSectionSubsectionSlug) && _cursor1.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor1.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor1.isNull(_cursorIndexOfTaxObsessedRating)) {
                            _tmpTax = null;
                        } else {
                            // Section and Obsessed are tested separately, so a Taxomony in this
                            // list can hold either one alone, both, or both with only some fields
                            // set.
                            final Section _tmpSection;
                            if (_cursor1.isNull(_cursorIndexOfTaxSectionName) && _cursor1.isNull(_cursorIndexOfTaxSectionSlug) && _cursor1.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                _tmpSection = null;
                            } else {
                                final String _tmpName;
                                if (_cursor1.isNull(_cursorIndexOfTaxSectionName)) {
                                    _tmpName = null;
                                } else {
                                    _tmpName = _cursor1.getString(_cursorIndexOfTaxSectionName);
                                }
                                final String _tmpSlug_1;
                                if (_cursor1.isNull(_cursorIndexOfTaxSectionSlug)) {
                                    _tmpSlug_1 = null;
                                } else {
                                    _tmpSlug_1 = _cursor1.getString(_cursorIndexOfTaxSectionSlug);
                                }
                                final String _tmpSubsectionSlug;
                                if (_cursor1.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                    _tmpSubsectionSlug = null;
                                } else {
                                    _tmpSubsectionSlug = _cursor1.getString(_cursorIndexOfTaxSectionSubsectionSlug);
                                }
                                _tmpSection = new Section(_tmpName, _tmpSlug_1, _tmpSubsectionSlug);
                            }
                            final Obsessed _tmpObsessed;
                            if (_cursor1.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor1.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor1.isNull(_cursorIndexOfTaxObsessedRating)) {
                                _tmpObsessed = null;
                            } else {
                                final String _tmpCoverage;
                                if (_cursor1.isNull(_cursorIndexOfTaxObsessedCoverage)) {
                                    _tmpCoverage = null;
                                } else {
                                    _tmpCoverage = _cursor1.getString(_cursorIndexOfTaxObsessedCoverage);
                                }
                                final String _tmpMedia;
                                if (_cursor1.isNull(_cursorIndexOfTaxObsessedMedia)) {
                                    _tmpMedia = null;
                                } else {
                                    _tmpMedia = _cursor1.getString(_cursorIndexOfTaxObsessedMedia);
                                }
                                final String _tmpRating;
                                if (_cursor1.isNull(_cursorIndexOfTaxObsessedRating)) {
                                    _tmpRating = null;
                                } else {
                                    _tmpRating = _cursor1.getString(_cursorIndexOfTaxObsessedRating);
                                }
                                _tmpObsessed = new Obsessed(_tmpCoverage, _tmpMedia, _tmpRating);
                            }
                            // The third Taxomony argument is null here too.
                            _tmpTax = new Taxomony(_tmpSection, _tmpObsessed, null);
                        }
                        final Story _item;
                        // Same sixteen-argument order as case 0. It must be kept in step with
                        // every other Story construction in this task.
                        _item = new Story(_tmpSlug, _tmpPid, _tmpType, _tmpSubtype, _tmpCheatOrder, _tmpDisplayDate, _tmpPubDate, _tmpDownloadDate, _tmpHeadlines, _tmpSubheadlines, _tmpLabels, _tmpCopyright, _tmpAuthors, _tmpImage, _tmpParagraphs, _tmpTax);
                        // Items are added in the order rows are visited. If a row throws while
                        // being mapped, the exception leaves the loop, the partly filled list is
                        // dropped, and finally still closes the cursor.
                        _result.add(_item);
                    }
                    // The caller receives this ArrayList itself. The task keeps no reference to it
                    // once call() returns.
                    return (T) _result;
                } finally {
                    // Close, then query.release(), on every exit path from the try.
                    _cursor1.close();
                    _sqlQuery1.release();
                }

            // Reads column 0 of every row as a string, by position rather than by name, so the SQL
            // must put the wanted value first and any further columns are ignored. NULL cells are
            // kept as null entries, so three rows with one NULL give a list of size 3.
            case 2: // query string list
                // Only the database is fetched here. This branch has no date converter and never
                // runs that cast, so it works even with a DAO whose converter is of another type.
                AppDatabase_Impl __db2 = (AppDatabase_Impl) this.database.getDatabase();
                RoomSQLiteQuery _sqlQuery2 = query;
                final Cursor _cursor2 = DBUtil.query(__db2, _sqlQuery2, false, null);
                try {
                    // Presized to the row count. Zero rows give an empty list, not null.
                    final List<String> _result = new ArrayList<String>(_cursor2.getCount());
                    while (_cursor2.moveToNext()) {
                        final String _item;
                        // Testing isNull before getString keeps a NULL cell as a null entry rather
                        // than leaving its handling to the cursor's getString.
                        if (_cursor2.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor2.getString(0);
                        }
                        _result.add(_item);
                    }
                    return (T) _result;
                } finally {
                    // Same closing order as the other branches: cursor first, then query.release().
                    _cursor2.close();
                    _sqlQuery2.release();
                }

            // Reads one long from column 0 of the first row and converts it to an Instant. It
            // yields null in two separate cases: the cursor has no row at all, or the first row's
            // column 0 is NULL. Later rows are never read.
            case 3: // query date
                // Unlike the Story branches, no converter is fetched at this point. It is fetched
                // further down, and only when there is a value to convert.
                AppDatabase_Impl __db3 = (AppDatabase_Impl) this.database.getDatabase();
                RoomSQLiteQuery _sqlQuery3 = query;
                final Cursor _cursor3 = DBUtil.query(__db3, _sqlQuery3, false, null);
                try {
                    final Instant _result;
                    if (_cursor3.moveToFirst()) {
                        // The long is boxed so that a NULL cell can be told apart from a stored 0.
                        // A stored 0 gives Long 0 and still reaches fromLong, while NULL gives
                        // null and skips the conversion.
                        final Long _tmp;
                        if (_cursor3.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor3.getLong(0);
                        }
                        // The converter is fetched and cast inside the try, and only for a
                        // non-null value. An empty result or a NULL cell never touches
                        // getDateConverter(), and if the cast fails here, finally still closes the
                        // cursor and releases the query.
                        if(_tmp != null)
                            _result = ((DurationConverter) this.database.getDateConverter()).fromLong(_tmp);
                        else
                            _result = null;
                    } else {
                        // No row at all yields null as well, the same result as a NULL cell, so
                        // the caller cannot tell the two apart from the return value.
                        _result = null;
                    }
                    // Returned as Instant or null, exactly as produced by the branches above.
                    return (T) _result;
                } finally {
                    // Closing and releasing follow the same order as every other branch: cursor
                    // first, then query.
                    _cursor3.close();
                    _sqlQuery3.release();
                }

            // Story list read, with the same mapping as case 1. Any change to one copy has to be
            // repeated in the other.
            case 4: // query article list
                // __dateConverter2 belongs to this branch. Its name differs from the converters of
                // cases 0, 1 and 5 only because all cases share one scope.
                AppDatabase_Impl __db4 = (AppDatabase_Impl) this.database.getDatabase();
                DurationConverter __dateConverter2 = (DurationConverter) this.database.getDateConverter();
                RoomSQLiteQuery _sqlQuery4 = query;
                // Opened before the try, as in every branch. A failure here skips close and
                // query.release().
                final Cursor _cursor4 = DBUtil.query(__db4, _sqlQuery4, false, null);
                try {
                    // The same thirty-three column names as the other Story branches. A column
                    // renamed in the schema has to be renamed here and in each of those branches
                    // too, or this lookup fails.
                    final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor4, "slug");
                    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor4, "pid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor4, "type");
                    final int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor4, "subtype");
                    final int _cursorIndexOfCheatOrder = CursorUtil.getColumnIndexOrThrow(_cursor4, "cheatOrder");
                    final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor4, "displayDate");
                    final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor4, "pubDate");
                    final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor4, "downloadDate");
                    final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor4, "copyright");
                    final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor4, "authors");
                    final int _cursorIndexOfParagraphs = CursorUtil.getColumnIndexOrThrow(_cursor4, "paragraphs");
                    final int _cursorIndexOfHeadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor4, "headlines_basic");
                    final int _cursorIndexOfHeadlinesWeb = CursorUtil.getColumnIndexOrThrow(_cursor4, "headlines_web");
                    final int _cursorIndexOfHeadlinesMobile = CursorUtil.getColumnIndexOrThrow(_cursor4, "headlines_mobile");
                    final int _cursorIndexOfSubheadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor4, "subheadlines_basic");
                    final int _cursorIndexOfLabelRubricText = CursorUtil.getColumnIndexOrThrow(_cursor4, "label_rubric_text");
                    final int _cursorIndexOfLabelSpecialContentFlagText = CursorUtil.getColumnIndexOrThrow(_cursor4, "label_special_content_flag_text");
                    final int _cursorIndexOfLabelReadItAtLabelText = CursorUtil.getColumnIndexOrThrow(_cursor4, "label_read_it_at_label_text");
                    final int _cursorIndexOfLabelReadItAtUrlText = CursorUtil.getColumnIndexOrThrow(_cursor4, "label_read_it_at_url_text");
                    final int _cursorIndexOfImageVideo = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_video");
                    final int _cursorIndexOfImageLeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_lead_url");
                    final int _cursorIndexOfImageLeadCredit = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_lead_credit");
                    final int _cursorIndexOfImageHeroUrl = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_hero_url");
                    final int _cursorIndexOfImageHeroCredit = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_hero_credit");
                    final int _cursorIndexOfImageSquareUrl = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_square_url");
                    final int _cursorIndexOfImageSquareCredit = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_square_credit");
                    final int _cursorIndexOfImageSquareCrop = CursorUtil.getColumnIndexOrThrow(_cursor4, "image_square_crop");
                    final int _cursorIndexOfTaxSectionName = CursorUtil.getColumnIndexOrThrow(_cursor4, "tax_section_name");
                    final int _cursorIndexOfTaxSectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor4, "tax_section_slug");
                    final int _cursorIndexOfTaxSectionSubsectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor4, "tax_section_subsectionSlug");
                    final int _cursorIndexOfTaxObsessedCoverage = CursorUtil.getColumnIndexOrThrow(_cursor4, "tax_obsessed_coverage");
                    final int _cursorIndexOfTaxObsessedMedia = CursorUtil.getColumnIndexOrThrow(_cursor4, "tax_obsessed_media");
                    final int _cursorIndexOfTaxObsessedRating = CursorUtil.getColumnIndexOrThrow(_cursor4, "tax_obsessed_rating");
                    // The list is presized to the row count, and an empty cursor returns it empty
                    // rather than null.
                    final List<Story> _result = new ArrayList<Story>(_cursor4.getCount());
                    // One Story per row, in the cursor's order, with no filtering or skipping of
                    // rows.
                    while (_cursor4.moveToNext()) {
                        final String _tmpSlug;
                        if (_cursor4.isNull(_cursorIndexOfSlug)) {
                            _tmpSlug = null;
                        } else {
                            _tmpSlug = _cursor4.getString(_cursorIndexOfSlug);
                        }
                        final String _tmpPid;
                        if (_cursor4.isNull(_cursorIndexOfPid)) {
                            _tmpPid = null;
                        } else {
                            _tmpPid = _cursor4.getString(_cursorIndexOfPid);
                        }
                        final String _tmpType;
                        if (_cursor4.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor4.getString(_cursorIndexOfType);
                        }
                        final String _tmpSubtype;
                        if (_cursor4.isNull(_cursorIndexOfSubtype)) {
                            _tmpSubtype = null;
                        } else {
                            _tmpSubtype = _cursor4.getString(_cursorIndexOfSubtype);
                        }
                        // A NULL cheatOrder stays null, and a stored value is read with getInt and
                        // boxed.
                        final Integer _tmpCheatOrder;
                        if (_cursor4.isNull(_cursorIndexOfCheatOrder)) {
                            _tmpCheatOrder = null;
                        } else {
                            _tmpCheatOrder = _cursor4.getInt(_cursorIndexOfCheatOrder);
                        }
                        // Dates are converted per row without a NULL guard, through this branch's
                        // own converter reference.
                        final Instant _tmpDisplayDate = __dateConverter2.fromLong(_cursor4.getLong(_cursorIndexOfDisplayDate));
                        final Instant _tmpPubDate = __dateConverter2.fromLong(_cursor4.getLong(_cursorIndexOfPubDate));
                        final Instant _tmpDownloadDate = __dateConverter2.fromLong(_cursor4.getLong(_cursorIndexOfDownloadDate));
                        final String _tmpCopyright;
                        if (_cursor4.isNull(_cursorIndexOfCopyright)) {
                            _tmpCopyright = null;
                        } else {
                            _tmpCopyright = _cursor4.getString(_cursorIndexOfCopyright);
                        }
                        final String _tmpAuthors;
                        if (_cursor4.isNull(_cursorIndexOfAuthors)) {
                            _tmpAuthors = null;
                        } else {
                            _tmpAuthors = _cursor4.getString(_cursorIndexOfAuthors);
                        }
                        final String _tmpParagraphs;
                        if (_cursor4.isNull(_cursorIndexOfParagraphs)) {
                            _tmpParagraphs = null;
                        } else {
                            _tmpParagraphs = _cursor4.getString(_cursorIndexOfParagraphs);
                        }
                        // Headlines is left out only when all three headline columns are NULL for
                        // this row.
                        final Headlines _tmpHeadlines;
                        if (_cursor4.isNull(_cursorIndexOfHeadlinesBasic) && _cursor4.isNull(_cursorIndexOfHeadlinesWeb) && _cursor4.isNull(_cursorIndexOfHeadlinesMobile)) {
                            _tmpHeadlines = null;
                        } else {
                            final String _tmpBasic;
                            if (_cursor4.isNull(_cursorIndexOfHeadlinesBasic)) {
                                _tmpBasic = null;
                            } else {
                                _tmpBasic = _cursor4.getString(_cursorIndexOfHeadlinesBasic);
                            }
                            final String _tmpWeb;
                            if (_cursor4.isNull(_cursorIndexOfHeadlinesWeb)) {
                                _tmpWeb = null;
                            } else {
                                _tmpWeb = _cursor4.getString(_cursorIndexOfHeadlinesWeb);
                            }
                            final String _tmpMobile;
                            if (_cursor4.isNull(_cursorIndexOfHeadlinesMobile)) {
                                _tmpMobile = null;
                            } else {
                                _tmpMobile = _cursor4.getString(_cursorIndexOfHeadlinesMobile);
                            }
                            _tmpHeadlines = new Headlines(_tmpBasic, _tmpWeb, _tmpMobile);
                        }
                        // SubHeadlines follows its single column, present when it has a value and
                        // null otherwise.
                        final SubHeadlines _tmpSubheadlines;
                        if (!_cursor4.isNull(_cursorIndexOfSubheadlinesBasic)) {
                            final String _tmpBasic_1;
                            if (_cursor4.isNull(_cursorIndexOfSubheadlinesBasic)) {
                                _tmpBasic_1 = null;
                            } else {
                                _tmpBasic_1 = _cursor4.getString(_cursorIndexOfSubheadlinesBasic);
                            }
                            _tmpSubheadlines = new SubHeadlines(_tmpBasic_1);
                        } else {
                            _tmpSubheadlines = null;
                        }
                        final LabelResponse _tmpLabels;
                        // LabelResponse is null only when all four of its columns are NULL.
                        if (_cursor4.isNull(_cursorIndexOfLabelRubricText) && _cursor4.isNull(_cursorIndexOfLabelSpecialContentFlagText) && _cursor4.isNull(_cursorIndexOfLabelReadItAtLabelText) && _cursor4.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                            _tmpLabels = null;
                        } else {
                            // The rubric slot becomes a LabelTextResponse when its column is set
                            // and null otherwise, independent of the other three labels.
                            final LabelTextResponse _tmpRubric;
                            if (!_cursor4.isNull(_cursorIndexOfLabelRubricText)) {
                                final String _tmpText;
                                if (_cursor4.isNull(_cursorIndexOfLabelRubricText)) {
                                    _tmpText = null;
                                } else {
                                    _tmpText = _cursor4.getString(_cursorIndexOfLabelRubricText);
                                }
                                _tmpRubric = new LabelTextResponse(_tmpText);
                            } else {
                                _tmpRubric = null;
                            }
                            final LabelTextResponse _tmpSpecialContentFlag;
                            if (!_cursor4.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                final String _tmpText_1;
                                if (_cursor4.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                    _tmpText_1 = null;
                                } else {
                                    _tmpText_1 = _cursor4.getString(_cursorIndexOfLabelSpecialContentFlagText);
                                }
                                _tmpSpecialContentFlag = new LabelTextResponse(_tmpText_1);
                            } else {
                                _tmpSpecialContentFlag = null;
                            }
                            final LabelTextResponse _tmpReadItAtLabel;
                            if (!_cursor4.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                final String _tmpText_2;
                                if (_cursor4.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                    _tmpText_2 = null;
                                } else {
                                    _tmpText_2 = _cursor4.getString(_cursorIndexOfLabelReadItAtLabelText);
                                }
                                _tmpReadItAtLabel = new LabelTextResponse(_tmpText_2);
                            } else {
                                _tmpReadItAtLabel = null;
                            }
                            final LabelTextResponse _tmpReadItAtUrl;
                            if (!_cursor4.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                final String _tmpText_3;
                                if (_cursor4.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                    _tmpText_3 = null;
                                } else {
                                    _tmpText_3 = _cursor4.getString(_cursorIndexOfLabelReadItAtUrlText);
                                }
                                _tmpReadItAtUrl = new LabelTextResponse(_tmpText_3);
                            } else {
                                _tmpReadItAtUrl = null;
                            }
                            _tmpLabels = new LabelResponse(_tmpRubric, _tmpSpecialContentFlag, _tmpReadItAtLabel, _tmpReadItAtUrl);
                        }
                        final ImagesResponse _tmpImage;
                        // ImagesResponse is null only when all eight image columns are NULL. A lone
                        // video value still produces it.
                        if (_cursor4.isNull(_cursorIndexOfImageVideo) && _cursor4.isNull(_cursorIndexOfImageLeadUrl) && _cursor4.isNull(_cursorIndexOfImageLeadCredit) && _cursor4.isNull(_cursorIndexOfImageHeroUrl) && _cursor4.isNull(_cursorIndexOfImageHeroCredit) && _cursor4.isNull(_cursorIndexOfImageSquareUrl) && _cursor4.isNull(_cursorIndexOfImageSquareCredit) && _cursor4.isNull(_cursorIndexOfImageSquareCrop)) {
                            _tmpImage = null;
                        } else {
                            final String _tmpVideo;
                            if (_cursor4.isNull(_cursorIndexOfImageVideo)) {
                                _tmpVideo = null;
                            } else {
                                _tmpVideo = _cursor4.getString(_cursorIndexOfImageVideo);
                            }
                            // Lead becomes a HeroImageDef unless both of its columns are NULL. A
                            // url alone gives HeroImageDef(url, null).
                            final HeroImageDef _tmpLead;
                            if (_cursor4.isNull(_cursorIndexOfImageLeadUrl) && _cursor4.isNull(_cursorIndexOfImageLeadCredit)) {
                                _tmpLead = null;
                            } else {
                                final String _tmpUrl;
                                if (_cursor4.isNull(_cursorIndexOfImageLeadUrl)) {
                                    _tmpUrl = null;
                                } else {
                                    _tmpUrl = _cursor4.getString(_cursorIndexOfImageLeadUrl);
                                }
                                final String _tmpCredit;
                                if (_cursor4.isNull(_cursorIndexOfImageLeadCredit)) {
                                    _tmpCredit = null;
                                } else {
                                    _tmpCredit = _cursor4.getString(_cursorIndexOfImageLeadCredit);
                                }
                                _tmpLead = new HeroImageDef(_tmpUrl, _tmpCredit);
                            }
                            final HeroImageDef _tmpHero;
                            if (_cursor4.isNull(_cursorIndexOfImageHeroUrl) && _cursor4.isNull(_cursorIndexOfImageHeroCredit)) {
                                _tmpHero = null;
                            } else {
                                final String _tmpUrl_1;
                                if (_cursor4.isNull(_cursorIndexOfImageHeroUrl)) {
                                    _tmpUrl_1 = null;
                                } else {
                                    _tmpUrl_1 = _cursor4.getString(_cursorIndexOfImageHeroUrl);
                                }
                                final String _tmpCredit_1;
                                if (_cursor4.isNull(_cursorIndexOfImageHeroCredit)) {
                                    _tmpCredit_1 = null;
                                } else {
                                    _tmpCredit_1 = _cursor4.getString(_cursorIndexOfImageHeroCredit);
                                }
                                _tmpHero = new HeroImageDef(_tmpUrl_1, _tmpCredit_1);
                            }
                            // Square needs url, credit and crop all NULL to stay null. A credit of
                            // "c" alone gives ThumbImageDef(null, "c", null).
                            final ThumbImageDef _tmpSquare;
                            if (_cursor4.isNull(_cursorIndexOfImageSquareUrl) && _cursor4.isNull(_cursorIndexOfImageSquareCredit) && _cursor4.isNull(_cursorIndexOfImageSquareCrop)) {
                                _tmpSquare = null;
                            } else {
                                final String _tmpUrl_2;
                                if (_cursor4.isNull(_cursorIndexOfImageSquareUrl)) {
                                    _tmpUrl_2 = null;
                                } else {
                                    _tmpUrl_2 = _cursor4.getString(_cursorIndexOfImageSquareUrl);
                                }
                                final String _tmpCaption;
                                if (_cursor4.isNull(_cursorIndexOfImageSquareCredit)) {
                                    _tmpCaption = null;
                                } else {
                                    _tmpCaption = _cursor4.getString(_cursorIndexOfImageSquareCredit);
                                }
                                final String _tmpType_1;
                                if (_cursor4.isNull(_cursorIndexOfImageSquareCrop)) {
                                    _tmpType_1 = null;
                                } else {
                                    _tmpType_1 = _cursor4.getString(_cursorIndexOfImageSquareCrop);
                                }
                                _tmpSquare = new ThumbImageDef(_tmpUrl_2, _tmpCaption, _tmpType_1);
                            }
                            // Argument order is lead, hero, square, video, the same as in the
                            // other Story branches.
                            _tmpImage = new ImagesResponse(_tmpLead, _tmpHero, _tmpSquare, _tmpVideo);
                        }
                        // Taxomony is left out only when all six tax_ columns are NULL. One set
                        // column in either group is enough to build it.
                        final Taxomony _tmpTax;
                        if (_cursor4.isNull(_cursorIndexOfTaxSectionName) && _cursor4.isNull(_cursorIndexOfTaxSectionSlug) && _cursor4.isNull(_cursorIndexOfTaxSectionSubsectionSlug) && _cursor4.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor4.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor4.isNull(_cursorIndexOfTaxObsessedRating)) {
                            _tmpTax = null;
                        } else {
                            final Section _tmpSection;
                            if (_cursor4.isNull(_cursorIndexOfTaxSectionName) && _cursor4.isNull(_cursorIndexOfTaxSectionSlug) && _cursor4.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                _tmpSection = null;
                            } else {
                                final String _tmpName;
                                if (_cursor4.isNull(_cursorIndexOfTaxSectionName)) {
                                    _tmpName = null;
                                } else {
                                    _tmpName = _cursor4.getString(_cursorIndexOfTaxSectionName);
                                }
                                final String _tmpSlug_1;
                                if (_cursor4.isNull(_cursorIndexOfTaxSectionSlug)) {
                                    _tmpSlug_1 = null;
                                } else {
                                    _tmpSlug_1 = _cursor4.getString(_cursorIndexOfTaxSectionSlug);
                                }
                                final String _tmpSubsectionSlug;
                                if (_cursor4.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                    _tmpSubsectionSlug = null;
                                } else {
                                    _tmpSubsectionSlug = _cursor4.getString(_cursorIndexOfTaxSectionSubsectionSlug);
                                }
                                _tmpSection = new Section(_tmpName, _tmpSlug_1, _tmpSubsectionSlug);
                            }
                            final Obsessed _tmpObsessed;
                            if (_cursor4.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor4.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor4.isNull(_cursorIndexOfTaxObsessedRating)) {
                                _tmpObsessed = null;
                            } else {
                                final String _tmpCoverage;
                                if (_cursor4.isNull(_cursorIndexOfTaxObsessedCoverage)) {
                                    _tmpCoverage = null;
                                } else {
                                    _tmpCoverage = _cursor4.getString(_cursorIndexOfTaxObsessedCoverage);
                                }
                                final String _tmpMedia;
                                if (_cursor4.isNull(_cursorIndexOfTaxObsessedMedia)) {
                                    _tmpMedia = null;
                                } else {
                                    _tmpMedia = _cursor4.getString(_cursorIndexOfTaxObsessedMedia);
                                }
                                final String _tmpRating;
                                if (_cursor4.isNull(_cursorIndexOfTaxObsessedRating)) {
                                    _tmpRating = null;
                                } else {
                                    _tmpRating = _cursor4.getString(_cursorIndexOfTaxObsessedRating);
                                }
                                _tmpObsessed = new Obsessed(_tmpCoverage, _tmpMedia, _tmpRating);
                            }
                            // The third Taxomony argument stays null in this branch as well. No
                            // column feeds it.
                            _tmpTax = new Taxomony(_tmpSection, _tmpObsessed, null);
                        }
                        final Story _item;
                        // Same argument order as the other Story constructions. Keep all four
                        // copies identical.
                        _item = new Story(_tmpSlug, _tmpPid, _tmpType, _tmpSubtype, _tmpCheatOrder, _tmpDisplayDate, _tmpPubDate, _tmpDownloadDate, _tmpHeadlines, _tmpSubheadlines, _tmpLabels, _tmpCopyright, _tmpAuthors, _tmpImage, _tmpParagraphs, _tmpTax);
                        // Items are added in cursor order, one per row.
                        _result.add(_item);
                    }
                    return (T) _result;
                } finally {
                    // Close, then query.release(), even when a row fails to map.
                    _cursor4.close();
                    _sqlQuery4.release();
                }

            // Reads the same columns as case 0 and returns only the first row as a Story, or null
            // when there are no rows. Rows after the first are never visited. The rules for every
            // column group match case 0 exactly.
            case 5: // query first article
                // The locals in this branch carry no number suffix. They do not clash with the
                // other cases because no other case declares these exact names in the shared
                // switch scope.
                AppDatabase_Impl __db = (AppDatabase_Impl) this.database.getDatabase();
                DurationConverter __dateConverter = (DurationConverter) this.database.getDateConverter();
                RoomSQLiteQuery _sqlQuery = query;
                final Cursor _cursor = DBUtil.query(__db, _sqlQuery, false, null);
                try {
                    // The column lookups happen even when the cursor turns out to be empty, so a
                    // missing column fails here whatever the row count.
                    final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
                    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
                    final int _cursorIndexOfCheatOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "cheatOrder");
                    final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
                    final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
                    final int _cursorIndexOfDownloadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadDate");
                    final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
                    final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
                    final int _cursorIndexOfParagraphs = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraphs");
                    final int _cursorIndexOfHeadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "headlines_basic");
                    final int _cursorIndexOfHeadlinesWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "headlines_web");
                    final int _cursorIndexOfHeadlinesMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "headlines_mobile");
                    final int _cursorIndexOfSubheadlinesBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "subheadlines_basic");
                    final int _cursorIndexOfLabelRubricText = CursorUtil.getColumnIndexOrThrow(_cursor, "label_rubric_text");
                    final int _cursorIndexOfLabelSpecialContentFlagText = CursorUtil.getColumnIndexOrThrow(_cursor, "label_special_content_flag_text");
                    final int _cursorIndexOfLabelReadItAtLabelText = CursorUtil.getColumnIndexOrThrow(_cursor, "label_read_it_at_label_text");
                    final int _cursorIndexOfLabelReadItAtUrlText = CursorUtil.getColumnIndexOrThrow(_cursor, "label_read_it_at_url_text");
                    final int _cursorIndexOfImageVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "image_video");
                    final int _cursorIndexOfImageLeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_lead_url");
                    final int _cursorIndexOfImageLeadCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "image_lead_credit");
                    final int _cursorIndexOfImageHeroUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_hero_url");
                    final int _cursorIndexOfImageHeroCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "image_hero_credit");
                    final int _cursorIndexOfImageSquareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_square_url");
                    final int _cursorIndexOfImageSquareCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "image_square_credit");
                    final int _cursorIndexOfImageSquareCrop = CursorUtil.getColumnIndexOrThrow(_cursor, "image_square_crop");
                    final int _cursorIndexOfTaxSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_section_name");
                    final int _cursorIndexOfTaxSectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_section_slug");
                    final int _cursorIndexOfTaxSectionSubsectionSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_section_subsectionSlug");
                    final int _cursorIndexOfTaxObsessedCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_obsessed_coverage");
                    final int _cursorIndexOfTaxObsessedMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_obsessed_media");
                    final int _cursorIndexOfTaxObsessedRating = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_obsessed_rating");
                    final Story _result;
                    // Only the first row counts. moveToFirst positions the cursor there directly,
                    // and no loop follows.
                    if (_cursor.moveToFirst()) {
                        final String _tmpSlug;
                        if (_cursor.isNull(_cursorIndexOfSlug)) {
                            _tmpSlug = null;
                        } else {
                            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
                        }
                        final String _tmpPid;
                        if (_cursor.isNull(_cursorIndexOfPid)) {
                            _tmpPid = null;
                        } else {
                            _tmpPid = _cursor.getString(_cursorIndexOfPid);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpSubtype;
                        if (_cursor.isNull(_cursorIndexOfSubtype)) {
                            _tmpSubtype = null;
                        } else {
                            _tmpSubtype = _cursor.getString(_cursorIndexOfSubtype);
                        }
                        // cheatOrder stays null when NULL and is otherwise the stored int, boxed.
                        final Integer _tmpCheatOrder;
                        if (_cursor.isNull(_cursorIndexOfCheatOrder)) {
                            _tmpCheatOrder = null;
                        } else {
                            _tmpCheatOrder = _cursor.getInt(_cursorIndexOfCheatOrder);
                        }
                        // The first row's three dates go through fromLong in display, pub,
                        // download order, each read without a NULL check.
                        final Instant _tmpDisplayDate = __dateConverter.fromLong(_cursor.getLong(_cursorIndexOfDisplayDate));
                        final Instant _tmpPubDate = __dateConverter.fromLong(_cursor.getLong(_cursorIndexOfPubDate));
                        final Instant _tmpDownloadDate = __dateConverter.fromLong(_cursor.getLong(_cursorIndexOfDownloadDate));
                        final String _tmpCopyright;
                        if (_cursor.isNull(_cursorIndexOfCopyright)) {
                            _tmpCopyright = null;
                        } else {
                            _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
                        }
                        final String _tmpAuthors;
                        if (_cursor.isNull(_cursorIndexOfAuthors)) {
                            _tmpAuthors = null;
                        } else {
                            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
                        }
                        final String _tmpParagraphs;
                        if (_cursor.isNull(_cursorIndexOfParagraphs)) {
                            _tmpParagraphs = null;
                        } else {
                            _tmpParagraphs = _cursor.getString(_cursorIndexOfParagraphs);
                        }
                        // Headlines is null only when all three headline columns are NULL.
                        final Headlines _tmpHeadlines;
                        if (_cursor.isNull(_cursorIndexOfHeadlinesBasic) && _cursor.isNull(_cursorIndexOfHeadlinesWeb) && _cursor.isNull(_cursorIndexOfHeadlinesMobile)) {
                            _tmpHeadlines = null;
                        } else {
                            final String _tmpBasic;
                            if (_cursor.isNull(_cursorIndexOfHeadlinesBasic)) {
                                _tmpBasic = null;
                            } else {
                                _tmpBasic = _cursor.getString(_cursorIndexOfHeadlinesBasic);
                            }
                            final String _tmpWeb;
                            if (_cursor.isNull(_cursorIndexOfHeadlinesWeb)) {
                                _tmpWeb = null;
                            } else {
                                _tmpWeb = _cursor.getString(_cursorIndexOfHeadlinesWeb);
                            }
                            final String _tmpMobile;
                            if (_cursor.isNull(_cursorIndexOfHeadlinesMobile)) {
                                _tmpMobile = null;
                            } else {
                                _tmpMobile = _cursor.getString(_cursorIndexOfHeadlinesMobile);
                            }
                            _tmpHeadlines = new Headlines(_tmpBasic, _tmpWeb, _tmpMobile);
                        }
                        // SubHeadlines is present only when its one column holds a value.
                        final SubHeadlines _tmpSubheadlines;
                        if (!_cursor.isNull(_cursorIndexOfSubheadlinesBasic)) {
                            final String _tmpBasic_1;
                            if (_cursor.isNull(_cursorIndexOfSubheadlinesBasic)) {
                                _tmpBasic_1 = null;
                            } else {
                                _tmpBasic_1 = _cursor.getString(_cursorIndexOfSubheadlinesBasic);
                            }
                            _tmpSubheadlines = new SubHeadlines(_tmpBasic_1);
                        } else {
                            _tmpSubheadlines = null;
                        }
                        final LabelResponse _tmpLabels;
                        // Null only when all four label columns are NULL. Each LabelTextResponse is then
                        // decided on its own column.
                        if (_cursor.isNull(_cursorIndexOfLabelRubricText) && _cursor.isNull(_cursorIndexOfLabelSpecialContentFlagText) && _cursor.isNull(_cursorIndexOfLabelReadItAtLabelText) && _cursor.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                            _tmpLabels = null;
                        } else {
                            final LabelTextResponse _tmpRubric;
                            // Rubric: a LabelTextResponse when its column is set, otherwise null,
                            // whatever the other label columns hold.
                            if (!_cursor.isNull(_cursorIndexOfLabelRubricText)) {
                                final String _tmpText;
                                if (_cursor.isNull(_cursorIndexOfLabelRubricText)) {
                                    _tmpText = null;
                                } else {
                                    _tmpText = _cursor.getString(_cursorIndexOfLabelRubricText);
                                }
                                _tmpRubric = new LabelTextResponse(_tmpText);
                            } else {
                                _tmpRubric = null;
                            }
                            final LabelTextResponse _tmpSpecialContentFlag;
                            if (!_cursor.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                final String _tmpText_1;
                                if (_cursor.isNull(_cursorIndexOfLabelSpecialContentFlagText)) {
                                    _tmpText_1 = null;
                                } else {
                                    _tmpText_1 = _cursor.getString(_cursorIndexOfLabelSpecialContentFlagText);
                                }
                                _tmpSpecialContentFlag = new LabelTextResponse(_tmpText_1);
                            } else {
                                _tmpSpecialContentFlag = null;
                            }
                            final LabelTextResponse _tmpReadItAtLabel;
                            if (!_cursor.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                final String _tmpText_2;
                                if (_cursor.isNull(_cursorIndexOfLabelReadItAtLabelText)) {
                                    _tmpText_2 = null;
                                } else {
                                    _tmpText_2 = _cursor.getString(_cursorIndexOfLabelReadItAtLabelText);
                                }
                                _tmpReadItAtLabel = new LabelTextResponse(_tmpText_2);
                            } else {
                                _tmpReadItAtLabel = null;
                            }
                            final LabelTextResponse _tmpReadItAtUrl;
                            if (!_cursor.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                final String _tmpText_3;
                                if (_cursor.isNull(_cursorIndexOfLabelReadItAtUrlText)) {
                                    _tmpText_3 = null;
                                } else {
                                    _tmpText_3 = _cursor.getString(_cursorIndexOfLabelReadItAtUrlText);
                                }
                                _tmpReadItAtUrl = new LabelTextResponse(_tmpText_3);
                            } else {
                                _tmpReadItAtUrl = null;
                            }
                            _tmpLabels = new LabelResponse(_tmpRubric, _tmpSpecialContentFlag, _tmpReadItAtLabel, _tmpReadItAtUrl);
                        }
                        // The image group is null only when all eight image columns are NULL.
                        // Otherwise video, lead, hero and square are each decided from their own
                        // columns.
                        final ImagesResponse _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImageVideo) && _cursor.isNull(_cursorIndexOfImageLeadUrl) && _cursor.isNull(_cursorIndexOfImageLeadCredit) && _cursor.isNull(_cursorIndexOfImageHeroUrl) && _cursor.isNull(_cursorIndexOfImageHeroCredit) && _cursor.isNull(_cursorIndexOfImageSquareUrl) && _cursor.isNull(_cursorIndexOfImageSquareCredit) && _cursor.isNull(_cursorIndexOfImageSquareCrop)) {
                            _tmpImage = null;
                        } else {
                            final String _tmpVideo;
                            if (_cursor.isNull(_cursorIndexOfImageVideo)) {
                                _tmpVideo = null;
                            } else {
                                _tmpVideo = _cursor.getString(_cursorIndexOfImageVideo);
                            }
                            // A lead with only a url gives HeroImageDef(url, null). A lead with
                            // only a credit gives HeroImageDef(null, credit).
                            final HeroImageDef _tmpLead;
                            if (_cursor.isNull(_cursorIndexOfImageLeadUrl) && _cursor.isNull(_cursorIndexOfImageLeadCredit)) {
                                _tmpLead = null;
                            } else {
                                final String _tmpUrl;
                                if (_cursor.isNull(_cursorIndexOfImageLeadUrl)) {
                                    _tmpUrl = null;
                                } else {
                                    _tmpUrl = _cursor.getString(_cursorIndexOfImageLeadUrl);
                                }
                                final String _tmpCredit;
                                if (_cursor.isNull(_cursorIndexOfImageLeadCredit)) {
                                    _tmpCredit = null;
                                } else {
                                    _tmpCredit = _cursor.getString(_cursorIndexOfImageLeadCredit);
                                }
                                _tmpLead = new HeroImageDef(_tmpUrl, _tmpCredit);
                            }
                            // Hero is tested on its own two columns, separately from lead.
                            final HeroImageDef _tmpHero;
                            if (_cursor.isNull(_cursorIndexOfImageHeroUrl) && _cursor.isNull(_cursorIndexOfImageHeroCredit)) {
                                _tmpHero = null;
                            } else {
                                final String _tmpUrl_1;
                                if (_cursor.isNull(_cursorIndexOfImageHeroUrl)) {
                                    _tmpUrl_1 = null;
                                } else {
                                    _tmpUrl_1 = _cursor.getString(_cursorIndexOfImageHeroUrl);
                                }
                                final String _tmpCredit_1;
                                if (_cursor.isNull(_cursorIndexOfImageHeroCredit)) {
                                    _tmpCredit_1 = null;
                                } else {
                                    _tmpCredit_1 = _cursor.getString(_cursorIndexOfImageHeroCredit);
                                }
                                _tmpHero = new HeroImageDef(_tmpUrl_1, _tmpCredit_1);
                            }
                            // Square: the credit column is carried in _tmpCaption and the crop
                            // column in _tmpType_1, passed second and third to ThumbImageDef.
                            final ThumbImageDef _tmpSquare;
                            if (_cursor.isNull(_cursorIndexOfImageSquareUrl) && _cursor.isNull(_cursorIndexOfImageSquareCredit) && _cursor.isNull(_cursorIndexOfImageSquareCrop)) {
                                _tmpSquare = null;
                            } else {
                                final String _tmpUrl_2;
                                if (_cursor.isNull(_cursorIndexOfImageSquareUrl)) {
                                    _tmpUrl_2 = null;
                                } else {
                                    _tmpUrl_2 = _cursor.getString(_cursorIndexOfImageSquareUrl);
                                }
                                final String _tmpCaption;
                                if (_cursor.isNull(_cursorIndexOfImageSquareCredit)) {
                                    _tmpCaption = null;
                                } else {
                                    _tmpCaption = _cursor.getString(_cursorIndexOfImageSquareCredit);
                                }
                                final String _tmpType_1;
                                if (_cursor.isNull(_cursorIndexOfImageSquareCrop)) {
                                    _tmpType_1 = null;
                                } else {
                                    _tmpType_1 = _cursor.getString(_cursorIndexOfImageSquareCrop);
                                }
                                _tmpSquare = new ThumbImageDef(_tmpUrl_2, _tmpCaption, _tmpType_1);
                            }
                            _tmpImage = new ImagesResponse(_tmpLead, _tmpHero, _tmpSquare, _tmpVideo);
                        }
                        // Taxomony follows the six-column rule. Inside it, Section and Obsessed
                        // each need all three of their own columns NULL to stay null.
                        final Taxomony _tmpTax;
                        if (_cursor.isNull(_cursorIndexOfTaxSectionName) && _cursor.isNull(_cursorIndexOfTaxSectionSlug) && _cursor.isNull(_cursorIndexOfTaxSectionSubsectionSlug) && _cursor.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor.isNull(_cursorIndexOfTaxObsessedRating)) {
                            _tmpTax = null;
                        } else {
                            final Section _tmpSection;
                            if (_cursor.isNull(_cursorIndexOfTaxSectionName) && _cursor.isNull(_cursorIndexOfTaxSectionSlug) && _cursor.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                _tmpSection = null;
                            } else {
                                final String _tmpName;
                                if (_cursor.isNull(_cursorIndexOfTaxSectionName)) {
                                    _tmpName = null;
                                } else {
                                    _tmpName = _cursor.getString(_cursorIndexOfTaxSectionName);
                                }
                                final String _tmpSlug_1;
                                if (_cursor.isNull(_cursorIndexOfTaxSectionSlug)) {
                                    _tmpSlug_1 = null;
                                } else {
                                    _tmpSlug_1 = _cursor.getString(_cursorIndexOfTaxSectionSlug);
                                }
                                final String _tmpSubsectionSlug;
                                if (_cursor.isNull(_cursorIndexOfTaxSectionSubsectionSlug)) {
                                    _tmpSubsectionSlug = null;
                                } else {
                                    _tmpSubsectionSlug = _cursor.getString(_cursorIndexOfTaxSectionSubsectionSlug);
                                }
                                _tmpSection = new Section(_tmpName, _tmpSlug_1, _tmpSubsectionSlug);
                            }
                            final Obsessed _tmpObsessed;
                            if (_cursor.isNull(_cursorIndexOfTaxObsessedCoverage) && _cursor.isNull(_cursorIndexOfTaxObsessedMedia) && _cursor.isNull(_cursorIndexOfTaxObsessedRating)) {
                                _tmpObsessed = null;
                            } else {
                                final String _tmpCoverage;
                                if (_cursor.isNull(_cursorIndexOfTaxObsessedCoverage)) {
                                    _tmpCoverage = null;
                                } else {
                                    _tmpCoverage = _cursor.getString(_cursorIndexOfTaxObsessedCoverage);
                                }
                                final String _tmpMedia;
                                if (_cursor.isNull(_cursorIndexOfTaxObsessedMedia)) {
                                    _tmpMedia = null;
                                } else {
                                    _tmpMedia = _cursor.getString(_cursorIndexOfTaxObsessedMedia);
                                }
                                final String _tmpRating;
                                if (_cursor.isNull(_cursorIndexOfTaxObsessedRating)) {
                                    _tmpRating = null;
                                } else {
                                    _tmpRating = _cursor.getString(_cursorIndexOfTaxObsessedRating);
                                }
                                _tmpObsessed = new Obsessed(_tmpCoverage, _tmpMedia, _tmpRating);
                            }
                            _tmpTax = new Taxomony(_tmpSection, _tmpObsessed, null);
                        }
                        // The same sixteen positional arguments as the other Story constructions.
                        _result = new Story(_tmpSlug, _tmpPid, _tmpType, _tmpSubtype, _tmpCheatOrder, _tmpDisplayDate, _tmpPubDate, _tmpDownloadDate, _tmpHeadlines, _tmpSubheadlines, _tmpLabels, _tmpCopyright, _tmpAuthors, _tmpImage, _tmpParagraphs, _tmpTax);
                    } else {
                        // No rows: null, with no row value read.
                        _result = null;
                    }
                    // The Story holds only copied values, so it outlives the cursor closed
                    // below.
                    return (T) _result;
                } finally {
                    // Cursor closed first, then query.release().
                    _cursor.close();
                    // release() is the last step of this branch. The query is not usable by this
                    // task afterwards.
                    _sqlQuery.release();
                }

            // Same mapping as case 2: column 0 of each row, read by position, with NULL kept as a
            // null entry and an empty result giving an empty list.
            case 6: // query string list
                AppDatabase_Impl __db6 = (AppDatabase_Impl) this.database.getDatabase();
                RoomSQLiteQuery _sqlQuery6 = query;
                final Cursor _cursor6 = DBUtil.query(__db6, _sqlQuery6, false, null);
                try {
                    // Presized to the row count reported by the cursor.
                    final List<String> _result = new ArrayList<String>(_cursor6.getCount());
                    while (_cursor6.moveToNext()) {
                        final String _item;
                        // A NULL cell is stored as null, not skipped, so the list length always
                        // equals the number of rows.
                        if (_cursor6.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor6.getString(0);
                        }
                        _result.add(_item);
                    }
                    return (T) _result;
                } finally {
                    // Cursor closed first, then the query released, on every exit from the try.
                    _cursor6.close();
                    _sqlQuery6.release();
                }

            // Reads column 0 of the first row as an int. getInt is called with no isNull check,
            // and an empty result gives 0, so no row and a stored 0 both come back as 0. A single
            // row holding 12 comes back as Integer 12.
            case 7: // query int
                AppDatabase_Impl __db7 = (AppDatabase_Impl) this.database.getDatabase();
                RoomSQLiteQuery _sqlQuery7 = query;
                final Cursor _cursor7 = DBUtil.query(__db7, _sqlQuery7, false, null);
                try {
                    final Integer _result;
                    // Only the first row is read. Later rows and any columns after column 0 are
                    // ignored.
                    if (_cursor7.moveToFirst()) {
                        _result = _cursor7.getInt(0);
                    } else {
                        // The zero for an empty result is boxed to Integer 0, so this branch never
                        // returns null.
                        _result = 0;
                    }
                    return (T) _result;
                } finally {
                    // Same close-then-release order as the other branches.
                    _cursor7.close();
                    _sqlQuery7.release();
                }

            // Any kind outside 0 to 7 lands here and behaves exactly like kind 7. A kind of -1 or
            // 8, for example, returns column 0 of the first row as an Integer, or 0 when the
            // result is empty.
            default: // query int
                AppDatabase_Impl __db8 = (AppDatabase_Impl) this.database.getDatabase();
                RoomSQLiteQuery _sqlQuery8 = query;
                final Cursor _cursor8 = DBUtil.query(__db8, _sqlQuery8, false, null);
                try {
                    final Integer _result;
                    // moveToFirst returning false means the result is empty, which is the only way
                    // to reach the zero below.
                    if (_cursor8.moveToFirst()) {
                        _result = _cursor8.getInt(0);
                    } else {
                        _result = 0;
                    }
                    return (T) _result;
                } finally {
                    // Close, then query.release(), on every exit from the try.
                    _cursor8.close();
                    _sqlQuery8.release();
                }

        }
    }
}
