/*
 * Lets the user pick the reader's text alignment (justify or left) and font from a two-section
 * list, saving each choice to the default SharedPreferences at once. initViews builds one option
 * row per choice in a fixed order, and createOptionView records each row's check box in allBoxes.
 * The align and font groups are then taken from allBoxes by index. SectionedAdapter asks this
 * class for counts, rows and headers, and sends clicks back to onItemClick, which keeps exactly
 * one box checked per group.
 */
package com.altatro.ting.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.adapter.SectionDataSource;
import com.altatro.ting.ui.adapter.SectionPosition;
import com.altatro.ting.ui.adapter.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReaderDisplaySettingActivity extends BaseActivity implements
		SectionDataSource {
	/**
	 * These strings are stored under "key_reader_align"; any value other than "justify" is shown
	 * as left.
	 */
	public static final String ALIGN_JUSTIFY = "justify";
	public static final String ALIGN_LEFT = "left";

	private LayoutInflater inflater;

	private View justifyView;
	private View leftView;

	private View defaultFontView;
	private View arialFontView;

	private View verdanaFontView;
	private View timesFontView;
	private View courierFontView;
	private View georgiaFontView;

	private List<CheckBox> alignBoxes = new ArrayList<CheckBox>();
	private List<CheckBox> fontBoxes = new ArrayList<CheckBox>();
	/**
	 * Filled by createOptionView in call order: index 0 is justify, 1 is left, and 2 to 7 are the
	 * fonts in fontNames order.
	 */
	private List<CheckBox> allBoxes = new ArrayList<CheckBox>();
	/**
	 * The array order defines both the row order in the font section and the strings saved under
	 * "key_reader_font".
	 */
	private String[] fontNames = { "Default", "Arial", "Verdana",
			"Times New Roman", "Courier New", "Georgia" };
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_reader_display_setting);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setTitle(getString(ResourceIds.reader_display_setting_title));
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(this);

		boolean isJustify = ALIGN_JUSTIFY.equals(preferences.getString(
				"key_reader_align", ALIGN_LEFT));
		justifyView = createOptionView(getString(ResourceIds.align_justify),
				isJustify);
		leftView = createOptionView(getString(ResourceIds.align_left),
				!isJustify);

		// An unsaved font defaults to "Default". A stored name not in fontNames leaves every font
		// box unchecked.
		String font = preferences.getString("key_reader_font", fontNames[0]);
		defaultFontView = createOptionView(fontNames[0],
				fontNames[0].equals(font));
		arialFontView = createOptionView(fontNames[1],
				fontNames[1].equals(font));
		verdanaFontView = createOptionView(fontNames[2],
				fontNames[2].equals(font));
		timesFontView = createOptionView(fontNames[3],
				fontNames[3].equals(font));
		courierFontView = createOptionView(fontNames[4],
				fontNames[4].equals(font));
		georgiaFontView = createOptionView(fontNames[5],
				fontNames[5].equals(font));
		
		// the first two check boxes belong to the align options, the rest to the fonts
		alignBoxes.add(allBoxes.get(0));
		alignBoxes.add(allBoxes.get(1));

		fontBoxes.add(allBoxes.get(2));
		fontBoxes.add(allBoxes.get(3));
		fontBoxes.add(allBoxes.get(4));
		fontBoxes.add(allBoxes.get(5));
		fontBoxes.add(allBoxes.get(6));
		fontBoxes.add(allBoxes.get(7));

		ListView listView = (ListView) findViewById(AppResourceIds.setting_list);
		SectionedAdapter sectionedAdapter = new SectionedAdapter();
		sectionedAdapter.dataSource = this;
		listView.setAdapter(sectionedAdapter);
		listView.setOnItemClickListener(sectionedAdapter.itemClickListener);
	}

	@Override
	public final int getSectionCount() {
		return 2;
	}

	@Override
	public final int getSectionItemCount(int section) {
		switch (section) {
		case 0:
			return 2;
		case 1:
			// The font count comes from fontNames, but getItemView and the fontBoxes list are
			// hard-coded for six fonts, so adding a font means changing all three.
			return fontNames.length;
		}
		return 0;
	}

	@Override
	public final View getItemView(SectionPosition pos) {
		if (pos.section == 0) {
			switch (pos.itemIndex) {
			case 0:
				return justifyView;
			case 1:
				return leftView;
			}
		} else if (pos.section == 1) {
			switch (pos.itemIndex) {
			case 0:
				return defaultFontView;
			case 1:
				return arialFontView;
			case 2:
				return verdanaFontView;
			case 3:
				return timesFontView;
			case 4:
				return courierFontView;
			case 5:
				return georgiaFontView;
			}
		}
		// Returns null for any position outside the two known sections and their item ranges.
		return null;
	}

	@Override
	public final View getHeaderView(int section) {
		// A new header view is inflated on each call; nothing is cached.
		View headerView = inflater.inflate(LayoutRes.section_header_item, null);
		TextView textView = (TextView) headerView
				.findViewById(AppResourceIds.title_text);
		if (section == 0) {
			textView.setText(getString(ResourceIds.reader_align_header));
		} else if (section == 1) {
			textView.setText(getString(ResourceIds.reader_font_header));
		}
		return headerView;
	}

	@Override
	public final void onItemClick(SectionPosition pos) {
		// For example, clicking section 1, item 3 picks fontBoxes[3], which is allBoxes[5], the
		// "Times New Roman" box. It clears the other font boxes, checks this one and saves "Times
		// New Roman". Item 0 of section 0 saves justify, and any other item in that section saves
		// left.
		if (pos.section == 0) {
			CheckBox box = alignBoxes.get(pos.itemIndex);
			clearAlignChecks();
			box.setChecked(true);

			preferences.edit()
					.putString(
							"key_reader_align",
							pos.itemIndex == 0 ? ReaderDisplaySettingActivity.ALIGN_JUSTIFY
									: ReaderDisplaySettingActivity.ALIGN_LEFT)
					.commit();
		} else if (pos.section == 1) {
			CheckBox box = fontBoxes.get(pos.itemIndex);
			clearFontChecks();
			box.setChecked(true);

			preferences.edit()
					.putString("key_reader_font", fontNames[pos.itemIndex])
					.commit();
		}
	}

	/**
	 * Creates an option row and registers its check box as a side effect, so call it only in the
	 * intended order. The text's top margin grows by 20 pixels each time the row is inflated. The
	 * box is not clickable, so taps reach the list's item click listener instead of toggling the
	 * box directly.
	 */
	private View createOptionView(String str, boolean isChecked) {
		View view = inflater
				.inflate(LayoutRes.checkbox_option_item, null);

		TextView textView = (TextView) view.findViewById(AppResourceIds.title_text);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView
				.getLayoutParams();
		params.topMargin += 20;
		textView.requestLayout();
		textView.setText(str);

		CheckBox checkBox = (CheckBox) view.findViewById(AppResourceIds.option_checkbox);
		checkBox.setButtonDrawable(DrawableIds.checkbox_button);
		allBoxes.add(checkBox);
		checkBox.setChecked(isChecked);
		checkBox.setClickable(false);

		return view;
	}

	private void clearAlignChecks() {
		for (CheckBox box : alignBoxes) {
			box.setChecked(false);
		}
	}

	private void clearFontChecks() {
		for (CheckBox box : fontBoxes) {
			box.setChecked(false);
		}
	}
}
