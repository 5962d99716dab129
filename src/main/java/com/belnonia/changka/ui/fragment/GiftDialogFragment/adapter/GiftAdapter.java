/*
 * Binds a list of goods to item views, showing each good's picture, name and coin cost. The caller
 * chooses the layout resource, but it must contain views with the ids gift_img, gift_name_text and
 * cost_text. getView looks these up once for each newly inflated row and keeps them in a
 * ViewHolder stored as the row's tag.
 */
package com.belnonia.changka.ui.fragment.GiftDialogFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.GoodsModel;
import com.belnonia.changka.utils.image.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsModel> goods;
    private Animation fadeAnimation;
    private int layoutRes;

    public GiftAdapter(Context context, List<GoodsModel> goods, int layoutRes) {
        this.context = context;
        this.goods = goods;
        this.layoutRes = layoutRes;

        if (this.context != null) {
            fadeAnimation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods == null ? 0 : goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (context == null) return null;

        ViewHolder holder = null;

        // A recycled row reuses the holder from its tag, so the three findViewById lookups happen
        // only for freshly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);

            holder.image = (ImageView) convertView.findViewById(R.id.gift_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.gift_name_text);
            holder.costText = (TextView) convertView.findViewById(R.id.cost_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsModel model = goods.get(position);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        // Appends a resize query to the image URL: an imgUrl of ".../a.jpg" becomes
        // ".../a.jpg?imageView2/0/w/100/format/png".
        String imgStr = String.format("%s%s%d%s%s", model.imgUrl, "?imageView2/0/w/", 100,
                "/format/", "png");

        ImageLoader.display(context, imgStr, R.mipmap.icon_geren_moren_shouye2, holder.image, true, true);
        holder.nameText.setText(model.name);
        // %d needs coin to be an integral type; 50 coins prints the digits 50 followed directly by
        // the fixed suffix, with no space.
        holder.costText.setText(String.format("%d%s", model.coin, "钻石"));

        return convertView;
    }


    /**
     * Holds the three child views of one row, so scrolling rebinds rows without repeating the
     * lookups.
     */
    private class ViewHolder {
        ImageView image;
        TextView nameText;
        TextView costText;
    }
}
