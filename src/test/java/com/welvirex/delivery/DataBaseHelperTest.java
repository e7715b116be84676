/*
 * Checks DataBaseHelper's user_tbl under Robolectric: insert, update and delete, and that rows
 * survive closing and reopening the shared instance.
 */
package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * Closes the shared helper after each test so the database isn't left open into the next one.
     */
    @After
    public void close() {
        if (DataBaseHelper.sInstance != null) DataBaseHelper.sInstance.close();
    }

    /**
     * Renders each row as "day,date_d,count_no;" in id order, so a whole table compares as one
     * string.
     */
    static String rows(DataBaseHelper db) {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = db.get("SELECT day, date_d, count_no FROM user_tbl ORDER BY id");
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(0)).append(",").append(cursor.getString(1)).append(",").append(cursor.getString(2)).append(";");
        }
        cursor.close();
        return sb.toString();
    }

    @Test
    public void insertsUpdatesReadsDeletesAndReopens() {
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertUser("Mon", "2026-12-14", "1");
        db.insertUser("Tue", "2026-12-15", "2");
        db.updateUser("Tue", "2026-12-15", "5");
        assertEquals("Mon,2026-12-14,1;Tue,2026-12-15,5;", rows(db));
        // Removes the Mon row, which was the first one inserted.
        db.deleteUser("1");
        assertEquals("Tue,2026-12-15,5;", rows(db));
        db.close();
        assertEquals("Tue,2026-12-15,5;", rows(DataBaseHelper.getInstance(RuntimeEnvironment.getApplication())));
    }
}
