/*
 * A picker panel that shows a grid of emoticon tags and inserts the tapped one into a bound
 * EmojiEditText, rendered as a small inline image. Call setDatas and setEditText, then init: init
 * inflates the grid and builds its adapter from the current data list. A tap takes the tag at that
 * position, checks the field's length limit, and inserts it at the cursor. Before insertion,
 * replace turns each known tag into an ImageSpan whose bitmap comes from a shared EmojiLruCache or
 * is decoded from a resource and scaled down.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.adapter.EmoticonArrayListAdapter;
import com.dd.dds.android.clinic.utils.EmojiLruCache;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天面表情单历类
 *
 */
public class EmoticonPickItemView extends RelativeLayout implements AdapterView.OnItemClickListener {
    /**
     * Scales decoded emoticon bitmaps to 40% per side; a 100x100 resource becomes 40x40 before it
     * is cached.
     */
    private Matrix matrix;

    private AppContext mApplication;
    private EmojiEditText mEEtView;
    private EmoticonArrayListAdapter mDefaultAdapter;
    private GridView gv;
    /**
     * Gates onItemClick; until init sets it true, taps insert nothing.
     */
    private boolean mIsSelectedDefault;
    /**
     * Matches "[" followed by one or more characters in the CJK Unified Ideographs range
     * U+4E00–U+9FFF, then "]".
     */
    private static final String REGEX_STR = "\\[[\u4e00-\u9fff]+\\]";
    private EmojiLruCache emotionCache;
    private List<String> datas;

    public EmoticonPickItemView(Context context) {
        super(context);
    }

    public EmoticonPickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPickItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化控件
     *
     * @param mApplication
     */
    public void init(AppContext mApplication) {
        this.mApplication = mApplication;
        inflate(getContext(), R.layout.chat_emoji_item, this);
        gv = (GridView) findViewById(R.id.emotionbar_gv_display);
        // The adapter takes the list held at this moment, so setDatas must be called before init.
        mDefaultAdapter = new EmoticonArrayListAdapter(getContext(), datas);
        gv.setAdapter(mDefaultAdapter);
        gv.setOnItemClickListener(this);
        mIsSelectedDefault = true;
        emotionCache = EmojiLruCache.getInstance();

        matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f); // 长和宽放大缩小的比例
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text = null;
        if (mIsSelectedDefault) {
            // The same list backs the adapter, so a grid position indexes the tag shown in that
            // cell.
            text = datas.get(position);
        }
        if (mEEtView != null && !TextUtils.isEmpty(text)) {
            int start = mEEtView.getSelectionStart();
            // Rejects a tag that would end past character 200 when inserted at the cursor. With
            // the cursor at 195, a 4-char tag reaches 199 and is inserted; with the cursor at 197
            // it would reach 201 and the tap is ignored.
            if (text.length() + start > 200) {
                return;
            }
            mEEtView.getText().insert(start, replace(text));
        }
    }

    private CharSequence replace(CharSequence text) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            Pattern sinaPatten = Pattern.compile(REGEX_STR);
            Matcher matcher = sinaPatten.matcher(text);
            // Each match is a bracketed tag; tags missing from the application's map keep no span
            // and stay as plain text.
            while (matcher.find()) {
                if (mApplication.mEmoticonsMap.containsKey(matcher.group())) {
                    int id = mApplication.mEmoticonsMap.get(matcher.group());
                    // Bitmaps are cached under the tag text, so each tag is decoded and scaled at
                    // most once while it stays in the cache.
                    Bitmap bitmapCache = emotionCache.getEmojiFromCache(matcher.group());
                    if (bitmapCache == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id); // 得到资源的bitmap
                        // The filtered createBitmap applies the 0.4 scale; the unscaled decode is
                        // recycled next, and only the scaled copy is cached.
                        bitmapCache = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // 进行存储
                        emotionCache.putEmojiToCache(matcher.group(), bitmapCache);
                        bitmap.recycle();
                    }
                    ImageSpan span = new ImageSpan(getContext(), bitmapCache);
                    // The span covers exactly the tag's characters, so the text stays in the field
                    // while the image is drawn over it.
                    builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 设置编辑试图，用于将选择的表情存入编辑框中
     *
     * @param mEEtView
     */
    public void setEditText(EmojiEditText mEEtView) {
        this.mEEtView = mEEtView;
    }

    public void setDatas(List<String> datas){
        this.datas = datas;
    }
}
