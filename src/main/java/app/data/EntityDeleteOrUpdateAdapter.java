/*
 * Room adapter whose SQL text and parameter binding both branch on the same kind value, so the two
 * switches must stay in step. Room prepares one statement from createQuery and then calls bind
 * once per entity passed to handle, so a single instance serves only one table. Story entities use
 * one placeholder, while WorkSpec entities fill twenty-eight placeholders in a fixed order that
 * maps each field onto its column and then onto the WHERE clause.
 */
package app.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkTypeConverters;

// kind 0 deletes a story by slug; any other kind updates a WorkSpec row.
public final class EntityDeleteOrUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
  /**
   * Fixed at construction; it picks both the statement and the binding branch, and every value
   * other than 0 falls through to the WorkSpec update.
   */
  public final int kind;

  public EntityDeleteOrUpdateAdapter(RoomDatabase database, int kind) {
    super(database);
    this.kind = kind;
  }

  @Override
  protected final String createQuery() {
    final String query;
    // Placeholder order here must match the indexes used in bind: the WorkSpec update has 27 SET
    // placeholders plus one in the WHERE clause, 28 in all.
    query = switch (kind) {
      case 0              -> "DELETE FROM `stories` WHERE `slug` = ?";
      default              -> "UPDATE OR ABORT `WorkSpec` SET `id` = ?,`state` = ?,`worker_class_name` = ?,`input_merger_class_name` = ?,`input` = ?,`output` = ?,`initial_delay` = ?,`interval_duration` = ?,`flex_duration` = ?,`run_attempt_count` = ?,`backoff_policy` = ?,`backoff_delay_duration` = ?,`last_enqueue_time` = ?,`minimum_retention_duration` = ?,`schedule_requested_at` = ?,`run_in_foreground` = ?,`out_of_quota_policy` = ?,`period_count` = ?,`generation` = ?,`required_network_type` = ?,`requires_charging` = ?,`requires_device_idle` = ?,`requires_battery_not_low` = ?,`requires_storage_not_low` = ?,`trigger_content_update_delay` = ?,`trigger_max_content_delay` = ?,`content_uri_triggers` = ? WHERE `id` = ?";
    };
    return query;
  }

  @Override
  protected final void bind(SupportSQLiteStatement statement, Object anyEntity) {
    final EntityDeleteOrUpdateAdapter $this = this;
    switch ($this.kind) {
      case 0              -> {
        // A Story is expected whenever kind is 0; any other entity type throws ClassCastException
        // here.
        final Story story = (Story) anyEntity;
        // A null slug binds SQL NULL, and since `slug = NULL` is never true in SQL, that delete
        // removes no row.
        if (story.getSlug() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, story.getSlug());
        }
      }
      default              -> {
        // Any kind other than 0 requires a WorkSpec; another type throws ClassCastException.
        final WorkSpec workSpec = (WorkSpec) anyEntity;
        if (workSpec.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, workSpec.id);
        }
        // Enums are stored as integers through WorkTypeConverters, and the same applies to the
        // backoff and out-of-quota policies below.
        statement.bindLong(2, WorkTypeConverters.stateToInt(workSpec.state));
        if (workSpec.workerClassName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, workSpec.workerClassName);
        }
        if (workSpec.inputMergerClassName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, workSpec.inputMergerClassName);
        }
        // Input Data is serialized to a blob; a null result is bound as NULL rather than as an
        // empty blob.
        final byte[] inputBytes = Data.toByteArrayInternal(workSpec.input);
        if (inputBytes == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, inputBytes);
        }
        final byte[] outputBytes = Data.toByteArrayInternal(workSpec.output);
        if (outputBytes == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, outputBytes);
        }
        statement.bindLong(7, workSpec.initialDelay);
        statement.bindLong(8, workSpec.intervalDuration);
        statement.bindLong(9, workSpec.flexDuration);
        statement.bindLong(10, workSpec.runAttemptCount);
        statement.bindLong(11, WorkTypeConverters.backoffPolicyToInt(workSpec.backoffPolicy));
        statement.bindLong(12, workSpec.backoffDelayDuration);
        statement.bindLong(13, workSpec.lastEnqueueTime);
        statement.bindLong(14, workSpec.minimumRetentionDuration);
        statement.bindLong(15, workSpec.scheduleRequestedAt);
        // Booleans are stored as 1 or 0, here and for each constraint flag below.
        statement.bindLong(16, ((workSpec.expedited) ? 1 : 0));
        statement.bindLong(17, WorkTypeConverters.outOfQuotaPolicyToInt(workSpec.outOfQuotaPolicy));
        statement.bindLong(18, workSpec.getPeriodCount());
        statement.bindLong(19, workSpec.getGeneration());
        // Constraint columns 20 to 27 are filled only from a non-null Constraints object.
        final Constraints constraints = workSpec.constraints;
        if (constraints != null) {
          statement.bindLong(20, WorkTypeConverters.networkTypeToInt(constraints.getRequiredNetworkType()));
          statement.bindLong(21, ((constraints.requiresCharging()) ? 1 : 0));
          statement.bindLong(22, ((constraints.requiresDeviceIdle()) ? 1 : 0));
          statement.bindLong(23, ((constraints.requiresBatteryNotLow()) ? 1 : 0));
          statement.bindLong(24, ((constraints.requiresStorageNotLow()) ? 1 : 0));
          statement.bindLong(25, constraints.getContentTriggerUpdateDelayMillis());
          statement.bindLong(26, constraints.getContentTriggerMaxDelayMillis());
          // The content URI trigger set is serialized into one blob column.
          final byte[] triggerBytes = WorkTypeConverters.setOfTriggersToByteArray(constraints.getContentUriTriggers());
          if (triggerBytes == null) {
            statement.bindNull(27);
          } else {
            statement.bindBlob(27, triggerBytes);
          }
        } else {
          // With no Constraints object every constraint column, flags included, is written as
          // NULL.
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
        }
        // Index 28 is the WHERE id; it gets the same value as index 1, so the row is matched by
        // its id and the id is rewritten unchanged.
        if (workSpec.id == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, workSpec.id);
        }
      }
    }
  }
}
