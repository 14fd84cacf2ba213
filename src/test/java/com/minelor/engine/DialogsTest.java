/*
 * Robolectric tests that start the game through GameHost and drive GameActivity's dialogs by id
 * and its UI handler by message code. Each test shows a dialog, checks its message against a
 * string resource, clicks a button and checks whether the dialog closes, the activity finishes or
 * a help page opens. The unzip test follows one message order: 1000 opens progress, 1002 updates
 * it, 1001 fails and 1003 starts the game, after which the engine's recorded init calls are
 * counted.
 */
package com.minelor.engine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static final String HELP = "https://support.google.com/googleplay/answer/1050566?hl=";
    private GameActivity a;

    @Before
    public void startGame() throws Exception {
        // Each test gets a fresh activity, started by GameHost with "gplay".
        a = GameHost.start("gplay");
    }

    private static String text(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private AlertDialog show(int id, int msg) {
        a.showDialog(id);
        // Lets queued main-thread work run before the latest dialog is read.
        GameHost.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(msg), text(d));
        return d;
    }

    private static void click(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        GameHost.idle();
        // Every button is expected to close its dialog.
        assertFalse(d.isShowing());
    }

    private void send(int what, int arg) {
        // what is the message code and arg becomes arg1, such as a percent; arg2 is always 0.
        GameActivity.uiHandler.sendMessage(Message.obtain(null, what, arg, 0));
        GameHost.idle();
    }

    @Test
    public void exitDialogNoStaysYesFinishes() {
        // Id 1 is the exit dialog: No keeps the game running, Yes finishes it.
        click(show(1, R.string.dialog_msg_exit_game), BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        click(show(1, R.string.dialog_msg_exit_game), BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void errorDialogOkFinishes() {
        click(show(3, R.string.dialog_msg_sd_space_not_enough), BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void warningDialogsOkClosesAndLearnMoreOpensLocalizedHelp() {
        Locale saved = Locale.getDefault();
        try {
            // Canadian French gives language fr and country ca, so the link shows both are taken
            // from the default locale.
            Locale.setDefault(Locale.CANADA_FRENCH);
            click(show(5, R.string.dialog_msg_cannot_connect), BUTTON_POSITIVE);
            // OK only closes the dialog; no activity starts.
            assertNull(shadowOf(a).getNextStartedActivity());
            click(show(5, R.string.dialog_msg_cannot_connect), BUTTON_NEGATIVE);
            Intent help = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, help.getAction());
            assertEquals(HELP + "fr&gl=ca", help.getDataString());
            // A locale with no country still expects gl=de, the language code.
            Locale.setDefault(new Locale("de"));
            click(show(6, R.string.dialog_msg_billing_not_supported), BUTTON_NEGATIVE);
            assertEquals(HELP + "de&gl=de", shadowOf(a).getNextStartedActivity().getDataString());
            assertFalse(a.isFinishing());
        } finally {
            // The default locale is global, so it is restored for the other tests.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void purchasedDialogOkClosesAndProgressDialogShows() {
        click(show(7, R.string.dialog_msg_payment_purchased), BUTTON_POSITIVE);
        assertFalse(a.isFinishing());
        a.showDialog(10);
        Dialog p = ShadowDialog.getLatestDialog();
        assertTrue(p instanceof ProgressDialog && p.isShowing());
        // Dialog id 10 is a progress dialog the user cannot cancel.
        assertFalse(shadowOf(p).isCancelable());
    }

    @Test
    public void unzipMessagesShowProgressThenFailOrStartTheGame() throws Exception {
        send(1000, 0);
        Dialog p = ShadowDialog.getLatestDialog();
        assertTrue(p instanceof ProgressDialog && p.isShowing());
        // Message 1000 opens unpacking at 0%; 1002 then sets arg1 as the percent, so 42 shows 42%.
        assertEquals("Unpacking game data: 0%", text(p));
        send(1002, 42);
        assertEquals("Unpacking game data: 42%", text(p));
        send(1001, 0);
        assertFalse(p.isShowing());
        // 1001 closes the progress dialog and shows the unzip failure message.
        assertEquals(a.getString(R.string.dialog_msg_unzip_failed), text(ShadowDialog.getLatestDialog()));
        send(1000, 0);
        p = ShadowDialog.getLatestDialog();
        send(1003, 0);
        assertFalse(p.isShowing());
        // By the end, the recorded engine calls must hold exactly two GL2JNILib.init entries, with
        // 1003 having started the game.
        assertEquals(2, GameHost.engine().stream().filter("GL2JNILib.init()"::equals).count());
    }
}
