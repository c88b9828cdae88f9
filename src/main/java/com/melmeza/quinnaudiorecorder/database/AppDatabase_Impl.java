/*
 * Defines the SQLite schema behind AppDatabase for Room and hands out its two DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates and opens the
 * `recordings` and `qvns` tables, then passes it to the configured open-helper factory. The
 * invalidation tracker watches those same two tables, so DAO queries on them can be refreshed when
 * they change. clearAllTables empties both tables inside one transaction and then compacts the
 * file. The DAO getters lazily build a single instance each and share this database object with
 * it.
 */
package com.melmeza.quinnaudiorecorder.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Written once under the lock in recordingDao and read without it; volatile makes a fully
     * built instance visible to other threads on the unlocked fast path.
     */
    private volatile RecordingDao _recordingDao;

    private volatile QvnDao _qvnDao;

    /**
     * Room calls this to get the helper that opens the file; the callback built here runs table
     * creation, migration checks and open hooks.
     */
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 35 is the number Room compares with the on-disk version to decide whether
        // migrations must run; the two hash strings at the end are what the helper checks the
        // stored schema against.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(35) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column added, renamed or retyped here must be mirrored in
                // validateMigration below, or migrated databases fail that check on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`recording_id` INTEGER PRIMARY KEY AUTOINCREMENT, `local_qvn_id` INTEGER NOT NULL, `source_qvn` TEXT, `server_upload_id` INTEGER, `uuid` TEXT, `urn` TEXT, `recording_nickname` TEXT, `sha256_hash` TEXT, `plaintext_file_location` TEXT, `symmetric_encrypted_file_location` TEXT, `wrapped_initialization_vector` TEXT, `wrapped_symmetric_key` TEXT, `public_key` TEXT, `presigned_upload_url` TEXT, `audio_sample_rate` INTEGER NOT NULL, `audio_encoding` TEXT NOT NULL, `audio_channel_mask` TEXT, `date_time_started` INTEGER NOT NULL, `date_time_ended` INTEGER, `date_time_uploaded` INTEGER, `duration` INTEGER NOT NULL, `plaintext_file_size` INTEGER, `symmetric_encrypted_file_size` INTEGER, `upload_progress_in_bytes` INTEGER NOT NULL, `has_completed_recording` INTEGER, `has_completed_symmetric_write` INTEGER, `date_time_encryption_last_attempted` INTEGER, `has_completed_upload` INTEGER NOT NULL, `date_time_upload_last_attempted` INTEGER, `has_confirmed_upload` INTEGER NOT NULL, `date_time_upload_confirmation_last_attempted` INTEGER, `is_expired` INTEGER NOT NULL)");
                // Non-unique index on `local_qvn_id`, which validateMigration expects as
                // `qvn_index` with unique set to false.
                _db.execSQL("CREATE  INDEX `qvn_index` ON `recordings` (`local_qvn_id`)");
                // The primary key is declared as a table constraint without AUTOINCREMENT, unlike
                // `recording_id`; validateMigration records it as primary-key position 1.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `qvns` (`local_qvn_id` INTEGER, `qvn_number` TEXT, `uuid` TEXT, `environment` TEXT, `auth_token` TEXT, `authenticated_successfully` INTEGER NOT NULL, `is_current_active_qvn` INTEGER NOT NULL, `date_time_authenticated` INTEGER, `date_time_updated` INTEGER, PRIMARY KEY(`local_qvn_id`))");
                // Room keeps one row here, id 42, holding the identity hash written on the next
                // line.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to RoomOpenHelper, otherwise
                // the open check treats the stored schema as out of step.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"af0785e3bf00aa885659c1041d11ff07\")");
            }

            // Drops only the two entity tables; `room_master_table` survives and is refreshed when
            // createAllTables runs again.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `recordings`");
                _db.execSQL("DROP TABLE IF EXISTS `qvns`");
            }

            // Runs the app-registered callbacks in list order; skipped entirely when none were
            // registered.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase must be set and the invalidation tracker set up before user callbacks run,
            // so any query they issue sees a ready database.
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // After migrations, reads each table's real shape and compares it with the expected
            // shape; any difference in a column's type, not-null flag or primary-key position, in
            // a foreign key or in an index throws instead of letting the DAOs run on a mismatched
            // schema.
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Capacity 32 matches the 32 columns in the CREATE statement above.
                final HashMap<String, TableInfo.Column> _columnsRecordings = new HashMap<String, TableInfo.Column>(32);
                // Arguments are name, declared type, not-null flag and primary-key position;
                // `recording_id` is position 1 with not-null false because the CREATE statement
                // gives it no NOT NULL.
                _columnsRecordings.put("recording_id", new TableInfo.Column("recording_id", "INTEGER", false, 1));
                _columnsRecordings.put("local_qvn_id", new TableInfo.Column("local_qvn_id", "INTEGER", true, 0));
                _columnsRecordings.put("source_qvn", new TableInfo.Column("source_qvn", "TEXT", false, 0));
                _columnsRecordings.put("server_upload_id", new TableInfo.Column("server_upload_id", "INTEGER", false, 0));
                _columnsRecordings.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
                _columnsRecordings.put("urn", new TableInfo.Column("urn", "TEXT", false, 0));
                _columnsRecordings.put("recording_nickname", new TableInfo.Column("recording_nickname", "TEXT", false, 0));
                _columnsRecordings.put("sha256_hash", new TableInfo.Column("sha256_hash", "TEXT", false, 0));
                _columnsRecordings.put("plaintext_file_location", new TableInfo.Column("plaintext_file_location", "TEXT", false, 0));
                _columnsRecordings.put("symmetric_encrypted_file_location", new TableInfo.Column("symmetric_encrypted_file_location", "TEXT", false, 0));
                _columnsRecordings.put("wrapped_initialization_vector", new TableInfo.Column("wrapped_initialization_vector", "TEXT", false, 0));
                _columnsRecordings.put("wrapped_symmetric_key", new TableInfo.Column("wrapped_symmetric_key", "TEXT", false, 0));
                _columnsRecordings.put("public_key", new TableInfo.Column("public_key", "TEXT", false, 0));
                _columnsRecordings.put("presigned_upload_url", new TableInfo.Column("presigned_upload_url", "TEXT", false, 0));
                _columnsRecordings.put("audio_sample_rate", new TableInfo.Column("audio_sample_rate", "INTEGER", true, 0));
                _columnsRecordings.put("audio_encoding", new TableInfo.Column("audio_encoding", "TEXT", true, 0));
                _columnsRecordings.put("audio_channel_mask", new TableInfo.Column("audio_channel_mask", "TEXT", false, 0));
                _columnsRecordings.put("date_time_started", new TableInfo.Column("date_time_started", "INTEGER", true, 0));
                _columnsRecordings.put("date_time_ended", new TableInfo.Column("date_time_ended", "INTEGER", false, 0));
                _columnsRecordings.put("date_time_uploaded", new TableInfo.Column("date_time_uploaded", "INTEGER", false, 0));
                _columnsRecordings.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                _columnsRecordings.put("plaintext_file_size", new TableInfo.Column("plaintext_file_size", "INTEGER", false, 0));
                _columnsRecordings.put("symmetric_encrypted_file_size", new TableInfo.Column("symmetric_encrypted_file_size", "INTEGER", false, 0));
                _columnsRecordings.put("upload_progress_in_bytes", new TableInfo.Column("upload_progress_in_bytes", "INTEGER", true, 0));
                _columnsRecordings.put("has_completed_recording", new TableInfo.Column("has_completed_recording", "INTEGER", false, 0));
                _columnsRecordings.put("has_completed_symmetric_write", new TableInfo.Column("has_completed_symmetric_write", "INTEGER", false, 0));
                _columnsRecordings.put("date_time_encryption_last_attempted", new TableInfo.Column("date_time_encryption_last_attempted", "INTEGER", false, 0));
                _columnsRecordings.put("has_completed_upload", new TableInfo.Column("has_completed_upload", "INTEGER", true, 0));
                _columnsRecordings.put("date_time_upload_last_attempted", new TableInfo.Column("date_time_upload_last_attempted", "INTEGER", false, 0));
                _columnsRecordings.put("has_confirmed_upload", new TableInfo.Column("has_confirmed_upload", "INTEGER", true, 0));
                _columnsRecordings.put("date_time_upload_confirmation_last_attempted", new TableInfo.Column("date_time_upload_confirmation_last_attempted", "INTEGER", false, 0));
                _columnsRecordings.put("is_expired", new TableInfo.Column("is_expired", "INTEGER", true, 0));
                // No foreign keys are expected, so a migration that adds one to `recordings` also
                // fails the comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecordings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecordings = new HashSet<TableInfo.Index>(1);
                _indicesRecordings.add(new TableInfo.Index("qvn_index", false, Arrays.asList("local_qvn_id")));
                final TableInfo _infoRecordings = new TableInfo("recordings", _columnsRecordings, _foreignKeysRecordings, _indicesRecordings);
                // Reads the live schema of `recordings` from the database being opened, including
                // its columns, foreign keys and indices.
                final TableInfo _existingRecordings = TableInfo.read(_db, "recordings");
                if (! _infoRecordings.equals(_existingRecordings)) {
                    // The message prints both the expected and the found table info, so a failed
                    // migration shows exactly which part differs.
                    throw new IllegalStateException("Migration didn't properly handle recordings(com.melmeza.quinnaudiorecorder.database.Recording).\n"
                            + " Expected:\n" + _infoRecordings + "\n"
                            + " Found:\n" + _existingRecordings);
                }
                // Capacity 9 matches the nine `qvns` columns.
                final HashMap<String, TableInfo.Column> _columnsQvns = new HashMap<String, TableInfo.Column>(9);
                _columnsQvns.put("local_qvn_id", new TableInfo.Column("local_qvn_id", "INTEGER", false, 1));
                _columnsQvns.put("qvn_number", new TableInfo.Column("qvn_number", "TEXT", false, 0));
                _columnsQvns.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
                _columnsQvns.put("environment", new TableInfo.Column("environment", "TEXT", false, 0));
                _columnsQvns.put("auth_token", new TableInfo.Column("auth_token", "TEXT", false, 0));
                _columnsQvns.put("authenticated_successfully", new TableInfo.Column("authenticated_successfully", "INTEGER", true, 0));
                _columnsQvns.put("is_current_active_qvn", new TableInfo.Column("is_current_active_qvn", "INTEGER", true, 0));
                _columnsQvns.put("date_time_authenticated", new TableInfo.Column("date_time_authenticated", "INTEGER", false, 0));
                _columnsQvns.put("date_time_updated", new TableInfo.Column("date_time_updated", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQvns = new HashSet<TableInfo.ForeignKey>(0);
                // `qvns` is expected to have no index at all.
                final HashSet<TableInfo.Index> _indicesQvns = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQvns = new TableInfo("qvns", _columnsQvns, _foreignKeysQvns, _indicesQvns);
                final TableInfo _existingQvns = TableInfo.read(_db, "qvns");
                if (! _infoQvns.equals(_existingQvns)) {
                    throw new IllegalStateException("Migration didn't properly handle qvns(com.melmeza.quinnaudiorecorder.database.QVN).\n"
                            + " Expected:\n" + _infoQvns + "\n"
                            + " Found:\n" + _existingQvns);
                }
            }
        }, "af0785e3bf00aa885659c1041d11ff07", "ca2a05c690c466e5cd7481b2a7e4d7c9");
        // The file name comes from the Room configuration; the callback ties the helper's create,
        // upgrade and open events to the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory, chosen in the configuration, decides which SQLite helper class actually
        // opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Table names must match the CREATE statements exactly; a table left out here would not
        // notify observers of its changes.
        return new InvalidationTracker(this, "recordings","qvns");
    }

    /**
     * Removes every row from both tables but keeps the schema and `room_master_table`, so the
     * database opens afterwards without recreating anything.
     */
    public void clearAllTables() {
        // Fails fast on the main thread, since the deletes, checkpoint and VACUUM all block on
        // disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Both deletes run in one transaction: if the second throws, setTransactionSuccessful is
        // never reached and endTransaction rolls back the first.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `recordings`");
            _db.execSQL("DELETE FROM `qvns`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended first so the checkpoint and VACUUM that follow run outside
            // it.
            super.endTransaction();
            // A full WAL checkpoint moves logged pages into the main file before compaction; the
            // returned cursor is closed straight away because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so when the caller already holds an
            // outer transaction the compaction is skipped and only the deletes take effect.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the unlocked read serves later calls, and the second null check
     * under the lock stops two threads that both saw null from building two DAOs.
     */
    public RecordingDao recordingDao() {
        if (_recordingDao != null) {
            return _recordingDao;
        } else {
            synchronized(this) {
                if(_recordingDao == null) {
                    _recordingDao = new RecordingDao_Impl(this);
                }
                return _recordingDao;
            }
        }
    }

    /**
     * Same lazy pattern as recordingDao, guarded by the same lock on this object, so each database
     * instance hands out one QvnDao.
     */
    public QvnDao qvnDao() {
        if (_qvnDao != null) {
            return _qvnDao;
        } else {
            synchronized(this) {
                if(_qvnDao == null) {
                    _qvnDao = new QvnDao_Impl(this);
                }
                return _qvnDao;
            }
        }
    }
}
