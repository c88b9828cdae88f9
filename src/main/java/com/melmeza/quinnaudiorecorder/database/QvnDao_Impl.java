/*
 * Writes and reads rows of the qvns table through a Room database, turning each row into a QVN
 * object and back. Each write runs inside a transaction that is marked successful only after its
 * statement returns, so an exception ends the transaction without committing it. Each read binds
 * its arguments to a pooled query and copies only the first cursor row into a new QVN, returning
 * null when no row matches. Dates pass through one shared Converters instance in both directions,
 * and the two boolean columns are stored as 1 or 0. The nine-column list appears in both write
 * queries, their bind code and all three readers, so adding a column means editing every one of
 * them.
 */
package com.melmeza.quinnaudiorecorder.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.Date;

/**
 * Implements QvnDao on top of the RoomDatabase passed to the constructor; all statement objects
 * are built once there and reused for the life of this instance.
 */
@SuppressWarnings("unchecked")
public class QvnDao_Impl implements QvnDao {
  /**
   * Database that every statement runs against and that owns the transactions begun below.
   */
  private final RoomDatabase __db;

  /**
   * Binds a QVN into the INSERT statement; used only by insertQvn.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQVN;

  /**
   * Binds a QVN into the UPDATE statement keyed on local_qvn_id; used only by updateQvn.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQVN;

  /**
   * One reusable compiled UPDATE that clears the active flag on other rows; it must be acquired
   * before use and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfInactivateQvnsAfterNewAuthentication;

  /**
   * Shared by every bind and read so Date values are mapped the same way on the way in and on the
   * way out.
   */
  private final Converters __converters = new Converters();

  public QvnDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 9 follow the column list of the INSERT text in order, so the bind calls
    // below must keep that same order.
    this.__insertionAdapterOfQVN = new EntityInsertionAdapter<QVN>(__db) {
      @Override
      public String createQuery() {
        // OR ROLLBACK makes SQLite roll back the whole enclosing transaction when a constraint
        // fails, not just this one statement, and the insert then throws.
        return "INSERT OR ROLLBACK INTO `qvns`(`local_qvn_id`,`qvn_number`,`uuid`,`environment`,`auth_token`,`authenticated_successfully`,`is_current_active_qvn`,`date_time_authenticated`,`date_time_updated`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QVN value) {
        // A null id is bound as SQL NULL rather than a number.
        if (value.getLocalQvnId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalQvnId());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNumber());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getEnvironment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnvironment());
        }
        if (value.getAuthToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthToken());
        }
        // Booleans become 1 or 0; the readers treat any nonzero value as true.
        final int _tmp;
        _tmp = value.getAuthenticationSuccessful() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCurrentQvn() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // Whatever Long the converter returns is stored as an integer; a null result is stored as
        // NULL.
        final Long _tmp_2 = __converters.dateToTimestamp(value.getDateTimeAuthenticated());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final Long _tmp_3 = __converters.dateToTimestamp(value.getDateTimeUpdated());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
      }
    };
    // Placeholders 1 to 9 set the columns, and placeholder 10 is the id in the WHERE clause, so a
    // row is matched by the id the QVN already holds.
    this.__updateAdapterOfQVN = new EntityDeletionOrUpdateAdapter<QVN>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a uniqueness constraint held by
        // another row, SQLite deletes that row so this update can go through.
        return "UPDATE OR REPLACE `qvns` SET `local_qvn_id` = ?,`qvn_number` = ?,`uuid` = ?,`environment` = ?,`auth_token` = ?,`authenticated_successfully` = ?,`is_current_active_qvn` = ?,`date_time_authenticated` = ?,`date_time_updated` = ? WHERE `local_qvn_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QVN value) {
        if (value.getLocalQvnId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getLocalQvnId());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNumber());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getEnvironment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnvironment());
        }
        if (value.getAuthToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthToken());
        }
        final int _tmp;
        _tmp = value.getAuthenticationSuccessful() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCurrentQvn() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final Long _tmp_2 = __converters.dateToTimestamp(value.getDateTimeAuthenticated());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final Long _tmp_3 = __converters.dateToTimestamp(value.getDateTimeUpdated());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        // The WHERE id is bound from the same getter as placeholder 1; when it is null,
        // local_qvn_id = NULL matches no row and the update changes 0 rows.
        if (value.getLocalQvnId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLocalQvnId());
        }
      }
    };
    // Built once and shared; it clears the active flag and stamps the update time on every active
    // row except the one whose id is bound second.
    this.__preparedStmtOfInactivateQvnsAfterNewAuthentication = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: with rows 1 and 2 both active and id 2 bound, row 1 gets 0 and the new time,
        // and row 2 is left as it was; this statement never sets any row to active.
        return "UPDATE qvns SET is_current_active_qvn = 0, date_time_updated = ? WHERE local_qvn_id <> ? AND is_current_active_qvn = 1";
      }
    };
  }

  /**
   * Inserts one QVN and returns the row id the insert reports.
   */
  @Override
  public long insertQvn(QVN qvn) {
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the work back.
      long _result = __insertionAdapterOfQVN.insertAndReturnId(qvn);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the update changed, which is 0 when no row has the QVN's id.
   */
  @Override
  public int updateQvn(QVN qvn) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the entity, runs the UPDATE and returns its change count.
      _total += __updateAdapterOfQVN.handle(qvn);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks every other active row inactive, keeping activeQvnId as the only row this call leaves
   * active if it was active already.
   */
  @Override
  public void inactivateQvnsAfterNewAuthentication(int activeQvnId, Date newTimestamp) {
    // Acquired before the transaction and released after it ends, so the shared statement is
    // returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfInactivateQvnsAfterNewAuthentication.acquire();
    __db.beginTransaction();
    try {
      // Argument 1 is the new timestamp for date_time_updated and argument 2 is the id to skip,
      // matching the order of the placeholders in the SQL text.
      int _argIndex = 1;
      final Long _tmp = __converters.dateToTimestamp(newTimestamp);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, activeQvnId);
      // The number of changed rows is discarded; callers get no count back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction lets the next caller reuse the same compiled statement.
      __preparedStmtOfInactivateQvnsAfterNewAuthentication.release(_stmt);
    }
  }

  @Override
  public QVN getActiveQvn() {
    // With no ORDER BY, if several rows are active, which one LIMIT 1 returns is not defined by
    // SQLite.
    final String _sql = "SELECT * FROM qvns WHERE is_current_active_qvn = 1 LIMIT 1";
    // The second argument is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looks up each column index by name, which throws IllegalArgumentException if the table
      // lacks the column, before any row is read.
      final int _cursorIndexOfLocalQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("qvn_number");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfEnvironment = _cursor.getColumnIndexOrThrow("environment");
      final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("auth_token");
      final int _cursorIndexOfAuthenticationSuccessful = _cursor.getColumnIndexOrThrow("authenticated_successfully");
      final int _cursorIndexOfCurrentQvn = _cursor.getColumnIndexOrThrow("is_current_active_qvn");
      final int _cursorIndexOfDateTimeAuthenticated = _cursor.getColumnIndexOrThrow("date_time_authenticated");
      final int _cursorIndexOfDateTimeUpdated = _cursor.getColumnIndexOrThrow("date_time_updated");
      final QVN _result;
      // moveToFirst is false on an empty result, and the method then returns null instead of a
      // QVN.
      if(_cursor.moveToFirst()) {
        final Integer _tmpLocalQvnId;
        // The id is checked for NULL first so a missing id becomes a null Integer rather than 0.
        if (_cursor.isNull(_cursorIndexOfLocalQvnId)) {
          _tmpLocalQvnId = null;
        } else {
          _tmpLocalQvnId = _cursor.getInt(_cursorIndexOfLocalQvnId);
        }
        final String _tmpPhoneNumber;
        // getString returns null for a NULL column, so text fields need no separate null check.
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpEnvironment;
        _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
        final String _tmpAuthToken;
        _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
        // Any nonzero stored value reads back as true, so 1 and 5 both give true, and only 0 gives
        // false.
        final boolean _tmpAuthenticationSuccessful;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAuthenticationSuccessful);
        _tmpAuthenticationSuccessful = _tmp != 0;
        final boolean _tmpIsCurrentQvn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentQvn);
        _tmpIsCurrentQvn = _tmp_1 != 0;
        final Date _tmpDateTimeAuthenticated;
        final Long _tmp_2;
        // A NULL date column is passed to the converter as a null Long.
        if (_cursor.isNull(_cursorIndexOfDateTimeAuthenticated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeAuthenticated);
        }
        _tmpDateTimeAuthenticated = __converters.fromTimestamp(_tmp_2);
        final Date _tmpDateTimeUpdated;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDateTimeUpdated)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDateTimeUpdated);
        }
        _tmpDateTimeUpdated = __converters.fromTimestamp(_tmp_3);
        _result = new QVN(_tmpLocalQvnId,_tmpPhoneNumber,_tmpUuid,_tmpEnvironment,_tmpAuthToken,_tmpAuthenticationSuccessful,_tmpIsCurrentQvn,_tmpDateTimeAuthenticated,_tmpDateTimeUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose qvn_number equals phoneNumber, or null when none matches.
   */
  @Override
  public QVN getQvnByPhoneNumber(String phoneNumber) {
    final String _sql = "SELECT * FROM qvns WHERE qvn_number = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phoneNumber binds NULL, and qvn_number = NULL is never true in SQL, so that call
    // always returns null.
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("qvn_number");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfEnvironment = _cursor.getColumnIndexOrThrow("environment");
      final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("auth_token");
      final int _cursorIndexOfAuthenticationSuccessful = _cursor.getColumnIndexOrThrow("authenticated_successfully");
      final int _cursorIndexOfCurrentQvn = _cursor.getColumnIndexOrThrow("is_current_active_qvn");
      final int _cursorIndexOfDateTimeAuthenticated = _cursor.getColumnIndexOrThrow("date_time_authenticated");
      final int _cursorIndexOfDateTimeUpdated = _cursor.getColumnIndexOrThrow("date_time_updated");
      final QVN _result;
      // Row mapping is the same as in getActiveQvn: NULL-checked id and dates, nonzero means true.
      if(_cursor.moveToFirst()) {
        final Integer _tmpLocalQvnId;
        if (_cursor.isNull(_cursorIndexOfLocalQvnId)) {
          _tmpLocalQvnId = null;
        } else {
          _tmpLocalQvnId = _cursor.getInt(_cursorIndexOfLocalQvnId);
        }
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpEnvironment;
        _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
        final String _tmpAuthToken;
        _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
        final boolean _tmpAuthenticationSuccessful;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAuthenticationSuccessful);
        _tmpAuthenticationSuccessful = _tmp != 0;
        final boolean _tmpIsCurrentQvn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentQvn);
        _tmpIsCurrentQvn = _tmp_1 != 0;
        final Date _tmpDateTimeAuthenticated;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeAuthenticated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeAuthenticated);
        }
        _tmpDateTimeAuthenticated = __converters.fromTimestamp(_tmp_2);
        final Date _tmpDateTimeUpdated;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDateTimeUpdated)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDateTimeUpdated);
        }
        _tmpDateTimeUpdated = __converters.fromTimestamp(_tmp_3);
        _result = new QVN(_tmpLocalQvnId,_tmpPhoneNumber,_tmpUuid,_tmpEnvironment,_tmpAuthToken,_tmpAuthenticationSuccessful,_tmpIsCurrentQvn,_tmpDateTimeAuthenticated,_tmpDateTimeUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by local_qvn_id and returns it, or null when no row has that id.
   */
  @Override
  public QVN fromPrimaryKey(long PrimaryKey) {
    // Has no LIMIT, but only the first row the cursor returns is read.
    final String _sql = "SELECT * FROM qvns WHERE local_qvn_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key is bound as a long, though the readers store the id in an Integer.
    _statement.bindLong(_argIndex, PrimaryKey);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalQvnId = _cursor.getColumnIndexOrThrow("local_qvn_id");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("qvn_number");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfEnvironment = _cursor.getColumnIndexOrThrow("environment");
      final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("auth_token");
      final int _cursorIndexOfAuthenticationSuccessful = _cursor.getColumnIndexOrThrow("authenticated_successfully");
      final int _cursorIndexOfCurrentQvn = _cursor.getColumnIndexOrThrow("is_current_active_qvn");
      final int _cursorIndexOfDateTimeAuthenticated = _cursor.getColumnIndexOrThrow("date_time_authenticated");
      final int _cursorIndexOfDateTimeUpdated = _cursor.getColumnIndexOrThrow("date_time_updated");
      final QVN _result;
      // Maps the row the same way as the other two readers and leaves any later rows unread.
      if(_cursor.moveToFirst()) {
        final Integer _tmpLocalQvnId;
        if (_cursor.isNull(_cursorIndexOfLocalQvnId)) {
          _tmpLocalQvnId = null;
        } else {
          _tmpLocalQvnId = _cursor.getInt(_cursorIndexOfLocalQvnId);
        }
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpEnvironment;
        _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
        final String _tmpAuthToken;
        _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
        final boolean _tmpAuthenticationSuccessful;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAuthenticationSuccessful);
        _tmpAuthenticationSuccessful = _tmp != 0;
        final boolean _tmpIsCurrentQvn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentQvn);
        _tmpIsCurrentQvn = _tmp_1 != 0;
        final Date _tmpDateTimeAuthenticated;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateTimeAuthenticated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateTimeAuthenticated);
        }
        _tmpDateTimeAuthenticated = __converters.fromTimestamp(_tmp_2);
        final Date _tmpDateTimeUpdated;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDateTimeUpdated)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDateTimeUpdated);
        }
        _tmpDateTimeUpdated = __converters.fromTimestamp(_tmp_3);
        _result = new QVN(_tmpLocalQvnId,_tmpPhoneNumber,_tmpUuid,_tmpEnvironment,_tmpAuthToken,_tmpAuthenticationSuccessful,_tmpIsCurrentQvn,_tmpDateTimeAuthenticated,_tmpDateTimeUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
