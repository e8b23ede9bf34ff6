/*
 * Keeps an RSA key pair in the Android Keystore that needs user authentication, encrypts text with
 * its public key, and hands a decrypt-mode cipher to fingerprint authentication so a stored secret
 * can be decrypted after the user touches the sensor. Every crypto path starts with prepare(),
 * which loads the keystore, obtains the OAEP cipher and generates the key when its alias is
 * missing; initCipher then sets up the one shared static cipher for encryption or decryption. The
 * cipher, keystore, generator and cancellation signal are static fields shared by all calls, so
 * startListening and stopListening work as a pair on the same signal.
 */
package com.renvivia.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Base64;

import com.renvivia.view.fragments.FingerprintDialogFragment;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class FingerprintUtil {

    private static final String KEY_ALIAS = "lb_alias";
    private static Cipher sCipher;
    private static KeyStore sKeyStore;
    private static KeyPairGenerator sKeyPairGenerator;
    private static CancellationSignal mCancellationSignal;

    /**
     * Outcomes of checkSensorState, tested in this order: no hardware, a lock screen that is not
     * secure (NOT_BLOCKED), no enrolled fingerprints, else READY.
     */
    public enum SensorState {
        NOT_SUPPORTED,
        NOT_BLOCKED,
        NO_FINGERPRINTS,
        READY
    }

    public interface FingerprintLogin {
        void fingerprintLogin(String userName, String password);

        void passError(String errorMsg);
    }

    /**
     * Returns null when preparation or decrypt-mode initialisation fails; startListening passes
     * that null on, and authenticate then runs without a crypto object.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static FingerprintManagerCompat.CryptoObject getCryptoObject() {
        if (prepare()) {
            if (!initCipher(Cipher.DECRYPT_MODE)) {
                return null;
            }
            return new FingerprintManagerCompat.CryptoObject(sCipher);
        } else {
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void startListening(Context context, FingerprintDialogFragment.FingerprintCallback callback) {
        // A new signal replaces any earlier one without cancelling it, so stopListening only
        // reaches the latest session.
        mCancellationSignal = new CancellationSignal();
        FingerprintManagerCompat.from(context).authenticate(getCryptoObject(), 0, mCancellationSignal, callback, null);
    }

    public static boolean isShowFingerprintDialog(Context context) {
        // True only when the device is READY on API 23+ and at least one user is saved in
        // SharedPreferencesUtils.
        return isSupportFingerprint(context) && SharedPreferencesUtils.getUsers().size() > 0;
    }

    public static boolean isSupportFingerprint(final Context context) {
        boolean isSupport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSupport = FingerprintUtil.checkSensorState(context) == FingerprintUtil.SensorState.READY;
        }
        return isSupport;
    }

    public static void stopListening() {
        if (mCancellationSignal != null) {
            // A failure in cancel is printed and the field is still cleared, so a second
            // stopListening does nothing.
            try {
                mCancellationSignal.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCancellationSignal = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean prepare() {
        // Short-circuits in order: a keystore that fails to load skips the cipher lookup and key
        // generation.
        return getKeyStore() && getCipher() && isKeyReady();
    }

    /**
     * Encrypts with the public key and returns Base64 without line breaks, or null if preparation,
     * initialisation or doFinal fails; no fingerprint is needed because the public key is used
     * outside the keystore.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    static String encode(String text) {
        if (prepare()) {
            if (!initCipher(Cipher.ENCRYPT_MODE)) {
                return null;
            }
        } else {
            return null;
        }

        try {
            // Uses the platform default charset, as decode does. With the default 2048-bit key and
            // SHA-256 OAEP, at most 256 - 2*32 - 2 = 190 bytes fit; longer input fails in doFinal.
            byte[] encodeText = sCipher.doFinal(text.getBytes());
            return Base64.encodeToString(encodeText, Base64.NO_WRAP);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a cipher already initialised for decryption with the private key, such as the one
     * carried by the authenticated crypto object; block-size or padding failures print and return
     * null.
     */
    public static String decode(String encodeText, final Cipher cipher) {
        try {
            byte[] encDecodeText = Base64.decode(encodeText, Base64.NO_WRAP);
            return new String(cipher.doFinal(encDecodeText));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean getKeyStore() {
        try {
            sKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // A null load parameter is how the Android Keystore is opened; each call replaces
            // sKeyStore.
            sKeyStore.load(null);
            return true;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean getCipher() {
        try {
            // Decryption inits this transformation without a parameter spec, so the digests set
            // explicitly in initEncodeCipher have to match what the decrypt side uses.
            sCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            return true;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean initCipher(int opmode) {
        try {
            sKeyStore.load(null);
            switch (opmode) {
                case Cipher.ENCRYPT_MODE: {
                    initEncodeCipher(opmode);
                    return true;
                }
                case Cipher.DECRYPT_MODE: {
                    initDecodeCipher(opmode);
                    return true;
                }
                default:
                    return false;
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            // Thrown when the key was invalidated, for example by a new enrolment or a removed
            // lock screen; deleting the alias lets the next prepare() generate a fresh key, but
            // text encrypted with the old key can no longer be decrypted. This catch must stay
            // before its superclass InvalidKeyException.
            deleteInvalidKey();
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException
                | IOException | NoSuchAlgorithmException | InvalidKeyException
                | InvalidKeySpecException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return false;
    }


    private static void initDecodeCipher(int opmode)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException {

        // Keystore keys take no password; because the key needs authentication, decryption with
        // this cipher completes only after the fingerprint check it is wrapped in succeeds.
        PrivateKey key = (PrivateKey) sKeyStore.getKey(KEY_ALIAS, null);
        sCipher.init(opmode, key);
    }

    private static void initEncodeCipher(int opmode)
            throws KeyStoreException, InvalidKeySpecException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {

        Certificate certificate = sKeyStore.getCertificate(KEY_ALIAS);

        PublicKey publicKey = certificate.getPublicKey();
        KeyFactory factory = KeyFactory.getInstance(publicKey.getAlgorithm());
        // Rebuilding the key from its X.509 encoding gives the cipher a plain public key object
        // not tied to the keystore provider.
        X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(publicKey.getEncoded());
        PublicKey newPublicKey = factory.generatePublic(x509Spec);

        // OAEP with SHA-256 as main digest and SHA-1 for MGF1
        OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

        sCipher.init(opmode, newPublicKey, spec);
    }

    private static void deleteInvalidKey() {
        if (getKeyStore()) {
            try {
                sKeyStore.deleteEntry(KEY_ALIAS);
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean getKeyPairGenerator() {
        try {
            // Bound to the AndroidKeyStore provider so the private key is created and kept inside
            // the keystore.
            sKeyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            return true;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean isKeyReady() {
        try {
            // An existing key is reused as is; if it has been invalidated, that shows up later in
            // initCipher.
            if (!sKeyStore.containsAlias(KEY_ALIAS)) {
                if (!generateNewKey()) {
                    return false;
                }
            }
            return true;
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean generateNewKey() {
        if (getKeyPairGenerator()) {
            try {
                // Allows OAEP encryption and decryption with SHA-256 or SHA-512; authentication is
                // required with no validity period set, so each private-key use needs its own
                // fingerprint check.
                sKeyPairGenerator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256,
                                KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setUserAuthenticationRequired(true)
                        .build());
                sKeyPairGenerator.generateKeyPair();
                return true;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean checkFingerprintCompatibility(@NonNull Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    private static SensorState checkSensorState(@NonNull Context context) {
        if (checkFingerprintCompatibility(context)) {

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager does not stop the check; it falls through to the enrolment
            // test.
            if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                return SensorState.NOT_BLOCKED;
            }

            if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
                return SensorState.NO_FINGERPRINTS;
            }

            return SensorState.READY;
        } else {
            return SensorState.NOT_SUPPORTED;
        }
    }

}
