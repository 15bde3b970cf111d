package comb.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comb.blackvuec.R;

import java.util.LinkedList;

/**
 * The Class ActionBar.
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Compared by value in inflateActionEx to choose the layout.
	 */
	public static int ACTION_TYPE_LOGIN = 100;
	
	public static int ACTION_TYPE_CREATE_ACCOUNT = 101;
	
	public static int ACTION_TYPE_ON_OFF = 102;
	
	public static int ACTION_TYPE_TEXT = 103;
	
	/**
	 * Time of the last guarded release, shared by all action buttons.
	 */
	private long mPreTime = 0;
	/**
	 * The Interface Action.
	 */
	public static interface Action {
		
		/**
		 * Gets the drawable.
		 * 
		 * @return the drawable
		 */
		int getDrawable();
		
		/**
		 * Gets the drawable_touch.
		 * 
		 * @return the drawable_touch
		 */
		int getDrawable_touch();
		
		/**
		 * Gets the drawable_toggle.
		 * 
		 * @return the drawable_toggle
		 */
		int getDrawable_toggle();
		
		/**
		 * Gets the drawable_toggle_touch.
		 * 
		 * @return the drawable_toggle_touch
		 */
		int getDrawable_toggle_touch();
		
		/**
		 * Gets the drawable_disable.
		 * 
		 * @return the drawable_disable
		 */
		int getDrawable_disable();
		
		/**
		 * Set Drawable.
		 * 
		 * @param mDrawable
		 * @param mDrawable_touch
		 */
		void setDrawable(int mDrawable, int mDrawable_touch);
		
		/**
		 * Set Drawable.
		 * 
		 * @param mDrawable
		 * @param mDrawable_touch
		 * @param mDrawable_disable
		 */
		void setDrawable(int mDrawable, int mDrawable_touch, int mDrawable_disable);
		
		/**
		 * Perform action.
		 * 
		 * @param view the view
		 */
		void performAction(View view);
		
		/**
		 * Set isEnable
		 * 
		 * @param isEnable
		 */
		void setEnable(boolean isEnable);
		
		/**
		 * Set Toggle.
		 */
		void setToggled();
		
		/**
		 * Set Toggle Status.
		 */
		void setToggleStatus(boolean status);
		
		/**
		 * Get Toggle Status.
		 */
		boolean getToggleStatus();
		
		/**
		 * If Action Enable ?
		 * 
		 * @return true, if Enable
		 */
		boolean isEnable();
		
		/**
		 * If Action ToggleButton ?
		 */
		boolean isToggleButton();
		
		/**
		 * Set Touch Time Interval
		 */
		void setTouchInterval(boolean interval);
		
		/**
		 * Get Touch Interval
		 */
		boolean getTouchInterval();
	}
	
	/**
	 * The Class ActionList.
	 */
	@SuppressWarnings("serial")
	public static class ActionList extends LinkedList<Action> {
	}
	
	/**
	 * The Class AbstractAction.
	 */
	public static abstract class AbstractAction implements Action {
		
		/** The drawable. */
		private int mDrawable, mDrawable_touch, mDrawable_disable,mDrawable_toggle, mDrawable_toggle_touch, mDrawable_toggle_disable;
		
		private boolean isEnable = true;
		
		private boolean mToggled = false;
		
		private boolean isToggleButton = false;
		
		/**
		 * True by default, so the double-tap guard applies unless turned off.
		 */
		private boolean mTouchInterval = true;
		
		/**
		 * Whether a text button (ACTION_TYPE_TEXT) keeps its button background.
		 */
		private boolean mTextBg = true;
		
		/**
		 * Instantiates a new abstract action without images, for a text button.
		 */
		public AbstractAction() {
		}
		
		/**
		 * Instantiates a new abstract action without images, for a text button.
		 * 
		 * @param isTextBg
		 *            false shows the text without the button background
		 */
		public AbstractAction(boolean isTextBg) {
			mTextBg = isTextBg;
		}
		
		public boolean isTextBg() {
			return mTextBg;
		}
		
		/**
		 * Instantiates a new abstract action.
		 * 
		 * @param drawable
		 *            the drawable
		 */
		public AbstractAction(int drawable) {
			// With one image, every state, including pressed, toggled and disabled, looks the
			// same.
			mDrawable = drawable;
			mDrawable_touch = drawable;
			mDrawable_disable = drawable;
			mDrawable_toggle = drawable;
			mDrawable_toggle_touch = drawable;
			mDrawable_toggle_disable = drawable;
		}
		
		/**
		 * Instantiates a new abstract action.
		 * 
		 * @param drawable
		 *            the drawable
		 * @param drawable_touch
		 * 			  the drawable_touch
		 */
		public AbstractAction(int drawable, int drawable_touch) {
			mDrawable = drawable;
			mDrawable_touch = drawable_touch;
			mDrawable_disable = drawable;
			mDrawable_toggle = drawable;
			mDrawable_toggle_touch = drawable_touch;
			mDrawable_toggle_disable = drawable;
		}
		
		/**
		 * Instantiates a new abstract action.
		 * 
		 * @param drawable
		 *            the drawable
		 * @param drawable_touch
		 * 			  the drawable_touch
		 * @param drawable_disable
		 * 			  the drawable_disable
		 */
		public AbstractAction(int drawable, int drawable_touch, int drawable_disable) {
			mDrawable = drawable;
			mDrawable_touch = drawable_touch;
			mDrawable_disable = drawable_disable;
			mDrawable_toggle = drawable;
			mDrawable_toggle_touch = drawable_touch;
			mDrawable_toggle_disable = drawable_disable;
		}
		
		/**
		 * Instantiates a new abstract action.
		 * 
		 * @param drawable
		 *            the drawable
		 * @param drawable_touch
		 * 			  the drawable_touch
		 * @param drawable_disable
		 * 			  the drawable_disable
		 * @param drawable_toggle
		 *            the drawable_toggle
		 * @param drawable_toggle_touch
		 * 			  the drawable_toggle_touch
		 * @param drawable_toggle_disable
		 * 			  the drawable_toggle_disable
		 */
		public AbstractAction(int drawable, int drawable_touch, int drawable_disable, int drawable_toggle, int drawable_toggle_touch, int drawable_toggle_disable, boolean isToggleButton) {
			mDrawable = drawable;
			mDrawable_touch = drawable_touch;
			mDrawable_disable = drawable_disable;
			mDrawable_toggle = drawable_toggle;
			mDrawable_toggle_touch = drawable_toggle_touch;
			mDrawable_toggle_disable = drawable_toggle_disable;
			this.isToggleButton = isToggleButton;
		}
		
		/**
		 * Instantiates a new abstract action.
		 * 
		 * @param drawable
		 *            the drawable
		 * @param drawable_touch
		 * 			  the drawable_touch
		 * @param drawable_toggle
		 *            the drawable_toggle
		 * @param drawable_toggle_touch
		 * 			  the drawable_toggle_touch
		 */
		public AbstractAction(int drawable, int drawable_touch, int drawable_toggle, int drawable_toggle_touch, boolean isToggleButton) {
			// The disabled images fall back to the plain and toggled images.
			mDrawable = drawable;
			mDrawable_touch = drawable_touch;
			mDrawable_toggle = drawable_toggle;
			mDrawable_toggle_touch = drawable_toggle_touch;
			mDrawable_disable = drawable;
			mDrawable_toggle_disable = drawable_toggle;
			this.isToggleButton = isToggleButton;
		}
		
		/**
		 * Sets the drawable.
		 * 
		 * @param drawable
		 *            the new drawable
		 * @param drawable_touch
		 * 			  the drawable_touch
		 */
		@Override
		public void setDrawable(int drawable, int drawable_touch) {
			// Resets the toggled images to the plain ones, so a toggled action looks untoggled
			// after this call.
			mDrawable = drawable;
			mDrawable_touch = drawable_touch;
			mDrawable_disable = drawable;
			mDrawable_toggle = drawable;
			mDrawable_toggle_touch = drawable_touch;
			mDrawable_toggle_disable = drawable;
		}
		
		/**
		 * Sets the drawable.
		 * 
		 * @param drawable
		 *            the new drawable
		 * @param drawable_touch
		 * 			  the drawable_touch
		 * @param drawable_disable
		 * 			  the drawable_disable
		 */
		@Override
		public void setDrawable(int drawable, int drawable_touch, int drawable_disable) {
			// The toggled images copy the plain ones here too.
			mDrawable = drawable;
			mDrawable_touch = drawable_touch;
			mDrawable_disable = drawable_disable;
			mDrawable_toggle = drawable;
			mDrawable_toggle_touch = drawable_touch;
			mDrawable_toggle_disable = drawable_disable; 
		}
		
		/**
		 * Gets the drawable.
		 * 
		 * @return the drawable
		 */
		@Override
		public int getDrawable() {
			// Picks one of four images from the toggle and enable states. The pressed image comes
			// from getDrawable_touch instead.
			if(!mToggled){
				if(isEnable)
					return mDrawable;
				else
					return mDrawable_disable;
			}
			else{
				if(isEnable)
					return mDrawable_toggle;
				else
					return mDrawable_toggle_disable;
			}
				
		}
		
		/**
		 * Gets the drawable_touch.
		 * 
		 * @return the drawable_touch
		 */
		@Override
		public int getDrawable_touch() {
			if(!mToggled)
				return mDrawable_touch;
			else
				return mDrawable_toggle_touch;
		}
		
		/**
		 * Gets the drawable_toggle.
		 * 
		 * @return the drawable_toggle
		 */
		@Override
		public int getDrawable_toggle() {
			return mDrawable_toggle;
		}
		
		/**
		 * Gets the drawable_toggle_touch.
		 * 
		 * @return the drawable_toggle_touch
		 */
		@Override
		public int getDrawable_toggle_touch() {
			return mDrawable_toggle_touch;
		}
		
		/**
		 * Gets the drawable_disable.
		 * 
		 * @return the drawable_disable
		 */
		@Override
		public int getDrawable_disable() {
			if(!mToggled)
				return mDrawable_disable;
			else
				return mDrawable_toggle_disable;
		}
		
		/**
		 * set isEnable
		 * 
		 * @param isEnable
		 */
		@Override
		public void setEnable(boolean isEnable){
			this.isEnable = isEnable;
		}
		
		/**
		 * Flips the toggle state.
		 */
		@Override
		public void setToggled() {
			mToggled = !mToggled;
		}
		
		/**
		 * Set Toggle Status.
		 */
		@Override
		public void setToggleStatus(boolean status){
			mToggled = status;
		}
		
		/**
		 * Get Toggle Status.
		 * 
		 * @return the Toggle Status
		 */
		@Override
		public boolean getToggleStatus(){
			return mToggled;
		}
		
		/**
		 * If Action Enable ?
		 * 
		 * @return true, if Enable
		 */
		@Override
		public boolean isEnable(){
			return isEnable;
		}
		
		/**
		 * If Action ToggleButton ?
		 */
		@Override
		public boolean isToggleButton(){
			return isToggleButton;
		}
		
		/*
		 * set touch interval
		 */
		@Override
		public void setTouchInterval(boolean isInterval){
			mTouchInterval = isInterval;
		}
		
		@Override
		public boolean getTouchInterval(){
			return mTouchInterval;
		}
		
	}
	
	/** The layout inflater. */
	private LayoutInflater mInflater;
	
	/** The actionbar ui view. */
	private RelativeLayout mBarView;
	
	/** The actionbar home logo. */
	private ImageView mLogoView;
	
	/** The actionbar home layout . */
	private RelativeLayout mHomeLayout;
	
	/** The actionbar home button. */
	private ImageButton mHomeBtn;
	
	/** The actionbar back indicator. */
	private View mBackIndicator;
	
	/** The actionbar title. */
	private TextView mTitleView;
	
	/** The actionbar sub title. */
	private TextView mSubTitleView;
	
	/** The actionbar step text. */
	private TextView mStepTextView;
	
	/** The actionbar actions. */
	private LinearLayout mActionsView;
	
	/** The actionbar progress. */
	private ProgressBar mProgress;
	
	private String mBtnText = "";
	
	private String mStepText = "";
	
	/**
	 * Instantiates a new action bar.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a null root the XML root's layout params are ignored, so addView applies default
		// ones.
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.actionbar, null);
		
		addView(mBarView);
		
		mLogoView = (ImageView) mBarView.findViewById(R.id.actionbar_home_logo);
		mHomeLayout = (RelativeLayout) mBarView.findViewById(R.id.actionbar_home_bg);
		mHomeBtn = (ImageButton) mBarView.findViewById(R.id.actionbar_home_btn);
		mBackIndicator = mBarView.findViewById(R.id.actionbar_home_is_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
		mSubTitleView = (TextView) mBarView.findViewById(R.id.actionbar_sub_title);
		mStepTextView = (TextView) mBarView.findViewById(R.id.actionbar_step_text);
		mActionsView = (LinearLayout) mBarView.findViewById(R.id.actionbar_actions);
		mProgress = (ProgressBar) mBarView.findViewById(R.id.actionbar_progress);
		
		// Must be recycled once read, and not used after recycle.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		
		// index of the title attribute in R.styleable.ActionBar
		String title = array.getString(27);
		if (title != null) setTitle(title);
		array.recycle();
	}

	@Override
	public void setBackgroundColor(int bgcolor) {
		// Colors the inflated bar rather than this outer layout.
		mBarView.setBackgroundColor(bgcolor);
	}

	public void setTypeface(Typeface font) {
		mTitleView.setTypeface(font);
	}

	
	public void setHomeAction(Action action) {
		mHomeBtn.setOnClickListener(this);
		mHomeBtn.setOnTouchListener(this);
		mHomeBtn.setTag(action);
        mHomeBtn.setImageResource(action.getDrawable());
		mHomeLayout.setVisibility(View.VISIBLE);
	}
	
	public void setHomeActionDrawable(int res, int res_touch){
		mHomeBtn.setImageResource(res);
		// Call only after setHomeAction, since the home button's tag supplies the action.
		Action action = (Action)mHomeBtn.getTag();
		action.setDrawable(res, res_touch);
	}
	
	public void setTitleMaxLine(int line){
		mTitleView.setMaxLines(line);
	}
	public void clearHomeAction() {
		mHomeLayout.setVisibility(View.GONE);
	}

	
	
	public void setHomeLogo(int resId) {
		mLogoView.setImageResource(resId);
		mLogoView.setVisibility(View.VISIBLE);
		// The logo replaces the home button area; setHomeAction shows that area again.
		mHomeLayout.setVisibility(View.GONE);
	}
	
	
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mBackIndicator.setVisibility(showHomeAsUp ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the new title
	 */
	
	public void setTitle(CharSequence title) {
		// Setting only a title clears any earlier subtitle.
		mTitleView.setText(title);
		mSubTitleView.setText("");
	}
	/**
	 * Sets the title and subTitle
	 * 
	 * @param title
	 * @param subTitle
	 */
	public void setTitle(CharSequence title, CharSequence subTitle) {
		mTitleView.setText(title);
		mSubTitleView.setText(subTitle);
	}
	
	/**
	 * Sets the sub title.
	 * 
	 * @param subTitle
	 *            the new sub title
	 */
	public void setSubTitle(CharSequence subTitle) {
		mSubTitleView.setText(subTitle);
	}
	
	/**
	 * Sets the title.
	 * 
	 * @param resid
	 *            the new title
	 */
	public void setTitle(int resid) {
		// Clears the subtitle as well.
		mTitleView.setText(resid);
		mSubTitleView.setText("");
	}
	
	/**
	 * Sets the title and subTitle
	 * 
	 * @param resid
	 * @param subResid
	 */
	public void setTitle(int resid, int subResid) {
		mTitleView.setText(resid);
		mSubTitleView.setText(subResid);
	}
	
	/**
	 * Sets the sub title.
	 * 
	 * @param resid
	 *            the new sub title
	 */
	public void setSubTitle(int resid) {
		mSubTitleView.setText(resid);
	}
	
	public void setProgressBarVisibility(int visibility) {
		mProgress.setVisibility(visibility);
	}
	
	public int getProgressBarVisibility() {
		return mProgress.getVisibility();
	}
	
	public void setOnTitleClickListener(OnClickListener l) {
		mTitleView.setOnClickListener(l);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Only taps that arrive without going through onTouch, such as performClick, reach here.
		Object tag = view.getTag();
		if (tag instanceof Action) {
			Action action = (Action) tag;
			action.performAction(view);
		}
	}
	
	/**
	 * Shows the pressed image on ACTION_DOWN and runs the action on ACTION_UP. Returning true for
	 * every event consumes the whole gesture, so touches on these views never reach onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This cast and the ones in enableAction and the toggle and drawable methods need the
		// tagged view to be an ImageButton. So the root of actionbar_item, and of each non-text
		// layout in inflateActionEx, must be one.
		ImageButton btn = (ImageButton) v;
		Action action = (Action)v.getTag();
		boolean toucher_interval = action.getTouchInterval();
		
		// A disabled action swallows the event without changing its image or running the action.
		if(!action.isEnable()) return true;
		
		int actionType = event.getAction();
		if(actionType == MotionEvent.ACTION_DOWN) {
			btn.setImageResource(action.getDrawable_touch());
		} else if(actionType == MotionEvent.ACTION_UP) {
			long curTime = System.currentTimeMillis();
			// Double-tap guard shared by every button on this bar. A release within 700 ms of
			// mPreTime only restores the image, and it also moves mPreTime forward, so each fast
			// tap extends the window. For example, releases at 0, 500 and 1000 ms run the action
			// only at 0: 500 < 0 + 700, then 1000 < 500 + 700.
			if (toucher_interval && curTime < mPreTime + 700) {
				mPreTime = curTime;
				btn.setImageResource(action.getDrawable());
				return true;
			}
			
			// The flip comes before the image is chosen, so the button shows the new state and
			// performAction sees the flipped status.
			if(action.isToggleButton()) action.setToggled();
			btn.setImageResource(action.getDrawable());
			action.performAction(v);
			// Home taps never start a guard window, but they are still blocked by one that another
			// button started.
			if (mHomeBtn != btn) {
				mPreTime = curTime;
			}
		}
		return true;
	}
	
	public void addActions(ActionList actionList) {
		final int size = actionList.size();
		// Adds in list order, each one appended after the current children.
		for (int i = 0; i < size; i++)
		    addAction(actionList.get(i));
	}
	
	public void addAction(Action action) {
		addAction(action, mActionsView.getChildCount());
	}
	
	/**
	 * A null Boolean throws NullPointerException on unboxing, after the action has already been
	 * added.
	 */
	public void addAction(Action action, Boolean isEnable) {
		addAction(action, mActionsView.getChildCount());
		if(!isEnable)
			enableAction(action, false);
	}
	
	public void addActionEx(Action action, int type) {
		int index = mActionsView.getChildCount();
		mActionsView.addView(inflateActionEx(action, type), index);
	}
	
	public void addActionEx(Action action, String btn) {
		int index = mActionsView.getChildCount();
		// inflateActionEx reads mBtnText, so it must be set before inflating. It keeps this value
		// for later text buttons.
		mBtnText = btn;
		mActionsView.addView(inflateActionEx(action, ACTION_TYPE_TEXT), index);
	}
	
	/** Adds a view made by inflateActionEx, e.g. one whose text the caller keeps updating. */
	public void addActionEx(View actionView) {
		int index = mActionsView.getChildCount();
		mActionsView.addView(actionView, index);
	}
	
	public void setStepText(String step) {
		mStepTextView.setText(step);
		// Null or empty text hides the step view so it takes no space.
		if (step != null && !step.isEmpty()) {
			mStepTextView.setVisibility(View.VISIBLE);
		} else {
			mStepTextView.setVisibility(View.GONE);
		}
	}
	
	public void enableActionAt(int index, boolean enabled) {
	}
	
	/**
	 * Adds the action.
	 * 
	 * @param action
	 *            the action
	 * @param index
	 *            the index
	 */
	public void addAction(Action action, int index) {
		// index follows ViewGroup.addView rules; the count of children appends at the end.
		mActionsView.addView(inflateAction(action), index);
	}
	
	/**
	 * Removes the all actions.
	 */
	public void removeAllActions() {
		mActionsView.removeAllViews();
	}
	
	/**
	 * Removes the action.
	 * 
	 * @param index
	 *            the index
	 */
	public void removeActionAt(int index) {
		// Counts every child, including text buttons.
		mActionsView.removeViewAt(index);
	}
	
	/**
	 * Removes the action.
	 * 
	 * @param action
	 *            the action
	 */
	public void removeAction(Action action) {
		final int size = mActionsView.getChildCount();
		for (int i = size - 1; i >= 0; i--) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					mActionsView.removeView(view);
				}
			}
		}
	}
	
	public void showAction(Action action, int visibility){
		final int size = mActionsView.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					view.setVisibility(visibility);
				}
			}
		}
	}
	
	/**
	 * Updates the home button whatever its tag holds; the action passed in gets the new enabled
	 * state.
	 */
	public void enableHomeAction(Action action, boolean isEnable){
		
		
			action.setEnable(isEnable);
			if(isEnable)
				mHomeBtn.setImageResource(action.getDrawable());
			else
				mHomeBtn.setImageResource(action.getDrawable_disable());
		
	}
	/**
	 * Matching uses equals on the tag. Every child holding the action is updated, and the action's
	 * state changes only if a match exists.
	 */
	public void enableAction(Action action, boolean isEnable) {
		final int size = mActionsView.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					action.setEnable(isEnable);
					ImageButton imageBtn = (ImageButton)view;
					if(isEnable){
						imageBtn.setImageResource(action.getDrawable());
					}
					else {
						imageBtn.setImageResource(action.getDrawable_disable());
					}
				}
			}
		}
	}
	
	/**
	 * Flips the toggle once per matching child, so an action added twice ends up flipped twice.
	 * isEnable only picks the image and leaves the action's enabled state as it was.
	 */
	public void toggleAction(Action action, boolean isEnable) {
		final int size = mActionsView.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					action.setToggled();
					ImageButton imageBtn = (ImageButton)view;
					if(isEnable){
						imageBtn.setImageResource(action.getDrawable());
					}
					else {
						imageBtn.setImageResource(action.getDrawable_disable());
					}
				}
			}
		}
	}
	
	/**
	 * Sets rather than flips, so repeating the call gives the same result.
	 */
	public void toggleAction(Action action, boolean status, boolean isEnable) {
		final int size = mActionsView.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					action.setToggleStatus(status);
					ImageButton imageBtn = (ImageButton)view;
					if(isEnable){
						imageBtn.setImageResource(action.getDrawable());
					}
					else {
						imageBtn.setImageResource(action.getDrawable_disable());
					}
				}
			}
		}
	}
	
	/**
	 * Only changes the action if one of the children holds it.
	 */
	public void setActionDrawable(Action action, int res, int res_touch){
		final int size = mActionsView.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					action.setDrawable(res, res_touch);
					ImageButton imageBtn = (ImageButton)view;
					imageBtn.setImageResource(action.getDrawable());
				}
			}
		}
	}
	
	public void setActionDrawable(Action action, int res, int res_touch, int res_disable){
		final int size = mActionsView.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = mActionsView.getChildAt(i);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof Action && tag.equals(action)) {
					action.setDrawable(res, res_touch, res_disable);
					ImageButton imageBtn = (ImageButton)view;
					imageBtn.setImageResource(action.getDrawable());
				}
			}
		}
	}
	/**
	 * Gets the action count.
	 * 
	 * @return the action count
	 */
	public int getActionCount() {
		return mActionsView.getChildCount();
	}
	
	/**
	 * Inflate action.
	 * 
	 * @param action
	 *            the action
	 * @return the view
	 */
	private View inflateAction(Action action) {
		View view = mInflater.inflate(R.layout.actionbar_item, mActionsView, false);
		ImageButton btn = (ImageButton) view.findViewById(R.id.actionbar_item);
		btn.setImageResource(action.getDrawable());
		view.setTag(action);
		view.setOnClickListener(this);
		view.setOnTouchListener(this);
		return view;
	}
	
	public View inflateActionEx(Action action, int type) {
		View view = null;
		// Any other type keeps the login layout but looks up actionbar_item_empty inside it.
		int id = R.id.actionbar_item_empty;
		int layoutId = R.layout.actionbar_item_login;
		if (type == ACTION_TYPE_LOGIN) {
			layoutId = R.layout.actionbar_item_login;
			id = R.id.actionbar_item_login;
		} else if (type == ACTION_TYPE_CREATE_ACCOUNT) {
			layoutId = R.layout.actionbar_item_create_account;
			id = R.id.actionbar_item_create_account;
		} else if (type == ACTION_TYPE_ON_OFF) {
			layoutId = R.layout.actionbar_item_on_off;
			id = R.id.actionbar_item_on_off;
		} else if (type == ACTION_TYPE_TEXT) {
			layoutId = R.layout.actionbar_item_text_btn;
			id = R.id.actionbar_item_text_btn;
		}
		view = mInflater.inflate(layoutId, mActionsView, false);
		ImageButton btn = (ImageButton) view.findViewById(id);
		btn.setImageResource(action.getDrawable());
		
		// For the text type, the tag and listeners go on the inner button, not the row's child.
		// Methods that match children of mActionsView by tag therefore never find a text button.
		if (type == ACTION_TYPE_TEXT) {
			View v = view.findViewById(id);
			v.setTag(action);
			v.setOnClickListener(this);
			v.setOnTouchListener(this);
			
			if (action instanceof AbstractAction && !((AbstractAction) action).isTextBg())
				v.setBackground(null);
			
			TextView text = (TextView) view.findViewById(R.id.actionbar_item_text);
			text.setText(mBtnText);
		} else {
			view.setTag(action);
			view.setOnClickListener(this);
			view.setOnTouchListener(this);
		}
		return view;
	}
}
