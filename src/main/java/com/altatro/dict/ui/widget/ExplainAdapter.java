/*
 * Fills a dictionary result list from ExplainItem rows. Section items get a title-only row that
 * cannot be clicked, and other items get a title row that may show an explanation. Outside compact
 * mode the row also has a speak button that reads the title through SpeechUtil. Title colour comes
 * from the theme and the item's type code. On pads the row at selectedPosition gets a distinct
 * background.
 */
package com.altatro.dict.ui.widget;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;

public final class ExplainAdapter extends ArrayAdapter<ExplainItem> {
    Activity activity;

    private ArrayList<ExplainItem> items;
    private final boolean showExplanation;
    private final boolean compact;
    private int selectedPosition;
    private LayoutInflater inflater;
    private boolean highlighted;

    /**
     * compact is stored as given. The tool_general_showexp preference, default true, is read once here,
     * so a change needs a new adapter.
     */
    public ExplainAdapter(Activity act, ArrayList<ExplainItem> coll, boolean showDetail, boolean compact) {
        super(act, 0, coll);
        // -1 matches no position, so no row is highlighted until setSelectedPosition is called.
        selectedPosition = -1;
        highlighted = false;
        activity = act;
        items = coll;
        this.compact = compact;
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(act);
        showExplanation = sharedpreferences.getBoolean("tool_general_showexp", true);
        inflater = act.getLayoutInflater();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        final ExplainItem explainitem = (ExplainItem) items.get(i);
        View v = view;
        // A null item returns the view it was given unchanged.
        if (explainitem != null) {
            if (explainitem.isSection()) {
                SectionItem sectionitem = (SectionItem) explainitem;
                // Each call inflates a new row and ignores the recycled view, so section and entry
                // rows never reuse each other's layout.
                v = inflater.inflate(LayoutRes.sectionRow, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                ((TextView) v.findViewById(AppResourceIds.sectionTitle)).setText(sectionitem.getTitle());
            } else {
                if (showExplanation) {
                    v = inflater.inflate(LayoutRes.explainRowWithExp, null);
                } else {
                    v = inflater.inflate(LayoutRes.explainRow, null);
                }
                TextView textview = (TextView) v.findViewById(AppResourceIds.itemTitle);
                TextView textview1 = (TextView) v.findViewById(AppResourceIds.itemExplanation);
                // The explanation text is set only when the preference is on, matching the layout
                // chosen above.
                if (showExplanation) {
                    textview1.setText(explainitem.getExp());
                }
                if (textview != null) {
                    textview.setText(explainitem.getTitle());
                    // Compact rows return here, after the pad highlight, without a speak listener;
                    // a row with no title view skips this and still gets one.
                    if (compact) {
                        applyTextColor(textview, explainitem, highlighted);
                        if (AppUiUtils.isPad) {
                            highlightRow(i, v);
                        }
                        return v;
                    }
                    applyTextColor(textview, explainitem, highlighted);
                }
                View speakButton = v.findViewById(AppResourceIds.itemSpeak);
                // reads the entry's title aloud
                speakButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SpeechUtil.shareInstance(activity).tryRead(explainitem.getTitle(), true, false);
                    }
                });
            }
        }
        // Sections and full entry rows both get the pad highlight here.
        if (AppUiUtils.isPad) {
            highlightRow(i, v);
        }
        return v;
    }

    /**
     * Only the row whose position equals selectedPosition gets the selected background; every
     * other row gets the normal one.
     */
    private void highlightRow(int i, View view) {
        if (i == selectedPosition) {
            view.setBackgroundColor(activity.getResources().getColor(ViewIds.selectedRowBackground));
        } else {
            view.setBackgroundColor(activity.getResources().getColor(ViewIds.rowBackground));
        }
    }

    /**
     * Rows are coloured only in getView, so the list must be redrawn before a new position shows.
     */
    public final void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    /**
     * The base colour is primaryTextNight or primaryText, depending on the night theme, and a true
     * flag replaces it with highlightedText. Types -14, -10, -9 and -8 always use
     * specialEntryText, even when the flag is set. Types -13, -12 and all others use the base
     * colour, so type -9 gets specialEntryText and type 3 with the flag set gets highlightedText.
     */
    public final void applyTextColor(TextView textview, ExplainItem explainitem, boolean flag) {
        try {
            int textColor;
            if (AppUiUtils.isNightTheme(activity)) {
                textColor = activity.getResources().getColor(ViewIds.primaryTextNight);
            } else {
                textColor = activity.getResources().getColor(ViewIds.primaryText);
            }
            if (flag) {
                textColor = activity.getResources().getColor(ViewIds.highlightedText);
            }
            switch (explainitem.getType()) {
                case -14:
                    textview.setTextColor(activity.getResources().getColor(ViewIds.specialEntryText));
                    break;

                default:
                    textview.setTextColor(textColor);
                    break;

                case -10:
                    textview.setTextColor(activity.getResources().getColor(ViewIds.specialEntryText));
                    break;

                case -9:
                    textview.setTextColor(activity.getResources().getColor(ViewIds.specialEntryText));
                    break;

                case -8:
                    textview.setTextColor(activity.getResources().getColor(ViewIds.specialEntryText));
                    break;

                case -13:
                case -12:
                    textview.setTextColor(textColor);
                    break;
            }
        } catch (Exception ex) {
            // If a resource lookup fails, the error is printed and the text keeps its previous
            // colour.
            ex.printStackTrace();
        }
    }
}
