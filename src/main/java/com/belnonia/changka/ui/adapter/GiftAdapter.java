/*
 * Feeds a grid of gift goods from a list of GoodsModel. Each cell shows the goods image, loaded
 * through ImageLoader at width 100 as png, its name in bold white and its coin price in bold
 * yellow. Cells are recycled through a holder kept in the view's tag, so the three child lookups
 * happen once per inflated view.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
	private List<GoodsModel> goods;
	private Context context;
	private Animation fadeInAnimation;
	
	public GiftAdapter(Context context, List<GoodsModel> data) {
		this.context = context;
		this.goods = data;
		if (this.context != null) {
			this.fadeInAnimation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
		}
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both count as zero items, so the grid shows nothing
		// instead of reading a missing list.
		return this.goods == null || this.goods.size() == 0 ? 0 : this.goods.size();
	}
	
	@Override
	public Object getItem(int position) {
		// With no data this returns the boxed Integer 0 rather than a GoodsModel.
		return this.goods == null || this.goods.size() == 0 ? 0 : this.goods.get(position);		//获取指定位置的数据
	}
	
	@Override
	public long getItemId(int position) {
		return position;	//获取当前位置的ID
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a context nothing can be inflated or styled, so no view is produced.
		if (this.context == null) {
			return null;
		} else {
			GiftViewHolder holder = null; 
			// A new view is inflated, and its image, name and price views are found once and
			// stored as the tag; a recycled view just hands back that holder.
			if (convertView == null) {
				holder = new GiftViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.gift_gridview_item, null);
				holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_img); 
				holder.nameText = (TextView) convertView.findViewById(R.id.gift_name_text);
				holder.priceText = (TextView) convertView.findViewById(R.id.cost_text);
				convertView.setTag(holder);
			} else {  
				holder = (GiftViewHolder) convertView.getTag(); 
			}
			
			GoodsModel goodModel = this.goods.get(position);
			
			holder.giftImage.setScaleType(ImageView.ScaleType.FIT_XY);

			int finalWidth = 100;
			// Width and format are appended to the image URL as a query, e.g. imgUrl "g.png"
			// becomes "g.png?imageView2/0/w/100/format/png".
			String finalPicFormat = String.format("%s%s%d%s%s", goodModel.imgUrl, "?imageView2/0/w/", finalWidth, "/format/", "png");
			ImageLoader.display(this.context, finalPicFormat, R.mipmap.icon_geren_moren_shouye2, holder.giftImage, true, true);
			
			holder.nameText.setText(goodModel.name);
			holder.nameText.setTextColor(this.context.getResources().getColor(R.color.white));
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			
			holder.priceText.setText(String.format(" %d", goodModel.coin));
			holder.priceText.setTextColor(this.context.getResources().getColor(R.color.text_yellow));
			holder.priceText.setTypeface(Typeface.DEFAULT_BOLD);
			
			return convertView;
		}
	}
	
	private static class GiftViewHolder { 
		ImageView giftImage;  
	    TextView nameText;  
	    TextView priceText;  
	}
}
