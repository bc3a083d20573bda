/*
 * Feeds a list of StationEntity rows to a RecyclerView. onCreateViewHolder inflates radio_items,
 * and onBindViewHolder writes the station name into a marquee TextView and loads the icon through
 * Picasso. Each row's click goes to the CustomItemClickListener given at construction. The list is
 * held by reference, not copied, so changes to it show once the adapter is notified.
 */
package com.solrelia.zimbabweradiostations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds StationEntity rows into the horizontal station list. A tap passes the adapter position
 * to the listener.
 */
public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {
    Context mContext;
    private ArrayList<StationEntity> list;
    CustomItemClickListener listener;

    public RadioAdapter(Context ma, ArrayList<StationEntity> arrayList, CustomItemClickListener itemClickListener) {
        list = arrayList;
        mContext = ma;
        listener = itemClickListener;
    }

    /**
     * Leaves mContext and the listener null.
     */
    public RadioAdapter(ArrayList<StationEntity> list) {
        this.list = list;
    }

    /**
     * Holds the name and icon views, found once at inflation, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView radioName;
        private ImageView radioIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            radioName = itemView.findViewById(R.id.radioname);
            radioIcon = itemView.findViewById(R.id.radioicon);
            // A marquee only scrolls on a selected view, so setSelected(true) lets long names
            // scroll without focus.
            radioName.setSelected(true);
            radioName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            radioName.setSingleLine(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and the listener receives that value as it is.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public RadioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so its layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, final int position) {
        Context context = viewholder.itemView.getContext();
        viewholder.radioName.setText(list.get(position).StationName);
        String resName = list.get(position).StationIcon;
        // A URL loads through Picasso; "res/drawable/logo.png" names the drawable "logo"; a name
        // with no drawable shows the launcher icon.
        if (resName.contains("http")) {
            Picasso.with(context).load(resName).error(R.mipmap.ic_launcher).into(viewholder.radioIcon);
        } else {
            // With "res/drawable/none.png" these steps give "none.png" and then "none". If no
            // drawable has that name, getIdentifier returns 0 and the launcher icon loads.
            String resString = resName.replaceAll("res/drawable/", "");
            String repPNG = resString.replaceAll(".png", "");
            String repJPG = repPNG.replaceAll(".jpg", "");
            int resID = context.getResources().getIdentifier(repJPG, "drawable", context.getPackageName());
            // error() covers a load that fails after the resource id has been chosen.
            Picasso.with(context).load(resID == 0 ? R.mipmap.ic_launcher : resID).error(R.mipmap.ic_launcher).into(viewholder.radioIcon);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
