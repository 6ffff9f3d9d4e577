/*
 * Renders Disk items in a Spinner with one row layout for both the closed spinner and the
 * drop-down. getDropDownView and getView share getCustomView, which reuses or inflates the row,
 * writes the name and shows the divider. getView then hides the divider and clears padding.
 * getIndex maps a Disk back to its position by id, which a caller can use to preselect an entry.
 */
package com.obvitra.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.model.Disk;

import java.util.List;

public class MySpinnerDiskAdapter extends ArrayAdapter<Disk> {

  private List<Disk> contents = null;
  private int type;
  public Context context;
  /**
   * Static, so it is shared across all instances and replaced by each constructor before views are
   * requested.
   */
  static private LayoutInflater inflater;

  public MySpinnerDiskAdapter(Context context, List<Disk> list) {
    super(context, R.layout.view_spinner_item, list);
    this.contents = list;
    this.type = R.layout.view_spinner_item;
    this.context = context;

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return contents.size();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getCustomView(position, convertView, parent);
  }

  /**
   * Matches by id rather than object identity, returning the first match's index or -1 when none
   * matches; for list ids [A, B, C] and a disk with id B the result is 1. Every item's getId()
   * must be non-null, since equals is called on it. indexOf then scans again to find that item.
   */
  public int getIndex(Disk disk) {
    for (Disk item : contents) {
      if (item.getId().equals(disk.getId())) {
        return contents.indexOf(item);
      }
    }
    return -1;
  }

  @Override
  public Disk getItem(int position) {
    return contents.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View view = getCustomView(position, convertView, parent);
    // getCustomView always shows the divider, so the closed spinner's view must hide it on each
    // call.
    view.findViewById(R.id.view_line).setVisibility(View.GONE);

    // Only the closed display loses padding; drop-down rows keep it.
    view.setPadding(0, 0, 0, 0);

    return view;
  }

  public View getCustomView(int position, View convertView, ViewGroup parent) {

    /*
      This method changes every item in spinner
      The things you write here will be applied to every item of the held data
    */

    if (convertView == null) {
      // A null parent means the row root's layout params are ignored.
      convertView = inflater.inflate(R.layout.view_spinner_item, null);
    }

    Disk disk = getItem(position);  // position 위치에 있는 데이터 모델
    TextView textViewName = convertView.findViewById(R.id.txt_name);
    // Reset to visible so a convertView last shaped by getView does not keep the divider hidden.
    convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

    textViewName.setText(disk.getName());

    return convertView;
  }
}
