/*
 * Lists singers under letter headers and implements SectionIndexer for jumping to sections.
 * getView shows a header above the first singer of each run of equal headers, with the nick and an
 * avatar loaded at width 150 as jpg. getSections rebuilds two position/section maps on each call;
 * getPositionForSection and getSectionForPosition only read those maps, so getSections must have
 * run before either is used. release drops the context, inflater and maps and passes the sidebar
 * to ViewUtils.releaseView.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingerListModel;
import com.belnonia.changka.ui.view.SingerSidebar;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SingerListAdapter extends ArrayAdapter implements SectionIndexer {
    private Context context = null;
    private int itemLayoutRes = 0;
    private SingerSidebar sidebar = null;
    private LayoutInflater inflater = null;

    /**
     * Position to section index, and section index to its first position; both are filled only by
     * getSections.
     */
    private SparseIntArray positionSections;
    private SparseIntArray sectionPositions;

    public SingerListAdapter(Context context, int itemLayoutRes,
                             List<SingerListModel> data, SingerSidebar sidebar) {
        super(context, itemLayoutRes, data);

        this.context = context;
        this.sidebar = sidebar;
        this.itemLayoutRes = itemLayoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return getSinger(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(this.itemLayoutRes, null);
        }

        ImageView heroImage = (ImageView) convertView.findViewById(R.id.imageface);
        TextView heroView = (TextView) convertView.findViewById(R.id.name);
        TextView initialView = (TextView) convertView.findViewById(R.id.header);
        LinearLayout headerLayout = (LinearLayout) convertView.findViewById(R.id.headerLayout);


        SingerListModel singerModel = getSinger(position);
        String initial = singerModel.getHeader();
        // A header shows at position 0 and wherever the header differs from the previous row's,
        // e.g. headers A, A, B show it at positions 0 and 2. Rows inside a run hide it explicitly,
        // because a recycled view may still have it visible.
        if (position == 0 || (initial != null && !initial.equals(getSinger(position - 1).getHeader()))) {
            // An empty header hides the header row even where a new run begins.
            if ("".equals(initial)) {
                headerLayout.setVisibility(View.GONE);
                initialView.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                initialView.setVisibility(View.VISIBLE);
                initialView.setText(initial);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
            initialView.setVisibility(View.GONE);
        }

        heroView.setText(singerModel.getNick());
        String headImgUrl = singerModel.getHeadImg();
        if (this.context != null) {
            // Width 150 and jpg are appended as a query, e.g. "h.jpg" becomes
            // "h.jpg?imageView2/0/w/150/format/jpg". After release the context is null and the
            // avatar is not loaded.
            String finalPicFormat = String.format("%s%s%d%s%s", headImgUrl, "?imageView2/0/w/", 150, "/format/", "jpg");
            ImageLoader.display(this.context, finalPicFormat, R.mipmap.icon_geren_moren_shouye2, heroImage, true, true);
        }
        return convertView;
    }

    public SingerListModel getSinger(int position) {
        return (SingerListModel) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a key never put, so an unknown section maps to position
        // 0 and an unknown position to section 0.
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionSections.get(position);
    }

    @Override
    public Object[] getSections() {
        // A fixed "S" section comes first, then one section per change of header
        sectionPositions = new SparseIntArray();
        positionSections = new SparseIntArray();
        int count = getCount();
        List<String> list = new ArrayList<String>();
        list.add("S");
        sectionPositions.put(0, 0);
        positionSections.put(0, 0);
        // Position 0 always sits in section 0 under the "S" label, whatever its own header.
        // Tracing headers A, A, B: at i=1, A differs from "S", so A becomes section 1 starting at
        // 1; at i=2, B differs from A, so B is section 2 at 2; the labels are S, A, B. A row whose
        // header equals the last label stays in the current section.
        for (int i = 1; i < count; i++) {
            String letter = getSinger(i).getHeader();
            int section = list.size() - 1;
            // Once a null header has been added as a label, this check stops any later header from
            // opening a section, so those rows all map to that section.
            if (list.get(section) != null && !list.get(section).equals(letter)) {

                list.add(letter);
                section++;
                sectionPositions.put(section, i);
            }
            positionSections.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

    public void release() {
        // After this, getView skips image loading, and the section maps exist again only once
        // getSections is called.
        this.context = null;
        this.inflater = null;

        if (this.sectionPositions != null) {
            this.sectionPositions = null;
        }

        if (this.positionSections != null) {
            this.positionSections = null;
        }

        ViewUtils.releaseView(this.sidebar);
    }
}
