/*
 * Renders Category items in a Spinner using one row layout for both the closed spinner and its
 * drop-down list. getDropDownView and getView both go through getCustomView, which reuses or
 * inflates the row, writes the name and shows the divider. getView then hides the divider and
 * removes padding for the selected-item display. Items and count come from the list passed in,
 * held by reference.
 */
package com.obvitra.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.model.Category;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<Category> {

  private List<Category> contents = null;
  private int type;
  public Context context;
  /**
   * Static, so every instance shares it and each constructor call replaces it; it is set before
   * any view can be requested.
   */
  static private LayoutInflater inflater;

  public MySpinnerAdapter(Context context, List<Category> list) {
    super(context, R.layout.view_spinner_item, list);
    this.contents = list;
    this.type = R.layout.view_spinner_item;
    this.context = context;

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // Reads the same list the superclass was given, so count and items stay consistent.
    return contents.size();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getCustomView(position, convertView, parent);
  }

  @Override
  public Category getItem(int position) {
    return contents.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View view = getCustomView(position, convertView, parent);
    // getCustomView always makes the divider visible, so it must be hidden again here on every
    // call, new or recycled view.
    view.findViewById(R.id.view_line).setVisibility(View.GONE);

    // Padding is cleared only for the closed spinner's view; drop-down rows keep the layout's
    // padding.
    view.setPadding(0, 0, 0, 0);

    return view;
  }

  public View getCustomView(int position, View convertView, ViewGroup parent) {

    /*
      This method changes every item in spinner
      The things you write here will be applied to every item of the held data
    */

    if (convertView == null) {
      // Inflating with a null parent means layout params on the row's root element are not
      // applied.
      convertView = inflater.inflate(R.layout.view_spinner_item, null);
    }

    Category category = getItem(position);  // position 위치에 있는 데이터 모델
    TextView textViewName = convertView.findViewById(R.id.txt_name);
    // Set visible because a convertView previously shaped by getView would still have the divider
    // hidden.
    convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

    textViewName.setText(category.getName());

    return convertView;
  }
}
