/*
 * Holds the shared state of a native text field shown over a Unity player and relays between Unity
 * and the InputView. Unity calls openInput with a JSON configuration, which a posted Runnable
 * parses into the public fields before showing the lazily created InputView; refreshText and
 * forceCloseInput also defer their view work to the UI thread. InputView reads these fields back
 * through instance() and reports edits, closing and the vertical UI offset to Unity through
 * handleNewText, closeInput and updateUIOffset.
 */
package com.dallalia.project.edittext;

import android.app.Activity;

import com.dallalia.project.util.MainThreadHandler;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTextModel {
    /**
     * Lazily created by instance(); InputView and DummyView both reach the model through it, so
     * they share this one object.
     */
    protected static EditTextModel _instance = null;
    /**
     * Built on the first open and reused by every later open, refresh and close.
     */
    protected InputView _inputView = null;

    public String hint;
    /**
     * Maximum character count; zero or less (the parse default is -1) makes InputView install no
     * length filter.
     */
    public int limit;
    public String text;
    public float fontSize;
    /**
     * Field rectangle in pixels; InputView treats the y values as distances upward from the window
     * bottom.
     */
    public double rectBottomY;
    public double rectTopY;
    public double rectLeftX;
    public double rectRightX;
    /**
     * Handed to Color.parseColor in InputView, so they must be in a form it accepts, such as
     * #rrggbb.
     */
    public String textColor;
    public String hintColor;
    public boolean textBold;

    public EditTextModel(){
        this.fontSize = 32;
        this.rectBottomY = 0;
        this.rectTopY = 0;
        this.rectLeftX = 0;
        this.rectRightX = 0;
        this.textColor = "#ffffff";
        this.hintColor = "#666666";
        this.textBold = true;
    }

    public static EditTextModel instance(){
        if( _instance == null ){
            _instance = new EditTextModel();
        }

        return _instance;
    }

    /**
     * Parsing and showing run in a Runnable posted through MainThreadHandler, so this returns
     * before the view changes.
     */
    public void openInput(final String data){
        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                openInputInUiThread(data);
            }
        });
    }

    public void refreshText(final String text){
        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                // Stores the text so a later show() starts from it, and writes it to the view with
                // the watcher detached so Unity is not sent its own text back.
                EditTextModel.this.text = text;

                if( _inputView != null ){
                    _inputView.setTextWithoutListener(text);
                }
            }
        });
    }

    private void openInputInUiThread(final String data){
        try {
            JSONObject jo = new JSONObject(data);
            this.hint = jo.optString("hint", "");
            // -1 when absent, which InputView reads as no limit.
            this.limit = jo.optInt("limit", -1);
            this.text = jo.optString("text", "");

            this.fontSize = (float) jo.optDouble("fontSize", 32);

            this.rectLeftX = jo.optDouble("rectMinX", 0);
            this.rectRightX = jo.optDouble("rectMaxX", 0);
            // rectMinY maps to the bottom edge and rectMaxY to the top, consistent with a y axis
            // that grows upward from the window bottom.
            this.rectBottomY = jo.optDouble("rectMinY", 0);
            this.rectTopY = jo.optDouble("rectMaxY", 0);
            this.textColor = jo.optString("textColor", "#ffffff");
            this.hintColor = jo.optString("hintColor", "#666666");
            this.textBold = jo.optBoolean("textBold", true);

            showInputView();
        } catch ( JSONException e ){
            // Only the JSONObject constructor throws here, because the opt getters fall back to
            // defaults, so malformed JSON leaves every field untouched and shows nothing.
            e.printStackTrace();
        }
    }

    public void forceCloseInput(){
        // closeInput(false) makes Unity receive "finish"; nothing happens if the view was never
        // built or is already hidden.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( _inputView != null && _inputView.isShowing() ) {
                    _inputView.closeInput(false);
                }
            }
        });
    }

    private void showInputView(){
        Activity act = UnityPlayer.currentActivity;
        // Built once against the current Unity activity; later opens reuse it and only refresh its
        // parameters.
        if( _inputView == null ) {
            _inputView = new InputView(act);
        }

        _inputView.show();
    }

    public void invalidateInputView(){
        if( _inputView != null ){
            _inputView.invalidate();
        }
    }

    /**
     * Called by DummyView on Back release; true tells it to consume the key event.
     */
    public boolean handleBackPress(){
        boolean result = false;
        if( _inputView != null && _inputView.isShowing() ) {
            _inputView.closeInput(false);
            result = true;
        }

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // for callback
    protected static String _csObjectName = "_UIInputExManager";
    protected static String _csTextChangedCallback = "TextChangedCallback";
    protected static String _csCloseKeyboardCallback = "CloseKeyboardCallback";

    /**
     * Invoked by InputView's TextWatcher on each user edit with the full current text.
     */
    public void handleNewText(final String text){
        UnityPlayer.UnitySendMessage(_csObjectName, _csTextChangedCallback, text);
    }

    public void closeInput(boolean submit){
        // "submit" comes from the IME Done action or the OK button, "finish" from Back, taps
        // outside the field or a forced close.
        String s = submit?"submit":"finish";
        UnityPlayer.UnitySendMessage(_csObjectName, _csCloseKeyboardCallback, s);
    }

    public void updateUIOffset(int offsetY){
        // Sent as a decimal string, the only argument type UnitySendMessage takes.
        UnityPlayer.UnitySendMessage(_csObjectName, "UpdateUIOffset", "" + offsetY);
    }
}
