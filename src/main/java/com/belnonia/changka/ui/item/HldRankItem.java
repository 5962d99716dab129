/*
 * Builds a score card for a ranked entry. A 975 by 275 tinted panel is centred in the row. A 272
 * square cover sits on its left with a 90 square icon over the cover's top-left corner. Four
 * single-line texts are stacked to the right of the cover, and a fixed score heading with a large
 * score value sits in the top-right column. All views are built in the constructor, and callers
 * fill in the public image and text fields. Every text line starts after the cover: 10 margin +
 * 272 cover + 20 margin = 302. A line that is 450 wide therefore ends at 752, just left of the
 * score column, which starts at 975 - 20 - 200 = 755.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HldRankItem extends FreeLayout {

    /**
     * Height of the centred panel; the 272 cover fits inside it with 3 to spare.
     */
    private final int cardHeight = 275 ;
    private FreeLayout infoLayout ;

    private FreeLayout coverLayout ;
    public ImageView coverImage ;

    /**
     * coverImage is given the same size as coverLayout and centred in it, so it fills the layout;
     * FIT_XY stretches the image to that square.
     */
    private final int coverSize = 272 ;

    public ImageView iconImage ;

    public FreeTextView nameText ;
    private final int titleWidth = 450 , titleHeight = 45 ;
    public FreeTextView artistText ;
    public FreeTextView albumText ;
    /**
     * lineWidth applies to the artist and extra lines; the album line uses lineWidth - 150 = 300.
     */
    private final int lineWidth = 450 , rowHeight = 45 ;
    public FreeTextView extraText ;

    private FreeTextView scoreLabel ;
    public FreeTextView scoreText ;

    /**
     * Keeps the constructor's context for building each child view.
     */
    private Context context ;

    public HldRankItem(Context context) {
        super(context);
        setPicSize(1080 , 1920 , 4096);
        setFreeLayoutFW();
        setBackgroundColor( getResources().getColor( R.color.changka_black ) );
        this.context = context ;

        /**
         * 信息布局
         */
        infoLayout = (FreeLayout) addFreeView(new FreeLayout(this.context) , 975 ,
                cardHeight , new int[]{ CENTER_IN_PARENT });
        infoLayout.setPicSize(1080, 1920, 4096 );
        infoLayout.setBackgroundColor( getResources().getColor( R.color.yellow_bg_with_alpha_20 ) );

        /**
         * 封面布局
         */
        coverLayout = (FreeLayout) infoLayout.addFreeView(new FreeLayout(this.context) ,
                coverSize , coverSize , new int[]{ ALIGN_PARENT_LEFT , CENTER_VERTICAL });
        coverLayout.setPicSize(1080 , 1920 , 4096);
        setMargin( coverLayout , 10 , 10 , 0 , 0);

        coverImage = (ImageView) coverLayout.addFreeView(new ImageView( this.context) , coverSize , coverSize ,
                new int[]{ CENTER_IN_PARENT });
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY );

        // Added to coverLayout after coverImage, so it is drawn over the cover, inset 10 from its
        // top-left corner.
        iconImage = (ImageView) coverLayout.addFreeView( new ImageView( context ) , 90, 90 ,
                new int[]{ ALIGN_PARENT_LEFT , ALIGN_PARENT_TOP } );
        setMargin( iconImage , 10 , 10 , 0 , 0);

        /**
         * 歌曲名
         */
        nameText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context) ,
                titleWidth , titleHeight , coverLayout , new int[]{ RIGHT_OF });
        nameText.setTextSizeFitSp( 20 );
        nameText.setTextColor( getResources().getColor( R.color.text_yellow ) );
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setSingleLine();
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin(nameText , 20 , 15 , 0 , 0 );

        /**
         * 演唱者
         */
        artistText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context) ,
                lineWidth , rowHeight , coverLayout , new int[]{ RIGHT_OF } , nameText , new int[]{BELOW});
        artistText.setTextSizeFitSp( 20 );
        artistText.setTextColor( getResources().getColor( R.color.text_yellow ) );
        artistText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        artistText.setSingleLine();
        artistText.setEllipsize(TextUtils.TruncateAt.END);
        artistText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin( artistText , 20 , 10 , 0 , 0);

        /**
         * 专辑名
         */
        albumText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context) ,
                lineWidth - 150 , rowHeight , artistText , new int[]{ BELOW } , coverLayout , new int[]{ RIGHT_OF });
        albumText.setTextSizeFitSp( 18 );
        albumText.setTextColor( getResources().getColor(R.color.text_white_with_alpha_50) );
        albumText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        albumText.setSingleLine();
        albumText.setEllipsize(TextUtils.TruncateAt.END);
        albumText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin( albumText , 20 , 10 , 0 , 0);

        extraText = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context) ,
                lineWidth , rowHeight , albumText , new int[]{ BELOW } , coverLayout , new int[]{ RIGHT_OF });
        extraText.setTextSizeFitSp( 18 );
        extraText.setTextColor( getResources().getColor(R.color.text_white_with_alpha_50) );
        extraText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        extraText.setSingleLine();
        extraText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setTypeface(Typeface.DEFAULT_BOLD);
        setMargin( extraText , 20 , 10 , 0 , 0);

        /***
         * 分数标题
         */
        scoreLabel = (FreeTextView) infoLayout.addFreeView(new FreeTextView(this.context) ,
                200 , 50 , new int[]{ ALIGN_PARENT_RIGHT });
        scoreLabel.setTextSizeFitSp( 20 );
        scoreLabel.setTextColor( getResources().getColor(R.color.text_white_with_alpha_50));
        scoreLabel.setGravity(Gravity.CENTER);
        scoreLabel.setSingleLine();
        scoreLabel.setEllipsize(TextUtils.TruncateAt.END);
        scoreLabel.setTypeface(Typeface.DEFAULT_BOLD);
        scoreLabel.setText( getResources().getString( R.string.score_title) );
        setMargin( scoreLabel , 0 , 15 , 20 , 0 );

        /***
         * 分数文本
         */
        scoreText = (FreeTextView) infoLayout.addFreeView(new FreeTextView( this.context ) ,
                200 , LayoutParams.WRAP_CONTENT , scoreLabel , new int[]{ BELOW , ALIGN_PARENT_RIGHT });
        scoreText.setTextSizeFitSp( 35 );
        scoreText.setTextColor( getResources().getColor( R.color.text_yellow ));
        scoreText.setGravity(Gravity.CENTER);
        scoreText.setSingleLine();
        scoreText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin( scoreText , 0 , 10 , 20 , 0 );
    }
}
