/*
 * Built by DrugDatabase.query from one cursor row, reading every column by position, so its
 * constructor and the table's CREATE statement must keep the same order. Only favorite and note
 * can change after construction. Their setters change this object alone, so
 * DrugDatabase.updateFavorite or updateNote must also be called for a change to be stored.
 */
package model;

import android.database.Cursor;

/**
 * One row of the drugs table. Any section may be null; favorite is "1" when bookmarked.
 */
public class Drug {
    private final int id;
    private final String name;
    private final String about;
    private final String use;
    private final String how;
    private final String side;
    private final String precaution;
    private final String interaction;
    private final String missed;
    private final String storage;
    private final String parent;
    private String favorite;
    private String note;

    /** Reads the cursor's current row, with the columns in the table's order. */
    public Drug(Cursor cursor) {
        // Positions 0 to 12 are id, name, the nine text sections, favorite and note, in CREATE
        // TABLE order; a NULL column comes back as null from getString, which is how a missing
        // section arrives.
        id = cursor.getInt(0);
        name = cursor.getString(1);
        about = cursor.getString(2);
        use = cursor.getString(3);
        how = cursor.getString(4);
        side = cursor.getString(5);
        precaution = cursor.getString(6);
        interaction = cursor.getString(7);
        missed = cursor.getString(8);
        storage = cursor.getString(9);
        parent = cursor.getString(10);
        favorite = cursor.getString(11);
        note = cursor.getString(12);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getUse() {
        return use;
    }

    public String getHow() {
        return how;
    }

    public String getSide() {
        return side;
    }

    public String getPrecaution() {
        return precaution;
    }

    public String getInteraction() {
        return interaction;
    }

    public String getMissed() {
        return missed;
    }

    public String getStorage() {
        return storage;
    }

    public String getParent() {
        return parent;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** The lists show each drug by its name. */
    @Override
    public String toString() {
        return name;
    }
}
