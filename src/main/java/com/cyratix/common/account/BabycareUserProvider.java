/*
 * Content provider that keeps user account rows in one SQLite table, reached through content URIs
 * under AUTHORITY with the path "user". Every operation first maps the incoming URI through the
 * static sURIMatcher to either the whole table (USERS) or one row by numeric id (USERS_ID), and
 * rejects anything else with an exception. The inner DatabaseHelper, built in onCreate, owns the
 * schema: it creates the table on first open and drops and recreates it on a version change.
 * query, insert, delete and update all work on the helper's database, and delete and update notify
 * observers of the URI they were given.
 */
package com.cyratix.common.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * 存储当前登陆用户信息
*/

public class BabycareUserProvider extends ContentProvider{
	/** The database that lies underneath this content provider */
    private SQLiteOpenHelper mOpenHelper = null;
	
	private final String TAG = "BabycareUserProvider";
	/**
	 * Gates the verbose log calls in onCreate, the helper and the unknown-URI paths of query and
	 * getType.
	 */
	public static final boolean LOGVV = true;
	
	public static final String AUTHORITY = "com.cyraTix.user";
	/**
	 * Passed to DatabaseHelper; when a stored database has an older version, onUpgrade runs and
	 * every existing row is lost.
	 */
	public static final int DB_VERSION = 100;
	
	private final String USER_DB_NAME = "leg3s.net.userinfo.db";
	protected final String USER_TABLE = "userInfo";
	
	/**
	 * Base for the row URIs returned by insert; its "user" path matches USERS, and appending
	 * "/<id>" gives a USERS_ID URI.
	 */
	public static final Uri BABYCARE_USER_URI = 
		Uri.parse("content://" + AUTHORITY + "/user");
	
	/**
	 * The _id column comes from BaseColumns and autoincrements, so insert can build a row URI from
	 * the returned row id; the other column names come from Impl so callers and schema share the
	 * same strings.
	 */
	protected final String CREATE_USER_TABLE = "CREATE TABLE "
		+ USER_TABLE + "("
		+ Impl._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ Impl.COLUMN_UID + " TEXT,"
		+ Impl.COLUMN_NAME + " TEXT,"
		+ Impl.COLUMN_NICKNAME + " TEXT,"
        + Impl.COLUMN_PASSWORD + " TEXT,"
        + Impl.COLUMN_EMAIL + " TEXT,"
        + Impl.COLUMN_BIRTHDAY + " TEXT,"
        + Impl.COLUMN_GENDER + " INTEGER,"
        + Impl.COLUMN_HEIGHT + " INTEGER,"
        + Impl.COLUMN_WEIGHT + " INTEGER,"
        + Impl.COLUMN_PHOTOPATH + " TEXT"
		+ ")";

	/**
	 * Match codes registered with sURIMatcher; any URI that matches neither returns NO_MATCH and
	 * falls to the default branch of each operation.
	 */
	protected final static int USERS = 1;
	protected final static int USERS_ID = 2;
    /**
     * Returned by getType: the item type for a single row URI, the dir type for the table URI.
     */
    protected final static String USERINFO_TYPE = "vnd.android.cursor.item/userinfo";
    protected final static String USERINFO_LIST_TYPE = "vnd.android.cursor.dir/userinfo";
	
	protected static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Logs and rethrows, so a schema failure propagates out of the helper's onCreate or onUpgrade
	 * instead of leaving a database without the table.
	 */
	private void createTable(SQLiteDatabase db) {
        try {        	
            db.execSQL(CREATE_USER_TABLE);            
        } catch (SQLException ex) {
            Log.e(TAG, "couldn't create table in downloads database");
            throw ex;
        }
    }
	
	private void dropTable(SQLiteDatabase db) {
        try {
             db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
        } catch (SQLException ex) {
            Log.e(TAG, "couldn't drop table in downloads database");
            throw ex;
        }
    }


	/**
	 * Opening a readable database here makes the helper create or upgrade the table now rather
	 * than on the first query; mOpenHelper is null until this runs.
	 */
	@Override
	public boolean onCreate() {
		if (LOGVV) {
            Log.v(TAG, "BabycareUserProvider.onCreate");
        }
		mOpenHelper = new DatabaseHelper(getContext());
		mOpenHelper.getReadableDatabase();
        return true;
	}
	
	/**
	 * Inner, non-static class so that its callbacks can use the provider's createTable and
	 * dropTable.
	 */
	protected final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(final Context context) {
			super(context, USER_DB_NAME, null, DB_VERSION);
		}

		/**
		 * Creates database the first time we try to open it.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			if (LOGVV) {
				Log.v(TAG, "populating new database");
			}
			createTable(db);
		}

		/**
		 * Updates the database format when a content provider is used with a
		 * database that was created with a different format.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, int oldV, final int newV) {
			Log.i(TAG, "Upgrading downloads database from version " + oldV
					+ " to " + newV + ", which will destroy all old data");
			// Drop must come before create: CREATE_USER_TABLE has no IF NOT EXISTS, so creating
			// over an existing table would throw.
			dropTable(db);
			createTable(db);
		}
	}
	
	static {
        sURIMatcher.addURI(AUTHORITY, "user", USERS);
        // "#" matches only a numeric segment, so ".../user/5" gives USERS_ID while ".../user/abc"
        // gives NO_MATCH.
        sURIMatcher.addURI(AUTHORITY, "user/#", USERS_ID);
    }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = sURIMatcher.match(uri);
        switch (match) {
            case USERS: {
                qb.setTables(USER_TABLE);
                break;
            }                        
            case USERS_ID: {
                qb.setTables(USER_TABLE);
                // Path segment 1 is the id after "user"; for ".../user/7" the builder restricts to
                // _id=7 and ANDs that with any caller selection.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }            
            default: {
                if (LOGVV) {
                    Log.v(TAG, "querying unknown URI: " + uri);
                }
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }

        // No grouping or having clause is used; the cursor comes straight from the builder.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        return ret;
	}

	@Override
	public String getType(Uri uri) {
		String result = null;
        int match = sURIMatcher.match(uri);
        switch (match) {
            case USERS: {
                result = USERINFO_LIST_TYPE;
                break;
            }
            case USERS_ID: {
                result = USERINFO_TYPE;
                break;
            }
            default: {
                if (LOGVV) {
                    Log.v(TAG, "querying unknown URI: " + uri);
                }
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
        return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI may be inserted into; a row URI or unknown URI throws before the
		// database is opened.
		int match = sURIMatcher.match(uri);
        Uri ret = null;
        if (match != USERS) {
            Log.d(TAG, "calling insert on an unknown/invalid URI: " + uri);
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // With a null nullColumnHack an empty ContentValues cannot form an INSERT, so the row id
        // comes back as -1 and null is returned; otherwise the result looks like ".../user/3".
        long rowID = db.insert(USER_TABLE, null, values);
        if (rowID != -1) {
            ret = Uri.parse(BABYCARE_USER_URI + "/" + rowID);            
        } else {
            Log.d(TAG, "couldn't insert into users database");
        }
        return ret;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count = 0;
        int match = sURIMatcher.match(uri);
        switch (match) {
            case USERS:
            case USERS_ID:
                // With a null where and the table URI, the clause stays empty and
                // SQLiteDatabase.delete removes every row.
                String myWhere = "";
                if (where != null) {
                    if (match == USERS) {
                        myWhere = "( " + where + " )";
                    } else {
                        // For a row URI the caller's clause is wrapped and joined to the id test,
                        // e.g. "name=?" on ".../user/4" becomes "( name=? ) AND  ( _id = 4 ) ".
                        myWhere = "( " + where + " ) AND ";
                    }
                }
                if (match == USERS_ID) {
                    String segment = uri.getPathSegments().get(1);
                    // "#" guarantees digits, but a digit string too long for a long makes
                    // parseLong throw NumberFormatException.
                    long rowId = Long.parseLong(segment);
                    myWhere = myWhere + " ( " + Impl._ID + " = " + rowId + " ) ";
                }

                count = db.delete(USER_TABLE, myWhere, whereArgs);
                // Observers are notified even when no row was deleted.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                Log.d(TAG, "deleting unknown/invalid URI: " + uri);
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }
        return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count = 0;
        int match = sURIMatcher.match(uri);
        switch (match) {
            case USERS:
            case USERS_ID: {
                // Builds the same clause as delete: the caller's where, ANDed with the id test for
                // a row URI.
                String myWhere = "";
                if (where != null) {
                    if (match == USERS) {
                        myWhere = "( " + where + " )";
                    } else {
                        myWhere = "( " + where + " ) AND ";
                    }
                }
                if (match == USERS_ID) {
                    String segment = uri.getPathSegments().get(1);
                    long rowId = Long.parseLong(segment);
                    myWhere = myWhere + " ( " + Impl._ID + " = " + rowId + " ) ";
                }                
                // SQLiteDatabase.update rejects empty values, so an empty ContentValues skips the
                // call and reports zero rows.
                if (values.size() > 0) {
                    count = db.update(USER_TABLE, values, myWhere, whereArgs);
                } else {
                    count = 0;
                }

                // Observers are notified even when count is zero.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default:
                Log.d(TAG, "updating unknown/invalid URI: " + uri);
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }
        return count;
	}
	
	/**
	 * Column-name constants shared by the schema and by callers; BaseColumns adds _ID, and the
	 * private constructor keeps the class from being instantiated.
	 */
	public static final class Impl implements BaseColumns {
        private Impl() {
        }        
        
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_NICKNAME = "nickName";
        public static final String COLUMN_PASSWORD = "password";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_BIRTHDAY = "birthday";
        public static final String COLUMN_GENDER = "gender";
        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_WEIGHT = "weight";
        public static final String COLUMN_PHOTOPATH = "photoPath";
    }


}
