/*
 * Lists categories fetched through TingApi and opens the one tapped. onCreateView inflates the
 * layout, and onViewCreated finds the ListView and registers this fragment as its click listener.
 * onActivityCreated then sends the request, so listView already exists when any result can arrive.
 * CategoriesCallback later replaces categories and adapter with the loaded data on the UI thread.
 */
package com.altatro.ting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.io.model.TingCategoryModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.request.CategoriesRequest;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;

public class CategoryListFragment extends SherlockFragment implements AdapterView.OnItemClickListener{
  public ArrayList<TingChannelModel> channels = new ArrayList<>();
  /**
   * Passed through to AppUiUtils.openItem on every tap.
   */
  public boolean autoPlay;
  ListView listView;
  public BaseAdapter adapter;
  public TingCategoryModel[] categories = new TingCategoryModel[0];

  @Override
  public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
  }

  protected final void loadCategories() {
    // Sends the same request as onActivityCreated; each call makes a new callback, and every
    // result replaces the adapter again.
    try {
      final CategoriesRequest request = new CategoriesRequest(this.getActivity(), 2,
        new CategoriesCallback(this));
      TingApi.sharedInstance().fetchCategories(request);
      return;
    }
    catch (final Exception ex) {
      ex.printStackTrace();
    }
  }

  private void bindAdapter(final BaseAdapter adapter) {
    listView.setAdapter(adapter);
    return;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      listView = (ListView) view.findViewById(AppResourceIds.category_list);
      listView.setOnItemClickListener(this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      return inflater.inflate(LayoutRes.fragment_category_list, container, false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      try {
        final CategoriesRequest request = new CategoriesRequest(this.getActivity(), 2,
          new CategoriesCallback(this));
        TingApi.sharedInstance().fetchCategories(request);
      }
      catch (final Exception ex) {
        ex.printStackTrace();
      }
  }

  @Override
  public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    // The adapter's items must be TingCategoryModel or this cast fails; a null item is ignored.
    final TingCategoryModel model = (TingCategoryModel)adapterView.getAdapter().getItem(position);
    if (model != null) {
      AppUiUtils.openItem(getActivity(), model, autoPlay, false, false);
    }
  }
  
}
