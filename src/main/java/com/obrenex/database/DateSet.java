/*
 * Keeps country and state rows in one SQLite table, where each row holds a country id, a country
 * name, a state id, a state name and a code, and answers lookups over them. insertRecord adds
 * rows. The column readers return one column from every row. The keyed lookups filter on
 * CountryId, StateId or State through bound query arguments. Reads and writes open the database
 * lazily through SQLiteOpenHelper, which calls onCreate only when the database file does not exist
 * yet. updateRecord, update, delrow and delall change or remove rows that match given column
 * values.
 */
package com.obrenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DateSet extends SQLiteOpenHelper
{
   /**
    * Name of the single table that every query, insert, update and delete below targets.
    */
   public static final String tableName = "JoshSetDb";
  public static final String KEY_ID     = "id";
  /**
   * These column names are plain, non-final statics, but the raw SELECT strings below spell out
   * CountryId, StateId and State literally. Changing one of these fields therefore does not change
   * those queries.
   */
  public static String colCountryId = "CountryId";
  public static String colCountry = "Country";

  public static String colStateId = "StateId";
  public static String colState = "State";

  public static String colCode = "Code";
  
  
  /**
   * File name that SQLiteOpenHelper opens. It is paired with schema version 1 in the constructor.
   */
  static String DATABASE_NAME   ="JoshSetTable";
  
  
  
  public DateSet(Context context){
    // With the version fixed at 1 and onUpgrade empty, a change to the CREATE statement reaches
    // only devices that create the file fresh.
    super(context, DATABASE_NAME,null,1);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // id is declared INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid. insertRecord
    // leaves it out, so SQLite assigns it. The remaining columns carry no uniqueness constraint,
    // so duplicate country or state rows are stored as separate rows.
    db.execSQL("CREATE TABLE "+tableName+" (id INTEGER PRIMARY KEY, "+colCountryId+" TEXT, "+colCountry+" TEXT, "+colStateId+" TEXT ,"+colState+" TEXT ,"+colCode+" TEXT)");
    System.out.println("Table is CreaTED");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public long insertRecord(String countryId, String country, String stateId, String state, String code)
  {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues cv = new ContentValues();

    cv.put(colCountryId, countryId);
    cv.put(colCountry, country);
    cv.put(colStateId, stateId);
    cv.put(colState, state);
    cv.put(colCode, code);

    // Returns the new row's id, or -1 if SQLite rejects the insert.
    return db.insert(tableName, null, cv);
  }

  /**
   * Reads CountryId from every row and returns the values in whatever order SQLite yields them,
   * because the query has no ORDER BY. The four readers below work the same way for their own
   * columns. On an empty table each returns an empty list.
   */
  public ArrayList<String> COUNTRYID()
  {
    ArrayList<String> countryIds = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {colCountryId}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      countryIds.add(cursor.getString(0));
    }
    return countryIds;
  }

  public ArrayList<String> COUNTRY()
  {
    ArrayList<String> countries = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {colCountry}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      countries.add(cursor.getString(0));
    }
    return countries;
  }


  public ArrayList<String> STATEID()
  {
    ArrayList<String> stateIds = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {colStateId}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      stateIds.add(cursor.getString(0));
    }
    return stateIds;
  }

  public ArrayList<String> STATE()
  {
    ArrayList<String> states = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {colState}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      states.add(cursor.getString(0));
    }
    return states;
  }




  public ArrayList<String> CODE()
  {
    ArrayList<String> codes = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {colCode}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      codes.add(cursor.getString(0));
    }
    return codes;
  }

  public long updateRecord(String countryId, String stateId)
  {
    SQLiteDatabase mydatabase = this.getWritableDatabase();
    ContentValues cv = new ContentValues();

    cv.put(colCountryId, countryId);
    // Writes countryId into every row whose StateId equals stateId. It returns the number of rows
    // changed, which is 0 when none match.
    return mydatabase.update(tableName, cv, colStateId + " = ?", new String[] {stateId});
  }

  /**
   * Returns the Country of the first row whose CountryId equals key, or "" when no row matches.
   * For example, two rows with CountryId "1" and Country "A" give "A".
   */
  public String getApplied(String key)
  {
    String country = "";

    Log.e("database_fd_ ", " " + key);

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(key)});
    // On an empty result both this check and moveToNext fail, so country keeps its "" default.
    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        country = cursor.getString(cursor.getColumnIndex(colCountry));

        Log.e("database_fd_ ", " " + key);
        Log.e("database_fd_ ", " " + country);

      }
    }

    return country;
  }

  /**
   * Collects the StateId of every row for the given country, with one entry per row and duplicates
   * kept. For example, rows ("1","10") and ("1","11") with countryId "1" give ["10","11"].
   */
  public ArrayList<String> getStateId_(String countryId) 
  {
    ArrayList<String> stateIds = new ArrayList<String>();
    stateIds.clear();
    String stateId = "";

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(countryId)});
    if (cursor.getCount() > 0)
    {
      while(cursor.moveToNext())
      {
        stateId = cursor.getString(cursor.getColumnIndex(colStateId));
        Log.e("COUNTRY_db", countryId +"--"+ stateId);
        stateIds.add(stateId);
      }
    }
    return stateIds;
  }

  /**
   * Looks up by StateId and returns the State of the first matching row, or "" when no row
   * matches.
   */
  public String getStateName(String stateId)
  {
    String stateName = "";

    String Query = "SELECT * FROM " + tableName + " WHERE StateId = ?";

    SQLiteDatabase db = this.getReadableDatabase();

    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(stateId)});

    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        stateName = cursor.getString(cursor.getColumnIndex(colState));
        Log.e("GET_NAME_STATE", stateId + "--" + stateName);
      }
    }
    return stateName;
  }

  /**
   * Gives the same result as getApplied for the same id: the first matching row's Country, or "".
   */
  public String getCountryName(String countryId)
  {
    String countryName = "";

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(countryId)});
    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        countryName = cursor.getString(cursor.getColumnIndex(colCountry));
        Log.e("GET_NAME_COUNTRY", countryId + "--" + countryName);
      }
    }
    return countryName;
  }
  
  
  
  
  /**
   * Like getStateId_, but it collects state names instead of state ids for every row of the
   * country.
   */
  public ArrayList<String> getState(String countryId) 
  {
    ArrayList<String> states = new ArrayList<String>();
    states.clear();
    String state = "";

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(countryId)});
    if (cursor.getCount() > 0)
    {
      while(cursor.moveToNext())
      {
        state = cursor.getString(cursor.getColumnIndex(colState));
        Log.e("COUNTRY_db", countryId +"--"+ state);
        states.add(state);
      }
    }
    return states;
  }
  
  
  
  
  /**
   * Reverse lookup by state name that returns the StateId of the first row whose State matches
   * exactly, or "".
   */
  public String getStateId(String state)
  {
    String stateId = "";

    String Query = "SELECT * FROM " + tableName + " WHERE State = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(state)});
    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        stateId = cursor.getString(cursor.getColumnIndex(colStateId));
        Log.e("StateId_db", stateId + "--" + stateId);
      }
    }
    return stateId;
  }

  /**
   * Sets both CountryId and Country to the new values. First it changes rows that still carry
   * oldCountryId, then rows that still carry oldCountry.
   */
  public void update(String oldCountryId, String countryId, String oldCountry, String country, String oldDesigtion, String desigtion, String oldEmailId, String emailId)
  {
    String selection1 = colCountryId+"=?";
    String selection2 = colCountry+"=?";

    String[] selectionArgs1 = {oldCountryId};
    String[] selectionArgs2 = {oldCountry};

    String[] selectionArgs3 = {oldDesigtion};
    String[] selectionArgs4 = {oldEmailId};

    SQLiteDatabase database = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(colCountryId, countryId);
    values.put(colCountry, country);

    // The two updates run in this order. Rows changed by the first already hold country in
    // colCountry, so the second matches them again only when country equals oldCountry.
    database.update(tableName, values, selection1, selectionArgs1);
    database.update(tableName, values, selection2, selectionArgs2);
  }

  /**
   * Removes every row whose CountryId equals countryId, so a country's rows are deleted together
   * with all of its states.
   */
  public void delrow(String countryId)
  {
    String selection = colCountryId+"=?";
    String[] selectionArgs = {countryId};
    SQLiteDatabase database = this.getWritableDatabase();
    database.delete(tableName, selection, selectionArgs);
  }

  /**
   * Deletes all rows but keeps the table. Because id has no AUTOINCREMENT, SQLite can hand out ids
   * starting again from 1 afterwards.
   */
  public void delall()
  {
    SQLiteDatabase db = getWritableDatabase();
    db.delete(tableName, null, null);
  }
}
