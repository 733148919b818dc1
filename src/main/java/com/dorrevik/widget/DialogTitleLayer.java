package com.dorrevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * <p>A reusable layout used by dialog</p>
 * <pre>
 * <b>Directions：</b>
 * </pre>
 *  - Exit button, Back button, Title image, Title text
 */
public class DialogTitleLayer extends RelativeLayout {

	/**
	 * Looked up once in initView from the inflated layout; every setter below assumes the layout
	 * supplies these ids and the lookups are non-null.
	 */
	private View exitButton;
	private View backButton;
	private ImageView titleImage;
	private TextView titleText;
	private Resources resources;

	/**
	 * Code creation goes through the private constructor; the public constructors exist so the
	 * view can be inflated from XML.
	 */
	private DialogTitleLayer(Context context) {
		super(context);
		initView(context);
	}

	public DialogTitleLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public DialogTitleLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout's children directly to this
		// RelativeLayout, so findViewById on the result searches this view.
		View view = LayoutInflater.from(context).inflate(R.layout.dcn_dialog_title_layer, this);
		exitButton = view.findViewById(R.id.dcn_exit);
		backButton = view.findViewById(R.id.dcn_back);
		titleImage = (ImageView) view.findViewById(R.id.dcn_title);
		titleText = (TextView) view.findViewById(R.id.dcn_title_text);

		// Kept so setTitleText can resolve string ids without holding on to the Context
		// separately.
		resources = context.getResources();
	}

	/**
	 * <p>set monitor for back button</p>
	 *
	 * @param listener View.OnClickListener
	 */
	public final void setOnBackClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * <p>set visibility for back button</p>
	 *
	 * @param visibility int value based on {@link android.view.View}
	 */
	public final void setBackVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	/**
	 * <p>set monitor for exit button</p>
	 *
	 * @param listener View.OnClickListener
	 */
	public final void setExitClickListener(View.OnClickListener listener) {
		exitButton.setOnClickListener(listener);
	}

	/**
	 * <p>show exit button</p>
	 */
	public final void showExitButton() {
		// There is no matching hide method; the exit button's starting visibility comes from the
		// layout.
		exitButton.setVisibility(View.VISIBLE);
	}

	/**
	 * <p>set resource id for title image</p>
	 *
	 * @param resId image id
	 */
	private void setTitleImageResource(int resId) {
		titleImage.setImageResource(resId);
	}

	/**
	 * <p>set visibility for title image</p>
	 *
	 * @param visibility int value based on {@link android.view.View}
	 */
	private void setTitleImageVisibility(int visibility) {
		titleImage.setVisibility(visibility);
	}

	/**
	 * <p>set color for title</p>
	 *
	 * @param color color for title text
	 */
	public final void setTitleColor(int color) {
		titleText.setTextColor(color);
	}

	/**
	 * <p>set title text</p>
	 *
	 * @param resId for text string
	 */
	public final void setTitleText(int resId) {
		// resId must be a string resource; any other id makes getString throw.
		titleText.setText(resources.getString(resId));
	}
}
