/*
 * Shows AppItem entries in a RecyclerView, one row per item with its name and an icon that Glide
 * loads from its icon link. A tap on a row opens that item's link with ACTION_VIEW. showIn sets up
 * a vertical LinearLayoutManager and the adapter in one step. The adapter keeps the very list it
 * is given, so callers refill that list in place and then call notifyDataSetChanged.
 */
package tools.soft.facelockscreen.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tools.soft.facelockscreen.R;
import tools.soft.facelockscreen.splashexit.model.AppItem;

/**
 * The more-apps list of the splash and exit screens: each app's name and icon; a tap opens its link.
 */
class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied; the row count, every bind and the click handler all read it
     * live.
     */
    ArrayList<AppItem> items;

    AppsAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Lists the apps in the given view, one under the other. */
    static AppsAdapter showIn(RecyclerView view, ArrayList<AppItem> items) {
        AppsAdapter adapter = new AppsAdapter(view.getContext(), items);
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(adapter);
        return adapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; parent is
        // passed only so the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppItem app = items.get(position);
        holder.nameText.setText(app.getName());
        Glide.with(context).load(app.getIconLink()).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameText = itemView.findViewById(R.id.tv_app_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, so a
                    // reused holder opens the link of the item it currently shows.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(items.get(getAdapterPosition()).getLink())));
                }
            });
        }
    }
}
