/*
 * Reads and writes equalizer presets in the SQLite table that PresetDbHelper sets up, converting
 * between rows and Preset objects. The constructor opens one writable database that each method
 * then uses, so creating a PresetStore on a fresh install triggers table creation and seeding.
 * Rows are identified by their name column.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PresetStore {


    private PresetDbHelper dbHelper;

    private SQLiteDatabase db;

    public PresetStore(Context ctx) {
        dbHelper = new PresetDbHelper(ctx);

        db = dbHelper.getWritableDatabase();

    }

    private Cursor queryAllRows() {
        return db.rawQuery("SELECT * FROM equalizer", null);
    }

    /**
     * A name already in the table breaks the UNIQUE constraint; execSQL then throws and the
     * transaction rolls back without adding a row.
     */
    public void addPreset(Preset p) {

        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)", new Object[]{
                    p.getName(), p.getBand1(), p.getBand2(), p.getBand3(),
                    p.getBand4(), p.getBand5()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deletePreset(Preset p) {
        // String.valueOf turns a null name into the text "null", so only a preset with that exact
        // name would be deleted.
        db.delete("equalizer", "name = ?", new String[]{String.valueOf(p
                .getName())});
    }

    public List<Preset> loadPresets() {
        List<Preset> presets = new ArrayList<Preset>();

        // There is no ORDER BY, so SQLite may return rows in any order. Columns are looked up by
        // name, so their position does not matter.
        Cursor cursor = queryAllRows();
        while (cursor.moveToNext()) {
            Preset p = new Preset();
            p.setName(cursor.getString(cursor.getColumnIndex("name")));
            p.setBand1(cursor.getInt(cursor.getColumnIndex("age1")));
            p.setBand2(cursor.getInt(cursor.getColumnIndex("age2")));
            p.setBand3(cursor.getInt(cursor.getColumnIndex("age3")));
            p.setBand4(cursor.getInt(cursor.getColumnIndex("age4")));
            p.setBand5(cursor.getInt(cursor.getColumnIndex("age5")));
            presets.add(p);
        }
        cursor.close();

        return presets;
    }

    /**
     * Matches the row by the preset's current name and writes name as its new name, along with the
     * preset's levels. Passing the same name just saves the levels, and if no row matches, nothing
     * changes.
     */
    public void updatePreset(Preset preset, String name) {
        ContentValues val = new ContentValues();
        val.put("name", name);
        val.put("age1", preset.getBand1());
        val.put("age2", preset.getBand2());
        val.put("age3", preset.getBand3());
        val.put("age4", preset.getBand4());
        val.put("age5", preset.getBand5());
        db.update("equalizer", val, "name = ?",
                new String[]{preset.getName()});
    }

}
