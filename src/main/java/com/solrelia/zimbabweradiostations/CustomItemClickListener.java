/*
 * Callback that receives the clicked view and its adapter position.
 */
package com.solrelia.zimbabweradiostations;

import android.view.View;

public interface CustomItemClickListener {
    public void onItemClick(View v, int position);
}
