/*
 * Caches the icon and title views of one group header.
 */
package com.altatro.ting.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class   GroupViewHolder {
    
    ImageView   icon;
    TextView    title;
}
