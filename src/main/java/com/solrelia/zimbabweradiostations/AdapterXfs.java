/*
 * Shows a list of XfsEntity rows (title, numeric id, icon) in a RecyclerView and highlights one
 * selected row. The starting selection is read from the stored "SoundE_ids" preference when the
 * adapter is created. Each ViewHolder reports a tap to the shared static listener first, then
 * moves the highlight by rebinding the old and new rows. onBindViewHolder compares each position
 * with selected_position to pick the background colour.
 */
package com.solrelia.zimbabweradiostations;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterXfs extends RecyclerView.Adapter<AdapterXfs.ViewHolder> implements SharedPreferences.OnSharedPreferenceChangeListener{
    Context mContext;
    private ArrayList<XfsEntity> list;
    /**
     * Static, so every AdapterXfs instance shares the listener most recently set by the
     * three-argument constructor.
     */
    static CustomItemClickListener listener;
    /**
     * Read during field initialisation, before the constructor body runs, so
     * RadioActivity.stationamepref must already be set. The default "0" selects the first row, and
     * a non-numeric stored value makes parseInt throw NumberFormatException.
     */
    String xfs = RadioActivity.stationamepref.getString("SoundE_ids", "0");
    int selected_position = Integer.parseInt(xfs);

    public AdapterXfs(Context ma, ArrayList<XfsEntity> arrayList, CustomItemClickListener itemClickListener) {
        list = arrayList;
        mContext = ma;
        listener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView xfsTitle, xfsids;
        private ImageView xfsIcon;
        private RelativeLayout activeBG;

        public ViewHolder(View itemView) {
            super(itemView);
            xfsTitle = itemView.findViewById(R.id.xfsTitle);
            xfsids = itemView.findViewById(R.id.xfsids);
            xfsIcon = itemView.findViewById(R.id.xfsIcon);
            activeBG = itemView.findViewById(R.id.active);
            xfsTitle.setSelected(true);
            xfsTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            xfsTitle.setSingleLine(true);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The listener is called before the position check, so it can receive
            // RecyclerView.NO_POSITION (-1) for a row that is being removed.
            listener.onItemClick(v, getAdapterPosition());
            if (getAdapterPosition()!=RecyclerView.NO_POSITION){
                // The old row is rebound first so that its highlight is cleared. For example, if
                // row 2 is selected and row 5 is tapped, rows 2 and 5 are both rebound, and only
                // row 5 now matches selected_position.
                notifyItemChanged(selected_position);
                selected_position = getAdapterPosition();
                notifyItemChanged(selected_position);
            }

        }
    }

    public AdapterXfs(ArrayList<XfsEntity> list) {
        this.list = list;
    }

    @Override
    public AdapterXfs.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xfs_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, final int position) {
        // The state must be set on every bind, because recycled views keep the selection from
        // their previous position.
        viewholder.itemView.setSelected(selected_position == position);
        viewholder.xfsTitle.setText(list.get(position).XfsTitle);
        viewholder.xfsids.setText(String.valueOf(list.get(position).XfsId));
        viewholder.xfsIcon.setImageResource(list.get(position).XfsIcon);


        if (selected_position == position){
            // Colours are looked up through the static RadioActivity.ma rather than through
            // mContext, so that activity must exist whenever rows are bound.
            viewholder.activeBG.setBackgroundColor(RadioActivity.ma.getResources().getColor(R.color.cc28));
        }else{
            viewholder.activeBG.setBackgroundColor(RadioActivity.ma.getResources().getColor(R.color.xfs));
        }


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
