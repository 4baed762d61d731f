/*
 * Supplies city and country data from a prebuilt SQLite file named cities.db that ships in the
 * app's assets. prepareDatabase copies that asset into the app's database directory when no file
 * exists there yet, and it must run before the query methods. The query methods open the copied
 * file directly by path instead of through the helper, keep the connection in the database field,
 * and close it after each query. onCreate and onUpgrade are empty, so the tables come only from
 * the copied file.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obletia.satpointer2018.models.City;
import com.obletia.satpointer2018.models.TleData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityDatabaseHelper extends SQLiteOpenHelper {
    private String databasePath;
    private static String databaseName = "cities.db";
    private SQLiteDatabase database;
    private Context context;

    public CityDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
        // databasePath is the database directory with a trailing separator, so appending
        // databaseName gives the full file path.
        databasePath = context.getDatabasePath(databaseName).getParent() + File.separator;
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    private boolean databaseExists() {
        File dbFile = new File(databasePath + databaseName);

        return dbFile.exists();
    }

    public void prepareDatabase() {
        if (!databaseExists()) {
            // Opening through the helper creates the databases directory and a file at that path,
            // which the copy then overwrites with the asset's bytes.
            getReadableDatabase();
            try {
                copyDatabase();
            } catch (IOException e) {
                // The IOException is rethrown as an unchecked Error, so callers of prepareDatabase
                // need no catch block.
                throw new Error("Error copying database :" + e);
            }
        }
    }

    public void copyDatabase() throws IOException {
        // Cпоток для чтения файлв .db, который мы разместили в assets.
        InputStream mInput = context.getAssets().open(databaseName);
        // Путь к БД
        String outFileName = databasePath + databaseName;
        // Далее выходящий поток для записи, в который будет записываться БД
        OutputStream mOutput = new FileOutputStream(outFileName);
        // Настроен буфер
        byte[] mBuffer = new byte[1024];
        int mLength;
        // пока конец файла не достигнут
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();

    }

    @Override
    public synchronized void close() {
        // database holds the connection most recently opened by a query method; super.close closes
        // the helper's own connection.
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<TleData> getCountries() {
        List<TleData> countries = new ArrayList<>();
        // A connection left open by an earlier call is closed before the field is reassigned.
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = SQLiteDatabase.openOrCreateDatabase(databasePath + databaseName, null);
        database.setVersion(1);
        database.setLocale(Locale.getDefault());
        database.setLockingEnabled(true);
        // Grouping by country gives one row per country in alphabetical order; SQLite fills the id
        // column from one row of each group.
        Cursor cursor = database.rawQuery("SELECT id , country from location group by country order by country", null);
        if (cursor.moveToFirst()) {
            do {
                TleData country = new TleData();
                // TleData serves here as a plain pair: name receives the id column and line1
                // receives the country name.
                country.setName(cursor.getString(0));
                country.setLine1(cursor.getString(1));
                countries.add(country);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return countries;
    }

    public ArrayList<City> getCitiesByCountry(String country) {
        ArrayList<City> cities = new ArrayList<>();
        try {

            // Open database
            database = SQLiteDatabase.openDatabase(databasePath + databaseName, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            database.setVersion(1);
            database.setLocale(Locale.getDefault());
            database.setLockingEnabled(true);
            // Where clause
            String whereClause = null;
            String[] whereArgs = null;
            // An empty string leaves the query unfiltered, so every city is returned; a null
            // country throws inside the try and yields an empty list.
            if (!country.equals("")) {
                whereClause = "country = ?";
                whereArgs = new String[]{country};
            }
            // Select query
            Cursor c = database.query("location", new String[]{"city", "latitude", "longitude", "country"}, whereClause, whereArgs, null,
                    null, null);

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                City city = new City();
                city.name = c.getString(0);
                city.latitude = c.getDouble(1);
                city.longitude = c.getDouble(2);
                city.country = c.getString(3);
                cities.add(city);
                c.moveToNext();
            }
            c.close();
            database.close();
        } catch (Exception e) {
            // On any failure the error is logged and the cities read so far are returned, which
            // may be none.
            Log.e("CityDatabaseHelper", "The cities could not be read", e);
        }
        return cities;
    }

}
