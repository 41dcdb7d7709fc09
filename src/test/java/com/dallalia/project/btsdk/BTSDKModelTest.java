/*
 * Exercises the channel SDK model the way the game calls it: initialization, login, logout,
 * payment, server entry with role reports, the exit dialog and the store dialogs. Each test
 * launches the game and takes the model that the activity installed. Results are read from the
 * DispatchLuaEvent messages Unity heard, and the main looper is idled whenever the model does its
 * work there. SuperHelper's test hooks set the signed-in user and whether a payment is paid.
 */
package com.dallalia.project.btsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dallalia.project.GameTestBase;
import com.supersdk.presenter.SuperHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel SDK's jobs (J4 to J10), as the game's C# code calls the model that the launcher
 * activity installs.
 */
public class BTSDKModelTest extends GameTestBase {

    private BTSDKModel sdk;

    @Before
    public void startGame() throws Exception {
        launch();
        // The launched activity's model is cast to BTSDKModel, so these tests run only when the
        // activity installs that model.
        sdk = (BTSDKModel) activity.getSdkModel();
    }

    private void initSdk() {
        // Init must start on this first call, and idling finishes it.
        assertTrue(sdk.TryInitSDK());
        idle();
    }

    /** The text of the last event of that name that Lua received, or null. */
    private static String event(String name) {
        String prefix = "_PlatformSDK.DispatchLuaEvent(" + name + ":";
        List<String> events = heard(prefix);
        String last = events.isEmpty() ? null : events.get(events.size() - 1);
        // Takes the text between the "name:" prefix and the closing parenthesis of the latest
        // matching event; for example "…(OnLogoutSucceed:)" gives an empty string.
        return last == null ? null : last.substring(prefix.length(), last.length() - 1);
    }

    @Test
    public void initStartsOnceOnTheMainThread() {
        assertTrue(sdk.TryInitSDK());
        // A second call while init is still pending returns false.
        assertFalse(sdk.TryInitSDK());
        assertFalse(sdk.IsInitSucceed());
        idle();
        // Success is set only after the main looper runs the queued init.
        assertTrue(sdk.IsInitSucceed());
        assertFalse(sdk.TryInitSDK());
        // Init success is dispatched as an event with no text.
        assertEquals("", event("OnInitSucceed"));
    }

    @Test
    public void loginForwardsOnlyTheUserIdAndToken() throws Exception {
        initSdk();
        // Signs a user in through the test hook before login, so the SDK has an id and token to
        // return.
        SuperHelper.geApi().signInForTest("u42", "t-9");
        sdk.loginSdk();
        idle();
        JSONObject login = new JSONObject(event("OnLoginSucceed"));
        // The login event carries exactly the two fields, id and token, and nothing else.
        assertEquals(2, login.length());
        assertEquals("u42", login.getString("super_user_id"));
        assertEquals("t-9", login.getString("token"));
        assertNull(event("LoginCancel"));
    }

    @Test
    public void loginWithNobodySignedInIsCancelled() {
        initSdk();
        sdk.loginSdk();
        idle();
        // With nobody signed in, login ends in LoginCancel with a reason and no success event.
        assertTrue(event("LoginCancel").contains("reason"));
        assertNull(event("OnLoginSucceed"));
    }

    @Test
    public void logout() {
        initSdk();
        assertTrue(sdk.logoutSdk());
        idle();
        assertEquals("", event("OnLogoutSucceed"));
    }

    @Test
    public void payMapsTheOrderAndOnlyAPaidOrderSucceeds() throws Exception {
        initSdk();
        // A sample order from the game, with its product, amount, order id and server id.
        String order = "{\"productID\":7,\"productName\":\"Gems\",\"amount\":600,\"cpOrderID\":\"A7\",\"serverID\":3}";
        long before = System.currentTimeMillis();
        sdk.pay(order);
        idle();
        JSONObject failed = new JSONObject(event("OnBuyFail"));
        String orderNumber = failed.getString("game_order_sn");
        assertTrue(orderNumber.endsWith("A7"));
        // The order number is a timestamp followed by cpOrderID; dropping the last two characters,
        // the length of "A7", leaves a time no earlier than the test start.
        assertTrue(Long.parseLong(orderNumber.substring(0, orderNumber.length() - 2)) >= before);
        assertEquals("7", failed.getString("good_id"));
        assertEquals(600, failed.getInt("money"));
        assertEquals("3", failed.getString("service_id"));
        // Until the test hook marks the order as paid, the same order fails and no success is
        // reported.
        assertNull(event("OnBuySucceed"));

        SuperHelper.geApi().setPaidForTest(true);
        sdk.pay(order);
        idle();
        assertEquals("Gems", new JSONObject(event("OnBuySucceed")).getString("good_name"));
    }

    @Test
    public void roleDataReachesTheSdkOnlyAfterServerEntryIsAllowed() {
        initSdk();
        sdk.CanEnter("{\"serviceId\":\"s1\",\"serviceName\":\"One\"}");
        // An entry with a serviceId is allowed, and that id is echoed in the event.
        assertEquals("{\"serviceId\":\"s1\",\"iscanenter\":true}", event("OnSetEnterGameListen"));
        sdk.LogRoleInfo("{\"roleID\":\"r1\",\"roleLevel\":12,\"power\":900}");
        idle();
        assertTrue(heard().toString().contains("角色上报成功 {"));
        // The role report reaches the log with power sent as the string "900".
        assertTrue(heard().toString().contains("\"power_value\":\"900\""));

        sdk.CanEnter("{\"serviceName\":\"None\"}");
        // An entry without serviceId is refused, with an empty id.
        assertEquals("{\"serviceId\":\"\",\"iscanenter\":false}", event("OnSetEnterGameListen"));
        sdk.LogRoleInfo("{\"roleID\":\"r2\"}");
        idle();
        // After a refused entry, role r2 is not reported anywhere.
        assertFalse(heard().toString().contains("r2"));
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        initSdk();
        assertTrue(sdk.showPlatformExitDialog());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and leaves the game running, with no exit event.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(event("OnExitGame"));

        // Back opens a new exit dialog instead of finishing the activity.
        activity.onBackPressed();
        AlertDialog back = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(back != dialog && back.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storesOpenByTypeAndTopUpReportsOnlyWithAListener() {
        initSdk();
        sdk.GmStore();
        AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each store method opens an alert titled with its store type.
        assertEquals("GMStore", shadowOf(store).getTitle().toString());
        store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the GM store dispatches OnOpenStore with no text.
        assertEquals("", event("OnOpenStore"));

        sdk.SuperDiscount();
        assertEquals("SuperDiscount", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        sdk.OpenResourceStore();
        AlertDialog resources = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ResourcesStore", shadowOf(resources).getTitle().toString());
        resources.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The count is still one, so confirming the resource store dispatched no second
        // OnOpenStore event.
        assertEquals(1, heard("_PlatformSDK.DispatchLuaEvent(OnOpenStore:").size());
    }
}
