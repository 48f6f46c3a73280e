/*
 * Stores product rows in one SQLite table and exposes them through a content provider. onCreate
 * reads the authority from app metadata, registers three path codes in a shared matcher and
 * creates the helper, so it must run before any other method. Each query, insert, update or delete
 * call matches its URI to a code and works on the pNumber table. Only the pNumber path allows
 * writes. The name path returns a fixed set of columns, and the raw path runs the caller's SQL.
 * DatabaseHelper creates the table on first open and rebuilds it when the version changes.
 */
package cn.lanmeto.assistant.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.lanmeto.assistant.utils.MallMethodUtils;

public class uMallContentProvider extends ContentProvider {

	/**
	 * Not final, because onCreate overwrites it with the metadata value before registering paths;
	 * the Uri constants below are built once, when DataBaseUtil is first loaded.
	 */
	public static String AUTHORITY = "cn.lanmeto.assistant";

	private static UriMatcher sMatcher;
	public static final int MATCH_CODE = 1;

	/**
	 * TABLE_CODE is both the only table and a path segment; name and raw are path segments only,
	 * with no table of their own.
	 */
	public static class DataBaseUtil implements BaseColumns {
		public static final String TABLE_CODE = "pNumber"; // 表名字
		public static final String TABLE_NAME = "name";
		public static final String TABLE_RAW = "raw";
		public static final Uri Uri_raw = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_RAW);
		public static final Uri Uri_code = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_CODE);
		public static final Uri Uri_name = Uri.parse("content://" + AUTHORITY
				+ "/" + TABLE_NAME);
		public static final String COLUMN_PNUMBER = "pNumber";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_PRICE = "price";
		public static final String COLUMN_ORIGIN_PRICE = "originPrice";
		public static final String COLUMN_ID= "id";
		public static final String COLUMN_IS_RECOMMEND= "isRecommend";
		public static final String COLUMN_EXTTITLE= "extTitle";
		public static final String COLUMN_EXTVALUE= "extValue";
		public static final String COLUMN_IMAGE_PATH= "imagePath";
		public static final String COLUMN_CTIME= "ctime";
		public static final String COLUMN_MTIME= "mtime";
		
		public static final String COLUMN_CTIMESTR= "ctimeStr";
		
		

	}

	@Override
	public boolean onCreate() {
		AUTHORITY=MallMethodUtils.getMetaValue(getContext(), "package");
		// 初始化UriMatcher
		sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Registers codes 1, 3 and 4. Any other path matches NO_MATCH and falls to the default
		// branches.
		sMatcher.addURI(AUTHORITY, DataBaseUtil.TABLE_CODE, MATCH_CODE);
		sMatcher.addURI(AUTHORITY, DataBaseUtil.TABLE_NAME, MATCH_NAME);
		sMatcher.addURI(AUTHORITY, DataBaseUtil.TABLE_RAW, MATCH_RAW);
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor resultCursor = null;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (sMatcher.match(uri)) {
		case MATCH_CODE:
			resultCursor = db.query(DataBaseUtil.TABLE_CODE, projection,
					selection, selectionArgs, null, null, sortOrder, null);
			break;
		// Ignores projection and sortOrder and always reads ten fixed columns from pNumber.
		// selection becomes a where clause only when non-null, and its ? placeholders are bound
		// from selectionArgs.
		case MATCH_NAME:

			String sql = "select "
					+ DataBaseUtil.COLUMN_NAME
					+ ", "
					+ DataBaseUtil._ID
					+ ","
					+ DataBaseUtil.COLUMN_PRICE
					+ ","
					+ DataBaseUtil.COLUMN_PNUMBER
					+ ","
					+ DataBaseUtil.COLUMN_ID
					+ ","
					+ DataBaseUtil.COLUMN_ORIGIN_PRICE
					+ ","
					+ DataBaseUtil.COLUMN_IS_RECOMMEND
					+ ","
					+ DataBaseUtil.COLUMN_EXTTITLE
					+ ","
					+ DataBaseUtil.COLUMN_EXTVALUE
					+ ","
					+ DataBaseUtil.COLUMN_IMAGE_PATH
					+ " from "
					+ DataBaseUtil.TABLE_CODE
					+ (selection != null ? " where " + selection : "");

			resultCursor = db.rawQuery(sql, selectionArgs);
			break;
		case MATCH_RAW:
			// Here selection is the whole SQL statement, not a where clause, and projection and
			// sortOrder are unused.
			resultCursor = db.rawQuery(selection, selectionArgs);
			break;
		default:
			// Unmatched URIs yield a null cursor rather than an exception.
			resultCursor = null;
		}
		return resultCursor;
	}
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int numInserted = 0;
		SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
		try {
			// One transaction wraps every row. insert gets the same database object from the
			// helper, so its writes join this transaction. A row counts only when insert returns a
			// URI, so three values with one failed insert return 2.
			sqlDB.beginTransaction();
			int len = values.length;
			for (int i = 0; i < len; i++) {
				if (insert(uri, values[i]) != null) {
					numInserted++;
				}
			}
			sqlDB.setTransactionSuccessful();
		} finally {
			// If an exception escapes before setTransactionSuccessful, ending here rolls back
			// every row inserted so far.
			sqlDB.endTransaction();
		}
		return numInserted;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
		switch (sMatcher.match(uri)) {
		case MATCH_CODE:
			long rowId = sqlDB.insert(DataBaseUtil.TABLE_CODE, null, values);
			// SQLite reports a failed insert as -1. Success appends the new _id, e.g. row 5 gives
			// .../pNumber/5.
			if (rowId != -1) {
				return ContentUris.withAppendedId(uri, rowId);
			}
			break;

		}

		// Paths other than pNumber insert nothing and return null, which bulkInsert does not
		// count.
		return null;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
		int deleteLine = 0;
		// Only the pNumber path deletes; every other URI returns 0 without touching the database.
		if (sMatcher.match(uri) != MATCH_CODE) {
			return deleteLine;
		}
		deleteLine = sqlDB.delete(DataBaseUtil.TABLE_CODE, selection,
				selectionArgs);

		return deleteLine;
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
		int updated = 0;

		// Other paths fall through and report 0 rows updated.
		switch (sMatcher.match(uri)) {
		case MATCH_CODE:
			updated = sqlDB.update(DataBaseUtil.TABLE_CODE, values, selection,
					selectionArgs);
			break;

		}
		return updated;

	}

	DatabaseHelper databaseHelper;
	public static final int MATCH_NAME = 3;
	public static final int MATCH_RAW = 4;

	public static final String DBNAME = "shoppingmdb";// 数据库名字
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which drops every
	 * stored row.
	 */
	public static final int VERSION = 7;

	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DBNAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version difference drops pNumber and recreates it empty; no rows are migrated.
			if (oldVersion != newVersion) // 如果当前数据版本不同就就先删后建
			{
				String sql = "DROP TABLE IF EXISTS " + DataBaseUtil.TABLE_CODE;
				db.execSQL(sql);
				createTable(db);
			}

		}

		private void createTable(SQLiteDatabase db) {
			// _id is the local autoincrement key; the separate id column holds an unconstrained
			// integer. Prices and times are stored as text.
			db.execSQL("create table " + DataBaseUtil.TABLE_CODE
					+ "("
					+ DataBaseUtil._ID + " integer primary key autoincrement not null,"
					+ DataBaseUtil.COLUMN_ID + " integer,"
					+ DataBaseUtil.COLUMN_NAME + " text," + DataBaseUtil.COLUMN_PNUMBER + " text,"
					+ DataBaseUtil.COLUMN_PRICE + " text,"
					+ DataBaseUtil.COLUMN_ORIGIN_PRICE + " text,"
					+ DataBaseUtil.COLUMN_IS_RECOMMEND + " integer,"
					+ DataBaseUtil.COLUMN_EXTTITLE + " text,"
					+ DataBaseUtil.COLUMN_EXTVALUE + " text,"
					+ DataBaseUtil.COLUMN_IMAGE_PATH + " text,"
					+ DataBaseUtil.COLUMN_CTIME + " text,"
					+ DataBaseUtil.COLUMN_MTIME + " text,"
					+ DataBaseUtil.COLUMN_CTIMESTR + " text"
					+ ");");
		}
	}

}
