package com.obrenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper for one table in which each row pairs a country with one of its states, plus a code.
 */
public class DateSet extends SQLiteOpenHelper
{
   public static final String tableName = "JoshSetDb";
  public static final String KEY_ID     = "id";
  /**
   * Several queries below spell CountryId, StateId and State literally. These non-final fields
   * must keep those values, or the two forms would address different columns.
   */
  public static String col1     = "CountryId";
  public static String col2     = "Country";

  public static String col3     = "StateId";
  public static String col4     = "State";

  public static String col5     = "Code";
  
  
  static String DATABASE_NAME   ="JoshSetTable";
  
  
  
  public DateSet(Context context){
    // This is version 1 and onUpgrade is empty. onCreate runs only when the database file is first
    // created, so schema changes here reach existing installs only if the version and onUpgrade
    // change too.
    super(context, DATABASE_NAME,null,1);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE "+tableName+" (id INTEGER PRIMARY KEY, "+col1+" TEXT, "+col2+" TEXT, "+col3+" TEXT ,"+col4+" TEXT ,"+col5+" TEXT)");
    System.out.println("Table is CreaTED");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public long insertRecord(String str1, String str2, String str3, String str4, String str5)
  {
    // The id column is left out, so SQLite assigns the next rowid. insert returns that id, or -1
    // if the row could not be written.
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues cv = new ContentValues();

    cv.put(col1, str1);
    cv.put(col2, str2);
    cv.put(col3, str3);
    cv.put(col4, str4);
    cv.put(col5, str5);

    return db.insert(tableName, null, cv);
  }

  public ArrayList<String> COUNTRYID()
  {
    ArrayList<String> arrTitle = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    // There is no ORDER BY and no DISTINCT, so the list has one entry per row. A country stored
    // with three states appears three times.
    Cursor cursor = mydatabase.query(tableName, new String[] {col1}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      arrTitle.add(cursor.getString(0));
    }
    return arrTitle;
  }

  public ArrayList<String> COUNTRY()
  {
    ArrayList<String> arrTitle = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {col2}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      arrTitle.add(cursor.getString(0));
    }
    return arrTitle;
  }


  public ArrayList<String> STATEID()
  {
    ArrayList<String> arrTitle = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {col3}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      arrTitle.add(cursor.getString(0));
    }
    return arrTitle;
  }

  public ArrayList<String> STATE()
  {
    ArrayList<String> arrTitle = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {col4}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      arrTitle.add(cursor.getString(0));
    }
    return arrTitle;
  }




  public ArrayList<String> CODE()
  {
    ArrayList<String> arrTitle = new ArrayList<String>();

    SQLiteDatabase mydatabase = this.getReadableDatabase();
    Cursor cursor = mydatabase.query(tableName, new String[] {col5}, null, null, null, null, null);

    while (cursor.moveToNext())
    {
      arrTitle.add(cursor.getString(0));
    }
    return arrTitle;
  }

  public long updateRecord(String str1, String str3)
  {
    SQLiteDatabase mydatabase = this.getWritableDatabase();
    ContentValues cv = new ContentValues();

    cv.put(col1, str1);
    return mydatabase.update(tableName, cv, col3 + " = ?", new String[] {str3});
  }

  public String getApplied(String key)
  {
    String IMAGE_URL = "";

    Log.e("database_fd_ ", " " + key);

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(key)});
    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        HashMap<String, String> map = new HashMap<String, String>();

        IMAGE_URL = cursor.getString(cursor.getColumnIndex(col2));

        Log.e("database_fd_ ", " " + key);
        Log.e("database_fd_ ", " " + IMAGE_URL);

      }
    }

    return IMAGE_URL;
  }

  public ArrayList<String> getStateId_(String str) 
  {
    ArrayList<String> arrTitle = new ArrayList<String>();
    arrTitle.clear();
    String IMAGE_URL = "";

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    // String.valueOf turns a null argument into the text "null". A null id then matches only rows
    // storing that literal text, never rows holding SQL NULL.
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(str)});
    if (cursor.getCount() > 0)
    {
      // Returns an empty list, not null, when the country has no rows.
      while(cursor.moveToNext())
      {
        IMAGE_URL = cursor.getString(cursor.getColumnIndex(col3));
        Log.e("COUNTRY_db", str +"--"+ IMAGE_URL);
        arrTitle.add(IMAGE_URL);
      }
    }
    return arrTitle;
  }

  public String getStateName(String str)
  {
    String IMAGE_URL = "";

    String Query = "SELECT * FROM " + tableName + " WHERE StateId = ?";

    SQLiteDatabase db = this.getReadableDatabase();

    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(str)});

    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        IMAGE_URL = cursor.getString(cursor.getColumnIndex(col4));
        Log.e("GET_NAME_STATE", str + "--" + IMAGE_URL);
      }
    }
    return IMAGE_URL;
  }

  public String getCountryName(String str)
  {
    String IMAGE_URL = "";

    // Only the first matching row is read. The method returns "" when no row has this CountryId.
    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(str)});
    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        IMAGE_URL = cursor.getString(cursor.getColumnIndex(col2));
        Log.e("GET_NAME_COUNTRY", str + "--" + IMAGE_URL);
      }
    }
    return IMAGE_URL;
  }
  
  
  
  
  public ArrayList<String> getState(String str) 
  {
    ArrayList<String> arrTitle = new ArrayList<String>();
    arrTitle.clear();
    String IMAGE_URL = "";

    String Query = "SELECT * FROM " + tableName + " WHERE CountryId = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(str)});
    if (cursor.getCount() > 0)
    {
      while(cursor.moveToNext())
      {
        IMAGE_URL = cursor.getString(cursor.getColumnIndex(col4));
        Log.e("COUNTRY_db", str +"--"+ IMAGE_URL);
        arrTitle.add(IMAGE_URL);
      }
    }
    return arrTitle;
  }
  
  
  
  
  public String getStateId(String str)
  {
    String IMAGE_URL = "";

    // The match on State is exact and case-sensitive under SQLite's default BINARY collation. Only
    // the first matching row's id is returned, and "" when none match.
    String Query = "SELECT * FROM " + tableName + " WHERE State = ?";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.rawQuery(Query, new String[] {String.valueOf(str)});
    if (cursor.getCount() > 0)
    {
      if (cursor.moveToNext())
      {
        IMAGE_URL = cursor.getString(cursor.getColumnIndex(col3));
        Log.e("StateId_db", IMAGE_URL + "--" + IMAGE_URL);
      }
    }
    return IMAGE_URL;
  }

  public void update(String oldContactPerson, String contactPerson, String oldOrgNme, String fldOrgNme, String oldDesigtion, String desigtion, String oldEmailId, String emailId)
  {
    String selection1 = col1+"=?";
    String selection2 = col2+"=?";

    String[] selectionArgs1 = {oldContactPerson};
    String[] selectionArgs2 = {oldOrgNme};

    String[] selectionArgs3 = {oldDesigtion};
    String[] selectionArgs4 = {oldEmailId};

    SQLiteDatabase database = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(col1, contactPerson);
    values.put(col2, fldOrgNme);

    // The two updates run in this order. Rows changed by the first already hold fldOrgNme in col2,
    // so the second matches them again only when fldOrgNme equals oldOrgNme.
    database.update(tableName, values, selection1, selectionArgs1);
    database.update(tableName, values, selection2, selectionArgs2);
  }

  public void delrow(String deviceId)
  {
    // Removes every row with this CountryId, meaning the country and all of its states.
    String selection = col1+"=?";
    String[] selectionArgs = {deviceId};
    SQLiteDatabase database = this.getWritableDatabase();
    database.delete(tableName, selection, selectionArgs);
  }

  public void delall()
  {
    SQLiteDatabase db = getWritableDatabase();
    // A null where clause deletes every row but keeps the table.
    db.delete(tableName, null, null);
  }
}
