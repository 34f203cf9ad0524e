/*
 * Encrypts string values with AES and keeps them Base64-encoded in a private SharedPreferences
 * file, with the AES key itself wrapped by an RSA key pair held in the Android KeyStore.
 * encryptAndStore and retrieveAndDecrypt go through encryptAES and decryptAES, which each ask
 * getAESKey for the key. getAESKey either creates random key bytes and wraps them with encryptRSA,
 * or unwraps the stored bytes with decryptRSA; both RSA methods get the key pair from getEntry,
 * which creates it on first use. The context and preferences are static fields set by the
 * constructor, so an instance must be built before any method runs, and all instances share the
 * last values set. Failures are logged and reported as null rather than thrown.
 */
package com.sap.maf.html5.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreEncryption {
	private static final String SHARED_PREFERENCES_NAME = "keyStoreEncryptedData";
	/**
	 * Only encryptRSA names this provider; decryptRSA and the AES methods let the platform choose
	 * one.
	 */
	private static final String CIPHER_PROVIDER = "AndroidOpenSSL";
	public static final String RSA_CIPHER = "RSA/ECB/PKCS1Padding";
	private static final String AES_CIPHER = "AES/CBC/PKCS7Padding";
	/**
	 * Equals the AES block size in bytes; encryptAES writes this many IV bytes ahead of the
	 * ciphertext and decryptAES reads the same count back, so the stored layout depends on both
	 * agreeing.
	 */
	private static final int IV_LENGTH = 16;
	/**
	 * Static so that getEntry can hand it to KeyPairGeneratorSpec.Builder; it stays null until the
	 * constructor has run once.
	 */
	private static Context context;
	/**
	 * Holds both the encrypted values under caller keys and the wrapped AES key under
	 * "encryptedAESKey", so a caller using that name as its own key would overwrite the AES key.
	 */
	private static SharedPreferences sharedPreferences;

	KeyStoreEncryption(Context context) {
		KeyStoreEncryption.context = context;
		// MODE_PRIVATE limits the file to this application.
		sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Encrypt the given String with AES, encode the result to a Base64 String,
	 * and store it in the application's SharedPreferences.
	 *
	 * @param key SharedPreferences key
	 * @param value Data to be encrypted
	 */
	void encryptAndStore(String key, String value) {
		// value must not be null, since encryptAES calls getBytes on it directly.
		byte[] encryptedBytes = encryptAES(value);
		// Nothing is stored when encryption failed; the cause has been logged.
		if (encryptedBytes == null) {
			return;
		}
		// Base64.DEFAULT output may contain line breaks; retrieveAndDecrypt decodes with the same
		// flag, which accepts them.
		String encodedData = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a read right after this call already sees the new value.
		sharedPreferences.edit().putString(key, encodedData).apply();
	}

	/**
	 * Retrieve the Base64-encoded, AES-encrypted value from the application's SharedPreferences,
	 * and decrypt it.
	 *
	 * @param key SharedPreferences key
	 */
	String retrieveAndDecrypt(String key) {
		String decryptedPassword = null;
		// null is returned both when the key was never stored and when decryption fails, so
		// callers can't tell the two cases apart from the result.
		String encodedData = sharedPreferences.getString(key, null);
		if (encodedData != null) {
			byte[] encryptedBytes = Base64.decode(encodedData, Base64.DEFAULT);
			decryptedPassword = decryptAES(encryptedBytes);
		}

		return decryptedPassword;
	}

	/**
	 * Use the platform's OS to RSA-encrypt the given byte array.
	 */
	private byte[] encryptRSA(byte[] plainTextBytes) {
		// Loading the entry may generate the key pair as a side effect, so the first call can take
		// noticeably longer.
		KeyStore.PrivateKeyEntry keyEntry = getEntry();
		byte[] encryptedBytes = null;

		if (keyEntry != null) {
			try {
				Cipher cipher = Cipher.getInstance(RSA_CIPHER, CIPHER_PROVIDER);

				// Encryption needs only the public key from the entry's certificate; decryptRSA
				// uses the private key of the same entry.
				RSAPublicKey publicKey = (RSAPublicKey) keyEntry.getCertificate().getPublicKey();
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				// With PKCS1 padding the input may be at most the modulus length minus 11 bytes,
				// so a 2048-bit key (256 bytes) accepts up to 245; getAESKey passes 64.
				encryptedBytes = cipher.doFinal(plainTextBytes);
			} catch (InvalidKeyException ike) {
				MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to InvalidKeyException " + ike.getLocalizedMessage());
				MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ike);
			} catch (NoSuchAlgorithmException nsae) {
				MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to NoSuchAlgorithmException " + nsae.getLocalizedMessage());
				MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nsae);
			} catch (NoSuchPaddingException nspe) {
				MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to NoSuchPaddingException " + nspe.getLocalizedMessage());
				MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nspe);
			} catch (IllegalBlockSizeException ibse) {
				MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to IllegalBlockSizeException " + ibse.getLocalizedMessage());
				MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ibse);
			} catch (BadPaddingException bpe) {
				MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to BadPaddingException " + bpe.getLocalizedMessage());
				MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, bpe);
			} catch (NoSuchProviderException nspe) {
				MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to NoSuchProviderException " + nspe.getLocalizedMessage());
				MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nspe);
			}
		}

		// null when no entry could be loaded or any cipher step failed.
		return encryptedBytes;
	}

	/**
	 * Use the platform's OS to RSA-decrypt the given byte array.
	 */
	private byte[] decryptRSA(byte[] encryptedBytes) {
		KeyStore.PrivateKeyEntry keyEntry = getEntry();
		if (keyEntry == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(RSA_CIPHER);
			// Decryption needs the private key, which is why these methods take the full entry
			// rather than just the certificate.
			cipher.init(Cipher.DECRYPT_MODE, keyEntry.getPrivateKey());
			return cipher.doFinal(encryptedBytes);
		} catch (NoSuchAlgorithmException nsae) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to NoSuchAlgorithmException " + nsae.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nsae);
		} catch (NoSuchPaddingException nspe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to NoSuchPaddingException " + nspe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nspe);
		} catch (InvalidKeyException ike) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to InvalidKeyException " + ike.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ike);
		} catch (BadPaddingException bpe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to BadPaddingException " + bpe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, bpe);
		} catch (IllegalBlockSizeException ibse) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to IllegalBlockSizeException " + ibse.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ibse);
		}

		return null;
	}

	/**
	 * Encrypt the given String using the AES algorithm in "AES/CBC/PKCS7Padding" mode,
	 * which will produce a byte array with random 16-byte Initialization Vector prepended to it.
	 */
	private byte[] encryptAES(String toEncrypt) {
		// The platform default charset is used here and in decryptAES, so stored values decode
		// correctly only while that charset stays the same.
		byte[] plainTextBytes = toEncrypt.getBytes(Charset.defaultCharset());
		try {
			Cipher aesCipher = Cipher.getInstance(AES_CIPHER);
			// No IV is passed, so the cipher creates a random one on init; it must be read back
			// with getIV and stored with the data, or the value could never be decrypted.
			aesCipher.init(Cipher.ENCRYPT_MODE, getAESKey());
			byte[] initializationVector = aesCipher.getIV();
			byte[] encryptedBytes = aesCipher.doFinal(plainTextBytes);

			// Initialization Vector (16 bytes) + encrypted bytes
			byte[] toStore = new byte[encryptedBytes.length + IV_LENGTH];

			System.arraycopy(initializationVector, 0, toStore, 0, IV_LENGTH);
			System.arraycopy(encryptedBytes, 0, toStore, IV_LENGTH, encryptedBytes.length);

			return toStore;
		} catch (InvalidKeyException ike) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to InvalidKeyException " + ike.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ike);
		} catch (NoSuchAlgorithmException nsae) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to NoSuchAlgorithmException " + nsae.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nsae);
		} catch (NoSuchPaddingException nspe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to NoSuchPaddingException " + nspe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nspe);
		} catch (IllegalBlockSizeException ibse) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to IllegalBlockSizeException " + ibse.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ibse);
		} catch (BadPaddingException bpe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not encryptRSA due to BadPaddingException " + bpe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, bpe);
		}

		return null;
	}

	/**
	 * Decrypt the given byte array with AES, assuming that it was encrypted with <code>encryptAES</code>.
	 *
	 * @param encryptedBytesWithIV Initialization Vector followed by the encrypted bytes
	 */
	private String decryptAES(byte[] encryptedBytesWithIV) {
		byte[] initializationVector = new byte[IV_LENGTH];
		// The input must start with the IV written by encryptAES: from a 32-byte input, bytes 0–15
		// become the IV and bytes 16–31 the ciphertext.
		System.arraycopy(encryptedBytesWithIV, 0, initializationVector, 0, IV_LENGTH);

		try {
			Cipher aesCipher = Cipher.getInstance(AES_CIPHER);
			IvParameterSpec ivSpec = new IvParameterSpec(initializationVector);
			// getAESKey rederives the same key on each call from the stored wrapped bytes, so
			// decryption succeeds only while "encryptedAESKey" is unchanged since encryption.
			aesCipher.init(Cipher.DECRYPT_MODE, getAESKey(), ivSpec);

			byte[] encryptedBytes = new byte[encryptedBytesWithIV.length - IV_LENGTH];
			System.arraycopy(encryptedBytesWithIV, IV_LENGTH, encryptedBytes, 0, encryptedBytes.length);
			// A wrong key or damaged data usually shows up here as BadPaddingException and ends in
			// a null result.
			byte[] decryptedBytes = aesCipher.doFinal(encryptedBytes);

			return new String(decryptedBytes, Charset.defaultCharset());
		} catch (NoSuchAlgorithmException nsae) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to NoSuchAlgorithmException " + nsae.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nsae);
		} catch (NoSuchPaddingException nspe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to NoSuchPaddingException " + nspe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nspe);
		} catch (InvalidKeyException ike) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to InvalidKeyException " + ike.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ike);
		} catch (BadPaddingException bpe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to BadPaddingException " + bpe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, bpe);
		} catch (IllegalBlockSizeException ibse) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to IllegalBlockSizeException " + ibse.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ibse);
		} catch (InvalidAlgorithmParameterException iape) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not decryptRSA due to InvalidAlgorithmParameterException " + iape.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, iape);
		}

		return null;
	}

	/**
	 * Get the RSA key pair entry from the Android KeyStore, and generate the key pair if necessary.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private KeyStore.PrivateKeyEntry getEntry() {
		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			// load(null) must be called before the KeyStore can be queried, even though there is
			// no stream or password to give.
			ks.load(null);

			// The fixed alias "privateKey" is shared by every instance; if it exists, the existing
			// pair is reused rather than replaced.
			if (!ks.containsAlias("privateKey")) {
				// Generate a key pair for encryption
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				// The generated self-signed certificate is valid from now for 100 years.
				end.add(Calendar.YEAR, 100);
				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
				                                .setAlias("privateKey")
				                                .setSubject(new X500Principal("CN=Kapsel"))
				                                .setStartDate(start.getTime())
				                                .setEndDate(end.getTime())
				                                .setSerialNumber(new BigInteger("1234567890"))
				                                .build();

				// Generating through the "AndroidKeyStore" provider stores the new pair in the
				// KeyStore under the spec's alias, which is why the returned pair is not kept.
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				generator.initialize(spec);
				generator.generateKeyPair();
			}

			// No protection parameter is passed, since these KeyStore entries have no password;
			// the cast expects the alias to hold a private key entry.
			return (KeyStore.PrivateKeyEntry) ks.getEntry("privateKey", null);
		} catch (IOException ioe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to IOException " + ioe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ioe);
		} catch (NoSuchAlgorithmException nsae) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to NoSuchAlgorithmException " + nsae.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nsae);
		} catch (CertificateException ce) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to CertificateException " + ce.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, ce);
		} catch (KeyStoreException kse) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to KeyStoreException " + kse.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, kse);
		} catch (NoSuchProviderException nspe) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to NoSuchProviderException " + nspe.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nspe);
		} catch (InvalidAlgorithmParameterException iape) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to InvalidAlgorithmParameterException " + iape.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, iape);
		} catch (UnrecoverableEntryException uee) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get key entry due to UnrecoverableEntryException " + uee.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, uee);
		}

		// Reached only after an exception has been logged.
		return null;
	}

	/**
	 * Return the AES key, or generate one randomly if necessary. This method grants access to the
	 * <code>encryptedAESKey</code> entry in the application's <code>SharedPreferences</code>.
	 */
	private SecretKey getAESKey() {
		// Declared outside the try so the finally block can zero it on every exit path.
		byte[] keyBytes = null;

		try {
			String encodedKeyBytes = sharedPreferences.getString("encryptedAESKey", null);
			if (encodedKeyBytes == null) {
				// AES key hasn't been generated. Generate a random key and store it.
				SecureRandom rng = new SecureRandom();
				// These 64 random bytes are not used directly as the key; they are hashed below
				// into 32 bytes.
				keyBytes = new byte[64];
				rng.nextBytes(keyBytes);
				// This relies on encryptRSA, so the first call also creates the KeyStore key pair.
				// If that fails no key can be kept, and none is returned.
				byte[] encryptedKeyBytes = encryptRSA(keyBytes);
				if (encryptedKeyBytes == null) {
					return null;
				}
				encodedKeyBytes = Base64.encodeToString(encryptedKeyBytes, Base64.DEFAULT);
				// Only the RSA-wrapped form is persisted; the raw bytes exist only in memory until
				// the finally block zeroes them.
				sharedPreferences.edit().putString("encryptedAESKey", encodedKeyBytes).apply();
			} else {
				// AES key has been generated. Retrieve it and decrypt it.
				byte[] encryptedKeyBytes = Base64.decode(encodedKeyBytes, Base64.DEFAULT);
				keyBytes = decryptRSA(encryptedKeyBytes);
				if (keyBytes == null) {
					// It can't be decrypted, e.g. after the KeyStore alias was lost: make a new one.
					sharedPreferences.edit().remove("encryptedAESKey").apply();
					// The retry ends: with the entry removed, the nested call takes the generate
					// branch, which either stores a new key or returns null and never recurses.
					// Values encrypted under the old key can no longer be decrypted.
					return getAESKey();
				}
			}

			// The SHA-256 digest of the 64 bytes is 32 bytes long, so the result is a 256-bit AES
			// key, and the same stored bytes always give the same key.
			MessageDigest sha256 = MessageDigest.getInstance("SHA256");
			sha256.reset();
			sha256.update(keyBytes);
			byte[] keyBytesHash = sha256.digest();

			return new SecretKeySpec(keyBytesHash, "AES");
		} catch (NoSuchAlgorithmException nsae) {
			MAFLogonCoreCDVPlugin.clientLogger.logError("Could not get AES key entry due to NoSuchAlgorithmException " + nsae.getLocalizedMessage());
			MAFLogonCoreCDVPlugin.logStackTrace(MAFLogonCoreCDVPlugin.clientLogger, nsae);
		} finally {
			// The finally block runs after the digest has been computed, so zeroing keyBytes
			// doesn't touch the returned key, which holds only the hash.
			if (keyBytes != null) {
				// Wipe the key from memory.
				for (int i = 0; i < keyBytes.length; i++) {
					keyBytes[i] = 0;
				}
			}
		}

		return null;
	}
}
