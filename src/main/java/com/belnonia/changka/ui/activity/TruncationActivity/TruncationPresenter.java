/*
 * Loads a lyrics file on a background task, joins each parsed line into one string and shows the
 * lines in a RecyclerView where every row starts highlighted. Two boundaries then select a range
 * of rows. updateEndPosition moves the upper one (upperIndex, totalHeight) and updateLowerWindow
 * moves the lower one (lowerIndex, lowerOffset), both from a pixel position in the list, and both
 * recolor the affected rows directly on their visible holders. initRecyclerView must run before
 * the lyrics arrive, because the ready callback notifies lineAdapter. getPickMin and getPickMax
 * then report the chosen range as row indexes.
 */
package com.belnonia.changka.ui.activity.TruncationActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.DensityUtils;
import com.belnonia.changka.utils.VersionUtils;
import com.belnonia.changka.utils.task.ParseLyricsTask2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class TruncationPresenter extends BaseHttpPresenter<TruncationContract.TruncationView> implements TruncationContract.TruncationPresenter {


    /**
     * Parsed lines with one empty line added at each end; lines holds the matching display rows at
     * the same indexes, so an index means the same row in both lists.
     */
    private List<LyricsRenderer.Line> lyrics = new ArrayList<LyricsRenderer.Line>();
    private List<LyricLine> lines = new ArrayList<LyricLine>();
    private BaseRecyclerAdapter<LyricLine> lineAdapter;
    private ParseLyricsTask2  lyricsTask;
    private  ProgressDialog progressDialog;
    private Handler  handler = new Handler();
    /**
     * Dimmed rows use a translucent version of the white used for selected rows.
     */
    int dimColor = Color.parseColor("#70ffffff");
    int highlightColor = Color.parseColor("#ffffff");

    /**
     * Pixel position of the upper boundary, kept equal to upperIndex * lineHeight because both
     * change together by shift and shift * lineHeight.
     */
    private float totalHeight;
    private float lineHeight;
    private int upperIndex;
    private int lowerIndex;
    /**
     * Pixel position of the lower boundary, likewise kept equal to lowerIndex * lineHeight; both
     * start at 0, the leading empty row.
     */
    private float lowerOffset;
    private int halfPadding;
    private int threshold;

    public TruncationPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);

        // Every row is treated as 30dp tall. threshold is half a row and halfPadding is half of
        // 20dp, so roughly 15dp and 10dp; these are the rounding limits used when turning a pixel
        // distance into a row count.
        lineHeight = DensityUtils.dp2px(activity, 30.0f);
        halfPadding = DensityUtils.dp2px(activity, 20.0f) / 2;
        threshold = (int)(lineHeight / 2.0f);
        lowerOffset = 0;
        lowerIndex = 0;

    }


    public void initRecyclerView(RecyclerView recyclerView) {

        // The adapter shares the lines list itself, so rows added later appear after
        // notifyDataSetChanged. The color is taken from the highlighted flag on every bind, so
        // recycled holders show the right color again.
        lineAdapter = new BaseRecyclerAdapter<LyricLine>(null, R.layout.item_truncation_textview, lines, activity) {

            @Override
            public void bindView(BaseRecyclerAdapter.SparseArrayViewHolder holder, LyricLine item, int position) {


                TextView tv = holder.findView(R.id.tv_line);
                if (item.highlighted) {

                    tv.setTextColor(highlightColor);


                }else {
                    tv.setTextColor(dimColor);

                }
                holder.setText(R.id.tv_line, item.getText());

            }

        };

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(lineAdapter);
    }



    public void loadLyrics(String lyricsPath, NewRecordingSongPresenter.LyricsType lyricsType) {
        lyricsTask = new ParseLyricsTask2(activity, ParseLyricsTask2.RecordType.NORMAL,new ParseLyricsTask2.LyricsTask2Callback() {
            @Override
            public void onLyricsReady(final LyricsRenderer renderer, final ProgressDialog dialog) {
                // The dialog handed back by the task is stored before dismissProgress runs,
                // because dismissProgress reads the field and then clears it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog = dialog;

                        dismissProgress();

                        // A blank row goes before and after the lyrics, and upperIndex is set to
                        // one past the last real line. Example: 5 parsed lines give 7 entries,
                        // upperIndex 6 and totalHeight 6 * lineHeight. Both lists are appended to,
                        // not cleared.
                        lyrics.add(new LyricsRenderer.Line());
                        lyrics.addAll(renderer.getLines());
                        upperIndex = lyrics.size();
                        totalHeight = lyrics.size()*lineHeight;

                        lyrics.add(new LyricsRenderer.Line());

                        // Each row's text is its words joined with no separator added.
                        for (LyricsRenderer.Line line : lyrics) {
                            String str = "";
                            Iterator iterator = line.words.iterator();
                            while (iterator.hasNext()) {
                                str += ((LyricsRenderer.Word) iterator.next()).text;
                            }

                            lines.add(new LyricLine(str, true));

                        }

                        lineAdapter.notifyDataSetChanged();


                        view.getScrollView();

                        // The end limit is the top of the trailing blank row, (size - 1) *
                        // lineHeight; with 7 entries that is 6 * lineHeight, the same as the
                        // starting totalHeight.
                        float pickmax =  (lyrics.size()-1) * lineHeight;
                        view.setEnd(pickmax);
                    }
                });

            }

            @Override
            public void onError(final ProgressDialog dialog) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = dialog;
                        dismissProgress();

                    }
                });
            }
        });

        // Where available the task runs on the shared thread pool, so it does not queue behind
        // other serial AsyncTasks; parameters go in the order lyricsType, lyricsPath.
        if (VersionUtils.isAtLeastHoneycomb()) {
            lyricsTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    lyricsType, lyricsPath);
        } else {
            lyricsTask.execute(lyricsType, lyricsPath);
        }
    }


    public  class LyricLine {

        private String text;
        private Boolean highlighted;

        public LyricLine(String text, Boolean highlighted) {
            this.text = text;
            this.highlighted = highlighted;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Moves the upper boundary toward pixel position s. When s lies above totalHeight, the
     * distance minus halfPadding becomes whole rows, plus one if the leftover exceeds threshold,
     * and that many rows from upperIndex - 1 downward are dimmed. Example with lineHeight 90,
     * halfPadding 30 and threshold 45: totalHeight 540 and s 400 give a difference of 140, v of
     * 110 and shift 1 (leftover 20), so totalHeight becomes 450. When s equals totalHeight, 30 is
     * below 45 and nothing moves.
     */
    public void updateEndPosition(int s, RecyclerView recyclerView) {

        int difference = (int)totalHeight - s;

        if (difference > 0) {
            if (difference >= threshold) {
                int v = difference - halfPadding;
                int shift = (int)(v / lineHeight);
                if (v % lineHeight > threshold) {
                    shift++;
                }


                // The color is set on the visible holder as well as on the flag, so the row
                // changes without a rebind.
                for (int i = 0; i < shift; i++) {
                    LyricLine tv = lines.get(upperIndex -1 - i);
                    tv.highlighted = false;
                    BaseRecyclerAdapter.SparseArrayViewHolder holder = (BaseRecyclerAdapter.SparseArrayViewHolder) recyclerView.findViewHolderForAdapterPosition(upperIndex -1 -i);
                    TextView textView = holder.findView(R.id.tv_line);
                    textView.setTextColor(dimColor);

                }


                upperIndex-=shift;
                totalHeight -= (shift*lineHeight);

            }
        }else {

            // When s is at or past the boundary, halfPadding is added instead of subtracted, and
            // the rows from upperIndex onward become highlighted.
            int a = Math.abs(difference);
            if (a + halfPadding >= threshold) {
                int v = a + halfPadding;
                int shift = (int)(v / lineHeight);
                if (v % lineHeight > threshold) {
                    shift++;
                }

                for (int i = 1; i< 1 + shift; i++) {
                    LyricLine tv = lines.get(upperIndex -1 +i);
                    tv.highlighted = true;

                    BaseRecyclerAdapter.SparseArrayViewHolder holder = (BaseRecyclerAdapter.SparseArrayViewHolder) recyclerView.findViewHolderForAdapterPosition(upperIndex -1 +i);
                    TextView textView = holder.findView(R.id.tv_line);
                    textView.setTextColor(highlightColor);

                }

                upperIndex+=shift;
                totalHeight += (shift*lineHeight);


            }
        }


    }

    /**
     * Mirrors updateEndPosition for the lower boundary. Moving x above lowerOffset highlights rows
     * from lowerIndex - 1 downward, and moving it below dims rows from lowerIndex upward, with the
     * same rounding. Example with the same sizes: lowerOffset 0 and x 100 give d of -100, v of 130
     * and shift 1 (leftover 40), so row 0 dims, lowerIndex becomes 1 and lowerOffset becomes 90.
     */
    public void updateLowerWindow(int x, RecyclerView recyclerView) {
        int d = (int)lowerOffset - x;

        if (d > 0) {
            if (d >= threshold) {
                int v = d - halfPadding;
                int shift = (int)(v / lineHeight);
                if (v % lineHeight > threshold) {
                    shift++;
                }

                for (int i = 0; i < shift; i++) {
                    LyricLine tv = lines.get(lowerIndex - 1 - i);
                    tv.highlighted = true;

                    BaseRecyclerAdapter.SparseArrayViewHolder holder = (BaseRecyclerAdapter.SparseArrayViewHolder) recyclerView.findViewHolderForAdapterPosition(lowerIndex -1 -i);
                    TextView textView = holder.findView(R.id.tv_line);
                    textView.setTextColor(highlightColor);
                }
                lowerIndex-=shift;
                lowerOffset-= (shift*lineHeight);


            }
        }else {

            int a = Math.abs(d);
            if (a + halfPadding >= threshold) {
                int v = a + halfPadding;
                int shift = (int)(v / lineHeight);
                if (v % lineHeight > threshold) {
                    shift++;
                }

                for (int i = 0; i< shift; i++) {
                    LyricLine tv = lines.get(lowerIndex + i);
                    tv.highlighted = false;
                    BaseRecyclerAdapter.SparseArrayViewHolder holder = (BaseRecyclerAdapter.SparseArrayViewHolder) recyclerView.findViewHolderForAdapterPosition(lowerIndex +i);
                    TextView textView = holder.findView(R.id.tv_line);
                    textView.setTextColor(dimColor);
                }
                lowerIndex+=shift;
                lowerOffset+= (shift*lineHeight);


            }
        }

    }


    /**
     * Both limits are row indexes, not pixels; each equals its boundary's pixel field divided by
     * lineHeight.
     */
    public int getPickMin() {
        return lowerIndex;
    }

    public int getPickMax() {
        return upperIndex;
    }

    /**
     * Runs on the UI thread. Callers must set progressDialog first, since it is dismissed and then
     * cleared to null.
     */
    private void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }
}
