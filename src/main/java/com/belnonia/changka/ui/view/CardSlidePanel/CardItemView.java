/*
 * One card of the swipe stack. It inflates the card layout into itself and keeps the image, name
 * and distance views. bind fills those views from an OuYuListObj. The fields are public, so
 * CardSlidePanel attaches its click listener straight to cardImage.
 */
package com.belnonia.changka.ui.view.CardSlidePanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.OuYuListModel;
import com.belnonia.changka.utils.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout{

    private Context context;
    public ImageView cardImage;
    public TextView nameView, descriptionView;
    private ArrayList<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    /**
     * context is stored only after the chained constructors have run.
     */
    public CardItemView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // With this as root, inflate attaches the layout's children and returns this view, so the
        // lookups below find the inflated children.
        View view = inflate(context, R.layout.oyu_card_item, this);

        this.cardImage = (ImageView) this.findViewById(R.id.card_image_view);
        this.nameView = (TextView) this.findViewById(R.id.card_user_name);
        this.descriptionView = (TextView) this.findViewById(R.id.card_other_description);
        // Only a weak reference to the inflated root is kept.
        WeakReference<View> ref1 = new WeakReference<View>(view);
        viewRefs.add(ref1);
    }

    /**
     * Loads head_img through ImageLoader with a default avatar resource and appends "Km" to the
     * distance, so a distance of 3 shows as "3Km".
     */
    public void bind(OuYuListModel.OuYuListObj obj) {
        ImageLoader.display(context , obj.head_img , R.mipmap.icon_geren_moren_shouye2 , cardImage , true , false);
        nameView.setText(obj.nickname);
        descriptionView.setText(obj.distance + "Km");
    }
}
