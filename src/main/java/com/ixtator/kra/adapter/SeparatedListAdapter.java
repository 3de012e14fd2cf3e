package com.ixtator.kra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.belnelin.kra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of several adapters in one list, each section under a list_header row holding
 * its name. Positions run through the sections in the order they were added, header first: with
 * sections of 2 and 1 items, position 0 is the first header, 1 and 2 its items, 3 the second
 * header and 4 its item. getItem gives the name for a header row and the section's item
 * otherwise.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private List<Adapter> sections = new ArrayList<Adapter>();
	private ArrayAdapter<String> headers;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header, R.id.list_header_title);
	}

	public void addSection(String name, Adapter adapter) {
		headers.add(name);
		sections.add(adapter);
	}

	/**
	 * Returns the index of the section holding position, and stores in offset[0] the position
	 * within it: -1 for the header row, else the index of the section's item.
	 */
	private int findSection(int position, int[] offset) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			if (position < size) {
				offset[0] = position - 1;
				return i;
			}
			position -= size;
		}
		return -1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] offset = new int[1];
		int section = findSection(position, offset);
		if (offset[0] < 0) {
			return headers.getItem(section);
		}
		return sections.get(section).getItem(offset[0]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One type for the headers, then each section's own types numbered after those of the
	 * sections before it, so rows are only recycled into rows of the same kind.
	 */
	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] offset = new int[1];
		int section = findSection(position, offset);
		if (offset[0] < 0) {
			return TYPE_HEADER;
		}
		int type = 1;
		for (int i = 0; i < section; i++) {
			type += sections.get(i).getViewTypeCount();
		}
		return type + sections.get(section).getItemViewType(offset[0]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Header rows can be neither tapped nor checked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] offset = new int[1];
		int section = findSection(position, offset);
		if (offset[0] < 0) {
			return headers.getView(section, convertView, parent);
		}
		return sections.get(section).getView(offset[0], convertView, parent);
	}
}
