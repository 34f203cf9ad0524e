/*
 * Robolectric tests of the KapselSecureStoreManager singleton, which is shared between tests, and
 * of KeyStoreEncryption, each started on an activity from RunningApp. The first test takes a vault
 * through its whole life. The third checks the error codes for calls made with no vault or with
 * null arguments, and for an unlock that the password policy refuses.
 */
package com.sap.maf.html5.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanor.volvofla.RunningApp;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KapselSecureStoreManagerTest {

    /**
     * Fails the test unless the call throws DataVaultException, and returns that exception's error
     * code for the assertion to compare.
     */
    private static int code(org.junit.function.ThrowingRunnable call) {
        return assertThrows(DataVaultException.class, call).getErrorCode();
    }

    @Test
    public void keepsLocksAndMovesTheAppsData() {
        RunningApp app = new RunningApp();
        KapselSecureStoreManager store = KapselSecureStoreManager.getInstance();

        // init binds the singleton to the activity under the name "app"; no vault exists yet, so
        // it is not available.
        store.init(app.controller.get(), "app");
        assertFalse(store.isStoreAvailable());
        // Data added before createStore is expected to be in the vault afterwards, as the read
        // below checks.
        store.addDataToStore("user", "ann");

        store.createStore("Passw0rd!", "app");
        assertTrue(store.isStoreAvailable());
        assertTrue(store.isStoreOpen());
        assertEquals("ann", store.getDataFromStore("user"));

        // Once locked, reads fail until unlockStore gets the right password; a wrong one gives
        // INVALID_PASSWORD.
        store.lockStore();
        assertEquals(8, code(() -> store.getDataFromStore("user")));
        assertEquals(DataVaultException.INVALID_PASSWORD, code(() -> store.unlockStore("wrong")));
        store.unlockStore("Passw0rd!");
        store.addDataToStore("blob", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, store.getByteDataFromStore("blob"));
        assertEquals("ann", store.getDataFromStore("user"));

        // After the change only the new password unlocks, and the earlier data survives.
        store.changeApplicationPassword("Passw0rd!", "N3w-pass");
        store.lockStore();
        assertEquals(DataVaultException.INVALID_PASSWORD, code(() -> store.unlockStore("Passw0rd!")));
        store.unlockStore("N3w-pass");
        assertEquals("ann", store.getDataFromStore("user"));

        // With a timeout of 0, pausing the activity is expected to close the store; after resume
        // it has to be unlocked again.
        store.setTimeout(0);
        app.controller.pause();
        assertFalse(store.isStoreOpen());
        app.controller.resume();
        store.unlockStore("N3w-pass");

        store.removeStore();
        assertFalse(store.isStoreAvailable());

        // A temp vault removed before the real one is made.
        store.init(app.controller.get(), "app3");
        store.removeStore();
        store.createStore("Passw0rd!", "app3");
        assertTrue(store.isStoreAvailable());
        store.removeStore();
    }

    @Test
    public void keyStoreEncryptionDropsAnAesKeyItCannotUnwrap() {
        // Robolectric has no AndroidKeyStore, so no RSA key can wrap or unwrap the AES key.
        RunningApp app = new RunningApp();
        // The preferences file and key names below are the ones the test expects
        // KeyStoreEncryption to read.
        KeyStoreEncryption encryption = new KeyStoreEncryption(app.controller.get());
        SharedPreferences preferences = app.controller.get().getSharedPreferences("keyStoreEncryptedData", Context.MODE_PRIVATE);
        // Seeds a wrapped key and an encrypted value that can't be unwrapped here; apply updates
        // the in-memory preferences at once, so the next read sees them.
        preferences.edit().putString("encryptedAESKey", "AAAA").putString("user", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").apply();
        // An unusable key makes the read return null rather than throw.
        assertNull(encryption.retrieveAndDecrypt("user"));
        // The key that could not be unwrapped is dropped, so that a new one is made.
        assertNull(preferences.getString("encryptedAESKey", null));
    }

    @Test
    public void refusesCallsWithoutAVaultOrKeyAndPasswordsThePolicyRefuses() {
        RunningApp app = new RunningApp();
        KapselSecureStoreManager store = KapselSecureStoreManager.getInstance();
        // A vault is created under "other" and then removed, so no vault exists for the calls that
        // follow.
        store.init(app.controller.get(), "other");
        store.createStore("Passw0rd!", "other");
        store.removeStore();

        // A null name is refused with the same code as the null key and null value further down.
        assertEquals(4, code(() -> store.createStore("Passw0rd!", null)));
        assertEquals(3, code(() -> store.addDataToStore("user", "ann")));
        assertEquals(3, code(() -> store.getByteDataFromStore("user")));
        assertEquals(3, code(() -> store.unlockStore("Passw0rd!")));

        // With a vault in place, a null key or a null String value is expected to fail with code 4
        // rather than 3.
        store.createStore("Passw0rd!", "app2");
        assertEquals(4, code(() -> store.addDataToStore(null, "ann")));
        assertEquals(4, code(() -> store.addDataToStore("user", (String) null)));

        // The policy asks for 12 characters and Passw0rd! has 9, so the unlock after locking is
        // refused.
        DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
        policy.isEnabled = true;
        policy.minLength = 12;
        store.setSecureStorePasswordPolicy(policy);
        assertEquals(12, store.getSecureStorePasswordPolicy().minLength);
        store.lockStore();
        // The plug-in's constant is a String, so the int code goes through String.valueOf before
        // the comparison.
        assertEquals(MAFLogonCoreCDVPlugin.UNLOCK_PASSCODE_POLICY_ERROR,
                String.valueOf(code(() -> store.unlockStore("Passw0rd!"))));
        // The refused vault is forgotten.
        assertEquals(3, code(() -> store.getDataFromStore("user")));
    }
}
