/*
 * Binds a list of WallpaperItem entries to grid cells. Each cell shows its image, plus a check
 * icon when its resource id equals Themes.selectedWallpaper. A tap first reports the position to
 * the listener, which in Themes updates selectedWallpaper. It then marks only that item as
 * selected and rebinds every row, so the check icon moves to the tapped cell.
 */
package tools.soft.facelockscreen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    Context context;
    ArrayList<WallpaperItem> items;
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ThemeAdapter(Context context, ItemClickListener listener, ArrayList<WallpaperItem> items) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Clears every flag before setting the tapped one, so at most one item is flagged.
     * notifyDataSetChanged rebinds all rows, and bindHolder places the icon by comparing against
     * Themes.selectedWallpaper, not by reading the flag.
     */
    private void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
        items.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    public ThemeAdapter.ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_item, parent, false);
        return new ThemeAdapter.ViewHolder(itemView);
    }

    public void bindHolder(ThemeAdapter.ViewHolder holder, int position) {
        holder.imageView.setImageResource(items.get(position).getResId());
        // Visibility is set on both branches because holders are recycled; without the else
        // branch, a reused holder would keep the icon from its previous row.
        if (items.get(position).getResId() == Themes.selectedWallpaper) {
            items.get(position).setSelected(true);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_wpitem);
            selectedIcon = itemView.findViewById(R.id.iv_wpselected);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before selectItem, so selectedWallpaper already holds the
                    // new id when the rows are rebound.
                    listener.onItemClick(getAdapterPosition());
                    selectItem(getAdapterPosition());

                }
            });
        }
    }
}
