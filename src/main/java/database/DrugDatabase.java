/*
 * Stores the drug dictionary in one SQLite table and returns it as Drug objects. Callers must call
 * open first, since every other method uses the database handle it sets. initialize loads the
 * bundled file only when the table has no rows, so calling it on every open costs one count query
 * after the first time. Reads go through query, which always sorts by id, and each write changes a
 * single column of one row, found by id.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import model.Drug;

/**
 * The drugs table, with each drug's bookmark and note. It is filled from assets/drugs.tsv the
 * first time it is found empty.
 */
public class DrugDatabase extends SQLiteOpenHelper {
    private final Context context;
    private SQLiteDatabase database;

    public DrugDatabase(Context context) {
        // The file name and version choose which on-disk database is opened; onCreate runs only
        // when that file doesn't exist yet.
        super(context, "drugs.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Drug reads these columns by position 0 to 12, so this order must match its constructor;
        // favorite starts as '0', meaning not bookmarked.
        db.execSQL("CREATE TABLE drugs (id INTEGER PRIMARY KEY, name TEXT, about TEXT, use TEXT, how TEXT, side TEXT,"
                + " precaution TEXT, interaction TEXT, missed TEXT, storage TEXT, parent TEXT, favorite TEXT DEFAULT '0', note TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * The data file's first line names the columns; an empty field is a section the drug lacks.
     */
    public void initialize() {
        if (DatabaseUtils.queryNumEntries(database, "drugs") > 0) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("drugs.tsv"), "UTF-8"))) {
            // The header line names each column, so the file's column order need not match the
            // table's.
            String[] columns = reader.readLine().split("\t");
            String line;
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a row that ends in empty sections
                // still has one field per header column.
                String[] fields = line.split("\t", -1);
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    // Skipping an empty field leaves that column NULL, or '0' for favorite, rather
                    // than storing an empty string.
                    if (!fields[i].isEmpty()) {
                        values.put(columns[i], fields[i]);
                    }
                }
                database.insert("drugs", null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("drugs.tsv is missing", e);
        }
    }

    /** Returns the drug with this id, the same int that the lists pass as "drug_pos". */
    public Drug getDrug(int position) {
        // Looks up by primary key whatever the parameter is called; an id with no row gives null.
        List<Drug> drugs = query("id = ?", String.valueOf(position));
        return drugs.isEmpty() ? null : drugs.get(0);
    }

    public List<Drug> getDrugs() {
        return query(null);
    }

    public List<Drug> getFavorites() {
        return query("favorite = ?", "1");
    }

    public void updateFavorite(int id, String favorite) {
        update(id, "favorite", favorite);
    }

    public void updateNote(int id, String note) {
        update(id, "note", note);
    }

    private void update(int id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        database.update("drugs", values, "id = ?", new String[]{String.valueOf(id)});
    }

    private List<Drug> query(String selection, String... args) {
        List<Drug> drugs = new ArrayList<>();
        // Null columns means all of them, in table order; try-with-resources closes the cursor
        // even if building a Drug throws.
        try (Cursor cursor = database.query("drugs", null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                drugs.add(new Drug(cursor));
            }
        }
        return drugs;
    }
}
