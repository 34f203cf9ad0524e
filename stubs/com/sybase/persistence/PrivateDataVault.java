// Stand-in for the data vault library (com.sybase.persistence), which no registry serves: a vault
// per id, kept as a file under the app's files folder. Values are encrypted with AES under a key
// made (PBKDF2) from the password, the caller's salt and the vault's own random salt; a null
// password means the default password. A vault is unlocked when created, locked when loaded.
package com.sybase.persistence;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PrivateDataVault extends DataVault
{
    private static final String DEFAULT_PASSWORD = "default";
    private static final String CHECK = "data vault";
    private static final String VALUE = "value.";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static File folder;

    private final File file;
    private final Properties data;
    private SecretKey key;
    private int lockTimeout;
    private long lastReset;

    private PrivateDataVault(File file, Properties data)
    {
        this.file = file;
        this.data = data;
    }

    /** Keeps the vaults in the context's files folder. */
    public static void init(Context context)
    {
        folder = new File(context.getFilesDir(), "datavault");
        folder.mkdirs();
    }

    private static File file(String id)
    {
        if (id == null)
        {
            throw new DataVaultException("Vault id is null", DataVaultException.INVALID_ARGUMENT);
        }
        if (folder == null)
        {
            throw new DataVaultException("init was not called", DataVaultException.NO_SUCH_VAULT);
        }
        return new File(folder, id + ".vault");
    }

    public static boolean vaultExists(String id)
    {
        return file(id).exists();
    }

    public static PrivateDataVault createVault(String id, String password)
    {
        return createVault(id, password, null);
    }

    public static PrivateDataVault createVault(String id, String password, String salt)
    {
        File file = file(id);
        if (file.exists())
        {
            throw new DataVaultException("Vault exists: " + id, DataVaultException.VAULT_EXISTS);
        }
        byte[] vaultSalt = new byte[16];
        RANDOM.nextBytes(vaultSalt);
        PrivateDataVault vault = new PrivateDataVault(file, new Properties());
        vault.data.setProperty("salt", Base64.getEncoder().encodeToString(vaultSalt));
        vault.key = vault.deriveKey(password, salt);
        vault.setPasswordFields(password);
        vault.resetLockTimeout();
        return vault;
    }

    /** The stored vault, locked. */
    public static PrivateDataVault getVault(String id)
    {
        File file = file(id);
        if (!file.exists())
        {
            throw new DataVaultException("No vault: " + id, DataVaultException.NO_SUCH_VAULT);
        }
        Properties data = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            data.load(in);
        }
        catch (IOException ex)
        {
            throw new DataVaultException(ex.toString(), DataVaultException.IO_ERROR);
        }
        return new PrivateDataVault(file, data);
    }

    public static void deleteVault(String id)
    {
        file(id).delete();
    }

    public void unlock(String password)
    {
        unlock(password, null);
    }

    /** Refuses a wrong password, and a right one that the password policy does not accept. */
    public void unlock(String password, String salt)
    {
        SecretKey candidate = checkPassword(password, salt);
        if (password != null && !getPasswordPolicy().accepts(password))
        {
            throw new DataVaultException("Password does not meet the password policy", DataVaultException.PASSWORD_POLICY);
        }
        key = candidate;
        resetLockTimeout();
    }

    public void lock()
    {
        key = null;
    }

    /** Also locks the vault when its lock timeout (seconds, if above 0) has run out. */
    public boolean isLocked()
    {
        if (key != null && lockTimeout > 0 && SystemClock.elapsedRealtime() - lastReset > lockTimeout * 1000L)
        {
            key = null;
        }
        return key == null;
    }

    public void setLockTimeout(int seconds)
    {
        lockTimeout = seconds;
    }

    public void resetLockTimeout()
    {
        lastReset = SystemClock.elapsedRealtime();
    }

    public boolean isDefaultPasswordUsed()
    {
        return Boolean.parseBoolean(data.getProperty("default"));
    }

    /** Re-encrypts every value under the new password; a null new password means the default. */
    public void changePassword(String oldPassword, String oldSalt, String newPassword, String newSalt)
    {
        SecretKey oldKey = checkPassword(oldPassword, oldSalt);
        SecretKey newKey = deriveKey(newPassword, newSalt);
        for (DVDataName name : names())
        {
            String property = VALUE + name.getName();
            data.setProperty(property, name.getType() + ":" + encrypt(newKey, decrypt(oldKey, data.getProperty(property).substring(2))));
        }
        key = newKey;
        setPasswordFields(newPassword);
    }

    public DVDataName[] getDataNames()
    {
        requireUnlocked();
        return names().toArray(new DVDataName[0]);
    }

    public byte[] getValue(String name)
    {
        requireUnlocked();
        String stored = data.getProperty(VALUE + name);
        return stored == null ? null : decrypt(key, stored.substring(2));
    }

    /** A null value removes the name. */
    public void setValue(String name, byte[] value)
    {
        put(name, TYPE_BINARY, value);
    }

    public String getString(String name)
    {
        byte[] value = getValue(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public void setString(String name, String value)
    {
        put(name, TYPE_STRING, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public void setPasswordPolicy(DVPasswordPolicy policy)
    {
        data.setProperty("policy", policy.isEnabled + "," + policy.minLength + "," + policy.hasDigits + ","
                + policy.hasUpper + "," + policy.hasLower + "," + policy.hasSpecial);
        save();
    }

    public DVPasswordPolicy getPasswordPolicy()
    {
        DVPasswordPolicy policy = new DVPasswordPolicy();
        String stored = data.getProperty("policy");
        if (stored != null)
        {
            String[] fields = stored.split(",");
            policy.isEnabled = Boolean.parseBoolean(fields[0]);
            policy.minLength = Integer.parseInt(fields[1]);
            policy.hasDigits = Boolean.parseBoolean(fields[2]);
            policy.hasUpper = Boolean.parseBoolean(fields[3]);
            policy.hasLower = Boolean.parseBoolean(fields[4]);
            policy.hasSpecial = Boolean.parseBoolean(fields[5]);
        }
        return policy;
    }

    private void put(String name, int type, byte[] value)
    {
        requireUnlocked();
        if (name == null)
        {
            throw new DataVaultException("Data name is null", DataVaultException.INVALID_ARGUMENT);
        }
        if (value == null)
        {
            data.remove(VALUE + name);
        }
        else
        {
            data.setProperty(VALUE + name, type + ":" + encrypt(key, value));
        }
        save();
    }

    private List<DVDataName> names()
    {
        List<DVDataName> names = new ArrayList<>();
        for (String property : data.stringPropertyNames())
        {
            if (property.startsWith(VALUE))
            {
                names.add(new DVDataName(property.substring(VALUE.length()), data.getProperty(property).charAt(0) - '0'));
            }
        }
        return names;
    }

    private void requireUnlocked()
    {
        if (isLocked())
        {
            throw new DataVaultException("Vault is locked", DataVaultException.VAULT_LOCKED);
        }
    }

    private void setPasswordFields(String password)
    {
        data.setProperty("check", encrypt(key, CHECK.getBytes(StandardCharsets.UTF_8)));
        data.setProperty("default", String.valueOf(password == null));
        save();
    }

    /** The key of the password, if it is the vault's. */
    private SecretKey checkPassword(String password, String salt)
    {
        SecretKey candidate = deriveKey(password, salt);
        try
        {
            if (Arrays.equals(CHECK.getBytes(StandardCharsets.UTF_8), decrypt(candidate, data.getProperty("check"))))
            {
                return candidate;
            }
        }
        catch (DataVaultException wrongKey)
        {
            // A wrong key fails the padding check.
        }
        throw new DataVaultException("Wrong password", DataVaultException.INVALID_PASSWORD);
    }

    private SecretKey deriveKey(String password, String salt)
    {
        byte[] vaultSalt = Base64.getDecoder().decode(data.getProperty("salt"));
        byte[] callerSalt = (salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8);
        byte[] allSalt = Arrays.copyOf(vaultSalt, vaultSalt.length + callerSalt.length);
        System.arraycopy(callerSalt, 0, allSalt, vaultSalt.length, callerSalt.length);
        char[] chars = (password == null ? DEFAULT_PASSWORD : password).toCharArray();
        try
        {
            byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(chars, allSalt, 2000, 128)).getEncoded();
            return new SecretKeySpec(bytes, "AES");
        }
        catch (GeneralSecurityException ex)
        {
            throw new DataVaultException(ex.toString(), DataVaultException.INVALID_PASSWORD);
        }
    }

    private static String encrypt(SecretKey key, byte[] value)
    {
        try
        {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(value);
            byte[] all = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(all);
        }
        catch (GeneralSecurityException ex)
        {
            throw new DataVaultException(ex.toString(), DataVaultException.INVALID_PASSWORD);
        }
    }

    private static byte[] decrypt(SecretKey key, String stored)
    {
        try
        {
            byte[] all = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return cipher.doFinal(all, 16, all.length - 16);
        }
        catch (GeneralSecurityException ex)
        {
            throw new DataVaultException(ex.toString(), DataVaultException.INVALID_PASSWORD);
        }
    }

    private void save()
    {
        try (OutputStream out = new FileOutputStream(file))
        {
            data.store(out, null);
        }
        catch (IOException ex)
        {
            throw new DataVaultException(ex.toString(), DataVaultException.IO_ERROR);
        }
    }
}
