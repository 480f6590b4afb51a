/*
 * Creates the equalizer SQLite table and seeds it with built-in presets the first time the
 * database is opened. Names come from a string resource array and levels from presetBands, matched
 * by index.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;

public class PresetDbHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * One row of five band levels per built-in preset, 17 rows in all. Rows follow the order of
     * the names in R.array.preseteq_valune, so row i goes with name i.
     */
    private int[][] presetBands = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {600, 0, 200, -200, 100},
            {0, 0, 0, 0, 0},

            {200, 0, 0, 200, -100},
            {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500},

            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500},
            {1200, 200, -400, 400, 600},
            {600, 0, 0, -900, 500},

            {800, 500, -200, 0, 0},
            {200, 400, 200, 600, 500},
            {600, 0, 300, 100, 600},
            {-600, 200, 600, 400, -500},
            {600, 0, 400, 200, -900}

    };

    /**
     * Database file eq_equilzer.db at schema version 1; the context is kept to read the preset
     * names in onCreate.
     */
    PresetDbHelper(Context ctx) {
        super(ctx, "eq_equilzer.db", null, 1);
        this.context = ctx;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All statements share one transaction. If any insert throws, for example a repeated name
        // hitting the UNIQUE constraint or a name array longer than presetBands, endTransaction
        // rolls back and nothing is kept.
        db.beginTransaction();
        try {
            // name is UNIQUE, and age1 to age5 hold the five band levels in order.
            String sql = "CREATE TABLE IF NOT EXISTS equalizer"
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR UNIQUE, age1 INTEGER not null, age2 INTEGER not null, age3 INTEGER not null,age4 INTEGER not null,age5 INTEGER not null)";
            db.execSQL(sql);
            String[] presetNames = this.context.getResources().getStringArray(R.array.preseteq_valune);
            for (int i = 0; i < presetNames.length; i++) {
                // Passing null for _id lets AUTOINCREMENT assign it; the other six values fill the
                // columns in table order.
                db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)", new Object[]{presetNames[i], presetBands[i][0], presetBands[i][1], presetBands[i][2], presetBands[i][3], presetBands[i][4]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
