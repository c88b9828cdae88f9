/*
 * Stores Recording objects in the recordings table and reads them back through Room. The
 * constructor builds three write adapters once, for insert, delete by id and full-row update. Each
 * write runs in its own transaction on the shared RoomDatabase, and each adapter's bind fills
 * numbered placeholders from the Recording's getters. Each query takes a pooled RoomSQLiteQuery,
 * binds its arguments, turns every row into a Recording through the same 32-column mapping, and
 * releases the statement. The two LiveData queries keep their statement instead and rerun whenever
 * the recordings table changes. Dates pass through one shared Converters instance as nullable Long
 * values, and booleans are stored as 0 or 1.
 */
package com.melmeza.quinnaudiorecorder.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields below are declared without type arguments, so passing a Recording to
 * insertAndReturnId or handle goes through a raw type; the unchecked suppression silences the
 * warnings those calls would raise.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class RecordingDao_Impl implements RecordingDao {
  // The one database this DAO works against: it opens and ends every write transaction, runs every
  // query, and provides the invalidation tracker that the LiveData queries register with. All
  // three adapters are bound to this same instance, so a write made through any adapter is seen by
  // that tracker and triggers recomputation of live lists.
  private final RoomDatabase __db;

  // Prepared INSERT for one Recording, used only by insertRecording. Its bind fills placeholders 1
  // to 32 in exactly the column order of its SQL text, so a column added to one must be added to
  // the other at the same position, or values land in the wrong columns.
  private final EntityInsertionAdapter __insertionAdapterOfRecording;

  // Shared by every adapter and every reader for the six date columns (started, ended, uploaded
  // and the three last-attempted times). dateToTimestamp turns a Date into a nullable Long before
  // binding, and fromTimestamp turns the stored Long, or null, back into a Date when a row is
  // read.
  private final Converters __converters = new Converters();

  // DELETE keyed on recording_id alone; deleteRecording is its only caller, and it reads nothing
  // from the Recording except the id.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecording;

  // UPDATE that rewrites all 32 columns of the row whose recording_id matches; recording_id is
  // bound twice, once as a new value and once as the WHERE key, so the row keeps the id it had.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecording;

  // Builds the three adapters around the given database before any DAO method can run. Each
  // adapter captures __db and __converters, so both must hold values first: __converters gets its
  // value from its field initialiser, which runs before this body, and __db is assigned on the
  // first line.
  public RecordingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies fixed SQL text and bind is called once per Recording, so only the bound
    // values change from one insert to the next.
    this.__insertionAdapterOfRecording = new EntityInsertionAdapter<Recording>(__db) {
      @Override
      public String createQuery() {
        // OR ROLLBACK: if the new row breaks a constraint, SQLite rolls back the whole enclosing
        // transaction rather than just this statement, and the insert fails with an exception.
        // insertRecording wraps each call in its own transaction, so that rollback undoes only the
        // one insert. The order of the column list fixes which number each value in bind must use.
        return "INSERT OR ROLLBACK INTO `recordings`(`recording_id`,`local_qvn_id`,`source_qvn`,`server_upload_id`,`uuid`,`urn`,`recording_nickname`,`sha256_hash`,`plaintext_file_location`,`symmetric_encrypted_file_location`,`wrapped_initialization_vector`,`wrapped_symmetric_key`,`public_key`,`presigned_upload_url`,`audio_sample_rate`,`audio_encoding`,`audio_channel_mask`,`date_time_started`,`date_time_ended`,`date_time_uploaded`,`duration`,`plaintext_file_size`,`symmetric_encrypted_file_size`,`upload_progress_in_bytes`,`has_completed_recording`,`has_completed_symmetric_write`,`date_time_encryption_last_attempted`,`has_completed_upload`,`date_time_upload_last_attempted`,`has_confirmed_upload`,`date_time_upload_confirmation_last_attempted`,`is_expired`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Reference-typed values each get a null check and become SQL NULL when absent, while
      // primitive getters (qvn id, sample rate, duration, upload progress, and the upload,
      // confirmation and expiry flags) are bound directly and can never produce NULL. Placeholder
      // numbers must track the column list in createQuery exactly.
      @Override
      public void bind(SupportSQLiteStatement stmt, Recording value) {
        // A null id is written as SQL NULL and a set id is written as given; bindLong widens the
        // boxed Integer, so an id of 42 is bound as 42L.
        if (value.getRecordingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRecordingId());
        }
        // local_qvn_id is never NULL from this path because the getter is bound without a check;
        // the per-qvn queries and both LiveData lists filter on this value, so a row's qvn decides
        // which lists it appears in.
        stmt.bindLong(2, value.getQvnId());
        if (value.getSourceQvn() == null) {
          stmt.bindNull(3);
        } else {
          // source_qvn is a string column, separate from the integer local_qvn_id above; nothing
          // here derives one from the other.
          stmt.bindString(3, value.getSourceQvn());
        }
        if (value.getServerUploadId() == null) {
          stmt.bindNull(4);
        } else {
          // server_upload_id is bound as NULL while the getter returns null; readers check isNull
          // before getInt, so that NULL comes back as a null Integer and not as 0.
          stmt.bindLong(4, value.getServerUploadId());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(5);
        } else {
          // uuid and urn are bound exactly as the getters return them; no format check happens
          // here, and either may be stored as NULL.
          stmt.bindString(5, value.getUuid());
        }
        if (value.getUrn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrn());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(7);
        } else {
          // The nickname is stored as given, including an empty string, which stays distinct from
          // NULL.
          stmt.bindString(7, value.getNickname());
        }
        if (value.getSha256Hash() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSha256Hash());
        }
        if (value.getPlaintextFileLocation() == null) {
          stmt.bindNull(9);
        } else {
          // File locations are stored as plain strings; this adapter never checks that a file
          // exists at either path.
          stmt.bindString(9, value.getPlaintextFileLocation());
        }
        if (value.getSymmetricEncryptedFileLocation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSymmetricEncryptedFileLocation());
        }
        if (value.getInitializationVector() == null) {
          stmt.bindNull(11);
        } else {
          // The wrapped initialisation vector, wrapped key and public key are stored as the
          // strings the getters return; no encoding or checking happens in this adapter, and each
          // may be NULL.
          stmt.bindString(11, value.getInitializationVector());
        }
        if (value.getSymmetricKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSymmetricKey());
        }
        if (value.getPublicKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPublicKey());
        }
        if (value.getPresignedUploadUrl() == null) {
          stmt.bindNull(14);
        } else {
          // The presigned upload URL is stored as a string, or NULL when the getter returns null.
          stmt.bindString(14, value.getPresignedUploadUrl());
        }
        // audio_sample_rate is bound from a primitive getter, so it is always a number: a rate of
        // 44100 is stored as 44100.
        stmt.bindLong(15, value.getAudioSampleRate());
        if (value.getAudioEncoding() == null) {
          stmt.bindNull(16);
        } else {
          // Encoding and channel mask are stored as strings, not numbers, so readers get back
          // exactly the text written here.
          stmt.bindString(16, value.getAudioEncoding());
        }
        if (value.getAudioChannelMask() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAudioChannelMask());
        }
        // Every date column follows the same two steps: convert through Converters, then bind NULL
        // if the result is null, otherwise the Long. Testing the converted Long rather than the
        // Date means any Date the converter maps to null is also stored as NULL.
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getDateTimeStarted());
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        final Long _tmp_1;
        // date_time_ended stays NULL while getDateTimeEnded converts to null;
        // getRecordingsThatWereEndedAbruptly matches on exactly that NULL.
        _tmp_1 = __converters.dateToTimestamp(value.getDateTimeEnded());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_1);
        }
        final Long _tmp_2;
        // date_time_uploaded feeds the age test in getRecordingsThatRequireDeletion; a NULL stored
        // here keeps the row out of that result no matter how much time passes.
        _tmp_2 = __converters.dateToTimestamp(value.getDateTimeUploaded());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        // Duration is bound from a primitive, so it is always a number; a recording with no length
        // yet is stored as whatever the getter returns, such as 0, never NULL.
        stmt.bindLong(21, value.getDurationInSeconds());
        // A null size is stored as NULL, and since readers check isNull before getInt it returns
        // as a null Integer, keeping an unknown size distinct from a size of 0.
        if (value.getPlainTextFileSize() == null) {
          stmt.bindNull(22);
        } else {
          // bindLong widens the boxed size, so a size of 1048576 is stored as the integer 1048576.
          stmt.bindLong(22, value.getPlainTextFileSize());
        }
        if (value.getSymmetricEncryptedFileSize() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getSymmetricEncryptedFileSize());
        }
        // upload_progress_in_bytes is a primitive count and is always written; a count of 0 is
        // stored as 0, not NULL.
        stmt.bindLong(24, value.getUploadProgressInBytes());
        final Integer _tmp_3;
        // Maps the nullable Boolean to three states: null to NULL, true to 1, false to 0. The
        // queries test = 0 or = 1, and NULL equals neither, so a recording saved with this flag
        // null is returned by neither getIncompleteRecordings nor
        // getRecordingsThatNeedToBeEncrypted.
        _tmp_3 = value.getHasCompletedRecording() == null ? null : (value.getHasCompletedRecording() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_3);
        }
        final Integer _tmp_4;
        // Same three-state mapping; a NULL has_completed_symmetric_write keeps a row out of both
        // the encryption query, which wants 0, and the upload query, which wants 1.
        _tmp_4 = value.getHasCompletedSymmetricWrite() == null ? null : (value.getHasCompletedSymmetricWrite() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_4);
        }
        final Long _tmp_5;
        // The encryption query sorts on this column, so storing a newer attempt time moves a row
        // behind every row attempted earlier or never attempted.
        _tmp_5 = __converters.dateToTimestamp(value.getDateTimeEncryptionLastAttempted());
        if (_tmp_5 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_5);
        }
        final int _tmp_6;
        // has_completed_upload comes from a ternary with no null branch, so the column always
        // receives 0 or 1; the upload and confirmation queries depend on it being exactly one of
        // these two values.
        _tmp_6 = value.getHasCompletedUpload() ? 1 : 0;
        stmt.bindLong(28, _tmp_6);
        final Long _tmp_7;
        _tmp_7 = __converters.dateToTimestamp(value.getDateTimeUploadLastAttempted());
        if (_tmp_7 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_7);
        }
        final int _tmp_8;
        // has_confirmed_upload is likewise always 0 or 1, which lets the two LiveData queries,
        // testing = 0 and = 1, split a qvn's rows between them with none left out and none in
        // both.
        _tmp_8 = value.getHasConfirmedUpload() ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        final Long _tmp_9;
        // The confirmation query orders by this time with NULL first, so recordings never checked
        // come before any that were.
        _tmp_9 = __converters.dateToTimestamp(value.getDateTimeUploadConfirmationLastAttempted());
        if (_tmp_9 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_9);
        }
        final int _tmp_10;
        // is_expired is always 0 or 1; every cleanup and listing query below that mentions expiry
        // tests this column directly.
        _tmp_10 = value.isExpired() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
      }
    };
    // Delete adapter: handle binds the given Recording and runs the DELETE once for it.
    this.__deletionAdapterOfRecording = new EntityDeletionOrUpdateAdapter<Recording>(__db) {
      @Override
      public String createQuery() {
        // Only recording_id is compared. With a null id, recording_id = NULL is never true in SQL,
        // so nothing is deleted and no error is raised.
        return "DELETE FROM `recordings` WHERE `recording_id` = ?";
      }

      // Binds only placeholder 1, so a Recording whose other fields are out of date still deletes
      // the row that has its id.
      @Override
      public void bind(SupportSQLiteStatement stmt, Recording value) {
        if (value.getRecordingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRecordingId());
        }
      }
    };
    // Update adapter: handle binds the Recording's current values and runs the UPDATE once for it.
    this.__updateAdapterOfRecording = new EntityDeletionOrUpdateAdapter<Recording>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: if the new values clash with a uniqueness constraint held by another row,
        // SQLite deletes that other row and then applies this update instead of failing.
        // Placeholders 1 to 32 carry the new values in insert order; 33 is the WHERE key.
        return "UPDATE OR REPLACE `recordings` SET `recording_id` = ?,`local_qvn_id` = ?,`source_qvn` = ?,`server_upload_id` = ?,`uuid` = ?,`urn` = ?,`recording_nickname` = ?,`sha256_hash` = ?,`plaintext_file_location` = ?,`symmetric_encrypted_file_location` = ?,`wrapped_initialization_vector` = ?,`wrapped_symmetric_key` = ?,`public_key` = ?,`presigned_upload_url` = ?,`audio_sample_rate` = ?,`audio_encoding` = ?,`audio_channel_mask` = ?,`date_time_started` = ?,`date_time_ended` = ?,`date_time_uploaded` = ?,`duration` = ?,`plaintext_file_size` = ?,`symmetric_encrypted_file_size` = ?,`upload_progress_in_bytes` = ?,`has_completed_recording` = ?,`has_completed_symmetric_write` = ?,`date_time_encryption_last_attempted` = ?,`has_completed_upload` = ?,`date_time_upload_last_attempted` = ?,`has_confirmed_upload` = ?,`date_time_upload_confirmation_last_attempted` = ?,`is_expired` = ? WHERE `recording_id` = ?";
      }

      // Placeholders 1 to 32 are bound exactly as in the insert adapter's bind, line for line, so
      // a change to one column's binding must be made in both places to keep inserts and updates
      // writing the same values.
      @Override
      public void bind(SupportSQLiteStatement stmt, Recording value) {
        if (value.getRecordingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRecordingId());
        }
        // As in the insert, the qvn id is always bound, so an update that changes it moves the row
        // to another qvn, and the live lists for both qvns recompute.
        stmt.bindLong(2, value.getQvnId());
        if (value.getSourceQvn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSourceQvn());
        }
        if (value.getServerUploadId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getServerUploadId());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUuid());
        }
        if (value.getUrn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrn());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickname());
        }
        if (value.getSha256Hash() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSha256Hash());
        }
        if (value.getPlaintextFileLocation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlaintextFileLocation());
        }
        if (value.getSymmetricEncryptedFileLocation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSymmetricEncryptedFileLocation());
        }
        if (value.getInitializationVector() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInitializationVector());
        }
        if (value.getSymmetricKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSymmetricKey());
        }
        if (value.getPublicKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPublicKey());
        }
        if (value.getPresignedUploadUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPresignedUploadUrl());
        }
        stmt.bindLong(15, value.getAudioSampleRate());
        if (value.getAudioEncoding() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAudioEncoding());
        }
        if (value.getAudioChannelMask() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAudioChannelMask());
        }
        final Long _tmp;
        // Clearing a Date on the Recording and then updating writes NULL back to its column,
        // because the converted null takes the bindNull branch.
        _tmp = __converters.dateToTimestamp(value.getDateTimeStarted());
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __converters.dateToTimestamp(value.getDateTimeEnded());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __converters.dateToTimestamp(value.getDateTimeUploaded());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_2);
        }
        stmt.bindLong(21, value.getDurationInSeconds());
        if (value.getPlainTextFileSize() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getPlainTextFileSize());
        }
        if (value.getSymmetricEncryptedFileSize() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getSymmetricEncryptedFileSize());
        }
        stmt.bindLong(24, value.getUploadProgressInBytes());
        final Integer _tmp_3;
        _tmp_3 = value.getHasCompletedRecording() == null ? null : (value.getHasCompletedRecording() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = value.getHasCompletedSymmetricWrite() == null ? null : (value.getHasCompletedSymmetricWrite() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __converters.dateToTimestamp(value.getDateTimeEncryptionLastAttempted());
        if (_tmp_5 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_5);
        }
        final int _tmp_6;
        // Because every column is rewritten, updating from a Recording read earlier writes back
        // its older values for all fields, not only the one the caller changed, including this
        // flag.
        _tmp_6 = value.getHasCompletedUpload() ? 1 : 0;
        stmt.bindLong(28, _tmp_6);
        final Long _tmp_7;
        _tmp_7 = __converters.dateToTimestamp(value.getDateTimeUploadLastAttempted());
        if (_tmp_7 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.getHasConfirmedUpload() ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        final Long _tmp_9;
        _tmp_9 = __converters.dateToTimestamp(value.getDateTimeUploadConfirmationLastAttempted());
        if (_tmp_9 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_9);
        }
        final int _tmp_10;
        _tmp_10 = value.isExpired() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
        // The WHERE key comes from the same getter as placeholder 1, so SET recording_id writes
        // back the value it matched on and an update never moves a row to another id. A null id
        // matches no row, and the update writes nothing.
        if (value.getRecordingId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getRecordingId());
        }
      }
    };
  }

  // Inserts one Recording in its own transaction and returns the id insertAndReturnId reports for
  // the new row. If the insert throws, the exception reaches the caller after the transaction has
  // been ended without being marked successful.
  @Override
  public long insertRecording(final Recording recording) {
    // beginTransaction sits before try so that endTransaction in finally only runs for a
    // transaction that really began.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRecording.insertAndReturnId(recording);
      // Marking success is what lets endTransaction commit; an exception from the insert skips
      // this line, so endTransaction then rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs whether the insert returned or threw, so the transaction never stays open after this
      // method exits.
      __db.endTransaction();
    }
  }

  // Deletes the row keyed by the Recording's id inside a transaction. The count of deleted rows
  // from handle is discarded, so a caller cannot tell whether anything was removed; deleting an id
  // that is absent is a no-op.
  @Override
  public void deleteRecording(final Recording recording) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecording.handle(recording);
      // Reached only if handle returned normally; otherwise endTransaction below rolls back and
      // the exception propagates.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row with the Recording's id, inside a transaction; if no row
  // has that id nothing changes and the caller sees no error. Like the other two writes, a
  // successful update invalidates the LiveData queries below.
  @Override
  public void updateRecording(final Recording recording) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRecording.handle(recording);
      // Marks the update for commit; the finally block then ends the transaction either way.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a LiveData listing one qvn's recordings whose upload is not yet confirmed, highest
  // recording_id first, recomputed after any change to the recordings table. Unlike the list
  // queries, the statement is built and bound once here and reused for every recomputation.
  @Override
  public LiveData<List<Recording>> getRecordingsThatHaveNotVerifiedUpload(final int qvnId) {
    // has_confirmed_upload is always written as 0 or 1, so this query and the verified one below
    // together cover every row of the qvn. ORDER BY recording_id DESC turns ids 3, 7 and 5 into 7,
    // 5, 3.
    final String _sql = "SELECT * FROM recordings WHERE has_confirmed_upload = 0 AND local_qvn_id = ? ORDER BY recording_id DESC";
    // Takes a statement with one argument slot from Room's shared pool; it must be released
    // exactly once, which for this LiveData happens only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // qvnId is bound once here, so every recomputation filters on the same qvn; a different qvn
    // needs a new call and a new LiveData.
    _statement.bindLong(_argIndex, qvnId);
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active
    // and again after each invalidate, then posts the resulting list to its observers.
    return new ComputableLiveData<List<Recording>>() {
      // Kept in a field so the weakly registered observer stays reachable as long as this object
      // is; held only in a local variable, it could be collected and updates would stop.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Recording> compute() {
        // Registering on the first compute means the table is observed only once the LiveData has
        // been activated; the null check limits it to one registration however many times compute
        // runs.
        if (_observer == null) {
          // Watches only the recordings table; any insert, update or delete there calls
          // onInvalidated, even for rows of another qvn.
          _observer = new InvalidationTracker.Observer("recordings") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the current value stale; when the LiveData has active observers this
              // schedules compute again, which reruns the same bound statement.
              invalidate();
            }
          };
          // A weak registration means the tracker does not keep this LiveData alive; once nothing
          // else references it, the observer can be collected along with it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each computation gets a fresh cursor over the shared statement, closed in finally so a
        // failure during mapping does not leave it open.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are found by name once per computation, not per row;
          // getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing, so
          // a schema mismatch surfaces here before any row is read.
          final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
          final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
          final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
          final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
          final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
          final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
          final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
          final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
          final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
          final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
          final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
          final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
          final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
          final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
          final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
          final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
          final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
          final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
          final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
          final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
          final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
          final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
          final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
          final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
          final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
          final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
          final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
          final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
          // getCount presizes the list to the number of rows, so the backing array never grows
          // while rows are added.
          final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
          // The cursor starts before the first row, so an empty result skips the loop and
          // observers receive an empty list, never null.
          while (_cursor.moveToNext()) {
            final Recording _item;
            final Integer _tmpRecordingId;
            // isNull is checked before getInt because getInt on a NULL column returns 0, which
            // could not be told apart from a stored id of 0.
            if (_cursor.isNull(_cursorIndexOfRecordingId)) {
              _tmpRecordingId = null;
            } else {
              _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
            }
            final int _tmpQvnId;
            _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
            final String _tmpSourceQvn;
            // getString returns null for a NULL column, so the text fields need no isNull check of
            // their own.
            _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
            final Integer _tmpServerUploadId;
            if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
              _tmpServerUploadId = null;
            } else {
              _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
            }
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpUrn;
            _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpSha256Hash;
            _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
            final String _tmpPlaintextFileLocation;
            _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
            final String _tmpSymmetricEncryptedFileLocation;
            _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
            final String _tmpInitializationVector;
            _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
            final String _tmpSymmetricKey;
            _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
            final String _tmpPublicKey;
            _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
            final String _tmpPresignedUploadUrl;
            _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
            final int _tmpAudioSampleRate;
            _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
            final String _tmpAudioEncoding;
            _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
            final String _tmpAudioChannelMask;
            _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
            final Date _tmpDateTimeStarted;
            final Long _tmp;
            // Timestamps are read into a nullable Long and only then converted, so a NULL column
            // reaches fromTimestamp as null rather than as 0L.
            if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
            }
            _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
            final Date _tmpDateTimeEnded;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
            }
            _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
            final Date _tmpDateTimeUploaded;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
            }
            _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
            final int _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
            final Integer _tmpPlainTextFileSize;
            if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
              _tmpPlainTextFileSize = null;
            } else {
              // The plaintext size is read through getInt into an Integer only when not NULL,
              // keeping an unknown size as null.
              _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
            }
            final Integer _tmpSymmetricEncryptedFileSize;
            if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
              _tmpSymmetricEncryptedFileSize = null;
            } else {
              _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
            }
            final int _tmpUploadProgressInBytes;
            _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
            final Boolean _tmpHasCompletedRecording;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
            }
            // Reads the three-state flag back: NULL gives null, 0 gives false, and any other value
            // gives true, so a stored 1 or 2 both become true.
            _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpHasCompletedSymmetricWrite;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
            }
            _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
            final Date _tmpDateTimeEncryptionLastAttempted;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
            }
            _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
            final boolean _tmpHasCompletedUpload;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
            // has_completed_upload is read as a primitive boolean with no isNull check; a NULL
            // there would read as 0 and so as false.
            _tmpHasCompletedUpload = _tmp_6 != 0;
            final Date _tmpDateTimeUploadLastAttempted;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
            }
            _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
            final boolean _tmpHasConfirmedUpload;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
            // Every row of this query stores 0 here, so this is false throughout the list.
            _tmpHasConfirmedUpload = _tmp_8 != 0;
            final Date _tmpDateTimeUploadConfirmationLastAttempted;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
            }
            _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
            final boolean _tmpExpired;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
            _tmpExpired = _tmp_10 != 0;
            // All 32 values go to Recording's constructor by position, in the table's column
            // order; swapping two values of the same type, such as two Dates, would still compile
            // but mix the fields.
            _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
            _result.add(_item);
          }
          // A new list is built on every computation, so observers never see a list that is later
          // changed in place.
          return _result;
        } finally {
          // Closing the cursor leaves the statement open for the next recomputation; only finalize
          // releases that.
          _cursor.close();
        }
      }

      // The statement cannot be released after each compute because later invalidations reuse it,
      // so it is handed back to the pool only when this object is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Live list of one qvn's recordings whose upload is confirmed, highest id first. Both LiveData
  // queries watch the same table, so an update that flips has_confirmed_upload recomputes both and
  // the row moves from one list to the other.
  @Override
  public LiveData<List<Recording>> getRecordingsThatHaveBeenUploadedAndVerified(final int qvnId) {
    // A row of another qvn is excluded even when confirmed: with qvnId 4 bound, a confirmed row
    // whose local_qvn_id is 5 never appears. Lower-case where is the same SQL keyword.
    final String _sql = "SELECT * FROM recordings where has_confirmed_upload = 1 AND local_qvn_id = ? ORDER BY recording_id DESC";
    // This pooled statement outlives the method call; it is released only by the finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, qvnId);
    // Each call returns a separate LiveData with its own observer and statement, so two callers
    // asking for the same qvn run the query twice for every change.
    return new ComputableLiveData<List<Recording>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Recording> compute() {
        // The observer field belongs to this one LiveData; only its first compute creates and
        // registers it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("recordings") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Called for any change to recordings, even one that leaves this qvn's confirmed
              // rows as they were; the list is then recomputed and posted again.
              invalidate();
            }
          };
          // The tracker holds this observer only weakly; the field above is what keeps it
          // reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the executor thread chosen by ComputableLiveData, not on the thread that called
        // the DAO method.
        final Cursor _cursor = __db.query(_statement);
        try {
          // SELECT * returns columns in table order, but positions are still looked up by name, so
          // the mapping does not rely on that order.
          final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
          final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
          final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
          final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
          final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
          final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
          final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
          final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
          final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
          final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
          final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
          final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
          final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
          final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
          final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
          final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
          final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
          final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
          final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
          final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
          final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
          final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
          final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
          final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
          final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
          final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
          final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
          final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
          final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Recording _item;
            final Integer _tmpRecordingId;
            if (_cursor.isNull(_cursorIndexOfRecordingId)) {
              _tmpRecordingId = null;
            } else {
              _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
            }
            final int _tmpQvnId;
            _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
            final String _tmpSourceQvn;
            _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
            final Integer _tmpServerUploadId;
            if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
              _tmpServerUploadId = null;
            } else {
              _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
            }
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpUrn;
            _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpSha256Hash;
            _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
            final String _tmpPlaintextFileLocation;
            _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
            final String _tmpSymmetricEncryptedFileLocation;
            _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
            final String _tmpInitializationVector;
            _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
            final String _tmpSymmetricKey;
            _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
            final String _tmpPublicKey;
            _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
            final String _tmpPresignedUploadUrl;
            _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
            final int _tmpAudioSampleRate;
            _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
            final String _tmpAudioEncoding;
            _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
            final String _tmpAudioChannelMask;
            _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
            final Date _tmpDateTimeStarted;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
            }
            _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
            final Date _tmpDateTimeEnded;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
            }
            _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
            final Date _tmpDateTimeUploaded;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
            }
            _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
            final int _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
            final Integer _tmpPlainTextFileSize;
            if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
              _tmpPlainTextFileSize = null;
            } else {
              _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
            }
            final Integer _tmpSymmetricEncryptedFileSize;
            if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
              _tmpSymmetricEncryptedFileSize = null;
            } else {
              _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
            }
            final int _tmpUploadProgressInBytes;
            _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
            final Boolean _tmpHasCompletedRecording;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
            }
            // Flags read back this way keep NULL distinct from false, matching how the adapters
            // wrote them.
            _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
            final Boolean _tmpHasCompletedSymmetricWrite;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
            }
            _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
            final Date _tmpDateTimeEncryptionLastAttempted;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
            }
            _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
            final boolean _tmpHasCompletedUpload;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
            _tmpHasCompletedUpload = _tmp_6 != 0;
            final Date _tmpDateTimeUploadLastAttempted;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
            }
            _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
            final boolean _tmpHasConfirmedUpload;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
            // True for every row of this query, since the SQL demands has_confirmed_upload = 1; it
            // is still read from the row like every other column.
            _tmpHasConfirmedUpload = _tmp_8 != 0;
            final Date _tmpDateTimeUploadConfirmationLastAttempted;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
            }
            _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
            final boolean _tmpExpired;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
            _tmpExpired = _tmp_10 != 0;
            _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
            _result.add(_item);
          }
          // The list is handed to ComputableLiveData to post; the finally block closes the cursor
          // before control leaves compute.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs on the finalizer thread at a time the garbage collector picks, so the pooled
        // statement may stay out of the pool for a while after the LiveData is dropped.
        _statement.release();
      }
    }.getLiveData();
  }

  // One-shot, synchronous list of every recording of a qvn at any stage, highest recording_id
  // first. The query runs on the calling thread and reflects the table at that moment; later
  // changes are not reported to the caller.
  @Override
  public List<Recording> getRecordings(final int qvnId) {
    // No flag is tested, so for the same qvn the result holds exactly the rows of the two LiveData
    // lists combined.
    final String _sql = "SELECT * FROM recordings WHERE local_qvn_id = ? ORDER BY recording_id DESC";
    // The statement is acquired per call and released in finally, so nothing outlives this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is number 1, matching the one ? in the SQL.
    _statement.bindLong(_argIndex, qvnId);
    // Runs the query immediately on the calling thread and returns a cursor over its rows.
    final Cursor _cursor = __db.query(_statement);
    try {
      // All 32 positions are computed before the loop, so each row costs only positional reads.
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // A qvn with no rows yields an empty list, never null.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        // local_qvn_id is read without an isNull check because the adapters always bind it from a
        // primitive; every row returned here carries the bound qvnId.
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          // server_upload_id comes back as a null Integer when it was never set, so callers can
          // test for null rather than for 0.
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        // audio_sample_rate is read straight into an int and returned as stored: 16000 stays
        // 16000.
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        // duration is read as an int, so the stored seconds count comes back unchanged.
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          // plaintext_file_size is read with getInt into an Integer after an isNull check; NULL
          // stays null instead of turning into 0.
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        // Each row builds a new Recording, so the returned objects share no state with any
        // instance passed to the write methods.
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even if mapping throws, so neither the cursor nor the pooled statement is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single recording by recording_id and returns it, or null when no row has that id.
  // The parameter is a long, the same type insertRecording returns, so a freshly inserted id can
  // be passed straight back in.
  @Override
  public Recording getRecordingFromPrimaryKey(final long recordingId) {
    // No qvn filter: the id alone picks the row, whatever qvn it belongs to.
    final String _sql = "SELECT * FROM recordings WHERE recording_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long id is bound as is; a value such as 42L matches a stored integer 42.
    _statement.bindLong(_argIndex, recordingId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // If a column were renamed in the table but not here, this lookup throws before any row is
      // read, rather than returning a half-filled Recording.
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // Declared final without a value and assigned on exactly one of the two branches below.
      final Recording _result;
      // Only the first row, if any, is read. A missing id makes moveToFirst return false, and the
      // method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        // The WHERE clause here constrains no flag, so this can come back as null, true or false.
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        // Read without an isNull check; a NULL stored here would come back as false.
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        // Reached only when a row exists; the one Recording built here is the whole result.
        _result = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
      } else {
        // Callers must handle this null; it is the only way this method reports a missing row.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in finally, so both also happen when the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists finished recordings whose encrypted copy has not been written, across every qvn, least
  // recently attempted first. Only the two completion flags filter rows; expiry and qvn are not
  // tested.
  @Override
  public List<Recording> getRecordingsThatNeedToBeEncrypted() {
    // Ascending ORDER BY puts NULLs first in SQLite, so a recording never attempted comes before
    // any attempted earlier: attempt times 200, NULL and 100 come out as NULL, 100, 200. A row
    // with either flag NULL matches neither equality and is skipped.
    final String _sql = "SELECT * FROM recordings WHERE has_completed_recording = 1 AND has_completed_symmetric_write = 0 ORDER BY date_time_encryption_last_attempted";
    // No placeholders, so the statement is acquired with zero argument slots and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Names here are the table's column names, which differ from some Recording field names:
      // recording_nickname feeds the nickname, wrapped_symmetric_key the symmetric key, and
      // duration the seconds count.
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // The list keeps the cursor's order, so the sort chosen by the SQL reaches the caller
      // unchanged.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        // Every row here stores 1 in has_completed_recording, so this reads back as true; the
        // general mapping is kept all the same.
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        // Likewise false for every row here, since the SQL requires 0.
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        // This is the sort column; it is null in the leading rows, since never-attempted rows come
        // first.
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs once the return value is fixed, closing the cursor and returning the statement
      // whether or not the loop finished.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists every recording flagged as unfinished, across all qvns. With no ORDER BY, rows come back
  // in whatever order SQLite scans them, so callers should not rely on any particular order.
  @Override
  public List<Recording> getIncompleteRecordings() {
    // Matches only a stored 0; a row whose completion flag is NULL is not treated as incomplete
    // and never appears here.
    final String _sql = "SELECT * FROM recordings WHERE has_completed_recording = 0";
    // Zero argument slots, as the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every lookup must succeed, including for columns these rows may leave NULL, because SELECT
      // * always returns all of them.
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      // An empty table, or one with no unfinished rows, gives an empty list.
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        // Always false for this query, since only rows storing 0 match.
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        // has_completed_symmetric_write may be null, true or false here; the SQL places no
        // condition on it.
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run before the method exits, whether it returns the list or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists recordings whose encrypted copy is written but not yet uploaded, across all qvns, least
  // recently attempted upload first. has_completed_recording is not tested; the encrypted-write
  // flag alone admits a row.
  @Override
  public List<Recording> getRecordingsThatNeedToBeUploaded() {
    // Upload attempt times NULL, 500 and 300 come back as NULL, 300, 500, since SQLite sorts NULL
    // first in ascending order. has_completed_upload is always 0 or 1, so only the encrypted-write
    // flag can drop a row by being NULL.
    final String _sql = "SELECT * FROM recordings WHERE has_completed_symmetric_write = 1 AND has_completed_upload = 0 ORDER BY date_time_upload_last_attempted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions are looked up once before the loop and reused for every row of the upload queue.
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          // symmetric_encrypted_file_size is read after an isNull check, so a NULL size comes back
          // as null, not 0, even though every row here has the encrypted-write flag set.
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        // Returned as stored: a count of 2048 comes back as 2048; nothing in this read resets it.
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        // True for every row here, as the SQL requires has_completed_symmetric_write = 1.
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        // The sort column of this query; never-attempted rows give null here and come first.
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are given up in finally, so a failure while mapping
      // leaves neither open.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists uploaded recordings whose upload has not yet been confirmed, across all qvns, least
  // recently checked first. Unlike the qvn-scoped live list of unconfirmed rows, it leaves out
  // rows not yet uploaded.
  @Override
  public List<Recording> getRecordingsThatHaveYetToBeConfirmedAsUploaded() {
    // Both flags are always written as 0 or 1, so no row is dropped for a NULL flag. Confirmation
    // check times NULL, 80 and 40 come back as NULL, 40, 80.
    final String _sql = "SELECT * FROM recordings WHERE has_confirmed_upload = 0 AND has_completed_upload = 1 ORDER BY date_time_upload_confirmation_last_attempted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread; the cursor is closed in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // Presized from getCount, so the list never grows while rows are added.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        // True for every row here, as the SQL requires has_completed_upload = 1.
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        // False for every row here, as the SQL requires has_confirmed_upload = 0.
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        // The sort column; null for rows never checked, which therefore lead the list.
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing happen even when a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists unexpired rows across all qvns that have no end time stored, in no guaranteed order. The
  // completion and upload flags are not tested, so such a row is returned whatever those flags
  // show.
  @Override
  public List<Recording> getRecordingsThatWereEndedAbruptly() {
    // A recording that was stopped has an end time, so only rows that never got one match; rows
    // waiting for a later stage of the pipeline are left to it.
    final String _sql = "SELECT * FROM recordings WHERE is_expired = 0 AND date_time_ended IS NULL";
    // Zero argument slots; both conditions are fixed in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // An empty list means every unexpired row has an end time stored.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        // Always null for rows returned here, since the SQL requires date_time_ended IS NULL;
        // fromTimestamp receives null for it.
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        // Always false here, as the SQL requires is_expired = 0.
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement also happen when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists every confirmed-upload recording not yet marked expired, across all qvns, with no age
  // test; getRecordingsThatRequireDeletion applies the same filter plus a minimum time since
  // upload.
  @Override
  public List<Recording> getRecordingsThatEventuallyRequireDeletion() {
    // A row with has_confirmed_upload = 1 and is_expired = 0 matches even if date_time_uploaded is
    // NULL, unlike the timed query, which drops such rows.
    final String _sql = "SELECT * FROM recordings WHERE is_expired = 0 AND has_confirmed_upload = 1";
    // Zero argument slots, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // No matching rows give an empty list rather than null.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        // date_time_uploaded may come back null here; this query puts no condition on it.
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        // True for every row here, since the SQL requires has_confirmed_upload = 1.
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Run in finally so the cursor and statement are given up on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists unexpired, confirmed-upload recordings whose upload time lies more than 1800000 units
  // before currentTime, across all qvns. currentTime must be in the same unit as the stored
  // date_time_uploaded values, since the SQL subtracts one from the other directly.
  @Override
  public List<Recording> getRecordingsThatRequireDeletion(final long currentTime) {
    // With currentTime 5000000: an upload time of 3000000 gives 2000000, above 1800000, so the row
    // is returned; 3500000 gives 1500000 and is not; 3200000 gives exactly 1800000, which is not
    // strictly greater, so it is not returned either; a NULL upload time makes the difference NULL
    // and the row is skipped.
    final String _sql = "SELECT * FROM recordings WHERE is_expired = 0 AND has_confirmed_upload = 1 AND ? - date_time_uploaded > 1800000";
    // One argument slot for currentTime.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // currentTime is bound as a long, so the full 64-bit value takes part in the subtraction.
    _statement.bindLong(_argIndex, currentTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // A call where no row is old enough yet returns an empty list.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        // The stored upload time is never NULL for rows returned here, since a NULL fails the age
        // test; it still goes through fromTimestamp like every date.
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        // Always false here, as the SQL requires is_expired = 0.
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing run in finally, covering both the return and any exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists every finished recording not marked expired, across all qvns and at any upload stage. A
  // row whose has_completed_recording is NULL or 0 is left out.
  @Override
  public List<Recording> getRecordingsThatHaveNotBeenDeleted() {
    // Lower-case from is the same keyword in SQL; with no ORDER BY, rows come in whatever order
    // SQLite scans them.
    final String _sql = "SELECT * from recordings WHERE is_expired = 0 AND has_completed_recording = 1";
    // Zero argument slots, as nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // An empty result gives an empty list.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        // True for every row here, since the SQL requires has_completed_recording = 1.
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        // Always false here, as the SQL requires is_expired = 0.
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Done in finally so neither the cursor nor the pooled statement is left open on any exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists every row marked is_expired = 1, whatever its qvn, completion or upload state, in no set
  // order. Since the column is always 0 or 1, this result shares no row with the queries that
  // require is_expired = 0.
  @Override
  public List<Recording> getRecordingsThatHaveBeenDeleted() {
    // Matches only a stored 1; the adapters never write anything else but 0 or 1, so no row is
    // left in between.
    final String _sql = "SELECT * from recordings WHERE is_expired = 1";
    // Zero argument slots, as the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordingId = _cursor.getColumnIndexOrThrow("recording_id");
      final int _cursorIndexOfQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfSourceQvn = _cursor.getColumnIndexOrThrow("source_qvn");
      final int _cursorIndexOfServerUploadId = _cursor.getColumnIndexOrThrow("server_upload_id");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUrn = _cursor.getColumnIndexOrThrow("urn");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("recording_nickname");
      final int _cursorIndexOfSha256Hash = _cursor.getColumnIndexOrThrow("sha256_hash");
      final int _cursorIndexOfPlaintextFileLocation = _cursor.getColumnIndexOrThrow("plaintext_file_location");
      final int _cursorIndexOfSymmetricEncryptedFileLocation = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_location");
      final int _cursorIndexOfInitializationVector = _cursor.getColumnIndexOrThrow("wrapped_initialization_vector");
      final int _cursorIndexOfSymmetricKey = _cursor.getColumnIndexOrThrow("wrapped_symmetric_key");
      final int _cursorIndexOfPublicKey = _cursor.getColumnIndexOrThrow("public_key");
      final int _cursorIndexOfPresignedUploadUrl = _cursor.getColumnIndexOrThrow("presigned_upload_url");
      final int _cursorIndexOfAudioSampleRate = _cursor.getColumnIndexOrThrow("audio_sample_rate");
      final int _cursorIndexOfAudioEncoding = _cursor.getColumnIndexOrThrow("audio_encoding");
      final int _cursorIndexOfAudioChannelMask = _cursor.getColumnIndexOrThrow("audio_channel_mask");
      final int _cursorIndexOfDateTimeStarted = _cursor.getColumnIndexOrThrow("date_time_started");
      final int _cursorIndexOfDateTimeEnded = _cursor.getColumnIndexOrThrow("date_time_ended");
      final int _cursorIndexOfDateTimeUploaded = _cursor.getColumnIndexOrThrow("date_time_uploaded");
      final int _cursorIndexOfDurationInSeconds = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlainTextFileSize = _cursor.getColumnIndexOrThrow("plaintext_file_size");
      final int _cursorIndexOfSymmetricEncryptedFileSize = _cursor.getColumnIndexOrThrow("symmetric_encrypted_file_size");
      final int _cursorIndexOfUploadProgressInBytes = _cursor.getColumnIndexOrThrow("upload_progress_in_bytes");
      final int _cursorIndexOfHasCompletedRecording = _cursor.getColumnIndexOrThrow("has_completed_recording");
      final int _cursorIndexOfHasCompletedSymmetricWrite = _cursor.getColumnIndexOrThrow("has_completed_symmetric_write");
      final int _cursorIndexOfDateTimeEncryptionLastAttempted = _cursor.getColumnIndexOrThrow("date_time_encryption_last_attempted");
      final int _cursorIndexOfHasCompletedUpload = _cursor.getColumnIndexOrThrow("has_completed_upload");
      final int _cursorIndexOfDateTimeUploadLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_last_attempted");
      final int _cursorIndexOfHasConfirmedUpload = _cursor.getColumnIndexOrThrow("has_confirmed_upload");
      final int _cursorIndexOfDateTimeUploadConfirmationLastAttempted = _cursor.getColumnIndexOrThrow("date_time_upload_confirmation_last_attempted");
      final int _cursorIndexOfExpired = _cursor.getColumnIndexOrThrow("is_expired");
      // An empty list means no row has been marked expired.
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Recording _item;
        final Integer _tmpRecordingId;
        if (_cursor.isNull(_cursorIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _cursor.getInt(_cursorIndexOfRecordingId);
        }
        final int _tmpQvnId;
        _tmpQvnId = _cursor.getInt(_cursorIndexOfQvnId);
        final String _tmpSourceQvn;
        _tmpSourceQvn = _cursor.getString(_cursorIndexOfSourceQvn);
        final Integer _tmpServerUploadId;
        if (_cursor.isNull(_cursorIndexOfServerUploadId)) {
          _tmpServerUploadId = null;
        } else {
          _tmpServerUploadId = _cursor.getInt(_cursorIndexOfServerUploadId);
        }
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUrn;
        _tmpUrn = _cursor.getString(_cursorIndexOfUrn);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpSha256Hash;
        _tmpSha256Hash = _cursor.getString(_cursorIndexOfSha256Hash);
        final String _tmpPlaintextFileLocation;
        _tmpPlaintextFileLocation = _cursor.getString(_cursorIndexOfPlaintextFileLocation);
        final String _tmpSymmetricEncryptedFileLocation;
        _tmpSymmetricEncryptedFileLocation = _cursor.getString(_cursorIndexOfSymmetricEncryptedFileLocation);
        final String _tmpInitializationVector;
        _tmpInitializationVector = _cursor.getString(_cursorIndexOfInitializationVector);
        final String _tmpSymmetricKey;
        _tmpSymmetricKey = _cursor.getString(_cursorIndexOfSymmetricKey);
        final String _tmpPublicKey;
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey);
        final String _tmpPresignedUploadUrl;
        _tmpPresignedUploadUrl = _cursor.getString(_cursorIndexOfPresignedUploadUrl);
        final int _tmpAudioSampleRate;
        _tmpAudioSampleRate = _cursor.getInt(_cursorIndexOfAudioSampleRate);
        final String _tmpAudioEncoding;
        _tmpAudioEncoding = _cursor.getString(_cursorIndexOfAudioEncoding);
        final String _tmpAudioChannelMask;
        _tmpAudioChannelMask = _cursor.getString(_cursorIndexOfAudioChannelMask);
        final Date _tmpDateTimeStarted;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTimeStarted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateTimeStarted);
        }
        _tmpDateTimeStarted = __converters.fromTimestamp(_tmp);
        final Date _tmpDateTimeEnded;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateTimeEnded)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeEnded);
        }
        _tmpDateTimeEnded = __converters.fromTimestamp(_tmp_1);
        final Date _tmpDateTimeUploaded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeUploaded);
        }
        _tmpDateTimeUploaded = __converters.fromTimestamp(_tmp_2);
        final int _tmpDurationInSeconds;
        _tmpDurationInSeconds = _cursor.getInt(_cursorIndexOfDurationInSeconds);
        final Integer _tmpPlainTextFileSize;
        if (_cursor.isNull(_cursorIndexOfPlainTextFileSize)) {
          _tmpPlainTextFileSize = null;
        } else {
          _tmpPlainTextFileSize = _cursor.getInt(_cursorIndexOfPlainTextFileSize);
        }
        final Integer _tmpSymmetricEncryptedFileSize;
        if (_cursor.isNull(_cursorIndexOfSymmetricEncryptedFileSize)) {
          _tmpSymmetricEncryptedFileSize = null;
        } else {
          _tmpSymmetricEncryptedFileSize = _cursor.getInt(_cursorIndexOfSymmetricEncryptedFileSize);
        }
        final int _tmpUploadProgressInBytes;
        _tmpUploadProgressInBytes = _cursor.getInt(_cursorIndexOfUploadProgressInBytes);
        final Boolean _tmpHasCompletedRecording;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfHasCompletedRecording)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedRecording);
        }
        _tmpHasCompletedRecording = _tmp_3 == null ? null : _tmp_3 != 0;
        final Boolean _tmpHasCompletedSymmetricWrite;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHasCompletedSymmetricWrite)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfHasCompletedSymmetricWrite);
        }
        _tmpHasCompletedSymmetricWrite = _tmp_4 == null ? null : _tmp_4 != 0;
        final Date _tmpDateTimeEncryptionLastAttempted;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDateTimeEncryptionLastAttempted)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDateTimeEncryptionLastAttempted);
        }
        _tmpDateTimeEncryptionLastAttempted = __converters.fromTimestamp(_tmp_5);
        final boolean _tmpHasCompletedUpload;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasCompletedUpload);
        _tmpHasCompletedUpload = _tmp_6 != 0;
        final Date _tmpDateTimeUploadLastAttempted;
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadLastAttempted)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfDateTimeUploadLastAttempted);
        }
        _tmpDateTimeUploadLastAttempted = __converters.fromTimestamp(_tmp_7);
        final boolean _tmpHasConfirmedUpload;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfHasConfirmedUpload);
        _tmpHasConfirmedUpload = _tmp_8 != 0;
        final Date _tmpDateTimeUploadConfirmationLastAttempted;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfDateTimeUploadConfirmationLastAttempted)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfDateTimeUploadConfirmationLastAttempted);
        }
        _tmpDateTimeUploadConfirmationLastAttempted = __converters.fromTimestamp(_tmp_9);
        final boolean _tmpExpired;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfExpired);
        // Always true here, since the SQL requires is_expired = 1.
        _tmpExpired = _tmp_10 != 0;
        _item = new Recording(_tmpRecordingId,_tmpQvnId,_tmpSourceQvn,_tmpServerUploadId,_tmpUuid,_tmpUrn,_tmpNickname,_tmpSha256Hash,_tmpPlaintextFileLocation,_tmpSymmetricEncryptedFileLocation,_tmpInitializationVector,_tmpSymmetricKey,_tmpPublicKey,_tmpPresignedUploadUrl,_tmpAudioSampleRate,_tmpAudioEncoding,_tmpAudioChannelMask,_tmpDateTimeStarted,_tmpDateTimeEnded,_tmpDateTimeUploaded,_tmpDurationInSeconds,_tmpPlainTextFileSize,_tmpSymmetricEncryptedFileSize,_tmpUploadProgressInBytes,_tmpHasCompletedRecording,_tmpHasCompletedSymmetricWrite,_tmpDateTimeEncryptionLastAttempted,_tmpHasCompletedUpload,_tmpDateTimeUploadLastAttempted,_tmpHasConfirmedUpload,_tmpDateTimeUploadConfirmationLastAttempted,_tmpExpired);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
