/*
 * Turns a GridPager's item list into pages through an anonymous PagerAdapter that slices the list
 * into columnCount × rowCount items per page. Each page is a WrapContentGridView whose adapter
 * comes from the GridPager's createAdapter, given that slice and the page index. Its clicks go
 * back to the GridPager's onItemClick with the page index added. The adapter reads the GridPager's
 * fields on every call rather than copying them.
 */
package com.belnonia.changka.ui.view.GridViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of grids: the GridPager's items are cut into pages of columnCount x rowCount cells, each
 * page a grid rowCount cells wide, and cell clicks go back to the GridPager with the page index.
 */
public class GridViewPager extends ViewPager {
    private GridPager gridPager;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridViewPagerDataAdapter(GridPager pager) {
        gridPager = pager;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                int pageSize = gridPager.columnCount * gridPager.rowCount;
                // Ceiling division: 25 items at 3 × 4 = 12 per page give (25 + 11) / 12 = 3 pages.
                // A null list or a page size of 0 or less gives no pages.
                return gridPager.items == null || pageSize <= 0 ? 0 : (gridPager.items.size() + pageSize - 1) / pageSize;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                int pageSize = gridPager.columnCount * gridPager.rowCount;
                // Copies the page's slice, so the grid holds its own list; in the example above,
                // page 2 holds only item 24.
                List pageItems = new ArrayList(gridPager.items.subList(page * pageSize, Math.min(gridPager.items.size(), (page + 1) * pageSize)));
                WrapContentGridView grid = new WrapContentGridView(getContext());
                grid.setNumColumns(gridPager.rowCount);
                grid.setAdapter(gridPager.createAdapter(pageItems, page));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is within the page; the page index lets the GridPager find the
                        // item at page * pageSize + position.
                        gridPager.onItemClick(parent, view, position, id, page);
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
