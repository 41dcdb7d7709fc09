/*
 * Builds and manages a floating native EditText window placed over the Unity view at the rectangle
 * held in EditTextModel. The constructor inflates the layout, wires the editor, button and
 * background listeners, and adds a transparent DummyView to the activity's WindowManager once;
 * show() and closeInput() afterwards only toggle its visibility. While shown, a global-layout
 * listener on the activity's content view re-reads the visible display frame whenever the soft
 * keyboard changes it, and adjustViewOffset turns the covered height into an offset for Unity and
 * a new window position. User edits reach Unity through the TextWatcher, which
 * setTextWithoutListener detaches so that text set from code is not reported.
 */
package com.dallalia.project.edittext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallalia.project.unitylog.UnityLogModel;
import com.dallalia.project.util.MainThreadHandler;
import com.dallalia.project.util.PlatformUtils;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class InputView {
    protected Context _context;
    protected View _layoutRootView;
    protected View _layoutContentView;
    protected EditText _editText;
    protected Button _btnOk;

    /**
     * Activity content view whose tree observer reports keyboard-driven layout changes, and whose
     * window token is used when switching input methods.
     */
    protected View _actContentParent;

    protected TextWatcher _textWatcher = null;
    protected ViewTreeObserver.OnGlobalLayoutListener _globalLayoutListener;

    protected DummyView   _rootView;

    /**
     * Full window height in pixels, fixed at construction as the larger of the metrics height and
     * the initial visible frame height.
     */
    protected int _windowHeight = 0;
    protected DisplayMetrics _metrics = null;
    /**
     * Latest visible display frame; its bottom rises while the keyboard is up, and closeInput
     * resets it to the full metrics size.
     */
    protected Rect _visibleRect = null;

    public InputView(Activity act){
        _context = act;

        _textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so Unity always receives
                // the complete string.
                EditTextModel.instance().handleNewText(_editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        _layoutRootView = act.getLayoutInflater().inflate(PlatformUtils.GetResID(act, "layout", "game_dialog_input"), null);
        _layoutContentView = _layoutRootView.findViewById(PlatformUtils.GetResID(act, "id", "layout_content"));
        _editText = (EditText) _layoutRootView.findViewById(PlatformUtils.GetResID(act, "id", "edit_input"));
        _btnOk = (Button) _layoutRootView.findViewById(PlatformUtils.GetResID(act, "id", "btn_ok"));
        // With the button hidden, the IME Done action, Back and taps on the background are the
        // ways to close.
        _btnOk.setVisibility(View.GONE);

        _editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done submits; other actions return false so the system applies its default
                // handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    closeInput(true);
                    handled = true;
                }
                return handled;
            }});
        _editText.addTextChangedListener(_textWatcher);
        _editText.setInputType(InputType.TYPE_CLASS_TEXT);

        _editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIME();
            }
        });

        _btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput(true);
            }
        });

        // handle root layout clicked event
        LinearLayout rootLayout = (LinearLayout) _layoutRootView.findViewById(PlatformUtils.GetResID(act, "id", "layout_root"));
        // Clicks on the root layout that no child consumes close the input without submitting.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityLogModel.instance().log("click layout root");
                closeInput(false);
            }
        });

        _metrics = new DisplayMetrics();
        final Display display = act.getWindowManager().getDefaultDisplay();
        display.getMetrics(_metrics);
        UnityLogModel.instance().log(String.format("InputView.ctor, metrics size=%d, %d", _metrics.widthPixels, _metrics.heightPixels));

        PrintDisplayRealSize(display);

        final Window rootWindow = act.getWindow();
        Rect initRect = UpdateVisiableRect(rootWindow);
        // Example: metrics height 1920 and an initial frame of 0..1800 give _windowHeight 1920.
        _windowHeight = Math.max(_metrics.heightPixels, initRect.height());

        _actContentParent = act.getWindow().getDecorView().findViewById(android.R.id.content);
        _globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UpdateVisiableRect(rootWindow);
                adjustViewOffset();
            }
        };

        // Hosting the layout in DummyView lets its dispatchKeyEvent intercept Back while this
        // window has focus.
        _rootView = new DummyView(_context);

        LinearLayout.LayoutParams layoutViewLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        _rootView.addView(_layoutRootView, layoutViewLP);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this wrap-content window pass to the Unity
        // window beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Added once and never removed here; show and closeInput only change the DummyView's
        // visibility.
        act.getWindowManager().addView(_rootView, params);

        // Focusable so the window can receive key events, including the Back key that DummyView
        // handles.
        _rootView.setFocusable(true);
        _rootView.setFocusableInTouchMode(true);
    }

    protected Rect UpdateVisiableRect(Window rootWindow){
        // NOTE: visiableRect will change when open/close keyboard
        Rect r = new Rect();
        // Fills r with the decor view's visible frame in screen pixels; while the keyboard is up
        // its bottom sits above the keyboard.
        rootWindow.getDecorView().getWindowVisibleDisplayFrame(r);
        _visibleRect = r;

        UnityLogModel.instance().log(String.format("UpdateVisiableRect: left=%d, right=%d, top=%d, bottom=%d",
                r.left, r.right, r.top, r.bottom));

        return r;
    }

    protected void PrintDisplayRealSize(Display display){
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics exists only from API 17, so nothing is logged on older versions.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(realMetrics);
            UnityLogModel.instance().logFormat("PrintDisplayRealSize: %d,%d",
                    realMetrics.widthPixels, realMetrics.heightPixels);
        }
    }

    protected void openIME(){
        // Focus comes first because showSoftInput is aimed at this view.
        _editText.requestFocus();

        InputMethodManager inputMan = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMan.showSoftInput(_editText, 0);
    }

    /**
     * Reapplies the user's default input method, passing the last used subtype only when that
     * method lists it; if the default id is not among the enabled methods, nothing is changed.
     */
    @TargetApi(14)
    void tryChangeInputMethod()
    {
        InputMethodManager inputMan = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        InputMethodSubtype subType = inputMan.getLastInputMethodSubtype();
        UnityLogModel.instance().log("default input method id: " + id);

        List<InputMethodInfo> methodList = inputMan.getEnabledInputMethodList();// input method list
        int methodCount = methodList.size();
        for (int i = 0; i < methodCount; ++i ) {
            InputMethodInfo mi = methodList.get(i);
            if (mi.getId().equals(id)) {
                int subTypeCount = mi.getSubtypeCount();
                boolean findSubType = false;
                for (int j = 0; j < subTypeCount; ++j) {
                    InputMethodSubtype tj = mi.getSubtypeAt(j);
                    if (tj.equals(subType)) {
                        //find the subType at index j
                        UnityLogModel.instance().log("find subtype at index: " + j);
                        findSubType = true;
                        break;
                    }
                }

                if(findSubType){
                    // param token the token from the window that is requesting to change the input method
                    inputMan.setInputMethodAndSubtype(_actContentParent.getWindowToken(), id, subType);
                }else{
                    // param token the token from the window that is requesting to change the input method
                    inputMan.setInputMethod(_actContentParent.getWindowToken(), id);
                }

                UnityLogModel.instance().log("setInputMethod succeed");
                return;
            }
        }
    }

    protected void closeIME(){
        InputMethodManager inputMan = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, which belongs to this overlay window.
        inputMan.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
    }

    public void updateEditTextParams(){
        EditTextModel model = EditTextModel.instance();

        // Cleared with the watcher detached so resetting the field sends Unity no callback.
        setTextWithoutListener("");

        _editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.fontSize);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it.
        _editText.setHintTextColor(Color.parseColor(model.hintColor));
        _editText.setHint(model.hint);
        _editText.setTextColor(Color.parseColor(model.textColor));

        if( model.textBold ){
            _editText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            _editText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // An empty filter array removes any length filter left from a previous open. Because
        // filters are set before the text, an initial text longer than limit is cut to it.
        if( EditTextModel.instance().limit <= 0 )
        {
            _editText.setFilters(new InputFilter[] {});
        }else {
            InputFilter lenFilter = new InputFilter.LengthFilter(EditTextModel.instance().limit);
            _editText.setFilters(new InputFilter[] { lenFilter });
        }

        setTextWithoutListener(model.text);
        // Puts the cursor after the last character of the restored text.
        _editText.setSelection(_editText.getText().length());

        adjustEditTextOffset();
    }

    @TargetApi(16)
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeGlobalOnLayoutListener is the name of the same call before API 16.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public void show(){
        _rootView.setVisibility(View.VISIBLE);

        // Removing first keeps a single registration when show() runs again without a close in
        // between.
        removeOnGlobalLayoutListener(_actContentParent, _globalLayoutListener);
        _actContentParent.getViewTreeObserver().addOnGlobalLayoutListener(_globalLayoutListener);

        updateEditTextParams();

        adjustViewOffset();

        // The keyboard is requested 200 ms after the window is made visible and positioned, not in
        // the same pass.
        MainThreadHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                openIME();
            }
        }, 200);
    }

    public void invalidate(){
    }

    public void adjustViewOffset(){
        // The covered height is the part of the window below the visible frame. Example:
        // _windowHeight 1920, visible top 0 and bottom 1200 give 720; a field bottom 300 px above
        // the window bottom gives offsetY 420, and a covered height under 300 clamps to 0.
        int bottomCoverHeight = _visibleRect.top + _windowHeight - _visibleRect.bottom;
        int offsetY = (int)(bottomCoverHeight - EditTextModel.instance().rectBottomY);
        offsetY = Math.max(0, offsetY);
        // Sent on every layout change while shown, and again from closeInput, where it is normally
        // 0.
        EditTextModel.instance().updateUIOffset(offsetY);

        adjustEditTextOffset();
    }

    public void adjustEditTextOffset(){
        EditTextModel model = EditTextModel.instance();

        {
            // reset edittext
            ViewGroup.LayoutParams oldParams = _editText.getLayoutParams();
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(oldParams);
            // Width spans the model's left to right edges, while height keeps the layout's
            // original value.
            newParams.width = (int) (model.rectRightX - model.rectLeftX);
            _editText.setLayoutParams(newParams);

            // reset padding
            _editText.setPadding(0, 0, 0, 0);

            _editText.setBackgroundColor(Color.TRANSPARENT);

            Activity act = UnityPlayer.currentActivity;
            // Same formula as adjustViewOffset, because updateEditTextParams also calls this
            // method directly.
            int bottomCoverHeight = _visibleRect.top + _windowHeight - _visibleRect.bottom;
            int offsetY = (int)(bottomCoverHeight - EditTextModel.instance().rectBottomY);
            offsetY = Math.max(0, offsetY);

            WindowManager.LayoutParams winParams = (WindowManager.LayoutParams)_rootView.getLayoutParams();
            // TOP|LEFT replaces the BOTTOM gravity set at construction, so x and y become offsets
            // from the top-left corner.
            winParams.gravity = Gravity.TOP | Gravity.LEFT;
            winParams.x = (int)model.rectLeftX;
            // Converts the field's top edge, measured upward from the bottom, into a top-down y
            // and then lifts it by offsetY. Example: 1920 - 360 - 420 + 0 = 1140.
            winParams.y = (int)(_windowHeight - model.rectTopY) - offsetY + _visibleRect.top;
            act.getWindowManager().updateViewLayout(_rootView, winParams);
        }
    }

    public boolean isShowing(){
        // Only VISIBLE counts as showing; closeInput sets GONE.
        return _rootView.getVisibility() == View.VISIBLE;
    }

    public void setTextWithoutListener(String text){
        // The watcher is detached around setText so text set from code does not reach Unity as a
        // user edit.
        _editText.removeTextChangedListener(_textWatcher);
        _editText.setText(text);
        _editText.addTextChangedListener(_textWatcher);
    }

    public void closeInput(boolean submit){
        // Cleared first, with the watcher detached, so Unity gets no text callback for the reset.
        setTextWithoutListener("");

        removeOnGlobalLayoutListener(_actContentParent, _globalLayoutListener);
        closeIME();

        // With the keyboard hidden, the frame is reset to the metrics size. The covered height
        // then becomes _windowHeight minus the metrics height, which is 0 when the two match.
        _visibleRect = new Rect(0, 0, _metrics.widthPixels, _metrics.heightPixels);
        adjustViewOffset();

        // Hidden rather than removed, so the next show() reuses this window.
        _rootView.setVisibility(View.GONE);

        // Unity is told last, after the keyboard hide request and the offset reset have been
        // issued.
        EditTextModel.instance().closeInput(submit);
    }
}
