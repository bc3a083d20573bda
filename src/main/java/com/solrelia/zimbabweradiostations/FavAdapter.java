/*
 * Binds favourite stations to list rows. Each FavouriteEntity carries its row details packed into
 * StationName as image~name@link#timestamp. getView splits that text and loads the image either
 * from a URL or from a drawable name through Picasso. The delete icon removes the entry from the
 * list and its StationId key from the "heartpref" preferences.
 */
package com.solrelia.zimbabweradiostations;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * FavAdapter is used to bind the favourite stations into the rows of a list.
 */
public class FavAdapter extends BaseAdapter implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setData is called. setData keeps the caller's
     * list reference and does not request a refresh.
     */
    private ArrayList<FavouriteEntity> mData = new ArrayList<FavouriteEntity>(0);
    SharedPreferences heartspref;
    public static final String MyheartPref = "heartpref";

    public FavAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<FavouriteEntity> data) {
        mData = data;
    }



    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int pos) {
        return mData.get(pos);
    }




    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so ids shift when an entry is removed.
        return pos;
    }
    String SLK = "";
    boolean clicktracker = true;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Views are inflated only when no recycled row is passed in; the ViewHolder kept in the
        // tag avoids repeated findViewById calls.
        if(row == null) {
            //Create the convertview
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_items, null);
            // Cache the views
            ViewHolder holder = new ViewHolder();
            holder.dummy = row.findViewById(R.id.dummy);
            holder.timestampid = row.findViewById(R.id.timestamp);
            holder.stationn = row.findViewById(R.id.stationname);
            holder.stationn.setSelected(true);
            holder.stationn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.stationn.setSingleLine(true);
            holder.slink = row.findViewById(R.id.streamlink);
            holder.imageView = row.findViewById(R.id.ratingImage);
            holder.favdelete = row.findViewById(R.id.removefav);
            holder.playbt = row.findViewById(R.id.playfav);
            holder.list_bg = row.findViewById(R.id.list_bg_image);


// Associate the holder with the view for later lookup
            row.setTag(holder);
        }

        //Populate the view
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.dummy.setText(mData.get(position).StationName);

        // Stored format: image~name@link#timestamp
        String holderText = holder.dummy.getText().toString();
        // Any missing separator throws ArrayIndexOutOfBoundsException. For example,
        // "logo~Name@stream#123" yields image "logo", name "Name", link "stream" and timestamp
        // "123"; a "#" or "@" inside the link would shift the parts.
        String[] hlist = holderText.split("~");
        String imageRef = hlist[0];
        String stationPart = hlist[1];
        String[] blist = stationPart.split("@");
        String stationName = blist[0];
        String linkPart = blist[1];
        String[] clist = linkPart.split("#");
        String streamLink = clist[0];
        String timestamp = clist[1];
        holder.stationn.setText(stationName);

        // Any reference containing "http" is loaded remotely; everything else is treated as a
        // local drawable name.
        if (imageRef.contains("http")) {
            Picasso.with(RadioActivity.ma).load(imageRef).error(R.mipmap.ic_launcher).into(holder.imageView);
            holder.imageView.setTag(imageRef);
        } else {

            // replaceAll takes a regular expression, so "." in ".png" matches any character. For
            // example, "res/drawable/zbc.png" becomes "zbc". getIdentifier returns 0 when no
            // drawable has that name, which selects the launcher icon.
            String resString = imageRef.replaceAll("res/drawable/", "");
            String repPNG = resString.replaceAll(".png", "");
            String repJPG = repPNG.replaceAll(".jpg", "");
            int resID = RadioActivity.ma.getResources().getIdentifier(repJPG, "drawable", RadioActivity.ma.getPackageName());
            if (resID == 0) {
                Picasso.with(RadioActivity.ma).load(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.imageView);
                holder.imageView.setTag(resID);
            } else {
                Picasso.with(RadioActivity.ma).load(resID).error(R.mipmap.ic_launcher).into(holder.imageView);
                holder.imageView.setTag(resID);
            }
        }
        holder.slink.setText(streamLink);
        holder.timestampid.setText(timestamp);

        holder.favdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // position is fixed when the row is bound, so the click removes whichever entry
                // sits at that index when it fires.
                SLK = String.valueOf(mData.get(position).StationId);
                mData.remove(position);
                removepref(SLK);
                // heartspref stays null until removepref assigns it, so this registration must
                // come after the removepref call.
                heartspref.registerOnSharedPreferenceChangeListener(FavAdapter.this);


            }
        });

        holder.list_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


    return row;
    }







    private void cut() {
    }


    public void removepref(CharSequence str){
        // The preferences are looked up again on every removal; the key is the station id as text.
        heartspref = mContext.getSharedPreferences(MyheartPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = heartspref.edit();
        editor.remove((String) str);
        // The refresh is requested before commit, which writes the removal synchronously.
        notifyDataSetChanged();
        editor.commit();


    }




    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    static class ViewHolder {
        public CharSequence cool;
        public TextView dummy;
        public  TextView timestampid;
        public  TextView stationn;
        public TextView slink;
        public ImageView imageView;
        public ImageView favdelete;
        public ImageView playbt;
        public ImageView list_bg;
    }
}
