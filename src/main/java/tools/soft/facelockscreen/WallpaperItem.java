/*
 * Pairs a drawable resource id with a selected flag that ThemeAdapter sets; only the id has a
 * getter.
 */
package tools.soft.facelockscreen;

public class WallpaperItem {
    int resId;
    boolean selected;

    public WallpaperItem(int resId, boolean selected) {
        this.resId = resId;
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
