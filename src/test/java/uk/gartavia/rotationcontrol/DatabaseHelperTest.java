/*
 * Inserts two rows through DatabaseHelper and reads them back with getAllData, checking which
 * column each insertData argument lands in.
 */
package uk.gartavia.rotationcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void insertedRowsAreReadBack() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Each row holds the three insertData arguments in call order: the first is read back from
        // COL_2, the second from COL_4 and the third from COL_3.
        String[][] rows = {{"com.example.video", "landscape", "manager1"}, {"com.example.notes", "portrait", "manager2"}};
        for (String[] row : rows) {
            assertTrue(helper.insertData(row[0], row[1], row[2]));
        }

        Cursor cursor = helper.getAllData();
        // Expects a fresh, empty database per test and rows returned in insertion order, since the
        // loop below pairs cursor rows with inputs by position.
        assertEquals(2, cursor.getCount());
        for (String[] row : rows) {
            cursor.moveToNext();
            assertEquals(row[0], cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_2)));
            assertEquals(row[1], cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_4)));
            assertEquals(row[2], cursor.getString(cursor.getColumnIndex(DatabaseHelper.COL_3)));
        }
        cursor.close();
        helper.close();
    }
}
