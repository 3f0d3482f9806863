/*
 * Builds a themed alert dialog whose title, message, icon, checkable option, custom views and up
 * to three buttons are stored by setters and only turned into views once, when onCreate runs.
 * onCreate first calls the overridable setupContent hook, then inflates the alert layout, hides
 * each panel that has no content, sizes the gaps between the visible buttons from theme
 * attributes, and finally installs the result as the window content. Button clicks go through a
 * Handler: a copy of the stored listener message is sent, then, unless turned off, a second
 * message dismisses the dialog. Builder collects the same settings in Params and applies them in
 * create.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.lang.ref.WeakReference;

public class BuzzAlertDialog extends BuzzDialog implements DialogInterface {
	/**
	 * The context passed to the constructor, returned as given by getOwnerContext; getContext()
	 * instead returns the dialog's own context, which Dialog may wrap with the theme.
	 */
	private Context ownerContext;
	private Handler handler;
	/**
	 * Applied to the message text only; the default centres it.
	 */
	private int gravity = Gravity.CENTER;
	/**
	 * 0 extra pixels and a multiplier of 1 leave the TextView's normal line spacing unchanged.
	 */
	private float lineSpacingAdd = 0.0f;
    private float lineSpacingMult = 1.0f;

	public BuzzAlertDialog(Context context) {
		this(context, ResourceIds.StyleIds.Theme_BuzzAlertDialog);
	}
	
	public BuzzAlertDialog(Context context, int theme) {
		super(context, theme);
		this.ownerContext = context;
		
		// Handler() binds to the Looper of the constructing thread, so the dialog must be built on
		// a thread that has one, normally the UI thread, and all button callbacks run there.
		handler = new ButtonHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must exist before setupWindow, which reads contentView that inflateViews assigns
		// last.
		setupViews();
		setupWindow();
	}
	
	private void setupViews() {
		// setupContent runs first so a subclass can still call setCustomView, setButton and the
		// other setters and have them picked up by inflateViews.
		setupContent();
		inflateViews();
	}
	
	/**
	 * Empty hook for subclasses; RenameDialog uses it to build its edit field and buttons.
	 */
	protected void setupContent() {
	}
	
	/**
	 * Depth-first search that returns true as soon as the view itself or any descendant reports
	 * itself as a text editor.
	 */
	static boolean containsTextEditor(View v) {
	    if (v.onCheckIsTextEditor()) {
	        return true;
	    }
	    
	    if (v instanceof ViewGroup) {
	    	ViewGroup g = (ViewGroup) v;
	    	// Children are checked from last to first; the order only matters for how early the
	    	// search can stop.
	    	for (int i = g.getChildCount() - 1; i >= 0; i--) {
	    		if (containsTextEditor(g.getChildAt(i)))
	    			return true;
	    	}
	        return false;
	    }

	    return false;
	}

	private void setupWindow() {
		Window window = getWindow();
		
		// With no text editor in the content the window gets FLAG_ALT_FOCUSABLE_IM, so the
		// focusable dialog does not take over the input method; a dialog with an edit field, such
		// as RenameDialog, leaves it unset so the soft keyboard can appear.
		if (contentView == null || !containsTextEditor(contentView))
		    window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
		    	WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(contentView);
	}

	@Override
	public void setTitle(CharSequence title) {
		// super sets the window title; the stored copy is what inflateViews shows in the title
		// view, and only when the layout is built.
		super.setTitle(title);
		this.title = title;
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}
	
	public void setCustomView(View customView) {
		this.customView = customView;
	}
	
	/**
	 * Like the other content setters, this only stores the value; changes made after onCreate do
	 * not reach the views.
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
	}
	
	public void setMessageGravity(int gravity) {
		this.gravity = gravity;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Passed unchanged to TextView.setLineSpacing on the message view.
	 */
	public void setLineSpacing(float add, float mult) {
		lineSpacingAdd = add;
		lineSpacingMult = mult;
	}

	public void setCheckableOptionText(CharSequence text) {
		checkableOptionText = text;
	}

	public boolean isCheckableOptionChecked() {
		return checkableOptionChecked;
	}
	
	public void setCheckableOptionChecked(boolean checked) {
		checkableOptionChecked = checked;
	}
	
    /**
     * Resolves the string resource and delegates to setButton.
     */
    public void setButtonFromResource(int whichButton, int textId, DialogInterface.OnClickListener listener) {
    	setButton(whichButton, getContext().getText(textId), listener);
    }
    
    /**
     * When false, a click still runs the button's listener, but the dialog stays open and the
     * caller must dismiss it.
     */
    private boolean dismissOnClick = true; 
    public void setDismissOnClick(boolean dismiss) {
    	dismissOnClick = dismiss;
    }
    /**
     * Stores the text and a reusable Message for one button; empty or null text makes inflateViews
     * hide that button.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
    	Message msg = null;
        if (listener != null) {
            // The template carries the button constant as what and the listener as obj, which is
            // the form ButtonHandler expects; a null listener leaves no message, so a click only
            // dismisses.
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

        case BUTTON_POSITIVE:
            positiveText = text;
            positiveMessage = msg;
            break;

        case BUTTON_NEGATIVE:
            negativeText = text;
            negativeMessage = msg;
            break;

        case BUTTON_NEUTRAL:
            neutralText = text;
            neutralMessage = msg;
            break;

        default:
            // Only the three DialogInterface button constants are accepted; anything else throws.
            throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    public Context getOwnerContext() {
    	return ownerContext;
    }
	
	/**
	 * Builds the alert layout from the stored fields and leaves the result in contentView.
	 */
	private void inflateViews() {
		boolean hasTitle = !TextUtils.isEmpty(title);
		boolean hasMessage = !TextUtils.isEmpty(message);
		
		Context context = getContext();
		// Attributes come only from the theme's buzzDialogStyle, with no AttributeSet and no
		// default style resource.
		TypedArray typedArray = context.obtainStyledAttributes(null, ResourceIds.Styleable.BuzzDialog, ResourceIds.Attr.buzzDialogStyle, 0);
		
		int titleBackground = typedArray.getResourceId(ResourceIds.Styleable.BuzzDialog_titleBackground, 0);
		boolean titleSingleLine = typedArray.getBoolean(ResourceIds.Styleable.BuzzDialog_titleSingleLine, false);
		String titleEllipsize = typedArray.getString(ResourceIds.Styleable.BuzzDialog_titleEllipsize);
		int titleTextAppearanceId = typedArray.getResourceId(ResourceIds.Styleable.BuzzDialog_titleTextAppearance, 0);
		int messageTextAppearanceId = typedArray.getResourceId(ResourceIds.Styleable.BuzzDialog_messageTextAppearance, 0);
		int checkableTextAppearanceId = typedArray.getResourceId(ResourceIds.Styleable.BuzzDialog_checkableOptionTextAppearance, 0);
		int buttonBarButtonMarginWhenTwoButton = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_buttonBarButtonMarginWhenTwoButton, 0);
		int buttonBarButtonMarginWhenThreeButton = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_buttonBarButtonMarginWhenThreeButton, 0);
		int dialogContentPaddingLeft = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingLeft, 0);
		int dialogContentPaddingTop = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingTop, 0);
		int dialogContentPaddingRight = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingRight, 0);
		int dialogContentPaddingBottom = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingBottom, 0);
		int dialogContentPaddingBottomNoButton = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingBottomWhenNoButton, 0);
		if (!hasTitle) {
			// Each no-title variant uses the regular padding read above as its default, so an
			// unset value such as dialogContentPaddingLeftNoTitle keeps dialogContentPaddingLeft.
			dialogContentPaddingLeft = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingLeftNoTitle, dialogContentPaddingLeft);
			dialogContentPaddingTop = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingTopNoTitle, dialogContentPaddingTop);
			dialogContentPaddingRight = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingRightNoTitle, dialogContentPaddingRight);
			dialogContentPaddingBottom = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogContentPaddingBottomNoTitle, dialogContentPaddingBottom);
		}
		int dialogCheckableOptionPanelPaddingTop = typedArray.getDimensionPixelSize(ResourceIds.Styleable.BuzzDialog_dialogCheckableOptionPanelPaddingTop, 0);
		
		// Every value has already been copied into locals, so the TypedArray can be recycled
		// before inflating.
		typedArray.recycle();

		View v = getLayoutInflater().inflate(ResourceIds.Layout.alert_dialog, null);
		
		topPanel = v.findViewById(ResourceIds.Id.topPanel);
		titleView = (TextView)v.findViewById(ResourceIds.Id.titleText);
		topCustomPanel = (ViewGroup)v.findViewById(ResourceIds.Id.topCustomPanel);
		
		if (hasTitle) {
			if (titleBackground != 0)
				topPanel.setBackgroundResource(titleBackground);
			if (titleSingleLine)
				titleView.setSingleLine();
			// The attribute string is matched case-insensitively against the TruncateAt names, so
			// "end" selects END; an unmatched string leaves the view's ellipsize unchanged.
			if (titleEllipsize != null) {
				for (TextUtils.TruncateAt ellipsize : TextUtils.TruncateAt.values()) {
					if (ellipsize.name().equalsIgnoreCase(titleEllipsize)) {
						titleView.setEllipsize(ellipsize);
						break;
					}
				}
			}
			titleView.setTextAppearance(context, titleTextAppearanceId);
			titleView.setText(this.title);
		} else {
			topPanel.setVisibility(View.GONE);
		}
		
		// The custom title panel is independent of hasTitle, so a custom title view is shown even
		// when no text title is set.
		if (customTitleView != null) {
			topCustomPanel.addView(customTitleView);
		} else {
			topCustomPanel.setVisibility(View.GONE);
		}
		
		contentPanel = v.findViewById(ResourceIds.Id.contentPanel);
		messageView = (TextView)v.findViewById(ResourceIds.Id.message);
		customPanel = v.findViewById(ResourceIds.Id.customPanel);
		customContent = (ViewGroup)v.findViewById(android.R.id.custom);
		
		// The content padding, icon and checkable option are only applied inside the message
		// branch; without a message the whole content panel is hidden and none of them are shown.
		if (hasMessage) {
			contentPanel.setPadding(
					dialogContentPaddingLeft, dialogContentPaddingTop, 
					dialogContentPaddingRight, dialogContentPaddingBottom);
			ImageView messageIconView = (ImageView)contentPanel.findViewById(ResourceIds.Id.message_icon);
			if (icon != null) {
				messageIconView.setImageDrawable(icon);
			} else {
				messageIconView.setVisibility(View.GONE);
			}
			messageView.setTextAppearance(context, messageTextAppearanceId);
			messageView.setText(this.message);
			messageView.setGravity(this.gravity);
			messageView.setLineSpacing(lineSpacingAdd, lineSpacingMult);
			
			// A null or empty option text hides the checkable panel.
			boolean hasCheckableOption = !TextUtils.isEmpty(checkableOptionText);
			checkableOptionPanel = v.findViewById(ResourceIds.Id.checkableOptionPanel);
			if (hasCheckableOption) {
				checkableOptionCheck = (ImageView)v.findViewById(ResourceIds.Id.checkableOptionPanelCheck);
				checkableOptionMessage = (TextView)v.findViewById(ResourceIds.Id.checkableOptionPanelMessage);
				checkableOptionPanel.setPadding(checkableOptionPanel.getPaddingLeft(), dialogCheckableOptionPanelPaddingTop, checkableOptionPanel.getPaddingRight(), checkableOptionPanel.getPaddingBottom());
				checkableOptionMessage.setTextAppearance(context, checkableTextAppearanceId);
				checkableOptionMessage.setText(checkableOptionText);
				checkableOptionCheck.setSelected(checkableOptionChecked);
				checkableOptionPanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap flips the stored flag and mirrors it as the check view's
						// selected state, which isCheckableOptionChecked then reports.
						checkableOptionChecked = !checkableOptionChecked;
						checkableOptionCheck.setSelected(checkableOptionChecked);
					}
				});
			} else {
				checkableOptionPanel.setVisibility(View.GONE);
			}
		} else {
			contentPanel.setVisibility(View.GONE);
		}
		
		if (customView != null) {
			customContent.addView(customView);
		} else {
			customPanel.setVisibility(View.GONE);
		}
		
		buttonPanel = v.findViewById(ResourceIds.Id.buttonPanel);
		positiveButton = (Button)v.findViewById(ResourceIds.Id.positiveButton);
		negativeButton = (Button)v.findViewById(ResourceIds.Id.negativeButton);
		neutralButton = (Button)v.findViewById(ResourceIds.Id.neutralButton);

		// Counts the buttons left visible, which chooses between the spacing layouts below.
		int buttonCount = 0;
		if (bindButton(positiveButton, positiveText)) {
			positiveButton.setEnabled(positiveEnabled);
			++buttonCount;
		}
		if (bindButton(negativeButton, negativeText)) {
			negativeButton.setEnabled(negativeEnabled);
			++buttonCount;
		}
		if (bindButton(neutralButton, neutralText)) {
			neutralButton.setEnabled(neutralEnabled);
			++buttonCount;
		}
		if (buttonCount == 0) {
			buttonPanel.setVisibility(View.GONE);
			// With no buttons the panel is removed and the root view gets only the no-button
			// bottom padding.
			v.setPadding(0, 0, 0, dialogContentPaddingBottomNoButton);
		} else {
			View space1 = v.findViewById(ResourceIds.Id.buttonSpace1);
			View space2 = v.findViewById(ResourceIds.Id.buttonSpace2);
			
			// Two buttons use one spacer sized to the two-button margin and remove the other.
			if (buttonCount == 2) {
				if (neutralButton.getVisibility() != View.VISIBLE) {
					// neutral 버튼이 없으면 space1을 없애고, space2를 buttonMargin으로 사용함
					space1.setVisibility(View.GONE);
				} else if (positiveButton.getVisibility() != View.VISIBLE ||
						negativeButton.getVisibility() != View.VISIBLE) {
					// space2를 없애고, space1을 buttonMargin으로 사용함
					space2.setVisibility(View.GONE);
					// Alias the surviving spacer so the single width assignment below sizes
					// whichever one was kept.
					space2 = space1;
				} else {
					space2 = null;
				}
				space2.getLayoutParams().width = buttonBarButtonMarginWhenTwoButton;
			} else if (buttonCount == 1) {
				// A single button needs no spacing.
				space1.setVisibility(View.GONE);
				space2.setVisibility(View.GONE);
			} else {
				// Three buttons: both spacers get the three-button margin.
				space1.getLayoutParams().width = buttonBarButtonMarginWhenThreeButton;
				space2.getLayoutParams().width = buttonBarButtonMarginWhenThreeButton;
			}
			// Root padding is cleared; the no-button bottom padding applies only when no button is
			// shown.
			v.setPadding(0, 0, 0, 0);
		}

		contentView = v;
	}
	
	/**
	 * Returns whether the button stays visible, which happens only when its text is non-empty; the
	 * click listener is attached either way.
	 */
	private boolean bindButton(Button button, CharSequence text) {
		button.setOnClickListener(buttonClickListener);
		boolean bind = false;
		if (!TextUtils.isEmpty(text)) {
			button.setText(text);
			bind = true;
		} else {
			button.setVisibility(View.GONE);
		}
		return bind;
	}
	
	/**
	 * Always records the flag, and updates the view only when it has already been inflated; before
	 * onCreate the flag is applied by inflateViews. Unknown constants are ignored rather than
	 * rejected.
	 */
	public void setButtonEnabled(int whichButton, boolean enabled) {
		Button button = null;
		switch (whichButton) {
		case BUTTON_POSITIVE:
			button = positiveButton;
			positiveEnabled = enabled;
			break;
		case BUTTON_NEGATIVE:
			button = negativeButton;
			negativeEnabled = enabled;
			break;
		case BUTTON_NEUTRAL:
			button = neutralButton;
			neutralEnabled = enabled;
			break;
		}

		if (button != null)
			button.setEnabled(enabled);
	}
	
	/**
	 * Views below are filled by inflateViews and stay null until onCreate has run.
	 */
	private View contentView;

	private View topPanel;
	private TextView titleView;
	private ViewGroup topCustomPanel;
	
	private View contentPanel;
	private TextView messageView;
	private View customPanel;
	private ViewGroup customContent;

	private View checkableOptionPanel;
	private ImageView checkableOptionCheck;
	private TextView checkableOptionMessage;

	private View buttonPanel;
	private Button positiveButton;
	private Button negativeButton;
	private Button neutralButton;
	
	
	/**
	 * Content settings written by the setters and read by inflateViews.
	 */
	private CharSequence title;
	private View customTitleView;
	private View customView;

	private CharSequence message;
	private Drawable icon;
	
	private CharSequence checkableOptionText;
	private boolean checkableOptionChecked = false;
	
	private CharSequence positiveText;
	/**
	 * Template Message from setButton; null when the button has no listener.
	 */
	private Message positiveMessage;
	private boolean positiveEnabled = true;
	
	private CharSequence negativeText;
	private Message negativeMessage;
	private boolean negativeEnabled = true;
	
	private CharSequence neutralText;
	private Message neutralMessage;
	private boolean neutralEnabled = true;

	/**
	 * Shared by all three buttons; the clicked view is matched by identity to pick its template.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            Message m = null;
            if (v == positiveButton && positiveMessage != null) {
                // A sent Message is recycled after it is handled, so the template is copied on
                // each click and stays usable for the next one.
                m = Message.obtain(positiveMessage);
            } else if (v == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if (v == neutralButton && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Posted after the listener message on the same handler queue, so the listener always
            // runs before the dialog is dismissed.
            if (dismissOnClick)
            	handler.obtainMessage(ButtonHandler.MSG_CLICKED, BuzzAlertDialog.this).sendToTarget();
		}
	};

    /**
     * Static, with only a weak reference to the dialog, so queued messages do not keep the dialog
     * itself reachable through the handler.
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_CLICKED = 1;

        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUTTON_POSITIVE:
                case BUTTON_NEGATIVE:
                case BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;
                case MSG_CLICKED:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }
	
	/**
	 * Collects settings in Params without creating a dialog; nothing is applied until create.
	 */
	public static class Builder {
		private final Params params;
		
		public Builder(Context context) {
			// Theme 0 makes create use the default-theme constructor.
			this(context, 0);
		}
		
        public Builder(Context context, int theme) {
            params = new Params();
            params.context = context;
            params.theme = theme;
        }
        
        public Context getContext() {
            return params.context;
        }
        
        public Builder setTitle(int titleId) {
            return setTitle(params.context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(params.context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            return setIcon(getContext().getResources().getDrawable(iconId));
        }
        
        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }
        
        public Builder setGravity(int gravity) {
        	params.gravity = gravity;
        	return this;
        }

        public Builder setLineSpacing(float add, float mult) {
        	params.lineSpacingAdd = add;
        	params.lineSpacingMult = mult;
        	return this;
        }
        
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.neutralText = text;
            params.neutralListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text,
                final DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        /**
         * Same result as setNegativeButton with a resource id.
         */
        public Builder setNegativeButtonFromResource(int textId,
                final DialogInterface.OnClickListener listener) {
        	return setNegativeButton(params.context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }
        
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }
        
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            params.dismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }
        
        public Builder setCheckableOptionText(int textId) {
        	return setCheckableOptionText(params.context.getText(textId));
        }
        
        public Builder setCheckableOptionText(CharSequence text) {
        	params.checkableOptionText = text;
        	return this;
        }
        
        public Builder setCustomView(View view) {
        	params.customView = view;
        	return this;
        }
        
        /**
         * Each call builds a new dialog from the current params; the dialog is not shown.
         */
        public BuzzAlertDialog create() {
        	BuzzAlertDialog dialog;
        	if (params.theme != 0)
        		dialog = new BuzzAlertDialog(params.context, params.theme);
        	else
        		dialog = new BuzzAlertDialog(params.context);

        	dialog.setCancelable(params.cancelable);
        	// A cancelable dialog is also cancelled by touches outside it; false leaves Dialog's
        	// outside-touch behaviour unchanged.
        	if (params.cancelable) {
        		dialog.setCanceledOnTouchOutside(true);
        	}
        	dialog.setOnCancelListener(params.cancelListener);
        	dialog.setOnDismissListener(params.dismissListener);
        	// A null key listener is skipped rather than passed on.
        	if (params.keyListener != null) {
        		dialog.setOnKeyListener(params.keyListener);
        	}

        	dialog.setTitle(params.title);
        	dialog.setMessage(params.message);
        	dialog.setIcon(params.icon);
        	dialog.setMessageGravity(params.gravity);
        	dialog.setLineSpacing(params.lineSpacingAdd, params.lineSpacingMult);
        	dialog.setCustomView(params.customView);
        	dialog.setCheckableOptionText(params.checkableOptionText);
        	dialog.setCheckableOptionChecked(params.checkableOptionChecked);
        	
        	// All three buttons are always set; a null text only hides that button, and a null
        	// listener leaves it with just the dismiss behaviour.
        	dialog.setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        	dialog.setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        	dialog.setButton(BUTTON_NEUTRAL, params.neutralText, params.neutralListener);
        	
        	return dialog;
        }
        
        /**
         * Same as create followed by show; the shown dialog is returned.
         */
        public BuzzAlertDialog createAndShow() {
        	final BuzzAlertDialog dialog = create();
        	dialog.show();
        	return dialog;
        }

		/**
		 * Plain holder for the builder's values; its defaults match the dialog's own field
		 * defaults.
		 */
		class Params {
	        Context context;
	        int theme;
	        CharSequence title;
	        CharSequence message;
	        Drawable icon;
	        int gravity = Gravity.CENTER;
	        float lineSpacingAdd = 0.0f;
	        float lineSpacingMult = 1.0f;
	        CharSequence positiveText;
	        DialogInterface.OnClickListener positiveListener;
	        CharSequence negativeText;
	        DialogInterface.OnClickListener negativeListener;
	        CharSequence neutralText;
	        DialogInterface.OnClickListener neutralListener;
	        View customView;
	        
	        boolean cancelable = true;
	        DialogInterface.OnCancelListener cancelListener;
	        DialogInterface.OnDismissListener dismissListener;
	        DialogInterface.OnKeyListener keyListener;
	        
	        CharSequence checkableOptionText;
	        boolean checkableOptionChecked = false;
		}
	}
}
