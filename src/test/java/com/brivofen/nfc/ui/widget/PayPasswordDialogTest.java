/*
 * Types a PIN on PayPasswordDialog's keypad and checks its length counter, the confirm button, the
 * filled-digit indicators and the submitted value. The dialog gets a fresh RSA public key. The
 * test decrypts what the listener receives with the matching private key, so the PIN must leave
 * the dialog enciphered.
 */
package com.brivofen.nfc.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brivofen.nfc.utils.RsaEncryptorTest;

import java.security.KeyPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordDialogTest {

    @Test
    public void sixDigitsEnableConfirmAndThePinGoesOutEnciphered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPair keys = RsaEncryptorTest.keyPair();
        final String[] submitted = { null };
        PayPasswordDialog dialog = new PayPasswordDialog(activity, "7890");
        dialog.setPublicKey(RsaEncryptorTest.publicKey(keys));
        dialog.showWithAmount(new PasswordListener() {
            public void onPasswordSubmit(String password) {
                submitted[0] = password;
            }

            public void onCancel() {
            }
        }, 1234);
        // Keypad rows are its children and keys are the rows' children. Row 0 holds digits 1 and
        // 2, and slot 2 of row 3 deletes.
        ViewGroup keypad = (ViewGroup) dialog.findViewById(19084032);
        View one = ((ViewGroup) keypad.getChildAt(0)).getChildAt(0);
        View two = ((ViewGroup) keypad.getChildAt(0)).getChildAt(1);
        View delete = ((ViewGroup) keypad.getChildAt(3)).getChildAt(2);

        // Delete on an empty PIN keeps the length at 0.
        delete.performClick();
        assertEquals(0, dialog.passwordLength);
        for (int i = 0; i < 5; i++) {
            one.performClick();
        }
        assertEquals(5, dialog.passwordLength);
        // Below six digits confirm is disabled, and a click on it submits nothing.
        assertFalse(dialog.confirmButton.isEnabled());
        dialog.confirmButton.performClick();
        assertNull(submitted[0]);

        two.performClick();
        assertTrue(dialog.confirmButton.isEnabled());
        one.performClick(); // a seventh digit is ignored
        assertEquals(6, dialog.passwordLength);
        delete.performClick();
        assertEquals(5, dialog.passwordLength);
        assertFalse(dialog.confirmButton.isEnabled());
        // keyButtons mark filled positions. After the sixth digit is deleted, index 5 is cleared
        // and index 4 stays selected.
        assertFalse(((View) dialog.keyButtons.get(5)).isSelected());
        assertTrue(((View) dialog.keyButtons.get(4)).isSelected());
        two.performClick();
        assertTrue(dialog.confirmButton.isEnabled());

        dialog.confirmButton.performClick();
        // The listener gets base-64 RSA ciphertext that decrypts to the digits typed, 111112.
        assertEquals("111112", new String(RsaEncryptorTest.decrypt(keys, submitted[0]), "UTF-8"));
    }
}
