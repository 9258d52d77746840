/*
 * Shows the wallpaper choices in a two-column grid and saves the drawable id of the tapped one
 * under wallpaperKey, the key the preview screen reads for its background. The static
 * selectedWallpaper is loaded from preferences on create and updated on each tap, and ThemeAdapter
 * reads it to place the check icon. Done only closes the screen, since each tap is saved at once.
 */
package tools.soft.facelockscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

public class Themes extends AppCompatActivity implements ThemeAdapter.ItemClickListener {
    RecyclerView recyclerView;
    ThemeAdapter adapter;
    TextView doneButton;
    ArrayList<WallpaperItem> wallpapers;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Public and static so ThemeAdapter can read it while binding; 0 when no wallpaper has been
     * saved.
     */
    public static int selectedWallpaper;

    @Override
    public void onItemClick(int position) {
        // commit writes at once, so the choice is kept even if the screen closes without Done.
        editor.putInt("wallpaperKey", wallpapers.get(position).getResId());
        editor.commit();
        selectedWallpaper = wallpapers.get(position).getResId();
    }

    public void loadWallpapers() {
        // Builds a fresh list each call, with every item unselected; this order is both the grid
        // order and the position that onItemClick receives.
        wallpapers = new ArrayList<>();
        wallpapers.add(new WallpaperItem(R.drawable.bg1, false));
        wallpapers.add(new WallpaperItem(R.drawable.bg2, false));
        wallpapers.add(new WallpaperItem(R.drawable.bg3, false));
        wallpapers.add(new WallpaperItem(R.drawable.bg4, false));
        wallpapers.add(new WallpaperItem(R.drawable.bg5, false));
        wallpapers.add(new WallpaperItem(R.drawable.bg6, false));
        wallpapers.add(new WallpaperItem(R.drawable.bg7, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.themes_dialog);
        prefs = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);
        editor = prefs.edit();

        // Read before the adapter exists, so the first bind already marks the saved wallpaper.
        selectedWallpaper = prefs.getInt("wallpaperKey", 0);

        loadWallpapers();
        recyclerView = findViewById(R.id.rv_wp);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter(this, this, wallpapers);
        recyclerView.setAdapter(adapter);
        doneButton = findViewById(R.id.tvdone);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Themes.this.finish();
            }
        });


    }
}
