/*
 * Builds and runs an on-screen keyboard that sits in its own application-level window at the
 * bottom of the screen. The constructor runs initContainer, loadKeys, createKeyboardView and
 * attachViews in order. loadKeys turns layout JSON into a grid of KeyboardModel objects scaled to
 * the screen, createKeyboardView wraps the first group in a KeyboardView, and attachViews puts
 * that view and any top bar into the container. setKeyboardVisible adds and removes the window and
 * sets the bound field's secure flag, while a second, untouchable window shows a bubble over
 * pressed keys. commitInput and deleteLastChar edit the bound field, and when config.encryptState
 * is set each change must first succeed through appendInput or deleteLastInput.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.images.ImageAssets;
import com.lorvatix.mobile.keyboardlayout.KeyItem;
import com.lorvatix.mobile.keyboardlayout.KeyStyle;
import com.lorvatix.mobile.keyboardlayout.KeyboardLayout;
import com.lorvatix.mobile.keyboardlayout.KeyboardLayout2;
import com.lorvatix.mobile.keyboardlayout.LayoutConfig;
import com.lorvatix.mobile.keyboardmodel.ImageKey;
import com.lorvatix.mobile.keyboardmodel.Key;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.keyboardmodel.KeyboardModel;
import com.lorvatix.mobile.keyboardmodel.KeyboardType;
import com.lorvatix.mobile.keyboardmodel.TextKey;
import com.lorvatix.mobile.keyview.KeyPreview;
import com.lorvatix.mobile.keyview.KeyboardListener;
import com.lorvatix.mobile.keyview.KeyboardView;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.DisorderType;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.SIPOperationKeyType;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardTopBarView;
import com.lorvatix.mobile.g.AccessibilityUtils;
import com.lorvatix.mobile.g.DisplayUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one shared config and one set of key models for all of its views. cryptor, appendInput and
 * deleteLastInput come from its supertypes. Every KeyboardView it creates gets this controller as
 * its listener.
 */
public final class SecureKeyboardController extends SipCryptorWrapper implements KeyboardListener {
    /**
     * Spoken messages by id 0 to 5, in the same order as englishMessages. getMessage picks this
     * table when getLanguageIndex returns 0.
     */
    public static final SparseArray<String> chineseMessages = new SparseArray<>();
    /**
     * English counterparts of chineseMessages, used when getLanguageIndex returns 1: 0 shown, 1
     * hidden, 2 input, 3 delete, 4 clear, 5 switch.
     */
    public static final SparseArray<String> englishMessages = new SparseArray<>();

    /**
     * Used both to check whether spoken feedback is active and to send announcement events.
     */
    public final AccessibilityManager accessibilityManager;

    /**
     * Pixels left below the keyboard view as its bottom margin in attachViews. showBubblePreview
     * also adds it to the bubble window height, so both windows cover the same bottom area.
     */
    public int bottomOffset = 0;

    static {
        chineseMessages.put(0, "安全键盘已显示, 建议佩戴耳机输入");
        chineseMessages.put(1, "安全键盘已隐藏");
        chineseMessages.put(2, "输入成功");
        chineseMessages.put(3, "删除成功");
        chineseMessages.put(4, "输入内容已清空");
        chineseMessages.put(5, "切换键盘成功");

        englishMessages.put(0, "Security keyboard is displayed, please wear headphone to input");
        englishMessages.put(1, "Security keyboard is dismissed");
        englishMessages.put(2, "Input successfully");
        englishMessages.put(3, "Delete successfully");
        englishMessages.put(4, "Clear successfully");
        englishMessages.put(5, "Switch keyboard successfully");
    }

    /**
     * Shared settings read throughout: display mode, keyboard type, encryption, sounds, shuffling,
     * input regex, and key colours and texts. The apply and set methods below write back into it.
     */
    public KeyboardConfig config = new KeyboardConfig();

    /**
     * True while the keyboard window is added. setKeyboardVisible changes it only after the window
     * work is done, and uses it to ignore a request for the current state.
     */
    public boolean isShowing;
    public Context context;

    /**
     * Root view of the keyboard window. setKeyboardVisible sets it to null when hiding, and a
     * later show builds a new one.
     */
    public LinearLayout keyboardContainer;
    /**
     * Root of the separate bubble window. It is created on the first bubble and dropped on each
     * visibility change.
     */
    public RelativeLayout previewContainer;
    public KeyboardTopBarView topBarView;

    public KeyboardView currentKeyboardView;
    public ArrayList<KeyboardView> keyboardViews;
    /**
     * Grid built by loadKeys. Each outer entry is one keyboard group, and the keyboardType of its
     * first model identifies the group for findRowByType. Slots can be null where a config was
     * invalid.
     */
    public KeyboardModel[][] keyRows;


    /**
     * One bubble view reused for every press. hidePreview only makes it transparent.
     */
    public KeyPreview previewView;

    /**
     * The bound input field. Every use casts it to SipEditTextBase.ControllerListener, so any
     * other SipMarker implementation throws ClassCastException.
     */
    public SipMarker inputTarget;

    /**
     * Handed to every KeyboardModel to turn a key's label into the long cache id kept on the key.
     * shuffleKeysOfType calls it again after moving a key.
     */
    public final KeyboardModel.KeyCache keyCache = new KeyboardModel.KeyCache() {
        public final long computeCacheId(String s) {
            return cryptor.verifyEncodedKey(s);
        }

    };

    /**
     * Static, so it affects every instance. When true, the bubble window leaves out FLAG_SECURE
     * and the keyboard window leaves out FLAG_ALT_FOCUSABLE_IM.
     */
    public static boolean windowFlagsCompat;

    public SecureKeyboardController(Context context) {
        this.context = context;
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // These calls must keep this order: loadKeys fills keyRows, createKeyboardView reads
        // keyRows to set currentKeyboardView, and attachViews reads the model of
        // currentKeyboardView.
        initContainer();
        loadKeys(config.getKeyboardType(), config.getDisplayMode());
        createKeyboardView(config.getDisplayMode());
        attachViews();
    }

    /**
     * Builds the first view from keyRows[0]. With no rows or an empty first row, it returns before
     * keyboardViews or currentKeyboardView are set.
     */
    public final void createKeyboardView(DisplayMode displayMode) {
        if (keyRows == null || keyRows.length <= 0 || keyRows[0] == null || keyRows[0].length <= 0) {
            return;
        }

        // Replaces any earlier list, so onKeyClicked no longer reuses views from a previous call.
        keyboardViews = new ArrayList<>();
        KeyboardView keyboardView = new KeyboardView(context, displayMode);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // From API 29 a listener reacts to window insets on the view. Views created in
            // onKeyClicked get the same listener.
            keyboardView.setOnApplyWindowInsetsListener(new InsetsListener(this, keyboardView));
        }
        KeyboardModel[] keyboardRow = keyRows[0];

        if (keyboardRow[0] == null) {
            return;
        }

        KeyboardType keyboardType = keyboardRow[0].keyboardType;
        // findRowByType scans from index 0, and keyRows[0] already has this type, so the view gets
        // the whole first group as its model list.
        keyboardView.setModelList(findRowByType(keyboardType));
        currentKeyboardView = keyboardView;
        keyboardViews.add(currentKeyboardView);

        // Presses on this view are reported back to this controller.
        currentKeyboardView.setListener(this);
    }

    /**
     * Works in two passes. First, JSON entries become LayoutConfig objects. Second, each valid
     * config is scaled to the screen in place and wrapped in a KeyboardModel. keyRows is replaced
     * only when the layout supplied both its arrays and its style JSON; otherwise the old grid
     * stays.
     */
    public final void loadKeys(SIPKeyboardType keyboardType, DisplayMode displayMode) {
        KeyboardLayout2 layout = new KeyboardLayout2(context, keyboardType, displayMode);

        LayoutConfig[][] allConfigs = null;
        // Both the per-keyboard arrays and the named style JSON are needed. If either is absent,
        // allConfigs stays null and nothing below runs.
        if (layout.layoutArrays != null && layout.layoutJson != null) {
            allConfigs = new LayoutConfig[layout.layoutArrays.length][];
            for (int i = 0; i < layout.layoutArrays.length; i++) {
                JSONArray modelArray = layout.layoutArrays[i];
                if (modelArray != null) {
                    allConfigs[i] = new LayoutConfig[modelArray.length()];
                    for (int j = 0; j < modelArray.length(); j++) {
                        JSONObject modelJson = modelArray.optJSONObject(j);
                        if (modelJson != null) {
                            // Each entry names its own style and optionally a parent style, both
                            // looked up in layoutJson.
                            String style = modelJson.optString("fileName");
                            String superStyle = modelJson.optString("parent");
                            JSONObject styleJson = layout.layoutJson.optJSONObject(style);
                            JSONObject superJson = layout.layoutJson.optJSONObject(superStyle);
                            // When no parent object is found, the config is built from the entry's
                            // style alone.
                            if (superJson == null) {
                                LayoutConfig config = new LayoutConfig(styleJson);
                                // Every config in group i is tagged with the keyboard type named
                                // by layoutNames[i].
                                config.keyboard = com.lorvatix.mobile.keyboardlayout.KeyboardType.fromName(layout.layoutNames[i]);
                                allConfigs[i][j] = config;
                            } else {
                                // With a parent, its values form the base and parseLayout lays the
                                // entry's own style over them.
                                LayoutConfig config = new LayoutConfig(superJson);
                                config.parseLayout(styleJson);
                                config.keyboard = com.lorvatix.mobile.keyboardlayout.KeyboardType.fromName(layout.layoutNames[i]);
                                allConfigs[i][j] = config;
                            }
                        }
                    }
                }
            }
        }

        if (allConfigs != null) {
            // Sized like allConfigs, so each group keeps the same index as its layoutNames entry.
            this.keyRows = new KeyboardModel[allConfigs.length][];

            for (int i = 0; i < allConfigs.length; i++) {
                LayoutConfig[] rowOfConfigs = allConfigs[i];
                if (rowOfConfigs != null) {
                    keyRows[i] = new KeyboardModel[rowOfConfigs.length];
                    for (int j = 0; j < rowOfConfigs.length; j++) {
                        LayoutConfig config = rowOfConfigs[j];
                        // An invalid config leaves a null slot in the row, which the loops
                        // elsewhere in the class skip.
                        if (config.isValid()) {
                            KeyboardLayout keyboardLayout = config.params;
                            // Height-to-width ratio of the designed layout, used to size the
                            // portrait keyboard at full screen width.
                            double paramRatio = keyboardLayout.height / keyboardLayout.width;
                            int[] keyboardSize = new int[2];
                            int[] screenSize = new int[2];
                            screenSize[0] = context.getResources().getDisplayMetrics().widthPixels;
                            screenSize[1] = context.getResources().getDisplayMetrics().heightPixels;
                            // The keyboard always spans the full screen width. Portrait height
                            // follows the layout ratio. Landscape height is two fifths of the
                            // screen height, so a 1000-pixel-tall screen gives 400.
                            keyboardSize[0] = screenSize[0];
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                keyboardSize[1] = (int) (screenSize[0] * paramRatio);
                            } else {
                                keyboardSize[1] = screenSize[1] * 2 / 5;
                            }

                            // Per-axis factors from layout units to pixels. For example, a 360 by
                            // 200 layout in an 1800 by 400 landscape area gives 5 horizontally and
                            // 2 vertically.
                            double widthScaleFactor = keyboardSize[0] / keyboardLayout.width;
                            double heightScaleFactor = keyboardSize[1] / keyboardLayout.height;

                            // Skipped when both factors are exactly 1, which leaves the config as
                            // parsed.
                            if (widthScaleFactor != 1.0d || heightScaleFactor != 1.0d) {
                                // Horizontal sizes take the width factor and vertical ones the
                                // height factor. In the example, a 20-unit rowSpacing becomes 40
                                // and a 10-unit keySpacing becomes 50.
                                keyboardLayout.width *= widthScaleFactor;
                                keyboardLayout.height *= heightScaleFactor;

                                keyboardLayout.topMargin *= heightScaleFactor;
                                keyboardLayout.bottomMargin *= heightScaleFactor;
                                keyboardLayout.leftMargin *= widthScaleFactor;
                                keyboardLayout.rowSpacing *= heightScaleFactor;
                                keyboardLayout.keySpacing *= widthScaleFactor;

                                // Every key item is scaled the same way; only its left margin,
                                // width and height change here.
                                if (config.keyParams != null) {
                                    Set<Map.Entry<String, KeyItem>> entries = config.keyParams.entrySet();

                                    for (Map.Entry<String, KeyItem> entry : entries) {
                                        KeyItem keyItem = entry.getValue();
                                        keyItem.leftMargin *= widthScaleFactor;
                                        keyItem.width *= widthScaleFactor;
                                        keyItem.height *= heightScaleFactor;
                                    }
                                }

                                if (config.keyStyles != null) {
                                    for (Map.Entry<String, KeyStyle> stringKeyStyleEntry : config.keyStyles.entrySet()) {
                                        KeyStyle style = stringKeyStyleEntry.getValue();
                                        // Convert dp values to pixels only once per style
                                        if (!style.dpConverted) {
                                            // Corner radius, shadow offset and border width are
                                            // given in dp in the layout. The dpConverted flag
                                            // keeps a style object from being converted twice if
                                            // it is reached again.
                                            style.cornerRadius = DisplayUtil.dpToPx(context, style.cornerRadius);
                                            if (style.shadowOffset != null && style.shadowOffset.length == 2) {
                                                style.shadowOffset[0] = DisplayUtil.dpToPx(context, style.shadowOffset[0]);
                                                style.shadowOffset[1] = DisplayUtil.dpToPx(context, style.shadowOffset[1]);
                                            }
                                            style.borderWidth = DisplayUtil.dpToPx(context, style.borderWidth);
                                            style.dpConverted = true;
                                        }
                                        // Font sizes are multiplied by the height factor on every
                                        // pass, with no flag. A fontSize of 16 becomes 32 with a
                                        // factor of 2.
                                        style.bubbleFontSize *= heightScaleFactor;
                                        style.fontSize *= heightScaleFactor;
                                    }

                                }
                            }

                            // Each model gets the requested SIP keyboard type and the shared
                            // keyCache.
                            KeyboardModel model = new KeyboardModel(config, keyboardType, keyCache);
                            keyRows[i][j] = model;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first group whose first model has the given type. It returns null when no group
     * matches or keyRows is unset; a later group of the same type is never returned.
     */
    public final KeyboardModel[] findRowByType(KeyboardType type) {
        if (keyRows == null) {
            return null;
        }

        for (int i = 0; i < keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null &&
                    keyboardRow.length > 0 &&
                    keyboardRow[0] != null &&
                    keyboardRow[0].keyboardType == type) {
                return keyboardRow;
            }
        }

        return null;
    }

    /**
     * Creates the keyboard window's root and hooks outside touches. The grey background is
     * replaced in attachViews by the current model's colour.
     */
    public final void initContainer() {
        keyboardContainer = new LinearLayout(context);
        keyboardContainer.setOrientation(LinearLayout.VERTICAL);
        keyboardContainer.setBackgroundColor(Color.GRAY);
        keyboardContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because setKeyboardVisible gives the window
                // FLAG_WATCH_OUTSIDE_TOUCH.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    float rawY = event.getRawY();
                    int[] keyboardLoc = new int[2];
                    keyboardContainer.getLocationOnScreen(keyboardLoc);
                    // Left, top, width and height of the input field on screen. All four stay zero
                    // when no field is bound.
                    int[] inputRect = new int[4];

                    SipMarker inputTarget = SecureKeyboardController.this.inputTarget;

                    if (inputTarget != null) {
                        SipEditTextBase.ControllerListener listener = (SipEditTextBase.ControllerListener) inputTarget;
                        int[] location = new int[2];
                        listener.editText.getLocationOnScreen(location);
                        int inputLeft = location[0];
                        int inputTop = location[1];
                        int inputWidth = listener.editText.getWidth();
                        int inputHeight = listener.editText.getHeight();

                        inputRect[0] = inputLeft;
                        inputRect[1] = inputTop;
                        inputRect[2] = inputWidth;
                        inputRect[3] = inputHeight;
                    }

                    // Hide on touches above the keyboard that miss the input field
                    if (config.outsideDisappear && isShowing &&
                            rawY < keyboardLoc[1] && (rawY < inputRect[1] || rawY > inputRect[1] + inputRect[3])) {
                        // Example: keyboard top at 1500, field top 400, field height 100. A touch
                        // at y 450 keeps the keyboard; a touch at y 300 or 1000 hides it. With no
                        // bound field the rectangle is zero, so nearly any touch above the
                        // keyboard hides it.
                        setKeyboardVisible(false);
                    }
                }

                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

   /**
    * Rebuilds the container's children: the top bar first, if any, then the current keyboard view
    * at its model's height. currentKeyboardView must already be set, because its model's
    * background colour is read before any null check.
    */
   public final void attachViews() {
        if (keyboardContainer == null) {
            return;
        }

        // Detaching every child first lets the getParent checks below re-add the views.
        keyboardContainer.removeAllViews();
        KeyboardModel model = currentKeyboardView.getCurrentModel();
        keyboardContainer.setBackgroundColor(model.backgroundColor);

        if (topBarView != null && topBarView.getParent() == null) {
            ViewGroup.LayoutParams topBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarView.getDesignatedHeight());
            keyboardContainer.addView(topBarView, topBarLayoutParams);
        }

        if (currentKeyboardView != null && currentKeyboardView.getParent() == null) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) currentKeyboardView.getCurrentModel().height);
            // bottomOffset becomes empty space under the keys inside the window.
            layoutParams.bottomMargin = bottomOffset;
            keyboardContainer.addView(currentKeyboardView, layoutParams);
        }
    }

    /**
     * A bubble preview is used only on phones, when the model's showBubble is set, when the screen
     * is not wider than tall, and for keys that are not TextKey. onKeyPressed then casts the key
     * to ImageKey.
     */
    public final boolean shouldUsePreview(Key key) {
        return !DisplayUtil.isTablet(context) && currentKeyboardView.getCurrentModel().showBubble
                && context.getResources().getDisplayMetrics().widthPixels <= context.getResources().getDisplayMetrics().heightPixels && !(key instanceof TextKey);
    }

    /**
     * Top bar height plus the current model's height, for example 120 + 600 = 720. Returns 0 when
     * there is no keyboard view.
     */
    public final int getTotalHeight() {
        int topBarHeight = 0;
        if (topBarView != null) {
            topBarHeight = topBarView.getDesignatedHeight();
        }
        if (currentKeyboardView == null) {
            return 0;
        }
        return (int) currentKeyboardView.getCurrentModel().height + topBarHeight;
    }

    /**
     * Announcements also require config.accessibilityEnabled, not just an active accessibility service.
     */
    public final boolean isAccessibilityEnabled() {
        return AccessibilityUtils.isAccessibilityActive(accessibilityManager) && this.config.accessibilityEnabled;
    }

    /**
     * Sends only when isAccessibilityEnabled holds, so setEnabled below always receives true.
     */
    public final void sendAccessibilityText(int type, String text) {
        if (!isAccessibilityEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setEnabled(isAccessibilityEnabled());
        event.setClassName(SecureKeyboardController.class.getName());
        event.setPackageName(context.getPackageName());
        event.getText().add(text);
        accessibilityManager.sendAccessibilityEvent(event);
    }

	/**
	 * Picks the table through getLanguageIndex. SparseArray.get returns null for an id the table
	 * lacks.
	 */
	public final String getMessage(int identifier) {
		SparseArray<String> array = getLanguageIndex() == 0 ? chineseMessages
				: englishMessages;
		return array.get(identifier);
	}

	/**
	 * All spoken feedback in this class goes out as TYPE_ANNOUNCEMENT through the same
	 * accessibility check.
	 */
	public final void announceText(String text) {
		sendAccessibilityText(AccessibilityEvent.TYPE_ANNOUNCEMENT, text);
	}

    /**
     * Returns 0 for a first locale whose language starts with "zh" and 1 otherwise; an empty
     * locale list also gives 0. The result also indexes Key.descriptions. LocaleList needs API 24 or
     * later.
     */
    public final int getLanguageIndex() {
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        Locale  currentLocale = null;
        if (!localeList.isEmpty()) {
             currentLocale = localeList.get(0);
        }

        if (currentLocale != null) {
            if (currentLocale.getLanguage().startsWith("zh")) {
                return 0;
            } else {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Gives the text read out for a key. ImageKey labels come from the current model through
     * labelFor. Other keys use descriptions at the language index, so index 1 picks
     * descriptions[1]. A null key, no view, or too short an array yields an empty string.
     */
    public final String getKeyText(Key keyDesc) {
        if (keyDesc != null && currentKeyboardView != null) {
            if (keyDesc instanceof ImageKey) {
                return currentKeyboardView.getCurrentModel().labelFor((ImageKey) keyDesc);
            }
            int languageIndex = getLanguageIndex();
            String[] labels = keyDesc.descriptions;
            if (labels != null && labels.length > languageIndex) {
                return labels[languageIndex];
            }
        }
        return "";
    }

	/**
	 * Shows the reused bubble above an ImageKey. The bubble lives in its own window, added once
	 * and tall enough for the keyboard plus one bubble. Inside that window the bubble is placed by
	 * margins taken from the key's left, top, width and height.
	 */
	public final void showBubblePreview(ImageKey key) {
		if (previewView == null) {
			previewView = new KeyPreview(context);
		}
		KeyPreview preview = previewView;
		String label = currentKeyboardView.getCurrentModel().labelFor(key);
		DisplayMode mode = config.displayMode;

		String bubbleName;
		// The bubble image name depends on where the bubble sits relative to the key; any other
		// position gives null.
		switch (key.bubblePosition) {
		case LEFT:
			bubbleName = "bubble_left";
			break;
		case RIGHT:
			bubbleName = "bubble_right";
			break;
		case CENTER:
			bubbleName = "bubble_center";
			break;
		default:
			bubbleName = null;
			break;
		}
		// Scale the bubble image relative to its base size
		preview.widthScale = key.width / 31.5;
		// Worked example for both scales: a key 63 wide and 84 tall gives 2.0 and 2.0.
		preview.heightScale = key.height / 42.0;
		Drawable drawable = ImageAssets.getBubbleDrawable(preview.getContext(), bubbleName,
				preview.widthScale, preview.heightScale, mode);
		// With no drawable, the preview keeps its previous image, text and size, but is still
		// positioned and shown below.
		if (drawable != null) {
			preview.previewWidth = drawable.getBounds().width();
			preview.previewHeight = drawable.getBounds().height();
			preview.drawable = drawable;
			preview.text = label;
			preview.key = key;
			// invalidate must run on the main thread; from any other thread, postInvalidate queues
			// the redraw instead.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				preview.invalidate();
			} else {
				preview.postInvalidate();
			}
		}

		// Built once per visible period. setKeyboardVisible removes it on every show or hide, so
		// the next bubble recomputes its height.
		if (previewContainer == null) {
			previewContainer = new RelativeLayout(context);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// FLAG_NOT_TOUCHABLE lets touches pass to the keyboard beneath, and FLAG_NOT_FOCUSABLE
			// keeps focus with the app. FLAG_SECURE, added unless windowFlagsCompat is set, keeps
			// the bubble out of screenshots.
			int flags = !windowFlagsCompat
					? WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					: WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			int height = preview.getPreviewHeight();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.BOTTOM;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Tall enough for the keyboard, one bubble above it and the bottom offset, for example
			// 720 + 150 + 0 = 870 pixels.
			params.height = getTotalHeight() + height + bottomOffset;
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			params.flags = flags;
			params.format = PixelFormat.TRANSPARENT;
			wm.addView(previewContainer, params);
			previewContainer.addView(preview);
		}

		// The position inside the window is recomputed on every press from the key's coordinates.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				preview.getPreviewWidth(), preview.getPreviewHeight());

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// LEFT aligns the left edges, RIGHT aligns the right edges, and CENTER centres the bubble
		// over the key. For a key at left 500, width 60, with a 90-wide bubble: RIGHT gives 500 -
		// 30 = 470 and CENTER gives 500 - 15 = 485. Any other position keeps a margin of 0.
		switch (key.bubblePosition) {
		case LEFT:
			params.leftMargin = (int) key.left;
			break;

		case RIGHT:
			params.leftMargin = (int) key.left
					- (preview.getPreviewWidth() - (int) key.width);
			break;

		case CENTER:
			params.leftMargin = (int) key.left
					- (preview.getPreviewWidth() - (int) key.width) / 2;
			break;
		}

		// The two steps add up to key.top + key.height, e.g. top 200, height 80, preview 150:
		// 200 - 70 = 130, then 130 + 150 = 280. The preview height is added because the window
		// reserves that much space above the keyboard.
		int previewHeight = preview.getPreviewHeight();
		params.topMargin = (int) key.top - (previewHeight - (int) key.height);
		params.topMargin = previewHeight + params.topMargin;
		// The top bar sits above the keys in the container, so the bubble moves down by its
		// height.
		if (topBarView != null) {
			params.topMargin += topBarView.getDesignatedHeight();
		}

		preview.setLayoutParams(params);
		preview.setVisibility(View.VISIBLE);
		// Alpha is set back to 1 because hidePreview hides only by alpha.
		preview.setAlpha(1.0f);
	}

    /**
     * Hides the bubble without removing its window, so the next showBubblePreview only moves and
     * repaints it.
     */
    public final void hidePreview() {
        if (previewView != null) {
            previewView.setAlpha(0f);
        }
    }

    /**
     * Shows or hides the keyboard window. Both windows are torn down first. On show, the container
     * is added again with new layout params. On either path, the bound field's secure flag and its
     * delegator callback are updated before isShowing changes and the new state is announced.
     */
    public final void setKeyboardVisible(boolean visible) {
        // A request for the current state does nothing, not even an announcement.
        if ((isShowing && visible) || (!isShowing && !visible)) {
            return;
        }

        // A hide leaves no container; showing again builds a new one around the current views.
        if (visible && keyboardContainer == null) {
            initContainer();
            attachViews();
        }

        if (keyboardContainer != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Removing the children first frees the keyboard view and top bar, so attachViews can
            // add them to a new container later.
            if (keyboardContainer.getParent() != null) {
                keyboardContainer.removeAllViews();
                wm.removeViewImmediate(keyboardContainer);
                keyboardContainer = null;
            }

            // The bubble window is removed along with the keyboard. The next bubble creates it
            // again with the heights current at that time.
            if (previewContainer != null && previewContainer.getParent() != null) {
                previewContainer.removeAllViews();
                wm.removeViewImmediate(previewContainer);
                previewContainer = null;
            }

            // windowFlagsCompat decides whether FLAG_ALT_FOCUSABLE_IM is added.
            if (visible) {
                // FLAG_NOT_FOCUSABLE keeps focus with the app window. FLAG_NOT_TOUCH_MODAL sends
                // touches outside this window to the windows behind it. FLAG_WATCH_OUTSIDE_TOUCH
                // delivers the ACTION_OUTSIDE events handled in initContainer.
                int flags =
                        (windowFlagsCompat
                                ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // WRAP_CONTENT makes the window as tall as the children that attachViews put in
                // the container.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = flags;
                params.format = PixelFormat.RGBA_8888;
                wm.addView(keyboardContainer, params);

                SipMarker target = inputTarget;
                if (target != null) {
                    SipEditTextBase.ControllerListener listener = (SipEditTextBase.ControllerListener) target;
                    // On show, the static screenshotEnabled, refreshed just before by
                    // updateScreenshotState, decides whether the field's secure flag is on.
                    listener.editText.updateScreenshotState();
                    if (SipEditTextBase.screenshotEnabled) {
                        listener.editText.disableSecureFlag();
                    } else {
                        listener.editText.enableSecureFlag();
                    }

                    SipEditTextBase editText = listener.editText;
                    SipEditTextDelegator delegator = editText.delegator;
                    if (delegator != null) {
                        int inputHeight = editText.getKeyboardHeight();
                        // Called after the window has been added but before isShowing becomes
                        // true, with the height the edit text reports.
                        delegator.beforeKeyboardShow(editText, inputHeight);
                    }
                }
            } else {
                SipMarker target = inputTarget;
                if (target != null) {
                    SipEditTextBase.ControllerListener listener = (SipEditTextBase.ControllerListener) target;
                    // On hide, the field's own allowScreenshot decides instead of the static
                    // setting.
                    if (listener.editText.allowScreenshot) {
                        listener.editText.disableSecureFlag();
                    } else {
                        listener.editText.enableSecureFlag();
                    }

                    SipEditTextBase editText = listener.editText;
                    SipEditTextDelegator delegator = editText.delegator;
                    if (delegator != null) {
                        int inputHeight = editText.getKeyboardHeight();
                        // Called after the window has been removed, with the height the edit text
                        // reports.
                        delegator.afterKeyboardHidden(editText, inputHeight);
                    }
                }
            }
        }

        // Set only after all the window work on either path; message 0 or 1 is announced next.
        isShowing = visible;
		announceText(visible ? getMessage(0) : getMessage(1));
	}

    /**
     * Switches to the model whose layoutId equals the key's targetLayoutId. The break leaves only the
     * inner loop, so when several rows hold a match the last one found wins.
     */
    public final void onKeyClicked(Key keyDesc) {
        int layoutId = keyDesc.targetLayoutId;
        KeyboardModel targetModel = null;

        // keyRows must be set; every non-null model in every group is checked.
        for (int i = 0; i < keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null) {
                for (int j = 0; j < keyboardRow.length; j++) {
                    KeyboardModel keyboardModel = keyboardRow[j];
                    if (keyboardModel != null && keyboardModel.layoutId == layoutId) {
                        targetModel = keyboardModel;
                        break;
                    }
                }
            }
        }

        if (targetModel == null) {
            return;
        }

        if (keyDesc.type == KeyType.CAPSLOCK || keyDesc.type == KeyType.FERRY_LETTER) {
            // Keep the key order of the current model when switching case
            KeyboardModel currentModel = currentKeyboardView.getCurrentModel();
            // Copying is by position: each target key takes the index of the key at the same place
            // in the current model, then its cache id is refreshed. When the key counts differ,
            // nothing is copied.
            if (targetModel.imageKeys.size() == currentModel.imageKeys.size()) {
                for (int i = 0; i < targetModel.imageKeys.size(); i++) {
                    targetModel.imageKeys.get(i).index = currentModel.imageKeys.get(i).index;
                    targetModel.imageKeys.get(i).cacheKey = targetModel.cacheIdOf(targetModel.imageKeys.get(i));
                }
            }
        } else if (targetModel.switchReorder) {
            // Other switches into a model with switchReorder reshuffle every model according to
            // config.disorderType.
            applyDisorderType(config.disorderType);
        }

        // Stops at the first view that holds the target's keyboard type. If none does, it creates
        // one after the last view, so the loop always ends.
        for (int i = 0; ; i++) {
            if (i >= keyboardViews.size()) {
                KeyboardView newView = new KeyboardView(context, config.displayMode);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    newView.setOnApplyWindowInsetsListener(new InsetsListener(this, newView));
                }
                KeyboardModel[] keyboardRow = findRowByType(targetModel.keyboardType);
                newView.setModelList(keyboardRow);
                // currentKeyboardView must be set before attachViews, which reads it.
                currentKeyboardView = newView;
                attachViews();
                keyboardViews.add(currentKeyboardView);
                currentKeyboardView.setListener(this);
                // transfer brings up the model with this layoutId from the view's group.
                newView.transfer(layoutId);
                break;
            }

            KeyboardView keyboardView = keyboardViews.get(i);
            if (keyboardView.getModelType() == targetModel.keyboardType) {
                currentKeyboardView = keyboardView;
                attachViews();
                keyboardView.transfer(layoutId);
                break;
            }
        }

		// Message 5 is announced whenever a target model was found.
		announceText(getMessage(5));
	}

    /**
     * Restyles keys of one type in every model, passing switch target 0. It does not redraw;
     * applyOperationKey redraws afterwards.
     */
    public final void updateKeysOfType(KeyType type, Integer background, Integer highlightBackground) {
        for (int i = 0; i < keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null) {
                for (int j = 0; j < keyboardRow.length; j++) {
                    KeyboardModel keyboardModel = keyboardRow[j];
                    if (keyboardModel != null) {
                        keyboardModel.updateKeyStyle(type, background, highlightBackground, 0);
                    }
                }
            }
        }
    }

    /**
     * With shuffle false every key of the type returns to its original order. With shuffle true
     * only keys whose positionFixed is false are moved; fixed keys are reset to their order.
     */
    public final void shuffleKeysOfType(KeyType type, Boolean shuffle) {
        for (int i = 0; i < this.keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null) {
                for (int j = 0; j < keyboardRow.length; j++) {
                    KeyboardModel keyboardModel = keyboardRow[j];

                    if (keyboardModel != null) {
                        if (keyboardModel.keys != null) {
                            // Keys of the type from every row of this model's key grid. This list
                            // is both the set being reordered and the pool that partners are drawn
                            // from.
                            ArrayList<Key> imageKeyDescs = new ArrayList<>();
                            for (int x = 0; x < keyboardModel.keys.length; x++) {
                                for (int y = 0; y < keyboardModel.keys[x].length; y++) {
                                    if (keyboardModel.keys[x][y].type == type) {
                                        imageKeyDescs.add(keyboardModel.keys[x][y]);
                                        // Matching keys join allKeys, the set that the next draw
                                        // repaints; a key already in it is not added again.
                                        keyboardModel.allKeys.add(keyboardModel.keys[x][y]);
                                    }
                                }
                            }

                            for (int k = 0; k < imageKeyDescs.size(); k++) {
                                Key keyDesc = imageKeyDescs.get(k);
                                // Only ImageKey entries get a new index. index is the slot the key
                                // is drawn in, and order is its original slot.
                                if (keyDesc instanceof ImageKey) {
                                    ImageKey imageKeyDesc;
                                    if (shuffle && !(imageKeyDesc = (ImageKey) keyDesc).positionFixed) {
                                        // A partner is drawn from all keys of the type and may be
                                        // the key itself. Because the current key is never
                                        // fixed, the retry ends once a non-fixed partner is
                                        // drawn.
                                        int randomIndex = new SecureRandom().nextInt(imageKeyDescs.size());
                                        ImageKey randomKeyDesc = (ImageKey) imageKeyDescs.get(randomIndex);
                                        if (randomKeyDesc.positionFixed) {
                                            // Retry the same key with another partner
                                            k--;
                                            continue;
                                        }
                                        // Swaps slots. For example, A at index 0 and C at index 2
                                        // become A at 2 and C at 0, and both cache ids are
                                        // recomputed.
                                        int temp = randomKeyDesc.index;
                                        randomKeyDesc.index = imageKeyDesc.index;
                                        imageKeyDesc.index = temp;
                                        String label = keyboardModel.labelFor(randomKeyDesc);
                                        randomKeyDesc.cacheKey = keyboardModel.cache.computeCacheId(label);
                                        imageKeyDesc.cacheKey = keyboardModel.cacheIdOf(imageKeyDesc);
                                    } else {
                                        // Reached when not shuffling or when the key is fixed: the
                                        // key goes back to its original slot.
                                        imageKeyDesc = (ImageKey) keyDesc;
                                        imageKeyDesc.index = imageKeyDesc.order;
                                        imageKeyDesc.cacheKey = keyboardModel.cacheIdOf(imageKeyDesc);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the setting onto the three key types. Each type is either shuffled or reset to its
     * original order, and a value not listed changes nothing.
     */
    public final void applyDisorderType(DisorderType type) {
        switch (type) {
            case NONE:
                shuffleKeysOfType(KeyType.LETTER, false);
                shuffleKeysOfType(KeyType.SYMBOL, false);
                shuffleKeysOfType(KeyType.DIGIT, false);
                break;
            case ONLY_LETTER:
                shuffleKeysOfType(KeyType.LETTER, true);
                shuffleKeysOfType(KeyType.SYMBOL, false);
                shuffleKeysOfType(KeyType.DIGIT, false);
                break;
            case ONLY_DIGITAL:
                shuffleKeysOfType(KeyType.LETTER, false);
                shuffleKeysOfType(KeyType.SYMBOL, false);
                shuffleKeysOfType(KeyType.DIGIT, true);
                break;
            case ALL:
                shuffleKeysOfType(KeyType.LETTER, true);
                shuffleKeysOfType(KeyType.SYMBOL, true);
                shuffleKeysOfType(KeyType.DIGIT, true);
                break;
        }

    }

    /**
     * Recolours operation keys and records the colours in config. Both colours must be given. Only
     * the current view is redrawn at the end.
     */
    public final void applyOperationKey(SIPOperationKeyType type, Integer background, Integer highlightBackground) {
        if (background == null || highlightBackground == null) {
            return;
        }

        KeyboardModel[] letterRow;
        KeyboardModel[] symbolRow;
        KeyboardModel[] digitRow;

        switch (type) {
            case SIP_OPERATION_KEY_ALL:
                // Every TextKey except SPACE in every model takes the colours directly and joins
                // allKeys for repainting.
                for (int i = 0; i < keyRows.length; i++) {
                    KeyboardModel[] keyboardRow = keyRows[i];
                    if (keyboardRow != null) {
                        for (int j = 0; j < keyboardRow.length; j++) {
                            KeyboardModel keyboardModel = keyboardRow[j];
                            if (keyboardModel != null) {
                                for (int x = 0; x < keyboardModel.textKeys.size(); x++) {
                                    TextKey key = keyboardModel.textKeys.get(x);
                                    if (key.type != KeyType.SPACE) {
                                        key.normalBackground = background;
                                        key.highlightBackground = highlightBackground;
                                        keyboardModel.allKeys.add(key);
                                    }
                                }
                            }
                        }
                    }
                }

                // Stores the colours for every operation kind, so config matches the recoloured
                // keys.
                this.config.doneKeyColors = new int[] {background, highlightBackground};
                this.config.deleteKeyColors = new int[] {background, highlightBackground};
                this.config.switchUpperKeyColors = new int[] {background, highlightBackground};
                this.config.switchLetterKeyColors = new int[] {background, highlightBackground};
                this.config.switchSymbolKeyColors = new int[] {background, highlightBackground};
                break;
            case SIP_OPERATION_KEY_DELETE:
                this.config.deleteKeyColors = new int[] {background, highlightBackground};
                updateKeysOfType(KeyType.DELETE, background, highlightBackground);
                break;
            case SIP_OPERATION_KEY_DONE:
                this.config.doneKeyColors = new int[] {background, highlightBackground};
                updateKeysOfType(KeyType.DONE, background, highlightBackground);
                break;
            case SIP_OPERATION_KEY_SWITCH_LETTER:
                this.config.switchLetterKeyColors = new int[] {background, highlightBackground};
                // The letter-switch operation recolours keys of type BACK.
                updateKeysOfType(KeyType.BACK, background, highlightBackground);
                break;
            case SIP_OPERATION_KEY_SWITCH_SYMBOL:
                this.config.switchSymbolKeyColors = new int[] {background, highlightBackground};
                int switchTargetId = 0;
                letterRow = findRowByType(KeyboardType.LETTER);
                symbolRow = findRowByType(KeyboardType.SYMBOL);
                digitRow = findRowByType(KeyboardType.DIGIT);
                if (type == SIPOperationKeyType.SIP_OPERATION_KEY_SWITCH_LETTER) {
                    if (letterRow == null || letterRow.length <= 0) {
                        break;
                    }
                    switchTargetId = letterRow[0].layoutId;

                    if (symbolRow != null) {
                        for (int i = 0; i < symbolRow.length; i++) {
                            symbolRow[i].updateKeyStyle(KeyType.SWITCH, background, highlightBackground, switchTargetId);
                        }
                    }
                } else if (type == SIPOperationKeyType.SIP_OPERATION_KEY_SWITCH_SYMBOL) {
                    // With no symbol models, this break leaves the whole switch statement. Digit
                    // models then keep their switch keys, but the view is still redrawn.
                    if (symbolRow == null || symbolRow.length <= 0) {
                        break;
                    }
                    // Switch keys on letter and digit models are pointed at the first symbol
                    // model's layoutId.
                    switchTargetId = symbolRow[0].layoutId;
                    if (letterRow != null) {
                        for (int i = 0; i < letterRow.length; i++) {
                            letterRow[i].updateKeyStyle(KeyType.SWITCH, background, highlightBackground, switchTargetId);
                        }
                    }
                }

                // Digit models' switch keys get the same colours and the same target layoutId.
                if (digitRow != null) {
                    for (int i = 0; i < digitRow.length; i++) {
                        digitRow[i].updateKeyStyle(KeyType.SWITCH, background, highlightBackground, switchTargetId);
                    }
                }
                break;
            case SIP_OPERATION_KEY_SWITCH_UPPER:
                this.config.switchUpperKeyColors = new int[] {background, highlightBackground};
                // The upper-case switch operation recolours keys of type CAPSLOCK.
                updateKeysOfType(KeyType.CAPSLOCK, background, highlightBackground);
                break;
            default:
                break;
        }

        // Only the view on screen is redrawn here.
        currentKeyboardView.invalidateView();
    }

    /**
     * Sets the label of SPACE keys in every model. Unlike the back and done setters, it stores
     * nothing in config. Null or empty text changes nothing.
     */
    public final void setSpaceKeyText(String text, Integer textColor, Integer highlightTextColor, int fontSize, Typeface typeface) {
        if (text == null || text.length() == 0) {
            return;
        }

        for (int i = 0; i < keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null) {
                for (int j = 0; j < keyboardRow.length; j++) {
                    KeyboardModel keyboardModel = keyboardRow[j];
                    if (keyboardModel != null) {
                        keyboardModel.updateKeyLabel(KeyType.SPACE, text, textColor, highlightTextColor, fontSize, typeface);
                    }
                }
            }
        }

        currentKeyboardView.invalidateView();
    }

    public final void setBackKeyText(String text, Integer textColor, Integer highlightTextColor, int fontSize, Typeface typeface) {
        if (text == null || text.length() == 0) {
            return;
        }

        // Kept in config as well as applied to each model's BACK keys. The colours are stored only
        // when both are given.
        this.config.backKeyText = text;
        if (textColor != null && highlightTextColor != null) {
            this.config.backKeyTextColors = new int[] {textColor, highlightTextColor};
        }

        for (int i = 0; i < keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null) {
                for (int j = 0; j < keyboardRow.length; j++) {
                    KeyboardModel keyboardModel = keyboardRow[j];
                    if (keyboardModel != null) {
                        keyboardModel.updateKeyLabel(KeyType.BACK, text, textColor, highlightTextColor, fontSize, typeface);
                    }
                }
            }
        }

        currentKeyboardView.invalidateView();
    }

    /**
     * Works like setBackKeyText but for DONE keys, and leaves font size and typeface alone by
     * passing 0 and null.
     */
    public final void setDoneKeyText(String text, Integer textColor, Integer highlightTextColor) {
        if (text == null || text.length() == 0) {
            return;
        }

        this.config.doneKeyText = text;
        if (textColor != null && highlightTextColor != null) {
            this.config.doneKeyTextColors = new int[] {textColor, highlightTextColor};
        }

        for (int i = 0; i < keyRows.length; i++) {
            KeyboardModel[] keyboardRow = keyRows[i];
            if (keyboardRow != null) {
                for (int j = 0; j < keyboardRow.length; j++) {
                    KeyboardModel keyboardModel = keyboardRow[j];
                    if (keyboardModel != null) {
                        keyboardModel.updateKeyLabel(KeyType.DONE, text, textColor, highlightTextColor, 0, null);
                    }
                }
            }
        }

        currentKeyboardView.invalidateView();
    }

    /**
     * Key sound depends on config.buttonClickSound and is played at volume 0.3; haptic feedback
     * depends on config.vibrate.
     */
    public final void onKeyPressed(Key keyDesc) {
        if (config.buttonClickSound) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
            }
        }

        if (config.vibrate) {
            // Vibration uses the long-press haptic constant on the current view.
            currentKeyboardView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }

        if (currentKeyboardView != null && currentKeyboardView.isAccessibilityActive()) {
            // Screen reader users hear the key's text, taken from getKeyText, as a hover event.
            sendAccessibilityText(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, getKeyText(keyDesc));
        }

        if (currentKeyboardView != null && config.keyAnimation) {
            KeyboardModel currentModel = currentKeyboardView.getCurrentModel();
            // With key animation on, a bubble appears when shouldUsePreview allows it. Otherwise
            // the key is highlighted in place and the view redrawn.
            if (shouldUsePreview(keyDesc)) {
                showBubblePreview((ImageKey) keyDesc);
            } else {
                currentModel.setHighlight(keyDesc, true);
                currentKeyboardView.invalidateView();
            }
        }
    }

    /**
     * Only DELETE keys act. They play the key click, when enabled, and then remove the last
     * character. A null key is ignored.
     */
    public final void onDeleteKey(Key keyDesc) {
        if (keyDesc == null) {
            return;
        }

        if (keyDesc.type == KeyType.DELETE) {
            if (config.buttonClickSound) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
                }
            }

            deleteLastChar();
        }
    }

	public final void deleteLastChar() {
		// Returns early only when config.encryptState is true and deleteLastInput() is false.
		if (config.encryptState && !deleteLastInput()) {
			return;
		}
		SipMarker target = inputTarget;
		if (target == null) {
			return;
		}
		SipEditTextBase.ControllerListener listener = (SipEditTextBase.ControllerListener) target;
		// Drops any queued MESSAGE_REFRESH_MASKED_TEXT before the text changes.
		listener.editText.handler.removeMessages(SipEditTextBase.MESSAGE_REFRESH_MASKED_TEXT);
		// Reads encryptState through the field's own controller rather than this controller's
		// config field.
		if (listener.editText.keyboardController.config.encryptState) {
			// With config.encryptState the text is a mask, so it is rebuilt one shorter, e.g. 4
			// characters become a mask of 3; otherwise the last character is cut off. Empty input
			// is left unchanged.
			if (listener.editText.getInputLength() > 0) {
				listener.editText.setText(SipEditTextBase.buildMask(listener.editText
						.getInputLength() - 1));
			}
		} else if (listener.editText.getInputLength() > 0) {
			listener.editText.setText(listener.editText.getText()
					.toString().substring(0,
							listener.editText.getInputLength() - 1));
		}
		// The cursor goes to the end of what remains, and message 3 is announced.
		SipEditTextBase.moveCursor(listener.editText,
				listener.editText.getInputLength());
		announceText(getMessage(3));
	}

	/**
	 * A character is appended only when accepted ends up true and the key passes the inputRegex pattern.
	 */
	public final void commitInput(String key, long cacheKey) {
		boolean accepted;
		SipMarker target = inputTarget;
		if (target == null) {
			return;
		}
		SipEditTextBase.ControllerListener listener = (SipEditTextBase.ControllerListener) target;
		// Example: with a maximum of 6, a character is accepted at length 5, and nothing more at
		// length 6.
		int len = listener.editText.getInputLength();
		int max = listener.editText.getPasswordMaxLength();
		// At or past the maximum length nothing is appended. The input checker is asked only when
		// config.encryptState is false; otherwise accepted is true.
		if (len >= max) {
			accepted = false;
		} else if (listener.editText.inputChecker != null && !listener.editText.keyboardController.config.encryptState) {
			accepted = listener.editText.inputChecker.validate(listener.editText, key);
		} else {
			accepted = true;
		}
		boolean valid = true;
        try {
            // An empty inputRegex accepts any key; otherwise the whole key must match the inputRegex as a
            // regex, and an invalid regex rejects the key instead of throwing.
            valid = TextUtils.isEmpty(config.inputRegex) || Pattern.matches(config.inputRegex, key);
        } catch (PatternSyntaxException e) {
            valid = false;
        }
		if (accepted && valid) {
            // With config.encryptState, the cryptor must also take the key's handle before it is appended.
            if (!config.encryptState || appendInput(cacheKey)) {
                // Drops any queued masked-text refresh before the character is added. Message 2 is
                // announced afterwards.
                listener.editText.handler.removeMessages(SipEditTextBase.MESSAGE_REFRESH_MASKED_TEXT);
                SipEditTextBase.appendCharacter(listener.editText, key);
                announceText(getMessage(2));
            }
		}
	}

}
