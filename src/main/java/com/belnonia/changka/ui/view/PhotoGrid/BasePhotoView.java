/*
 * Base view for the photo grids: it builds a centered container holding a 1080 by 1080 grid
 * layout, into which subclasses place up to five ImageViews and their groups. Each image field
 * stands for a fixed index into imageUrls, from firstImage = 0 to fifthImage = 4. Both loading and
 * clicking use that mapping. After a subclass constructor has filled the fields, callers run
 * loadImages and bindClickListeners. release drops the context, recycles the views through
 * ViewUtils and nulls the shared state.
 */
package com.belnonia.changka.ui.view.PhotoGrid;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;

/**
 * 视图基类:用于绘制基本结构
 */

public class BasePhotoView extends FreeLayout
{

    /**
     * Set to null by release, after which loadImage returns without loading.
     */
    protected Context context;
    //相册容器布局:用于微调视图其实
    private FreeLayout containerLayout;
    protected FreeLayout gridLayout;
    protected FreeLayout leftGroup;
    protected FreeLayout rightGroup;
    protected ImageView firstImage;
    protected ImageView secondImage;
    protected ImageView thirdImage;
    protected ImageView fourthImage;
    protected ImageView fifthImage;
    protected FreeTextView moreCountText;
    /**
     * Receives the clicked index with the whole URL list; supplied by subclass constructors.
     */
    protected PhotoItemClickListener itemClickListener;

    /**
     * Replaced by the list each subclass constructor receives; release sets it to null.
     */
    protected ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * One listener shared by all five images; it tells them apart by identity in onClick.
     */
    private PhotoClickListener clickListener = new PhotoClickListener();

    /**
     * Every layout here, and in each subclass, gets setPicSize(1080, 1920, 4096), so all sizes
     * given to addFreeView share the same scale. The grid sits at the top center of the container,
     * which has setMargin(10, 0, 10, 0).
     */
    public BasePhotoView(Context context)
    {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(1080, 1920, 4096);

        this.context = context;
        this.containerLayout = (FreeLayout) this.addFreeView(new FreeLayout(this.context), 1080
                , FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{FreeLayout
                        .CENTER_IN_PARENT});
        this.containerLayout.setPicSize(1080, 1920, 4096);
        setMargin(this.containerLayout, 10, 0, 10, 0);
        this.gridLayout = (FreeLayout) this.containerLayout.addFreeView(new FreeLayout(this
                .context), 1080, 1080, new int[]{FreeLayout.ALIGN_PARENT_TOP, FreeLayout.CENTER_HORIZONTAL});
        this.gridLayout.setPicSize(1080, 1920, 4096);
    }

    //UI部分主要尺寸
    protected final int singleImageWidth = 1080;

    protected final int singleImageHeight = 1080;

    protected final int gridWidth = 1080;
    protected final int gridHeight = 1080;
    protected final int halfWidth = 540;

    protected final int columnHeight = 1080;
    protected final int columnImageWidth = 515;
    protected final int columnImageHeight = 1070;
    /**
     * Same value as halfWidth: 540, half of the 1080 grid.
     */
    protected final int halfHeight = halfWidth;

    protected final int threeColumnHeight = 1080;
    protected final int threeLeftImageWidth = 500;
    protected final int threeLeftImageHeight = 1080;
    protected final int threeRightImageWidth = 530;
    protected final int threeRightImageHeight = 535;
    protected final int rowWidth = 1080;
    protected final int rowHeight = 540;
    protected final int cellWidth = 515;
    protected final int cellHeight = 530;
    protected final int fiveTopRowWidth = 1080;
    protected final int fiveTopRowHeight = halfWidth;
    protected final int fiveBottomRowWidth = 1080;
    protected final int fiveBottomRowHeight = halfWidth;
    protected final int fiveTopImageWidth = cellWidth;
    protected final int fiveTopImageHeight = cellHeight;
    protected final int fiveBottomImageWidth = 340;
    protected final int fiveBottomImageHeight = 530;

    /**
     * 加载图片
     *
     * @param imageView
     * @param arrayIndex
     */
    private void loadImage(ImageView imageView, int arrayIndex)
    {
        if (null == context)
        {
            return;
        }
        if (null == imageUrls || (null != imageUrls && imageUrls.size() <= arrayIndex))
        {
            return;
        }
        if (null == imageView)
        {
            return;
        }
        String url;
        // Appends a fixed query suffix to the stored URL: "a.png" becomes
        // "a.png?imageView2/0/w/650/format/jpg".
        url = String.format("%s%s%d%s%s", imageUrls.get(arrayIndex), "?imageView2/0/w/", 650,
                "/format/", "jpg");
        ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2, imageView, true,
                false);
    }

    /**
     * 绑定点击事件
     */
    public void bindClickListeners()
    {
        if (this.firstImage != null)
        {
            this.firstImage.setOnClickListener(clickListener);
        }
        if (this.secondImage != null)
        {
            this.secondImage.setOnClickListener(clickListener);
        }
        if (this.thirdImage != null)
        {
            this.thirdImage.setOnClickListener(clickListener);
        }
        if (this.fourthImage != null)
        {
            this.fourthImage.setOnClickListener(clickListener);
        }
        if (this.fifthImage != null)
        {
            this.fifthImage.setOnClickListener(clickListener);
        }
    }

    /**
     * 装载所有的图片
     */
    public void loadImages()
    {
        if (context == null || imageUrls == null)
        {
            return;
        }
        if (this.firstImage != null)
        {
            loadImage(firstImage, 0);
        }
        if (this.secondImage != null)
        {
            loadImage(secondImage, 1);
        }
        if (this.thirdImage != null)
        {
            loadImage(thirdImage, 2);
        }
        if (this.fourthImage != null)
        {
            loadImage(fourthImage, 3);
        }
        if (this.fifthImage != null)
        {
            loadImage(fifthImage, 4);
        }
    }

    /**
     * After this, clicks that still reach the listener hit the null checks in onClick and are
     * dropped.
     */
    public void release()
    {
        context = null;
        ViewUtils.recycle(containerLayout);
        ViewUtils.recycle(leftGroup);
        ViewUtils.recycle(rightGroup);
        ViewUtils.recycle(gridLayout);
        ViewUtils.recycle(firstImage);
        ViewUtils.recycle(secondImage);
        ViewUtils.recycle(thirdImage);
        ViewUtils.recycle(fourthImage);
        ViewUtils.recycle(fifthImage);
        ViewUtils.recycle(moreCountText);
        itemClickListener = null;
        imageUrls = null;
        clickListener = null;
    }

    /**
     * The index comes from which field the clicked view is. A view that matches none falls back to
     * 0.
     */
    class PhotoClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            if (null == itemClickListener || null == imageUrls)
            {
                return;
            }
            int arrayIndex = 0;
            if (v.equals(firstImage))
            {
                arrayIndex = 0;
            } else if (v.equals(secondImage))
            {
                arrayIndex = 1;
            } else if (v.equals(thirdImage))
            {
                arrayIndex = 2;
            } else if (v.equals(fourthImage))
            {
                arrayIndex = 3;
            } else if (v.equals(fifthImage))
            {
                arrayIndex = 4;
            }
            itemClickListener.onPhoItemClick(arrayIndex, imageUrls);
        }
    }

    public interface PhotoItemClickListener
    {
        void onPhoItemClick(int arrayIndex, ArrayList<String> mImageUrls);
    }
}
