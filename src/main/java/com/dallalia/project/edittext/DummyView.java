/*
 * Transparent LinearLayout that hosts the input window's views and catches the Back key: on its
 * release it asks the shared EditTextModel to close the input, and consumes the event only when a
 * view was actually showing.
 */
package com.dallalia.project.edittext;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class DummyView extends LinearLayout {

    public DummyView(Context context){
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("Main", "DummyView.dispatchKeyEvent");

        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (  event.getAction() == KeyEvent.ACTION_UP ) {


                boolean handled = EditTextModel.instance().handleBackPress();
                if( handled ) {
                    Log.d("Main", "DummyView handled key event");
                    return true;
                }

            }
        }

        return super.dispatchKeyEvent(event);
    }
}
