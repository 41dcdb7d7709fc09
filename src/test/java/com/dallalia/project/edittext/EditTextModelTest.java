/*
 * Opens the input overlay from a JSON description of a field, as Unity does, and checks the
 * EditText's text, hint, colours, style, size, length limit and position. It also checks the
 * messages sent back to Unity. Opening is posted, so each open is followed by idle before the view
 * is read. Done submits, while a tap outside, back and pausing close with finish instead.
 */
package com.dallalia.project.edittext;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallalia.project.GameTestBase;
import com.dallalia.project.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The text input overlay (J12), opened as Unity opens it over the game screen.
 */
public class EditTextModelTest extends GameTestBase {

    /**
     * The rect spans x 100 to 500, so the expected width is 500 − 100 = 400 and the window's x is
     * rectMinX. The colours are expected as Color.RED and Color.GREEN, and the limit of 5 becomes
     * the first InputFilter.
     */
    private static final String FIELD = "{\"hint\":\"Name\",\"text\":\"Bob\",\"limit\":5,\"fontSize\":40,"
            + "\"rectMinX\":100,\"rectMaxX\":500,\"rectMinY\":300,\"rectMaxY\":400,"
            + "\"textColor\":\"#ff0000\",\"hintColor\":\"#00ff00\",\"textBold\":false}";

    /**
     * Prefix of the close message; its argument is either submit or finish.
     */
    private static final String CLOSED = "_UIInputExManager.CloseKeyboardCallback(";

    @Before
    public void startGame() throws Exception {
        launch();
    }

    /**
     * openInput posts its work, so idle runs it before the view is taken from the model.
     */
    private InputView open() {
        EditTextModel.instance().openInput(FIELD);
        idle();
        InputView view = EditTextModel.instance()._inputView;
        assertTrue(view.isShowing());
        return view;
    }

    @Test
    public void overlayShowsTheFieldAndReportsTypingAndDone() {
        InputView view = open();
        EditText edit = view._editText;
        assertEquals("Bob", edit.getText().toString());
        assertEquals("Name", edit.getHint().toString());
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(Color.GREEN, edit.getHintTextColors().getDefaultColor());
        assertEquals(Typeface.NORMAL, edit.getTypeface().getStyle());
        assertEquals(40f, edit.getTextSize(), 0.01f);
        assertEquals(5, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());
        assertEquals(400, edit.getLayoutParams().width);
        assertEquals(100, ((WindowManager.LayoutParams) view._rootView.getLayoutParams()).x);
        assertTrue(heard().toString().contains("_UIInputExManager.UpdateUIOffset("));

        // Typing reports the new text to Unity. refreshText, which comes from Unity, sets the text
        // without sending a TextChangedCallback for Carol.
        edit.setText("Alice");
        assertTrue(heard().contains("_UIInputExManager.TextChangedCallback(Alice)"));
        EditTextModel.instance().refreshText("Carol");
        idle();
        assertEquals("Carol", edit.getText().toString());
        assertFalse(heard().toString().contains("Carol"));

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(heard().contains(CLOSED + "submit)"));
        assertFalse(view.isShowing());
    }

    @Test
    public void tapOutsideBackAndPauseCloseWithoutSubmitting() {
        InputView view = open();
        // A click on the root layout outside the field closes the overlay with finish.
        view._layoutRootView.findViewById(R.id.layout_root).performClick();
        assertFalse(view.isShowing());
        assertTrue(heard().contains(CLOSED + "finish)"));

        open();
        // Back is consumed while the overlay shows; once the overlay is closed, the same key is
        // not consumed.
        assertTrue(view._rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(view.isShowing());
        assertFalse(view._rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        open();
        // Pausing closes the open overlay. By now there are three finish messages, one per close,
        // and none with submit.
        controller.pause();
        assertFalse(view.isShowing());
        assertEquals(3, heard(CLOSED + "finish)").size());
        assertFalse(heard().contains(CLOSED + "submit)"));
    }

    @Test
    public void malformedJsonShowsNothing() {
        // The JSON is cut short, so the model creates no view at all.
        EditTextModel.instance().openInput("{\"hint\":");
        idle();
        assertNull(EditTextModel.instance()._inputView);
    }
}
