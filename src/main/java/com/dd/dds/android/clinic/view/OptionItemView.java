/*
 * A settings-style row with an optional leading image, a title, and one trailing element chosen by
 * OptionStyle: hint text, an icon, an arrow, or a checkbox switch. The constructors inflate the
 * layout and wire listeners, and the initType overloads then configure the row, all routing into
 * either a five-argument version or a six-argument version that also sets the switch state. A tap
 * on the row reports the row's id, while switch changes and switch taps report the id of the view
 * three parents above the checkbox.
 */
package com.dd.dds.android.clinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;

/**
 * 选项item封装类
 * 
 */
public class OptionItemView extends RelativeLayout {

	private View mView;

	private ImageView mImage;
	private TextView mTitle;
	private TextView mHint;
	private ImageView mIcon;
	private CheckBox mSwitch;

	public OptionItemView(Context context) {
		super(context);

		init(context);
	}

	public OptionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public OptionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		// Passing this as root with attachToRoot false keeps the layout's RelativeLayout params
		// from XML for the addView that follows.
		mView = LayoutInflater.from(context).inflate(R.layout.common_option_item, this, false);
		addView(mView);
		initViews();
		initEvents();
	}

	private void initViews() {
		mImage = (ImageView) mView.findViewById(R.id.iv_image);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		mHint = (TextView) mView.findViewById(R.id.tv_hint);
		mIcon = (ImageView) mView.findViewById(R.id.iv_icon);
		mSwitch = (CheckBox) mView.findViewById(R.id.cb_switch);
	}

	private void initEvents() {
		// Setting a click listener makes the row clickable; the five-argument initType turns that
		// off again for SWITCH.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOptionClickListener != null)
					mOnOptionClickListener.onOptionClick(v.getId());
			}
		});
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mOnOptionCheckedChangeListener != null) {
					// Fires for user taps and for setChecked calls that change the state,
					// including the one in the six-argument initType.
					mOnOptionCheckedChangeListener.onOptionCheckedChanged(((View) buttonView.getParent().getParent()
							.getParent()).getId(), isChecked);
				}
			}
		});
		
		// A user tap on the switch fires both this click callback and the checked-change callback
		// above.
		mSwitch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnCheckClickListener != null) {
					mOnCheckClickListener.onCheckClick(v, 
							((View) v.getParent().getParent().getParent()).getId());
				}
			}
		});

	}

	public void initType(OptionStyle style, String title) {
		// Routes to the five-argument form with no image, hint or icon.
		initType(style, title, 0);
	}

	/**
	 * 适用于开关切换
	 * @param style   选项类型
	 * @param title  item标题
	 * @param isCheck  是否为选中状态
	 */
	public void initType(OptionStyle style, String title, boolean isCheck){
		// Routes through the four-argument boolean form into the six-argument form, so the switch
		// state is applied.
		initType(style, title, 0, isCheck);
	}
	/**
	 * OptionItemView
	 * @param style OPTIONTYPE
	 * @param title item标题
	 * @param imageId 标题图标
	 * @param isCheck  是否为选中状态
	 */
	public void initType(OptionStyle style, String title, int imageId, boolean isCheck) {
		initType(style, title, imageId, null, 0, isCheck);
	}
	public void initType(OptionStyle style, String title, int imageId) {
		initType(style, title, imageId, null, 0);
	}

	public void initType(OptionStyle style, String title, int imageId, String hint) {
		initType(style, title, imageId, hint, 0);
	}

	public void initType(OptionStyle style, String title, int imageId, int iconId) {
		initType(style, title, imageId, null, iconId);
	}

	public void initType(OptionStyle style, String title, int imageId, String hint, int iconId) {
		// Hides the image when imageId is 0; a nonzero id sets the drawable but does not change
		// its visibility.
		if (imageId == 0) {
			mImage.setVisibility(View.GONE);
		} else {
			mImage.setImageDrawable(imageId == 0 ? null : getResources().getDrawable(imageId));
		}
		mTitle.setText(title == null ? "" : title);

		switch (style) {
		case NORMAL:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);
			break;
		case TEXT:
			mHint.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);

			mHint.setText(hint == null ? "" : hint);
			break;
		case IMAGE:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.VISIBLE);
			mSwitch.setVisibility(View.GONE);

			// An iconId of 0 falls back to the right-arrow drawable.
			mIcon.setImageDrawable(getResources().getDrawable(iconId == 0 ? R.drawable.ic_arrow_right : iconId));
			break;
		case ARROW:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.VISIBLE);
			mSwitch.setVisibility(View.GONE);

			mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
			break;
		case SWITCH:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.GONE);
			mSwitch.setVisibility(View.VISIBLE);
			
			// Makes taps on the row itself report nothing, leaving the switch's own callbacks as
			// the only input.
			setClickable(false);
			break;
		}
	}
	
	/**
	 * 初始化item
	 * @param style
	 *            选项类型
	 * @param title
	 *            item标题
	 * @param imageId
	 *            标题图标
	 * @param isCheck
	 *            是否为选中状态
	 * @param hint
	 * @param iconId
	 */
	public void initType(OptionStyle style, String title, int imageId, String hint, int iconId, boolean isCheck) {

		// Unlike the five-argument form, an imageId of 0 clears the image but keeps its
		// visibility.
		mImage.setImageDrawable(imageId == 0 ? null : getResources().getDrawable(imageId));
		mTitle.setText(title == null ? "" : title);

		switch (style) {
		case NORMAL:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);
			break;
		case TEXT:
			mHint.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);

			mHint.setText(hint == null ? "" : hint);
			break;
		case IMAGE:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.VISIBLE);
			mSwitch.setVisibility(View.GONE);

			mIcon.setImageDrawable(getResources().getDrawable(iconId == 0 ? R.drawable.ic_arrow_right : iconId));
			break;
		case ARROW:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.VISIBLE);
			mSwitch.setVisibility(View.GONE);

			mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
			break;
		case SWITCH:
			mHint.setVisibility(View.GONE);
			mIcon.setVisibility(View.GONE);
			mSwitch.setVisibility(View.VISIBLE);
			// Sets the switch state but, unlike the five-argument form, leaves the row clickable.
			mSwitch.setChecked(isCheck);

			break;
		}
	}

	public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
		mOnOptionClickListener = onOptionClickListener;
	}
	
	public void setmOnCheckClickListener(OnCheckClickListener mOnCheckClickListener) {
		this.mOnCheckClickListener = mOnCheckClickListener;
	}

	public void setOnOptionCheckedChangeListener(OnOptionCheckedChangeListener onOptionCheckedChangeListener) {
		mOnOptionCheckedChangeListener = onOptionCheckedChangeListener;
	}

	public static enum OptionStyle {
		NORMAL, TEXT, IMAGE, ARROW, SWITCH,
	}

	/**
	 * Each listener field stays null until its setter runs, and each callback checks for null
	 * before use.
	 */
	private OnOptionClickListener mOnOptionClickListener;
	private OnCheckClickListener mOnCheckClickListener;

	public interface OnOptionClickListener {
		public void onOptionClick(int id);
	} 
	
	public interface OnCheckClickListener {
		public void onCheckClick(View view,int id);
	}

	private OnOptionCheckedChangeListener mOnOptionCheckedChangeListener;

	public interface OnOptionCheckedChangeListener {
		public void onOptionCheckedChanged(int id, boolean isChecked);
	}
}
