/*
 * Drives the wallpaper picker. It checks that the grid has two columns and seven items, with the
 * third showing bg3. It then checks that tapping an item saves that item's drawable id in the
 * app's shared preferences and moves the selection mark to it, and that the done view finishes the
 * activity.
 */
package tools.soft.facelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /**
     * Works only for positions that are bound to a view holder; findViewHolderForAdapterPosition
     * returns null for an item off screen, and this line would then throw.
     */
    private View selectedMark(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_wpselected);
    }

    @Test
    public void aTapStoresTheWallpaperAndMarksItAndDoneCloses() {
        Themes themes = Robolectric.buildActivity(Themes.class).setup().get();
        RecyclerView grid = themes.findViewById(R.id.rv_wp);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(7, grid.getAdapter().getItemCount());
        ImageView third = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_wpitem);
        assertEquals(R.drawable.bg3, shadowOf(third.getDrawable()).getCreatedFromResId());

        third.performClick();
        // Runs the tasks queued on the main looper, so that any work the click posted has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is the drawable resource id itself; 0 is the default read back when
        // nothing was stored.
        assertEquals(R.drawable.bg3, RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE).getInt("wallpaperKey", 0));
        assertEquals(View.VISIBLE, selectedMark(grid, 2).getVisibility());
        // Checking position 0 shows the mark is exclusive: only the tapped item keeps it.
        assertEquals(View.GONE, selectedMark(grid, 0).getVisibility());

        themes.findViewById(R.id.tvdone).performClick();
        assertTrue(themes.isFinishing());
    }
}
