/*
 * Reads and updates one table of an SQLite database shipped in the app assets, opened through
 * SQLiteAssetHelper. The list queries select the same six columns in the same order and turn each
 * row into an AnatomyItem, filtering by type, favorites flag or bookmark flag through bound "?"
 * arguments. Most methods open the database, run one statement, then close the cursor and the
 * database before returning, so no connection stays open between calls. fixAllData reads the
 * column names of row 1 and runs updateCharacter once per column from the third on, and each of
 * those calls opens its own writable database.
 */
package com.talvaRix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.talvaRix.model.AnatomyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataManager extends SQLiteAssetHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;
	/**
	 * Column names spliced into every SQL string below; the list queries read them back by
	 * position 0 to 5 in the order ID, TYPE, IMAGE, DETAIL, FAVORITES, ACTIVE.
	 */
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String IMAGE = "image";
	private static final String DETAIL = "detail";
	private static final String TABLE_NAME = "human_anatomy";
	private static final String DATABASE_NAME = "humananatomy.sqlite";
	private static final String FAVORITES = "favorites";
	/**
	 * ACTIVE names the column "bookmark"; its value reaches AnatomyItem as the active flag.
	 */
	private static final String ACTIVE = "bookmark";

	/**
	 * @param context
	 *            Context used to open the database shipped in the application
	 *            assets.
	 */
	public DataManager(Context context) {
		// Passes no cursor factory; the version stays 1, the value given to SQLiteAssetHelper.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Count the items marked as favorites
	public int countFavorites() {
		int count = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { String.valueOf(1) };
		// The flag is bound as the text "1", and SQLite compares it against the column's stored
		// values.
		Cursor cursor = db.rawQuery("SELECT Count(*) FROM " + TABLE_NAME
				+ " WHERE " + FAVORITES + "=?", args);

		String strFavorites = "";
		if (cursor != null) {
			cursor.moveToFirst();
			strFavorites = cursor.getString(0);
		}
		cursor.close();
		db.close();
		// The count comes back as text and is parsed; a null or empty result leaves count at 0.
		if (strFavorites != null && !strFavorites.isEmpty())
			count = Integer.valueOf(strFavorites);
		return count;
	}

	/**
	 * Return all items of the given type
	 */
	public List<AnatomyItem> getAllNameDiseases(int type) {
		List<AnatomyItem> bookList = new ArrayList<AnatomyItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { String.valueOf(type) };
		// The positional reads below depend on this column order, so a column added here must go
		// at the end or every index must shift.
		Cursor cursor = db.rawQuery("SELECT " + ID + "," + TYPE + "," + IMAGE
				+ "," + DETAIL + "," + FAVORITES + "," + ACTIVE + " FROM "
				+ TABLE_NAME + " WHERE " + TYPE + "=?", args);
		// An empty result skips the loop and returns an empty list, not null.
		if (cursor.moveToFirst()) {
			do {
				// Id and type are read as text and parsed. FAVORITES goes in as an int, and
				// AnatomyItem treats any nonzero value as true. The bookmark column becomes 1 only
				// for the exact text "1"; "0", "2" or "yes" all become 0.
				AnatomyItem item = new AnatomyItem(
						Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(1)),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getInt(4),
						(cursor.getString(5).equals("1") ? 1 : 0));
				// Adding item to list
				bookList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return bookList;
	}

	/**
	 * Return all bookmarked items of the given type
	 */
	public List<AnatomyItem> getAllNameDiseasesTemp(int type) {
		List<AnatomyItem> bookList = new ArrayList<AnatomyItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Two arguments bind in order to TYPE and ACTIVE, so only rows of that type with bookmark
		// 1 come back.
		String[] args = { String.valueOf(type), String.valueOf(1) };
		Cursor cursor = db.rawQuery("SELECT " + ID + "," + TYPE + "," + IMAGE
				+ "," + DETAIL + "," + FAVORITES + "," + ACTIVE + " FROM "
				+ TABLE_NAME + " WHERE " + TYPE + "=? and " + ACTIVE + "=?",
				args);

		if (cursor.moveToFirst()) {
			do {
				AnatomyItem item = new AnatomyItem(
						Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(1)),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getInt(4),
						(cursor.getString(5).equals("1") ? 1 : 0));
				// Adding item to list
				bookList.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return bookList;
	}

	/**
	 * Return the detail text of one item
	 */
	public String getDetailView(int id) {
		String strDetail = "";
		// Reads only the DETAIL column of the row whose id matches.
		String selectQuery = "SELECT " + DETAIL + " FROM " + TABLE_NAME
				+ " WHERE " + ID + "=?";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db
				.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		if (cursor != null) {
			cursor.moveToFirst();
			strDetail = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return strDetail;
	}

	/**
	 * Update the favorites flag of one item
	 */
	public int updateFavorites(int id, boolean like) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The flag is stored as 1 or 0. The update returns the number of rows changed, which is 0
		// when no row has this id. This method leaves the writable database open.
		if (like) {
			values.put(FAVORITES, 1);
		} else
			values.put(FAVORITES, 0);

		// updating data
		return db.update(TABLE_NAME, values, ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	// Get All Favorites
	public List<AnatomyItem> getAllNameDiseasesFavorites() {
		List<AnatomyItem> bookList = new ArrayList<AnatomyItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { String.valueOf(1) };
		// Same column order and row mapping as getAllNameDiseases, but filtered only by favorites
		// = 1 across all types.
		Cursor cursor = db.rawQuery("SELECT " + ID + "," + TYPE + "," + IMAGE
				+ "," + DETAIL + "," + FAVORITES + "," + ACTIVE + " FROM "
				+ TABLE_NAME + " WHERE " + FAVORITES + "=?", args);
		if (cursor.moveToFirst()) {
			do {
				AnatomyItem item = new AnatomyItem(
						Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(1)),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getInt(4),
						(cursor.getString(5).equals("1") ? 1 : 0));
				// Adding item to list
				bookList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return bookList;
	}

	// Get All bookmarked Favorites
	public List<AnatomyItem> getAllNameDiseasesFavoritesTemp() {
		List<AnatomyItem> bookList = new ArrayList<AnatomyItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Both arguments are "1", binding FAVORITES and then ACTIVE, so a row must be both a
		// favorite and bookmarked.
		String[] args = { String.valueOf(1), String.valueOf(1) };
		Cursor cursor = db.rawQuery("SELECT " + ID + "," + TYPE + "," + IMAGE
				+ "," + DETAIL + "," + FAVORITES + "," + ACTIVE + " FROM "
				+ TABLE_NAME + " WHERE " + FAVORITES + "=? and " + ACTIVE
				+ "=?", args);

		if (cursor.moveToFirst()) {
			do {
				AnatomyItem item = new AnatomyItem(
						Integer.parseInt(cursor.getString(0)),
						Integer.parseInt(cursor.getString(1)),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getInt(4),
						(cursor.getString(5).equals("1") ? 1 : 0));
				// Adding item to list
				bookList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return bookList;
	}

	// Getting single item
	public AnatomyItem getDetail(int id) {
		AnatomyItem active = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] args = { String.valueOf(id) };
		Cursor cursor = db.rawQuery("SELECT " + ID + "," + TYPE + "," + IMAGE
				+ "," + DETAIL + "," + FAVORITES + "," + ACTIVE + " FROM "
				+ TABLE_NAME + " WHERE " + ID + "=?", args);

		if (cursor != null) {
			cursor.moveToFirst();
			// Builds the item with the same mapping as the list queries, from the first row of the
			// result.
			active = new AnatomyItem(Integer.parseInt(cursor.getString(0)),
					Integer.parseInt(cursor.getString(1)), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4), (cursor.getString(5)
							.equals("1") ? 1 : 0));
		}
		cursor.close();
		db.close();
		return active;
	}

	/**
	 * Builds a map from every non-empty column of one row, from the third column on. The
	 * "SumaryDes" column is skipped. Each value must contain "||". Returns null only when rawQuery
	 * gives no cursor.
	 */
	public HashMap<String, String> getDiseasesObjectHash(int id) {
		HashMap<String, String> hashData = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + ID
				+ "=?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db
				.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		if (cursor != null) {
			cursor.moveToFirst();
			int numberColumn = cursor.getColumnCount();

			String nameColumn = "";
			String value = "";

			// Starting at index 2 leaves the first two columns of the row out of the map.
			for (int i = 2; i < numberColumn; i++) {

				nameColumn = cursor.getColumnName(i);
				value = cursor.getString(i);
				if (value != null && !value.isEmpty()
						&& !nameColumn.equals("SumaryDes")) {
					nameColumn = nameColumn.replace("_", " ").toUpperCase();
					// The value is split at its first "||": the part before it prefixes the key,
					// the rest is the map value. Example: column "blood_supply" holding
					// "3||Artery" gives key "3||BLOOD SUPPLY" and value "Artery".
					int position = value.indexOf("||");
					hashData.put(
							value.substring(0, position) + "||" + nameColumn,
							value.substring(position + 2));
				}
			}
			// The database is closed inside this branch; the cursor is closed after it.
			db.close();
		} else
			return null;
		cursor.close();

		return hashData;
	}

	/**
	 * Adds the SumaryDes column. A second call throws SQLiteException because SQLite refuses a
	 * duplicate column name.
	 */
	public void updateData() {
		SQLiteDatabase db = this.getWritableDatabase();
		String sqlCommand = "ALTER TABLE " + TABLE_NAME
				+ " ADD COLUMN SumaryDes TEXT";
		db.execSQL(sqlCommand);
		db.close();
	}

	/**
	 * Row 1 is read only to learn the column names; its values are not used.
	 */
	public void fixAllData() {
		int id = 1;
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + ID
				+ "=?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(id) });
		if (cursor != null) {
			cursor.moveToFirst();
			int numberColumn = cursor.getColumnCount();

			String nameColumn = "";

			for (int i = 2; i < numberColumn; i++) {

				nameColumn = cursor.getColumnName(i);
				// Each call opens and closes its own writable database while this readable one is
				// still open.
				updateCharacter(nameColumn);
			}
		}
		db.close();
		cursor.close();
	}

	/**
	 * Replaces one literal character sequence with the text &beta; in the given column, for rows
	 * with id below 262. The column name is spliced into the SQL, so it must be a real column of
	 * the table.
	 */
	public void updateCharacter(String nameColumn) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sqlCommand = "UPDATE " + TABLE_NAME + " SET " + nameColumn
				+ " =replace(" + nameColumn + ", \"Î²\", \"&beta;\" ) WHERE "
				+ ID + " <262";
		db.execSQL(sqlCommand);
		db.close();
	}

}
