/*
 * Checks the scan count picker: the seek bar holds the count minus one, and the text shows the
 * count. OK stores the shown count; Cancel closes without storing. Each test starts from a stored
 * count of 5.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScancountActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
    private ScancountActivity screen;
    private SeekBar seekBar;
    private TextView count;

    @Before
    public void open() {
        prefs.edit().putInt("scancountKey", 5).commit();
        screen = Robolectric.buildActivity(ScancountActivity.class).setup().get();
        seekBar = screen.findViewById(R.id.sb_scancount);
        count = screen.findViewById(R.id.tv_scancount);
    }

    @Test
    public void showsTheStoredCountAndOkStoresTheShownOne() {
        // Progress is the count minus one, so a stored 5 gives progress 4 and the text "5".
        // Progress 6 then shows "7", which OK stores.
        assertEquals(4, seekBar.getProgress());
        assertEquals("5", count.getText().toString());
        seekBar.setProgress(6);
        assertEquals("7", count.getText().toString());
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals(7, prefs.getInt("scancountKey", 0));
    }

    @Test
    public void withNoStoredCountItShowsAndStoresTheMinimumThree() {
        // A fresh screen built after clearing replaces the one from open(), so no count is stored
        // when it reads the preferences.
        prefs.edit().clear().commit();
        screen = Robolectric.buildActivity(ScancountActivity.class).setup().get();
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_scancount)).getText().toString());
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals(3, prefs.getInt("scancountKey", 0));
    }

    @Test
    public void belowThreeSnapsBackToThree() {
        // Progress 0 would mean a count of 1. The screen raises it to progress 2, a count of 3,
        // and shows a toast.
        seekBar.setProgress(0);
        assertEquals(2, seekBar.getProgress());
        assertEquals("3", count.getText().toString());
        assertEquals("Scan number not less than 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesWithoutStoring() {
        // Progress 8 would be a count of 9, but only OK stores, so 5 remains.
        seekBar.setProgress(8);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(5, prefs.getInt("scancountKey", 0));
    }
}
