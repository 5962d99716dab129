/*
 * Abstract base for a paged grid: it holds the items plus a column and row count, and a subclass
 * supplies a BaseAdapter for each page's items and the handling of a click on one cell.
 */
package com.belnonia.changka.ui.view.GridViewPager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GridPager<T> {

    public List items;

    public int columnCount;

    public int rowCount;


    /**
     * The list is stored by reference and not copied, so later changes made by the caller show
     * through the items field.
     */
    public GridPager(List<T> items, int columnCount, int rowCount) {
        this.items = items;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    /**
     *
     * @param itemPostion:指item的下标 clickPosition:指viewpager的下标
     */
    public abstract void onItemClick(AdapterView<?> parent, View view, int itemPostion, long id, int clickPosition);

    /**
     * Gets the items for one page and that page's index, and returns the adapter that page's grid
     * shows.
     */
    public abstract BaseAdapter createAdapter(List<T> list, int position);
}
