/*
 * Feeds a navigation drawer RecyclerView with one header and one row per title, and reports taps
 * to a single registered listener. getItemViewType tells onCreateViewHolder whether to inflate the
 * header or the row layout. onBindViewHolder then fills the view either from the profile fields or
 * from the icons and titles arrays, shifted by one. Each ViewHolder forwards its clicks with its
 * adapter position, and taps do nothing until setOnItemClickLister has been called.
 */
package com.rennolin.tog_milestone.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolin.tog_milestone.R;

/**
 * The drawer list: position 0 is the header (profile image, name and email) and positions 1 to
 * titles.length are the rows, so a row's position is one more than its index in titles.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private String[] titles;
    /**
     * Read in step with titles, so it needs at least titles.length entries or binding a row throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] icons;
    private String name, email;
    private int profile;
    private OnItemSelecteListener listener;

    public interface OnItemSelecteListener {
        void onItemSelected(View v, int position);
    }

    public MenuAdapter(Context context, String[] titles, int[] icons, String name, String email, int profile) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.name = name;
        this.email = email;
        this.profile = profile;
    }

    /**
     * Replaces any earlier listener, and passing null turns click reporting off again.
     */
    public void setOnItemClickLister(OnItemSelecteListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView text, subText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both layouts share this holder, and subText is only written when binding position 0,
            // so rows never touch it.
            image = (ImageView) itemView.findViewById(R.id.menu_image);
            text = (TextView) itemView.findViewById(R.id.menu_text);
            subText = (TextView) itemView.findViewById(R.id.menu_email);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The header reports 0 and the first title reports 1, so listeners receive drawer
                // positions, not titles indexes. RecyclerView gives NO_POSITION (-1) while a
                // layout is pending.
                listener.onItemSelected(v, getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.menu_header : R.layout.menu_row;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.image.setImageResource(profile);
            holder.text.setText(name);
            holder.subText.setText(email);
        } else {
            // Example: position 3 shows icons[2] and titles[2].
            holder.image.setImageResource(icons[position - 1]);
            holder.text.setText(titles[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty titles array still yields a one-item list
        // holding only the header.
        return titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }
}
