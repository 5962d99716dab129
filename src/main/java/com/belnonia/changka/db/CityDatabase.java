/*
 * Reads a place hierarchy from the city table of a private SQLite database: the distinct
 * provinces, then the distinct cities of one province, then the country column for one province
 * and city pair. The constructor opens the database once, and all three queries share it. Each
 * query walks a cursor into a new list and closes the cursor before returning.
 */
package com.belnonia.changka.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CityDatabase {

    private SQLiteDatabase database;

    /**
     * openOrCreateDatabase creates an empty file when dbName does not exist yet, so the city table
     * must already be in that file before any query runs.
     */
    public CityDatabase(Context context, String dbName) {
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public List<String> getProvinces() {
        List<String> provinces = new ArrayList<>();
        // DISTINCT folds the table's many rows per province into one entry each; an empty table
        // gives an empty list.
        Cursor cursor = database.rawQuery("SELECT distinct province from city", null);
        while(cursor.moveToNext()){
           provinces.add(cursor.getString(cursor.getColumnIndex("province")));
        }
        cursor.close();
        return provinces;
    }

    public List<String> getCities(String province) {
        List<String> cities = new ArrayList<>();
        // The province is passed as a bound argument, so it is never spliced into the SQL text.
        Cursor cursor = database.rawQuery("SELECT distinct city from city where province = ? ", new String[] {province});
        while(cursor.moveToNext()){
            cities.add(cursor.getString(cursor.getColumnIndex("city")));
        }
        cursor.close();
        return cities;
    }

    public List<String> getCountries(String province, String city) {
        List<String> countries = new ArrayList<>();
        // This query has no DISTINCT, so repeated rows for the same province and city come back as
        // repeated entries.
        Cursor cursor = database.rawQuery("SELECT country from city where province = ? and city = ?", new String[] {province, city});
        while(cursor.moveToNext()){
            countries.add(cursor.getString(cursor.getColumnIndex("country")));
        }
        cursor.close();
        return countries;
    }
}
