/*
 * Builds a recording screen entirely in code as a tree of FreeLayout containers sized in 1080×1920
 * design units, and exposes most widgets as public fields so other code can wire listeners and
 * switch visibility. The constructor stacks a top bar, a lyrics/mode strip, a middle area, a
 * control panel and a bottom bar, then adds overlays (loading, tune-volume panel, TV layout)
 * straight on the root so they draw above the rest. Order of construction matters: every view used
 * as an anchor for BELOW, RIGHT_OF, LEFT_OF or ABOVE is added before the view that refers to it.
 * expandLyrics later moves the lyrics block into the middle area, and release tears the tree down;
 * both rely on the fields the constructor filled.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.Lyrics.Kas.LyricView;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.ui.view.HorizontalPickView.HorizontalPickerView;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class RecordingLayout extends FreeLayout {

    public FreeLayout topBar, mainArea, midArea, bottomBar, controlPanel;

    private FreeLayout closeArea;

    public ImageView closeIcon;

    public FreeLayout soundEffectBar;

    public ImageView soundEffectIcon;

    public FreeTextView leadVocalLabel;

    private FreeLayout titleArea;

    private FreeLayout songInfoLayout;
    public FreeTextView songNameView, artistNameView;

    public LyricView lyricViewFirst, lyricViewSecond;

    public FreeLayout lyricsLayout, modeButtonsLayout, singleModeLayout, chorusModeLayout;

    public FreeTextButton singleModeButton, chorusModeButton;

    public OpenglEffectLayout openglEffectLayout;
    public SoundEffectLayout soundEffectLayout;
    public FreeLayout volumePanel;
    public FreeLayout pickerLayout;
    public HorizontalPickerView pickerView;

    private FreeLayout accompanyVolumeRow, micVolumeRow;
    private FreeTextView accompanyVolumeTitle, micVolumeTitle;
    public FreeTextView accompanyVolumeValue;
    public SeekBar accompanyVolumeSeekBar;
    public FreeTextView micVolumeValue;
    public SeekBar micVolumeSeekBar;

    public FreeLayout recordButtonLayout;

    public FreeTextButton recordToggleButton, startButton;

    private FreeTextButton leftBottomButton;
    public FreeTextButton modeSwitchButton;
    public FreeTextButton soundEffectButton;
    private FreeTextButton rightBottomButton;
    public FreeTextButton frameButton;
    public FreeTextButton filterButton;

    public MainRecordMidView midRecordView;

    public FreeLayout leftShade, rightShade;

    public FreeLayout loadingLayout;
    public ImageView loadingImage;
    public FreeTextView loadingText;

    public ImageView waitingEffectImage;

    public FreeLayout tuneVolumeLayout;
    public FreeTextView tuneVolumeTitle;
    public FreeTextView leadVocalHint;
    public FreeTextView titleText;

    public TVLayout tvLayout;

    /**
     * singType only matters for CEPPELA, which hides both children of mainArea;
     * isUsableSizeEqualsScreenSize picks one of two sets of bottom-bar margins and decides whether
     * the TV layout is pushed further up by the navigation bar height.
     */
    public RecordingLayout(Context context, MainRecordActivity.SingType singType,boolean isUsableSizeEqualsScreenSize) {
        super(context);
        setFreeLayoutFF();
        setPicSize(1080, 1920, 4097);

        // top bar
        {
            topBar = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 60, new int[]{ALIGN_PARENT_TOP});
            topBar.setBackgroundColor(getResources().getColor(R.color.record_topbar));
            topBar.setPicSize(1080, 1920, 4097);
        }

        // main area
        {
            mainArea = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 180, topBar, new int[]{BELOW});
            mainArea.setPicSize(1080, 1920, 4096);

        }

        // Stacked under topBar (60) and mainArea (180). At 1080 tall it is as high as the 1080
        // design width.
        midArea = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 1080, mainArea, new int[]{BELOW});
        midArea.setPicSize(1080, 1920, 4097);

        // Added before controlPanel because controlPanel uses it as its ABOVE anchor.
        bottomBar = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, 328, new int[]{ALIGN_PARENT_BOTTOM});
        bottomBar.setPicSize(1080, 1920, 4096);

        // Fills whatever lies between midArea and bottomBar. On the 1920 design that is 1920 - 60
        // - 180 - 1080 - 328 = 272.
        controlPanel = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, midArea, new int[]{BELOW}, bottomBar, new int[]{ABOVE});
        controlPanel.setPicSize(1080, 1920, 4097);

        // close area
        {
            closeArea = (FreeLayout) topBar.addFreeView(new FreeLayout(context), 100, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_LEFT});
            closeArea.setPicSize(1080, 1920, 4097);

            closeIcon = (ImageView) closeArea.addFreeView(new ImageView(context), 59, 60, new int[]{CENTER_IN_PARENT});
            closeIcon.setBackgroundResource(R.mipmap.icon_guanbi);
        }

        {
            // Shares the right-hand slot with leadVocalLabel (200 wide, for its word).
            soundEffectBar = (FreeLayout) topBar.addFreeView(new FreeLayout(mContext), 100, 60, new int[]{ALIGN_PARENT_RIGHT});
            soundEffectBar.setPicSize(1080, 1920, 4096);
            soundEffectBar.setBackgroundColor(getResources().getColor(R.color.record_topbar));
            // INVISIBLE rather than GONE, so this bar still keeps its 100-wide slot on the right.
            soundEffectBar.setVisibility(View.INVISIBLE);
            {
                soundEffectIcon = (ImageView) soundEffectBar.addFreeView(new ImageView(mContext), 56, 56, new int[]{CENTER_IN_PARENT});
                soundEffectIcon.setImageResource(R.mipmap.yanchang_yinxiao);
            }
        }


        {
            // Added after soundEffectBar with the same ALIGN_PARENT_RIGHT rule, so the two overlap
            // and this later child draws over the bar.
            leadVocalLabel = (FreeTextView) topBar.addFreeView(new FreeTextView(context), 200, 60, new int[]{ALIGN_PARENT_RIGHT});
            leadVocalLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            leadVocalLabel.setTextColor(getResources().getColor(R.color.text_yellow));
            leadVocalLabel.setText(context.getString(R.string.record_lead_vocal));
            leadVocalLabel.setGravity(Gravity.CENTER);
        }

        // song info layout
        titleArea = (FreeLayout) topBar.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, closeArea, new int[]{RIGHT_OF}, leadVocalLabel, new int[]{LEFT_OF});
        titleArea.setPicSize(1080, 1920, 4096);

        {
            // WRAP_CONTENT plus CENTER_IN_PARENT centres the song name and artist name as one
            // group inside titleArea, whatever their text lengths.
            songInfoLayout = (FreeLayout) titleArea.addFreeView(new FreeLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            songInfoLayout.setPicSize(1080, 1920, 4096);

            {
                // Single line with an end ellipsis, so a long song name is cut off instead of
                // wrapping inside its fixed 55 height.
                songNameView = (FreeTextView) songInfoLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 55, new int[]{CENTER_VERTICAL});
                songNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                songNameView.setTextColor(getResources().getColor(R.color.text_yellow));
                songNameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                songNameView.setTypeface(null, Typeface.BOLD);
                songNameView.setLines(1);
                songNameView.setEllipsize(TextUtils.TruncateAt.END);
            }

            {
                // Placed RIGHT_OF the song name with a 20 left margin, so it always follows the
                // song name's current width.
                artistNameView = (FreeTextView) songInfoLayout.addFreeView(new FreeTextView(context), LayoutParams.WRAP_CONTENT, 45, songNameView, new int[]{RIGHT_OF, CENTER_VERTICAL});
                artistNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                artistNameView.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
                artistNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                artistNameView.setTypeface(null, Typeface.BOLD);
                setMargin(artistNameView, 20, 0, 0, 0);
            }
        }

        // lyrics
        {
            // The same layout is inflated twice; each findViewById searches only its own root, so
            // the shared id yields two distinct LyricView instances.
            View viewTop = View.inflate(context, R.layout.lyrics_view, null);
            lyricViewFirst = (LyricView) viewTop.findViewById(R.id.play_first_lrc_2);
            View viewBottom = View.inflate(context, R.layout.lyrics_view, null);
            lyricViewSecond = (LyricView) viewBottom.findViewById(R.id.play_first_lrc_2);

            lyricsLayout = (FreeLayout) mainArea.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[13]);
            lyricsLayout.setPicSize(1080, 1920, 4096);
            // The inflated roots, not the LyricViews, go into lyricsLayout, so both copies overlap
            // in the same spot; each LyricView starts GONE until other code shows it.
            lyricsLayout.addFreeView(viewTop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            lyricViewFirst.setBackgroundColor(Color.TRANSPARENT);
            lyricViewFirst.setVisibility(View.GONE);

            lyricsLayout.addFreeView(viewBottom, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            lyricViewSecond.setBackgroundColor(Color.TRANSPARENT);
            lyricViewSecond.setVisibility(View.GONE);
        }

        // mode buttons.
        {
            // Added after lyricsLayout and filling the same mainArea, so its black background
            // covers the lyrics until one of them is hidden or moved.
            modeButtonsLayout = (FreeLayout) mainArea.addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[13]);
            modeButtonsLayout.setPicSize(1080, 1920, 4096);
            modeButtonsLayout.setBackgroundColor(Color.BLACK);
            {
                // Two 540-wide halves fill the 1080 design width; each 522-wide button centred in
                // its half leaves 9 on either side.
                singleModeLayout = (FreeLayout) modeButtonsLayout.addFreeView(new FreeLayout(context), 540, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_LEFT});
                singleModeLayout.setPicSize(1080, 1920, 4096);

                chorusModeLayout = (FreeLayout) modeButtonsLayout.addFreeView(new FreeLayout(context), 540, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_RIGHT});
                chorusModeLayout.setPicSize(1080, 1920, 4096);

                singleModeButton = (FreeTextButton) singleModeLayout.addFreeView(new FreeTextButton(context), 522, 106, new int[]{CENTER_IN_PARENT});
                singleModeButton.setBackgroundResource(R.drawable.btn_single_selector);
                singleModeButton.setText(R.string.sing_solo);
                singleModeButton.setTextColor(Color.BLACK);
                // Starts with solo selected, so the selector drawables show solo as the chosen
                // mode.
                singleModeButton.setSelected(true);
                chorusModeButton = (FreeTextButton) chorusModeLayout.addFreeView(new FreeTextButton(context), 522, 106, new int[]{CENTER_IN_PARENT});
                chorusModeButton.setBackgroundResource(R.drawable.btn_chorus_selector);
                chorusModeButton.setText(R.string.changka_category_charus);
                chorusModeButton.setTextColor(Color.BLACK);
            }
        }

        // init control panel
        {
            // openglEffectLayout, soundEffectLayout, volumePanel and pickerLayout all fill
            // controlPanel and overlap; the visibility block further down leaves them INVISIBLE
            // and recordButtonLayout visible.
            openglEffectLayout = (OpenglEffectLayout) controlPanel.addFreeView(new OpenglEffectLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            openglEffectLayout.setPicSize(1080, 1920, 4096);

            soundEffectLayout = (SoundEffectLayout) controlPanel.addFreeView(new SoundEffectLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, midArea, new int[]{CENTER_IN_PARENT});
            soundEffectLayout.setPicSize(1080, 1920, 4096);

            volumePanel = (FreeLayout) controlPanel.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            volumePanel.setPicSize(1080, 1920, 4096);
            volumePanel.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
            volumePanel.setVisibility(View.VISIBLE);

            pickerLayout = (FreeLayout) controlPanel.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            pickerLayout.setPicSize(1080, 1920, 4096);
            // Inflated with no parent, then attached to pickerLayout at index 0 with explicit
            // MATCH_PARENT params, since a root inflated without a parent gets no layout params
            // from the XML's parent.
            LayoutInflater inflate = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickerRoot = inflate.inflate(R.layout.horizontal_pick_view, null);
            pickerLayout.addView(pickerRoot, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            pickerView = (HorizontalPickerView) pickerRoot.findViewById(R.id.picker);

            // Two 80-high rows, the microphone row placed BELOW this one.
            accompanyVolumeRow = (FreeLayout) volumePanel.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 80, new int[]{ALIGN_PARENT_TOP});
            accompanyVolumeRow.setPicSize(1080, 1920, 4096);

            accompanyVolumeTitle = (FreeTextView) accompanyVolumeRow.addFreeView(new FreeTextView(mContext),
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
            accompanyVolumeTitle.setText(mContext.getString(R.string.change_accompany_volume_title));
            accompanyVolumeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            accompanyVolumeTitle.setTextColor(getResources().getColor(R.color.text_yellow));
            setMargin(accompanyVolumeTitle, 5, 0, 0, 0);

            // A fixed 65 width keeps the seek bar's right end still while the number shown here
            // changes length; it starts at "0".
            accompanyVolumeValue = (FreeTextView) accompanyVolumeRow.addFreeView(new FreeTextView(mContext),
                    65, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
            accompanyVolumeValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            accompanyVolumeValue.setTextColor(getResources().getColor(R.color.text_yellow));
            accompanyVolumeValue.setText("0");
            accompanyVolumeValue.setGravity(Gravity.CENTER);
            setMargin(accompanyVolumeValue, 0, 0, 10, 0);

            // Anchored between the title (RIGHT_OF) and the value text (LEFT_OF), so both must
            // already be in the row.
            accompanyVolumeSeekBar = createSeekBar(context);
            accompanyVolumeRow.addFreeView(accompanyVolumeSeekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, accompanyVolumeTitle, new int[]{RIGHT_OF, CENTER_VERTICAL}, accompanyVolumeValue,
                    new int[]{LEFT_OF, CENTER_VERTICAL});
            accompanyVolumeSeekBar.setThumb(getResources().getDrawable(R.mipmap.yanchang_yinliangtiaojie_dian));
            accompanyVolumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.record_progressbar));
            accompanyVolumeSeekBar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.dimens_1));
            // The bar starts right of the title (RIGHT_OF) and ends at the value text (LEFT_OF).
            setMargin(accompanyVolumeSeekBar, 10, 0, 5, 0);

            micVolumeRow = (FreeLayout) volumePanel.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 80, accompanyVolumeRow, new int[]{BELOW});
            micVolumeRow.setPicSize(1080, 1920, 4096);

            micVolumeTitle = (FreeTextView) micVolumeRow.addFreeView(new FreeTextView(mContext),
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
            micVolumeTitle.setText(mContext.getString(R.string.change_mic_volume_title));
            micVolumeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            micVolumeTitle.setTextColor(getResources().getColor(R.color.text_yellow));
            setMargin(micVolumeTitle, 5, 0, 0, 0);

            micVolumeValue = (FreeTextView) micVolumeRow.addFreeView(new FreeTextView(mContext),
                    65, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
            micVolumeValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            micVolumeValue.setTextColor(getResources().getColor(R.color.text_yellow));
            micVolumeValue.setText("0");
            micVolumeValue.setGravity(Gravity.CENTER);
            setMargin(micVolumeValue, 0, 0, 10, 0);

            // A second createSeekBar call inflates a fresh copy, so this bar is a separate
            // instance from the accompaniment bar.
            micVolumeSeekBar = createSeekBar(context);
            micVolumeRow.addFreeView(micVolumeSeekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, micVolumeTitle, new int[]{RIGHT_OF, CENTER_VERTICAL}, micVolumeValue,
                    new int[]{LEFT_OF, CENTER_VERTICAL});
            micVolumeSeekBar.setThumb(getResources().getDrawable(R.mipmap.yanchang_yinliangtiaojie_dian));
            micVolumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.record_progressbar));
            setMargin(micVolumeSeekBar, 10, 0, 5, 0);
        }

        // init record button
        {
            // 524 × 108 on the design; the toggle inside takes the left half (262).
            recordButtonLayout = (FreeLayout) controlPanel.addFreeView(new FreeLayout(context), 524, 108, new int[]{CENTER_IN_PARENT});
            recordButtonLayout.setBackgroundResource(R.mipmap.luzhi_anniu_lulianbululian);
            recordButtonLayout.setPicSize(1080, 1920, 4096);
            {
                // Its word follows its art: MV on the MV art, audio on the other.
                recordToggleButton = (FreeTextButton) recordButtonLayout.addFreeView(new FreeTextButton(context) {
                    @Override
                    public void setBackgroundResource(int resid) {
                        super.setBackgroundResource(resid);
                        setText(resid == R.mipmap.luzhi_anniu_lulian ? R.string.record_mv : R.string.record_audio);
                    }
                }, 262, 108, new int[]{ALIGN_PARENT_LEFT});
                recordToggleButton.setTextColor(Color.BLACK);
                // luzhi_anniu_bululian is not luzhi_anniu_lulian, so this first call sets the text
                // to record_audio.
                recordToggleButton.setBackgroundResource(R.mipmap.luzhi_anniu_bululian);
            }
        }

        // Its word follows its art: stop on the end art (while recording), start on the other.
        startButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context) {
            @Override
            public void setBackgroundResource(int resid) {
                super.setBackgroundResource(resid);
                setText(resid == R.mipmap.luzhi_anniu_jieshu ? R.string.record_stop : R.string.record_start);
            }
        }, 679, 172, new int[]{CENTER_HORIZONTAL, ALIGN_PARENT_BOTTOM});
        startButton.setTextColor(Color.BLACK);
        // luzhi_anniu_kaishi is not luzhi_anniu_jieshu, so the button starts with record_start.
        startButton.setBackgroundResource(R.mipmap.luzhi_anniu_kaishi);

        DebugLog.buildMessage("isUsableSizeEqualsScreenSize: " + isUsableSizeEqualsScreenSize);

        // bottom bar
        if (!isUsableSizeEqualsScreenSize) {
            leftBottomButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 124, 70,
                    startButton, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM});
            setMargin(leftBottomButton, 54, 0, 0, 3);

            modeSwitchButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 330, 266, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM});
            setMargin(modeSwitchButton, 107, 0, 0, 15);

            soundEffectButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 207, 115, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM});
            setMargin(soundEffectButton, 441, 0, 0, 197);

            rightBottomButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 123, 69, startButton, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM});
            setMargin(rightBottomButton, 0, 0, 62, 3);

            frameButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 199, 199, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM});
            setMargin(frameButton, 0, 0, 113, 18);

            filterButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 211, 161, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM});
            setMargin(filterButton, 0, 0, 278, 139);

        } else {
            leftBottomButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 124, 70,
                    startButton, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM});
            leftBottomButton.setBackgroundResource(R.mipmap.luzhi_tubiao_dibu_zuo);
            setMargin(leftBottomButton, 53, 0, 0, 3);

            modeSwitchButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 330, 266, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM});
            modeSwitchButton.setBackgroundResource(R.mipmap.luzhi_anniu_luyinluying_1);
            setMargin(modeSwitchButton, 102, 0, 0, 17);

            soundEffectButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 207, 115, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM});
            soundEffectButton.setBackgroundResource(R.mipmap.luzhi_anniu_hunyin_1);
            setMargin(soundEffectButton, 413, 0, 0, 186);

            rightBottomButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 123, 69, startButton, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM});
            rightBottomButton.setBackgroundResource(R.mipmap.luzhi_tubiao_dibu_you);
            setMargin(rightBottomButton, 0, 0, 58, 3);

            frameButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 199, 199, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM});
            frameButton.setBackgroundResource(R.mipmap.luzhi_anniu_xiangkuang_1);
            setMargin(frameButton, 0, 0, 106, 15);

            filterButton = (FreeTextButton) bottomBar.addFreeView(new FreeTextButton(context), 211, 161, new int[]{ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM});
            setMargin(filterButton, 0, 0, 260, 131);
        }


        // set backgrounds.
        leftBottomButton.setBackgroundResource(R.mipmap.luzhi_tubiao_dibu_zuo);
        // Applied after either branch, so these are the backgrounds every button ends with.
        modeSwitchButton.setBackgroundResource(R.drawable.btn_enable_change_mode_selector);
        soundEffectButton.setBackgroundResource(R.drawable.btn_enable_sound_effect_selector);
        rightBottomButton.setBackgroundResource(R.mipmap.luzhi_tubiao_dibu_you);
        frameButton.setBackgroundResource(R.drawable.btn_enable_frame_selector);
        filterButton.setBackgroundResource(R.drawable.btn_enable_filtr_selector);
        // Their words, with no padding, so each word has its button's whole width.
        modeSwitchButton.setText(R.string.record_mode);
        modeSwitchButton.setPadding(0, 0, 0, 0);
        soundEffectButton.setText(R.string.record_effects);
        soundEffectButton.setPadding(0, 0, 0, 0);
        frameButton.setText(R.string.record_frames);
        frameButton.setPadding(0, 0, 0, 0);
        filterButton.setText(R.string.record_filters);
        filterButton.setPadding(0, 0, 0, 0);
        // Starts selected, so its selector shows the selected art.
        modeSwitchButton.setSelected(true);


        {
            midRecordView = (MainRecordMidView) midArea.addFreeView(new MainRecordMidView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
            midRecordView.setDisplayMode(0);
            midRecordView.setPicSize(1080, 1920, 4096);

            // 50-wide strips on both edges of midArea, black at alpha 64 of 255 (about 25%), GONE
            // until shown.
            leftShade = (FreeLayout) midArea.addFreeView(new FreeLayout(context), 50, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_LEFT});
            leftShade.setPicSize(1080, 1920, 4096);
            leftShade.setBackgroundColor(Color.argb(64, 0, 0, 0));
            leftShade.setVisibility(View.GONE);

            rightShade = (FreeLayout) midArea.addFreeView(new FreeLayout(context), 50, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_RIGHT});
            rightShade.setPicSize(1080, 1920, 4096);
            rightShade.setBackgroundColor(Color.argb(64, 0, 0, 0));
            rightShade.setVisibility(View.GONE);
        }

        // loading layout
        {
            // Added directly on the root after the main sections, so when shown it is centred on
            // the whole screen and draws above them; it starts GONE.
            loadingLayout = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_IN_PARENT});
            loadingLayout.setPicSize(1080, 1920, 4096);

            loadingImage = (ImageView) loadingLayout.addFreeView(new ImageView(context), 373, 457, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
            loadingImage.setImageResource(R.mipmap.jiazai_1);

            // MATCH_PARENT inside a WRAP_CONTENT parent, so its width follows the loading image's
            // 373 width and the centred text sits under the image.
            loadingText = (FreeTextView) loadingLayout.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, loadingImage, new int[]{BELOW, CENTER_HORIZONTAL});
            setMargin(loadingText, 0, 20, 0, 0);
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            loadingText.setTextColor(getResources().getColor(R.color.text_yellow));
            loadingText.setTypeface(null, Typeface.BOLD);
            loadingText.setGravity(Gravity.CENTER);

            loadingLayout.setVisibility(View.GONE);
        }

        // visibilities
        pickerLayout.setVisibility(View.INVISIBLE);
        openglEffectLayout.setVisibility(View.INVISIBLE);
        soundEffectLayout.setVisibility(View.INVISIBLE);
        volumePanel.setVisibility(View.INVISIBLE);
        recordButtonLayout.setVisibility(View.VISIBLE);
        // For CEPPELA, mainArea keeps its 180 height with both of its children GONE.
        if (singType == MainRecordActivity.SingType.CEPPELA) {
            modeButtonsLayout.setVisibility(View.GONE);
            lyricsLayout.setVisibility(View.GONE);
        }

        // waiting effect.
        {
            // A left margin of -492 equals the image's own width, so it starts just past midArea's
            // left edge, 200 down from the top.
            waitingEffectImage = (ImageView) midArea.addFreeView(new ImageView(context), 492, 412, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT});
            waitingEffectImage.setImageResource(R.mipmap.daierjixiaoguogenghao);
            setMargin(waitingEffectImage, -492, 200, 0, 0);
        }

        // tune volume layout
        {
            // BELOW topBar puts its top at 60; a -365 top margin in the same units moves it to
            // -305, so all 300 of its height lies above the top edge until its margin is changed.
            tuneVolumeLayout = (FreeLayout) addFreeView(new FreeLayout(context), 200, 300, topBar, new int[]{BELOW, ALIGN_PARENT_RIGHT});
            tuneVolumeLayout.setPicSize(1080, 1920, 4096);
            setMargin(tuneVolumeLayout, 0, -365, 0, 0);

            // The title takes 150 of the 300 height; leadVocalHint, BELOW it, fills the other 150.
            tuneVolumeTitle = (FreeTextView) tuneVolumeLayout.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, 150, new int[]{ALIGN_PARENT_TOP});
            tuneVolumeTitle.setText(context.getString(R.string.record_tune_volume));
            tuneVolumeTitle.setGravity(Gravity.CENTER);
            tuneVolumeTitle.setTextColor(getResources().getColor(R.color.text_yellow));
            tuneVolumeTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.app_base_layout_color));

            leadVocalHint = (FreeTextView) tuneVolumeLayout.addFreeView(new FreeTextView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, tuneVolumeTitle, new int[]{BELOW, ALIGN_PARENT_BOTTOM});
            leadVocalHint.setText(context.getString(R.string.record_lead_vocal));
            leadVocalHint.setGravity(Gravity.CENTER);
            leadVocalHint.setTextColor(getResources().getColor(R.color.text_yellow));
            leadVocalHint.setBackgroundColor(ContextCompat.getColor(context, R.color.app_base_layout_color));
        }

        // tv layout
        {

            tvLayout = (TVLayout) addFreeView(new TVLayout(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
            tvLayout.setPicSize(1080, 1920, 4096);
            // When usable size and screen size differ, the navigation bar height is subtracted as
            // well, e.g. a bar height of 126 makes the top margin -742 - 126 = -868.
            int dp = -742;
            if (isUsableSizeEqualsScreenSize)
            {
                DebugLog.buildMessage("isUsableSizeEqualsScreenSize true");
            }else {
                DebugLog.buildMessage("isUsableSizeEqualsScreenSize false");
                dp-= DensityUtils.getNavigationBarHeight(context);
            }
            setMargin(tvLayout, 0, dp, 0, 0);
        }
    }

    /**
     * 加载record_seekbar布局并返回其中的SeekBar
     */
    private SeekBar createSeekBar(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.record_seekbar, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        return seekBar;
    }

    /**
     * The three composite layouts get their own release call before their views are handed to
     * ViewUtils.releaseViews; the null checks let this run on a partly built instance.
     */
    public void release() {

        if (soundEffectLayout != null) {
            soundEffectLayout.release();
            ViewUtils.releaseViews(soundEffectLayout);
        }

        if (openglEffectLayout != null) {
            openglEffectLayout.release();
            ViewUtils.releaseViews(openglEffectLayout);
        }

        if (tvLayout != null) {
            tvLayout.release();
            ViewUtils.releaseViews(tvLayout);
        }

        // One call releases the remaining listed views; the list is kept by hand, so a new widget
        // has to be added here to be released too.
        ViewUtils.releaseViews(
                topBar,
                songInfoLayout,
                songNameView,
                artistNameView,
                closeArea,
                closeIcon,
                midArea,
                midRecordView,
                lyricViewFirst,
                lyricViewSecond,
                recordButtonLayout,
                startButton,
                volumePanel,
                soundEffectBar,

                lyricsLayout,
                modeButtonsLayout,
                mainArea,

                accompanyVolumeRow,
                micVolumeRow,
                accompanyVolumeTitle,
                micVolumeTitle,

                accompanyVolumeSeekBar,
                micVolumeSeekBar,

                tuneVolumeTitle,
                leadVocalHint,
                leftBottomButton,
                rightBottomButton,
                titleText,

                bottomBar,
                soundEffectIcon,
                pickerView,
                accompanyVolumeValue,
                loadingImage,
                loadingText,
                filterButton,
                soundEffectButton,
                frameButton,
                modeSwitchButton,
                recordToggleButton,
                singleModeButton,
                chorusModeButton,
                singleModeLayout,
                chorusModeLayout,
                loadingLayout,
                pickerLayout,
                controlPanel,
                waitingEffectImage

        );

    }

    /**
     * Call after the constructor has run: it relies on lyricsLayout still sitting in mainArea and
     * on both lyric fields being set.
     */
    public void expandLyrics() {

        // Removed first because a view can be attached to only one parent; it is then re-added 320
        // high, centred in midArea.
        mainArea.removeView(lyricsLayout);
        midArea.addFreeView(lyricsLayout, LayoutParams.MATCH_PARENT, 320, new int[]{CENTER_IN_PARENT});

        // The cast requires lyricViewFirst's parent in lyrics_view to be a LinearLayout; a height
        // of -1 is MATCH_PARENT, so the first lyric view fills its container.
        LinearLayout.LayoutParams layoutParamsFirst = (LinearLayout.LayoutParams) lyricViewFirst.getLayoutParams();
        layoutParamsFirst.height = -1;
        lyricViewFirst.setLayoutParams(layoutParamsFirst);

        lyricViewFirst.releaseLyrics();

    }
}
