/*
 * Encrypts and decrypts text, files and exported key files with RSA and AES, and keeps the current
 * user's RSA key pair plus maps of group key pairs. Messages are split into RSA-sized chunks, each
 * written with a 2-byte length, then Base64-encoded behind the "c2sec:" prefix. Files get a random
 * 32-byte AES key that is RSA-wrapped into a header, and the content follows as length-prefixed
 * AES blocks. Key export uses the same block format, but the AES key is derived from a password,
 * with the userid as salt. Instance methods that use the user key need generateKeyPair,
 * loadKeyPair or a setter to run first.
 */
package com.belmevia.lib.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers do the cryptography and the stream formats; the instance holds per-alias key
 * state backed by C2Keystore.
 */
public class C2SecurityManager {
    /**
     * Shared by generateSymmetricKey and by the random digits that replace letters in exported-key
     * passwords.
     */
    private static final SecureRandom _random = new SecureRandom();

    /**
     * Bit length for generated RSA pairs; with 2048 bits every RSA ciphertext is 256 bytes, which
     * matches MAX_BLOCK_LENGTH.
     */
    private static final int DEFAULT_ASYM_KEY_SIZE = 2048;
    /**
     * Size of one RSA block in bytes and of the scratch buffers; minus the 11-byte PKCS#1 padding
     * overhead it gives the 245-byte plaintext chunk.
     */
    private static final int MAX_BLOCK_LENGTH = 256;
    /**
     * In bits; generateSymmetricKey turns it into 256 / 8 = 32 bytes.
     */
    private static final int SYMMETRIC_KEY_SIZE = 256;
    /**
     * Asymmetric transform requested from the "BC" provider for every RSA call.
     */
    private static final String ASYM_ALGORITHM = "RSA/NONE/PKCS1Padding";
    /**
     * AES transform for file and key-file blocks; PKCS7 padding rounds each chunk up to the next
     * multiple of 16 bytes.
     */
    private static final String SYMMETRIC_ALGORITHM = "AES/CBC/PKCS7Padding";

    private static String TAG = C2SecurityManager.class.getCanonicalName();

    /**
     * Current user key pair; null until it is generated, loaded or set, and instance decrypt
     * methods need it non-null.
     */
    private KeyPair _keyPair;
    /**
     * Looked up first by getGroupKey; deleteKeyPairForGroup is the only method shown that changes
     * it.
     */
    private final Map<String, KeyPair> _groupKeys = new HashMap<String, KeyPair>();
    /**
     * Fallback for getGroupKey, filled by addGroupKey and emptied by removeGroupKey.
     */
    private final Map<String, KeyPair> _myGroupKeys = new HashMap<String, KeyPair>();;
    /**
     * Only read by the no-argument exportKeyForUser, which refuses to run while it is null.
     */
    private String _userid;
    /**
     * Keystore alias under which the user key pair is stored, loaded and removed.
     */
    private final String _alias;

    /**
     * 24 bytes that getX509PublicKey prepends to any key shorter than 290 bytes.
     */
    private static final byte[] X509_PREFIX = {
        (byte) 0x30, (byte) 0x82, (byte) 0x01, (byte) 0x22, (byte) 0x30, (byte) 0x0D,
        (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86,
        (byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x05,
        (byte) 0x00, (byte) 0x03, (byte) 0x82, (byte) 0x01, (byte) 0x0F, (byte) 0x00
    };
    /**
     * Only stores the alias; no key is loaded until loadKeyPair or generateKeyPair is called.
     */
    public C2SecurityManager(String alias) {
        _alias = alias;
    }

    public boolean hasKeyPair() {
        return _keyPair != null;
    }

    /**
     * Delegates with maxLength -1, leaving the meaning of that value to RSAUtil.
     */
    public String getFingerprint() {
        return getFingerprint(-1);
    }

    public String getFingerprint(int maxLength) {
        // No key pair loaded means no fingerprint, so callers must handle null.
        if(_keyPair == null) {
            return null;
        }

        return RSAUtil.getFingerprint(_keyPair, maxLength);
    }

    /**
     * Generates a fresh pair, persists it under _alias and then keeps the copy reloaded from
     * C2Keystore, so the in-memory pair is the one the keystore returns.
     */
    public KeyPair generateKeyPair(Context ctx) throws Exception {
        Log.d("crypto", "generateKeyPair() - alias: " + _alias);
        final KeyPair kp = generateKeyPair(ctx, _alias);
        C2Keystore.instance().storeUserKey(ctx, kp, _alias);
        // Reloading after storing makes _keyPair reflect what the keystore actually holds, not
        // just the generated object.
        _keyPair = C2Keystore.instance().loadUserKey(ctx, _alias);
        Log.d(TAG, "PUBLIC_KEY: " + _keyPair.getPublic());
        return _keyPair;
    }

    /**
     * Clears _keyPair only when the keystore reports success, so a failed removal keeps memory and
     * storage consistent.
     */
    public boolean removeKeyPair(Context ctx) {
        Log.d("crypto", "removeKeyPair() - alias: " + _alias);
        boolean success = C2Keystore.instance().removeUserKey(ctx, _alias);
        if(success){
            _keyPair = null;
        }
        return success;
    }

    /**
     * Replaces _keyPair with whatever the keystore returns, including null when nothing is stored
     * under the alias.
     */
    public boolean loadKeyPair(Context ctx) {
        _keyPair = C2Keystore.instance().loadUserKey(ctx, _alias);
        return _keyPair != null;
    }

    /**
     * Creates a new 2048-bit RSA pair from the "BC" provider; nothing is stored, and the context
     * and alias do not affect the result.
     */
    public static KeyPair generateKeyPair(Context ctx, String alias) throws Exception {
        final KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "BC");
        keyGen.initialize(DEFAULT_ASYM_KEY_SIZE);
        final KeyPair kp = keyGen.generateKeyPair();
        return kp;
    }

    /**
     * Returns a new pair without putting it into either group map; callers must call addGroupKey
     * to make getGroupKey find it.
     */
    public KeyPair generateGroupKeyPair(Context ctx, String groupid) throws Exception {
        return generateKeyPair(ctx, groupid);
    }

    /**
     * Stores first and then assigns the given object directly, unlike generateKeyPair, which
     * reloads from the keystore.
     */
    public void setKeyPair(Context ctx, KeyPair kp) {
        C2Keystore.instance().storeUserKey(ctx, kp, _alias);
        _keyPair = kp;
    }


    /**
     * Decodes a PKCS#8 private key and an X.509 public key from Base64, then stores and keeps them
     * as the user pair.
     */
    public KeyPair setKeyPair(Context ctx, String prvBase64, String pubBase64) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        PrivateKey prv = generatePrivateKey(prvBase64);
        PublicKey pub = generatePublicKey(pubBase64);
        setKeyPair(ctx, new KeyPair(pub, prv));
        return _keyPair;
    }


    /**
     * Entries in _groupKeys take priority; _myGroupKeys answers only when the first map has no
     * non-null entry for the id.
     */
    public KeyPair getGroupKey(String groupid) {
        final KeyPair kp = _groupKeys.get(groupid);
        return kp != null ? kp : _myGroupKeys.get(groupid);
    }

    public void setUserid(String userid) {
        _userid = userid;
    }

    public String getUserid() {
        return _userid;
    }

    /**
     * Drops only the in-memory pair; the keystore entry stays, so loadKeyPair can bring it back,
     * unlike removeKeyPair.
     */
    public void deleteKeyPair() {
        _keyPair = null;
    }


    /**
     * Sets the in-memory pair without touching the keystore.
     */
    public void setUserKeyPair(KeyPair keypair) {
        _keyPair = keypair;
    }

    /**
     * Affects only _groupKeys, so a pair added with addGroupKey stays reachable through
     * getGroupKey.
     */
    public void deleteKeyPairForGroup(String groupid) {
        _groupKeys.remove(groupid);
    }

    public void addGroupKey(String groupid, KeyPair key) {
        _myGroupKeys.put(groupid, key);
    }

    public void removeGroupKey(String groupid) {
        _myGroupKeys.remove(groupid);
    }


    public KeyPair getKeyPair() {
        return _keyPair;
    }

    /**
     * Returns 32 random bytes from the shared SecureRandom, the key size AES-256 expects.
     */
    public static byte[] generateSymmetricKey() {
        byte[] key = new byte[SYMMETRIC_KEY_SIZE / 8];
        _random.nextBytes(key);
        return key;
    }

    /**
     * Parses PKCS#8 DER bytes into an RSA private key using the "BC" provider; malformed bytes
     * throw InvalidKeySpecException.
     */
    public static PrivateKey generatePrivateKey(byte[] encodedKey) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException  {
        // Create a key specification from the bytes
        final PKCS8EncodedKeySpec privSpec = new PKCS8EncodedKeySpec(encodedKey);
        // Create the private key
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        return keyFactory.generatePrivate(privSpec);
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes into an RSA public key using the "BC" provider.
     */
    public static PublicKey generatePublicKey(byte[] encodedKey) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException  {
        // Create a public key specification from the bytes
        final X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedKey);
        // Create the public key
        final KeyFactory keyFact = KeyFactory.getInstance("RSA", "BC");
        return keyFact.generatePublic(x509KeySpec);
    }

    /**
     * Encodes to Base64 only so the String overload can decode it again; the result is the same as
     * parsing the bytes directly.
     */
    public static KeyPair extractKeyPair(byte[] encodedPrvKey) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        String prvBase64 = Base64.encodeToString(encodedPrvKey, Base64.NO_WRAP);
        return extractKeyPair(prvBase64);
    }

    /**
     * The cast throws ClassCastException if the parsed private key does not carry CRT components
     * such as the public exponent.
     */
    public static KeyPair extractKeyPair(String prvBase64) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        final RSAPrivateCrtKey prvKey = (RSAPrivateCrtKey) generatePrivateKey(prvBase64);
        return extractKeyPair(prvKey);
    }

    /**
     * Rebuilds the public half from the private key's modulus and public exponent, so a pair can
     * be restored from the private key alone.
     */
    public static KeyPair extractKeyPair(RSAPrivateCrtKey prvKey) throws InvalidKeySpecException, NoSuchAlgorithmException {
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(prvKey.getModulus(), prvKey.getPublicExponent());
        // Uses the default provider, not "BC" as the other key factories do.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);
        return new KeyPair(pubKey, prvKey);
    }

    /**
     * A null input returns null instead of throwing; invalid Base64 or key bytes still throw.
     */
    public static PrivateKey generatePrivateKey(String encodedKeyBase64)  throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        PrivateKey key = null;
        if(encodedKeyBase64 != null) {
            try {
                byte[] encodedKey = Base64.decode(encodedKeyBase64.getBytes("utf-8"), Base64.NO_WRAP);
                key = generatePrivateKey(encodedKey);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return key;
    }

    /**
     * Decodes Base64 and, if the result is under 290 bytes, returns the 24-byte prefix followed by
     * the input; a null input gives null.
     */
    public static byte[] getX509PublicKey(String base64) {
        byte[] key = null;
        if(base64 == null) {
            key = null;
        }
        else {
            // Example: a decoded 270-byte key is shorter than 290, so 294 bytes come back; a
            // 294-byte key is returned unchanged.
            key = Base64.decode(base64, Base64.NO_WRAP);
            // raw keys without X.509 header get the header prepended
            if(key.length < 290)
                key = ByteArrayUtil.concatByteArrays(X509_PREFIX, key);
        }

        return key;
    }

    /**
     * Same length rule as the Base64 overload, applied to raw bytes.
     */
    public static byte[] getX509PublicKey(byte[] key) {
        if(key == null) {
            return null;
        }
        else {
            if(key.length < 290)
                key = ByteArrayUtil.concatByteArrays(X509_PREFIX, key);
        }

        return key;
    }

    /**
     * Round trip through getX509PublicKey, so the returned Base64 string may be 24 bytes longer
     * than the input.
     */
    public static String getX509PublicKeyString(String base64) {
        if(base64 == null) {
            return null;
        }
        else {
            byte[] key = getX509PublicKey(base64);
            return Base64.encodeToString(key, Base64.NO_WRAP);
        }
    }

    /**
     * Mirror of the private-key String overload: null in gives null out, and Base64 is decoded
     * with NO_WRAP.
     */
    public static PublicKey generatePublicKey(String encodedKeyBase64)  throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException {
        PublicKey key = null;
        if(encodedKeyBase64 != null) {
            try {
                byte[] encodedKey = Base64.decode(encodedKeyBase64.getBytes("utf-8"), Base64.NO_WRAP);
                key = generatePublicKey(encodedKey);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return key;
    }

    /**
     * Encrypts one chunk with PKCS#1 v1.5 padding; the chunk must be at most the key's byte length
     * minus 11, which is 245 for 2048-bit keys.
     */
    public static byte[] encrypt(byte[] plain, int offset, int len, PublicKey pubkey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        // Create a RSA cipher
        final Cipher cipher = Cipher.getInstance(ASYM_ALGORITHM, "BC");
        // Encrypt with the public key
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);
        return cipher.doFinal(plain, offset, len);
    }

    /**
     * Writes into a caller buffer and returns the byte count; the buffer needs room for a full RSA
     * block, which is 256 bytes for 2048-bit keys.
     */
    public static int encrypt(byte[] encrypted, int offset, int len, byte[] output, PublicKey pubkey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, ShortBufferException, NoSuchProviderException {
        // Create a RSA cipher
        final Cipher cipher = Cipher.getInstance(ASYM_ALGORITHM, "BC");
        // Encrypt with the public key
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);
        return cipher.doFinal(encrypted, offset, len, output);
    }


    /**
     * Builds a new cipher on every call, so concurrent callers share no cipher state.
     */
    public static byte[] decrypt(byte[] encrypted, int offset, int len, PrivateKey privkey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        final Cipher cipher = Cipher.getInstance(ASYM_ALGORITHM, "BC");
        cipher.init(Cipher.DECRYPT_MODE, privkey);
        return cipher.doFinal(encrypted, offset, len);
    }

    /**
     * Uses the instance key pair, so a pair must be loaded first or getKeyPair() returns null and
     * the call throws.
     */
    public byte[] decrypt(byte[] encrypted, int offset, int len) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        return decrypt(encrypted, offset, len, getKeyPair().getPrivate());
    }

    /**
     * Output-buffer variant used by decryptMessage; returns the plaintext length written into
     * output.
     */
    public static int decrypt(byte[] encrypted, int offset, int len, byte[] output, PrivateKey privkey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, ShortBufferException, NoSuchProviderException {
        final Cipher cipher = Cipher.getInstance(ASYM_ALGORITHM, "BC");
        cipher.init(Cipher.DECRYPT_MODE, privkey);
        return cipher.doFinal(encrypted, offset, len, output);
    }

    /**
     * Encrypts one chunk with AES-CBC; the IV is a new block-size array that is never filled, and
     * decryptAES builds the same one, so both sides agree without storing an IV.
     */
    public static byte[] encryptAES(byte[] data, int offset, int length, byte[] key) throws Exception {
        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES"); //AES is used for both cases
        final Cipher eCipher = Cipher.getInstance(SYMMETRIC_ALGORITHM);
        // getBlockSize() is 16 for AES, so the IV array has 16 bytes.
        byte[] realIV = new byte[eCipher.getBlockSize()];
        IvParameterSpec ivSpec = new IvParameterSpec(realIV);
        eCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        // PKCS7 padding always adds 1 to 16 bytes: 245 plaintext bytes give 256, 20 give 32 and 16
        // give 32.
        return eCipher.doFinal(data, offset, length);
    }

    /**
     * Reverses encryptAES; a wrong key usually fails the padding check with BadPaddingException
     * rather than returning garbage.
     */
    public static byte[] decryptAES(byte[] encryptedData, int offset, int length, byte[] key) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance(SYMMETRIC_ALGORITHM);

        // create new AlgorithmParameters object suitable for AES
        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
        // initialize the cipher for decrypt mode and provide IV
        byte[] iv = new byte[cipher.getBlockSize()];
        // Builds the same untouched 16-byte IV that encryptAES used, which CBC needs to recover
        // the first block.
        params.init(new IvParameterSpec(iv));
        cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
        return cipher.doFinal(encryptedData, offset, length);
    }

    /**
     * Always true, so every chunk-size calculation subtracts the 11-byte PKCS#1 overhead.
     */
    static public boolean hasPadding() {
        return true;
    }

    /**
     * Splits the UTF-8 bytes into chunks of up to 245 bytes, RSA-encrypts each one and writes a
     * 2-byte length before each ciphertext.
     */
    public static byte[] encryptMessage(String message, PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException,
    NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, IOException, ShortBufferException, NoSuchProviderException {
        // 256 - 11 = 245, the largest plaintext one RSA block with this padding can hold.
        int cipherBufferSize = MAX_BLOCK_LENGTH;
        if(hasPadding()) {
            cipherBufferSize -= 11;
        }

        // Example: 600 bytes of UTF-8 become chunks of 245, 245 and 110, each encrypted to 256
        // bytes, giving 3 × (2 + 256) = 774 output bytes.
        byte[] dataBuf = message.getBytes("utf-8");
        ByteArrayOutputStream targetBuf = new ByteArrayOutputStream(2048);
        DataOutputStream dataOutStream = new DataOutputStream(targetBuf);

        ByteArrayInputStream inStream = new ByteArrayInputStream(dataBuf);
        int remainingBytes = dataBuf.length;
        int totalBytes = 0;

        byte[] inputBlock = new byte[MAX_BLOCK_LENGTH];
        byte[] outputBlock = new byte[MAX_BLOCK_LENGTH];

        int outputLength;
        // An empty message skips the loop and returns an empty array.
        while(remainingBytes > 0) {
            final int currentBlockLength = Math.min(cipherBufferSize, remainingBytes);
            // ByteArrayInputStream returns the full requested count while enough bytes remain, so
            // the read matches currentBlockLength.
            inStream.read(inputBlock, 0, currentBlockLength);
            totalBytes += currentBlockLength;
            remainingBytes -= currentBlockLength;
            // Output goes to the 256-byte outputBlock, so keys larger than 2048 bits would throw
            // ShortBufferException here.
            outputLength = encrypt(inputBlock, 0, currentBlockLength, outputBlock, key);
            Log.d("C2SecurityManager", "C2SecurityManager.encryptMessage() - outputLength: " + outputLength);
            if(outputLength > 0) {
                // The 2-byte big-endian length lets decryptMessage split the stream back into
                // ciphertext blocks.
                dataOutStream.writeShort((short) outputLength);
                dataOutStream.write(outputBlock, 0, outputLength);
            }

        }
        dataOutStream.flush();

        return targetBuf.toByteArray();
    }

    /**
     * Marker at the start of encrypted message strings, encrypted files and exported key files;
     * isEncrypted and the file readers check for it.
     */
    static private final String C2SEC_PREFIX = "c2sec:";

    /**
     * Parses the recipient key from Base64 X.509 and returns the prefix followed by the Base64
     * ciphertext; an empty message gives just "c2sec:".
     */
    public static String encryptMessageBase64(String message, String keyBase64)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            IllegalBlockSizeException,
            BadPaddingException,
            IOException,
            ShortBufferException, NoSuchProviderException, InvalidKeySpecException {
        final PublicKey key = generatePublicKey(keyBase64);
        final byte[] encryptedBytes = encryptMessage(message, key);
        return C2SEC_PREFIX + Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Same output format as the String-key overload, for callers that already have a PublicKey.
     */
    public static String encryptMessageBase64(String message, PublicKey key)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            IllegalBlockSizeException,
            BadPaddingException,
            IOException,
            ShortBufferException, NoSuchProviderException {
        final byte[] encryptedBytes = encryptMessage(message, key);

        return C2SEC_PREFIX + Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }


    /**
     * Decrypts with the loaded private key; with no pair loaded, getKeyPair() returns null and the
     * call throws.
     */
    public String decryptMessage(String message) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, ShortBufferException, NoSuchProviderException {
        return decryptMessage(message, getKeyPair().getPrivate());
    }

    /**
     * Checks only the prefix; the Base64 body is not validated until decryptMessage runs.
     */
    public static boolean isEncrypted(String message) {
        return (message != null && message.startsWith(C2SEC_PREFIX));
    }


    /**
     * Unwraps the format written by encryptMessage; text without the prefix, or a null key, comes
     * back unchanged, so callers may pass plain text.
     */
    public static String decryptMessage(String message, PrivateKey key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, ShortBufferException, NoSuchProviderException	{
        // With no key the original string is returned even when it carries the prefix, so callers
        // cannot tell "not encrypted" from "no key".
        if(key == null){
            Log.d(TAG, "Not an encrypted message : No Private key found");
            return message;
        }
        else if(!isEncrypted(message)) {
            Log.d(TAG, "Not an encrypted message : " + message);
            return message;
        }
        else {
            // Strips the six-character prefix and decodes the rest; the input "c2sec:" alone
            // decodes to an empty array and yields an empty string.
            byte[] dataBuf = Base64.decode(message.substring(C2SEC_PREFIX.length()).getBytes("utf-8"), Base64.NO_WRAP);
            if(dataBuf != null) {
                int bytesLeft = dataBuf.length;
                DataInputStream dataInStream = new DataInputStream(new ByteArrayInputStream(dataBuf));
                final ByteArrayOutputStream plainBuf = new ByteArrayOutputStream();

                byte[] inputBlock = new byte[MAX_BLOCK_LENGTH];
                byte[] outputBlock = new byte[MAX_BLOCK_LENGTH];
                int blockLength;
                int outputLength;

                // Example: for 774 bytes, each pass reads length 256, then bytesLeft goes 772,
                // 516, 514, 258, 256, 0, and the loop stops after three blocks.
                while(bytesLeft > 0) {
                    // Reads the 2-byte length that encryptMessage wrote before each RSA block.
                    blockLength = dataInStream.readShort();
                    bytesLeft -= 2;

                    // A length larger than the remaining data marks a truncated or corrupt
                    // message, and the method returns null instead of plaintext.
                    if(blockLength > bytesLeft) {
                        Log.d(TAG, "Error invalid message");
                        return null;
                    }

                    dataInStream.read(inputBlock, 0, blockLength);
                    bytesLeft -= blockLength;
                    Log.d("crypto", "decryptMessage - block length: " + blockLength);
                    // Each 256-byte block decrypts to at most 245 bytes, which are appended in
                    // order to rebuild the UTF-8 text.
                    outputLength = decrypt(inputBlock, 0, blockLength, outputBlock, key);
                    plainBuf.write(outputBlock, 0, outputLength);
                }

                // UTF-8 matches the encoding used in encryptMessage.
                return new String(plainBuf.toByteArray(), "utf-8");
            }
        }
        return null;
    }

    /**
     * Writes a 4-byte big-endian length and then the bytes; decryptStream, decryptFile and
     * importKeyFile read this layout back with readInt.
     */
    private static DataOutputStream writeBytes(DataOutputStream stream, byte[] bytes, int length) throws IOException {
        stream.writeInt(length);
        stream.write(bytes, 0, length);
        return stream;
    }

    /**
     * Writes the whole array with its length.
     */
    private static DataOutputStream writeBytes(DataOutputStream stream, byte[] bytes) throws IOException {
        return writeBytes(stream, bytes, bytes.length);
    }

    /**
     * The length prefix counts UTF-8 bytes, not characters: "é" is written with length 2.
     */
    private static DataOutputStream writeString(DataOutputStream stream, String s) throws IOException {
        byte[] bytes = s.getBytes("utf-8");
        final int length = bytes.length;
        return writeBytes(stream, bytes, length);
    }

    /**
     * Writes a temp file laid out as "c2sec:", a length-prefixed userid, the length-prefixed
     * RSA-wrapped AES key, then length-prefixed AES blocks; returns the temp file path.
     */
    public static String encryptFile(Context ctx, String path, PublicKey key, String userid)
            throws Exception
    {
        // Computed as in the other methods, but the chunk size that matters here is the fixed
        // 245-byte buffer inside encryptStream.
        int cipherBufferSize = MAX_BLOCK_LENGTH;
        if(hasPadding()) {
            cipherBufferSize -= 11;
        }

        File readFile = new File(path);
        if(!readFile.exists()) {
            throw new IllegalArgumentException("Input file does not exist: " + path);
        }

        // Keeps the input's extension for the temp file: "/data/photo.jpg" gives ".jpg", and a
        // path without a dot gives null.
        final int suffixIdx = path.lastIndexOf(".");
        final String suffix;
        if(suffixIdx >= 0)
            suffix = path.substring(suffixIdx);
        else
            suffix = null;

        final File writeFile = FileUtil.getTempFile(ctx, suffix, false);

        DataOutputStream outStream = null;
        InputStream inStream = null;


        // Both streams are closed in finally, so an error while writing still releases the file
        // handles.
        try {
            outStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(writeFile, false)));
            inStream = new BufferedInputStream(new FileInputStream(readFile));


            final byte[] inputBlock = new byte[cipherBufferSize];

            // A new random AES key for every file, so each file can be decrypted only by whoever
            // can unwrap its header.
            final byte[] symmetricKey = generateSymmetricKey();
            // The 32-byte AES key fits easily in one RSA block and becomes 256 bytes for a
            // 2048-bit recipient key.
            final byte[] wrappedKey = encrypt(symmetricKey, 0, symmetricKey.length, key);
            Log.d(TAG, "Symmetric key (encrypt) generated");

            // header: prefix, userid, RSA-wrapped symmetric key
            outStream.write(C2SEC_PREFIX.getBytes("utf-8"));
            // The userid is written as UTF-8 with a 4-byte length, which decryptFile reads back
            // before the wrapped key.
            writeString(outStream, userid);
            writeBytes(outStream, wrappedKey, wrappedKey.length);

            // The header must be fully written before the blocks, because decryptFile reads the
            // fields in exactly this order.
            encryptStream(inStream, outStream, symmetricKey);
        }
        catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so callers still see the I/O failure.
            throw e;
        }

        finally {
            if(outStream != null){
                outStream.close();
            }

            if(inStream != null) {
                inStream.close();
            }
        }

        // The encrypted data lives only in the temp file; the input file is left as it was.
        return writeFile.getAbsolutePath();
    }

    /**
     * Uses the loaded user private key, so a pair must be loaded first.
     */
    public String decryptFile(Context ctx, String path) throws Exception {
        return decryptFile(ctx, path, _keyPair.getPrivate());
    }

    /**
     * Reverses encryptFile: checks the prefix, skips the userid, unwraps the AES key with the
     * private key and writes the decrypted blocks to a ".tmp" temp file.
     */
    public static String decryptFile(Context ctx, String path, PrivateKey pk)
            throws Exception
    {
        // Checked before any file access, so a missing key fails fast.
        if(pk == null) {
            throw new IllegalArgumentException("Private key must not be null");
        }

        int cipherBufferSize = MAX_BLOCK_LENGTH;
        if(hasPadding()) {
            cipherBufferSize -= 11;
        }

        File readFile = new File(path);
        if(!readFile.exists()) {
            throw new IllegalArgumentException("Input file does not exist: " + path);
        }

        // A file shorter than the six-character prefix cannot be encrypted and gives null instead
        // of an exception.
        if(readFile.length() < C2SEC_PREFIX.length()) {
            Log.d(TAG, "this is not an encrypted file");
            return null;
        }

        // The temp file is created before the header is checked, so early null returns happen
        // after it exists.
        final File writeFile = FileUtil.getTempFile(ctx, ".tmp", false);
        DataInputStream inStream = null;
        DataOutputStream outStream = null;
        String userid;

        try {
            inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(readFile)));
            final byte[] inputBlock = new byte[MAX_BLOCK_LENGTH];

            String fileprefix;
            int bytesRead;
            // Reads exactly the prefix length so the next readInt lines up with the userid length
            // field.
            bytesRead = inStream.read(inputBlock, 0, C2SEC_PREFIX.length());
            fileprefix = new String(inputBlock, 0, C2SEC_PREFIX.length(), "utf-8");
            Log.d(TAG, String.format("C2SecurityManager.decryptFile() - fileprefix: %s, bytesRead: %d", fileprefix, bytesRead));
            // Files without the prefix give null, letting callers treat them as plain files.
            if(bytesRead <= 0 || !C2SEC_PREFIX.equals(fileprefix)) {
                Log.d(TAG, String.format("c2sec prfix mismatch %s <-> %s -- this is not an encrypted file", fileprefix, C2SEC_PREFIX));
                return null;
            }

            // Same 4-byte length that writeString wrote in encryptFile.
            int idLength = inStream.readInt();
            if(idLength == 0) {
                Log.d(TAG, "userid length not valid: " + idLength);
            }
            // The userid is read to move the stream past it; it lands in the 256-byte buffer, so
            // its UTF-8 form must fit there.
            inStream.read(inputBlock, 0, idLength);
            userid = new String(inputBlock, 0, idLength, "utf-8");
            Log.d(TAG, "userid: " + userid);

            outStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(writeFile, false)));

            // Length of the RSA-wrapped key, 256 for a 2048-bit key, which fills inputBlock
            // exactly.
            int keyLength = inStream.readInt();
            // A zero or negative length means a damaged header, and the method returns null.
            if(keyLength <= 0) {
                Log.d(TAG, "Invalid symmetric key length: " + keyLength);
                return null;
            }

            // A short read means the header is cut off before the wrapped key ends, so decryption
            // stops with null.
            bytesRead = inStream.read(inputBlock, 0, keyLength);
            if(bytesRead != keyLength) {
                Log.w(TAG, "Unexpected EOF while reading symmetric key!");
                return null;
            }
            // RSA-unwraps the header to recover the 32-byte AES key used for every following
            // block.
            final byte[] symmetricKey = decrypt(inputBlock, 0, keyLength, pk);

            Log.d(TAG, "Symmetric key (decrypt) unwrapped");

            // The stream is now at the first length-prefixed AES block.
            decryptStream(inStream, outStream, symmetricKey);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        finally {
            if(outStream != null) {
                outStream.close();
            }

            if(inStream != null) {
                inStream.close();
            }
        }

        // The caller gets the temp file path holding the plaintext.
        return writeFile.getAbsolutePath();
    }

    /**
     * Reads blocks written by encryptStream, each a 4-byte length and AES ciphertext, decrypts
     * each one separately and appends the plaintext to the output.
     */
    private static void decryptStream(
            DataInputStream inStream,
            DataOutputStream outStream,
            byte[] symmetricKey)
            throws Exception
    {
        // Blocks from encryptStream are at most 256 bytes, since 245 plaintext bytes pad to 256,
        // so this buffer holds one block.
        final byte[] inputBlock = new byte[MAX_BLOCK_LENGTH];

        int bytesRead;
        int blockLength;
        int blockCount = 0;

        // Loops until available() reports nothing left, so everything after the header is treated
        // as blocks.
        while(inStream.available() > 0) {
            // Reads the length that writeBytes put before each block.
            blockLength = inStream.readInt();
            Log.d(TAG, String.format("Decrypting Block: %d, blockLength: %d, available: %d", blockCount, blockLength, inStream.available()));
            // A read of zero or fewer bytes means the data ends inside a block, which becomes an
            // EOFException.
            bytesRead = inStream.read(inputBlock, 0, blockLength);
            if(bytesRead <= 0) {
                Log.w(TAG, "Unexpected EOF while decoding blocks!");
                throw new EOFException("Unexpected EOF while decoding blocks");
            }

            final int actualBlockLength = Math.min(blockLength, MAX_BLOCK_LENGTH);
            // Each block was padded and encrypted on its own, so each is decrypted on its own with
            // the same key and IV.
            final byte[] outputBlock = decryptAES(inputBlock, 0, blockLength, symmetricKey);

            if(blockCount == 0) {
                Log.d(TAG, String.format("1. block decrypt: ----\n%s\n------\n%d bytes\n---------",
                        Base64.encodeToString(inputBlock, 0, blockLength, Base64.NO_WRAP),
                        outputBlock.length
                ));
            }

            // Plaintext is written in block order, which rebuilds the original byte sequence.
            if(outputBlock != null) {
                outStream.write(outputBlock);
            }
            ++blockCount;
        }

        outStream.flush();
    }

    private static void encryptStream(
            InputStream inStream,
            DataOutputStream outStream,
            byte[] symmetricKey)
            throws IOException,
            Exception
    {
        // Chunks of up to 245 bytes, so each AES ciphertext is at most 256 bytes and fits
        // decryptStream's buffer.
        final byte[] inputBlock = new byte[MAX_BLOCK_LENGTH - 11];
        int blockLength;
        byte[] outputBlock;
        int blockCount = 0;

        // each encrypted block is written with a length prefix
        while((blockLength = inStream.read(inputBlock)) > 0) {
            // read() may return fewer than 245 bytes; each returned chunk becomes its own padded
            // block, so the block boundaries follow the read sizes.
            Log.d(TAG, String.format("Encrypting Block: %d, blockLength: %d, available: %d", blockCount, blockLength, inStream.available()));
            // Example: a 1000-byte input read as 245, 245, 245, 245 and 20 becomes blocks of 256,
            // 256, 256, 256 and 32 bytes.
            outputBlock = encryptAES(inputBlock, 0, blockLength, symmetricKey);
            if(outputBlock != null) {
                // writeBytes adds the 4-byte length that decryptStream needs to find each block's
                // end.
                writeBytes(outStream, outputBlock);
            }

            ++blockCount;
        }

        outStream.flush();
    }



    /**
     * Derives a key from the password with the salt mixed in, repeating RSAUtil.toMd5 2405 times,
     * so both sides get the same bytes from the same password and salt.
     */
    public static byte[] generateSlowSymmetricKey(String password, String salt) throws UnsupportedEncodingException {
        final byte[] saltBytes = salt.getBytes("utf-8");
        byte[] hash = RSAUtil.toMd5(password.getBytes("utf-8"));
        // Sized for hash, one separator byte and salt: with a 5-byte salt it is hash length plus
        // 6.
        final byte[] bytes = new byte[saltBytes.length + hash.length + 1];
        // repeated MD5 over "hash:salt"
        for(int i = 0; i < 2405; i++) {
            // Each round overwrites the front with the previous round's hash, so every round
            // depends on the one before.
            System.arraycopy(hash, 0, bytes, 0, hash.length);
            bytes[hash.length] = ':';
            System.arraycopy(saltBytes, 0, bytes, hash.length + 1, saltBytes.length);
            // The final value is used as the AES key in export and import, so its length must be
            // one AES accepts.
            hash = RSAUtil.toMd5(bytes);
        }

        return hash;
    }

    /**
     * Exports the key stored under the instance userid; setUserid must be called first.
     */
    public FileAndPassword exportKeyForUser(Context ctx) throws IOException {
        if(_userid == null) {
            throw new IllegalStateException("userid has not been set. Use C2SecurityManager.setUserid(String userid) before calling this method");
        }

        return exportKeyForUser(ctx, _userid);
    }

    /**
     * Loads the pair stored under the userid and returns null, not an exception, when none is
     * stored.
     */
    public static FileAndPassword exportKeyForUser(Context ctx, String userid) throws IOException {
        if(Str.isEmpty(userid)) {
            throw new IllegalArgumentException("userid must not be empty");
        }

        // The keystore is looked up by userid here, not by the instance alias.
        final KeyPair kp = C2Keystore.instance().loadUserKey(ctx, userid);
        if(kp == null) {
            Log.w(TAG, "* * * Warning: C2SecurityManager.exportKeyForUser() - no keypair found for userid: " + userid);
            return null;
        }

        return exportKeyForUser(ctx, userid, kp);
    }

    /**
     * Writes a ".c2s" temp file: "c2sec:", the length-prefixed userid, then AES blocks of
     * "C2Call-KeyPair", the length-prefixed public key and the length-prefixed private key;
     * returns the path and the generated password.
     */
    public static FileAndPassword exportKeyForUser(Context ctx, String userid, KeyPair kp) throws IOException {
        Log.d(TAG, String.format("C2SecurityManager.exportKeyForUser() - userid: %s, kp: %s", userid, kp));
        if(Str.isEmpty(userid)) {
            throw new IllegalArgumentException("userid must not be empty");
        }

        if(kp == null) {
            throw new IllegalArgumentException("key pair must not be null");
        }

        // Standard encodings, X.509 for the public key and PKCS#8 for the private key, which
        // importKeyFile parses back.
        final byte[] pubkey = kp.getPublic().getEncoded();
        final byte[] prvkey = kp.getPrivate().getEncoded();

        // Eight alphanumeric characters; "l" and "I" are then replaced by digits.
        String password = RandomString.randomAlphanumeric(8);
        // One random digit replaces every "l" in a single call, so "alxl" becomes e.g. "a3x3",
        // with the same digit each time.
        password = password.replace("l", "" + _random.nextInt(10));
        password = password.replace("I", "" + _random.nextInt(10));

        Log.d(TAG, "C2SecurityManager.exportKeyForUser() - password generated");
        // The file name uses a 5-character fingerprint of the pair.
        final String filename = "c2call_keys_" + RSAUtil.getFingerprint(kp, null, 5);
        // Created through FileUtil; the trailing true argument is passed on unchanged.
        final File file = FileUtil.getTempFile(ctx, filename, ".c2s", true);
        final DataOutputStream fout = new DataOutputStream(new FileOutputStream(file));

        // The userid is the salt, so import must use the same userid, which it reads from the file
        // header.
        final byte[] symmetricKey = generateSlowSymmetricKey(password, userid);

        // The prefix inside the encrypted payload lets importKeyFile tell a correct password from
        // a wrong one after decryption.
        byte[] c2callKpPrefix = C2CALL_KP_PREFIX.getBytes("utf-8");
        ByteArrayOutputStream baos = new ByteArrayOutputStream(c2callKpPrefix.length + pubkey.length + prvkey.length + 8);
        DataOutputStream data = new DataOutputStream(baos);
        data.write(c2callKpPrefix);
        // Each key is written with a 4-byte length so import can split the payload back into its
        // two parts.
        writeBytes(data, pubkey);
        writeBytes(data, prvkey);
        data.flush();
        // The header stays unencrypted because the importer needs the userid to derive the key.
        fout.write(C2SEC_PREFIX.getBytes("utf-8"));
        // Written with writeBytes, which gives the same layout as writeString used in encryptFile.
        writeBytes(fout, userid.getBytes("utf-8"));

        // The payload is encrypted as a stream in 245-byte chunks, just like a file.
        InputStream istream = new ByteArrayInputStream(baos.toByteArray());

        //encrypt and write to stream
        try {
            // Returning inside try still runs finally, so fout is closed before the caller gets
            // the result.
            encryptStream(istream, fout, symmetricKey);
            return new FileAndPassword(file.getAbsolutePath(), password);
        } catch (Exception e) {
            // Encryption errors are not rethrown; the method returns null after deleting the
            // partly written file.
            e.printStackTrace();
            if(file.exists()) {
                file.delete();
            }
        }
        finally{
            // Closes the file on both the success and failure paths.
            fout.close();
        }
        return null;
    }

    /**
     * Opens the file and hands it to the stream overload, which closes it; returns null for files
     * shorter than the prefix or that cannot be opened.
     */
    public static KeyPair importKeyFile(String path, String password) {
        Log.d(TAG, "C2SecurityManager.importKeyFile() - path: " + path);

        if(Str.isEmpty(path)) {
            throw new IllegalArgumentException("path must not be empty");
        }

        File readFile = new File(path);
        if(!readFile.exists()) {
            throw new IllegalArgumentException("Input file does not exist: " + path);
        }

        KeyPair kp = null;
        // Six bytes is the minimum, the length of "c2sec:".
        if(readFile.length() < C2SEC_PREFIX.length()) {
            Log.d(TAG, "this is not an encrypted file");
            return null;
        }

        DataInputStream istream;
        try {
            istream = new DataInputStream(new BufferedInputStream(new FileInputStream(readFile)));
            // The stream overload closes istream in its finally block, so it is not closed here.
            kp = importKeyFile(istream, password);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return kp;
    }

    /**
     * Marks the start of the decrypted payload in exported key files; import compares it to detect
     * a wrong password.
     */
    private static final String C2CALL_KP_PREFIX = "C2Call-KeyPair";

    /**
     * Reads the export format, derives the AES key from the password and the header userid,
     * decrypts, checks the inner prefix and rebuilds the pair; any failure gives null.
     */
    public static final KeyPair importKeyFile(DataInputStream istream, String password) {
        if(istream == null) {
            Log.w(TAG, "* * * Warning: InputStream is null");
            return null;
        }

        // Kept for symmetry with the other readers; block sizes here come from the length fields.
        int cipherBufferSize = MAX_BLOCK_LENGTH;
        if(hasPadding()) {
            cipherBufferSize -= 11;
        }

        DataOutputStream outStream = null;

        try {
            final byte[] inputBlock = new byte[MAX_BLOCK_LENGTH];

            String fileprefix;
            String userid;
            int bytesRead;
            KeyPair kp = null;

            // Reads the six prefix bytes so the following readInt lines up with the userid length.
            bytesRead = istream.read(inputBlock, 0, C2SEC_PREFIX.length());
            fileprefix = new String(inputBlock, 0, C2SEC_PREFIX.length(), "utf-8");
            Log.d(TAG, String.format("C2SecurityManager.importKeyFile() - fileprefix: %s, bytesRead: %d", fileprefix, bytesRead));
            // Input without the prefix returns null because kp is still null at this point.
            if(bytesRead <= 0 || !C2SEC_PREFIX.equals(fileprefix)) {
                Log.d(TAG, String.format("c2sec prfix mismatch %s <-> %s -- this is not an encrypted file", fileprefix, C2SEC_PREFIX));
                return kp;
            }

            // The userid length from the header; its bytes must fit the 256-byte buffer.
            int idLength = istream.readInt();
            if(idLength == 0) {
                Log.d(TAG, "userid length not valid: " + idLength);
            }

            // This userid is the salt, so it must match the one used at export for the derived key
            // to match.
            istream.read(inputBlock, 0, idLength);
            userid = new String(inputBlock, 0, idLength, "utf-8");
            Log.d(TAG, String.format("C2SecurityManager.importKeyFile() - userid: %s", userid));

            outStream = new DataOutputStream(new ByteArrayOutputStream());

            // Repeats the export derivation exactly; the same password and userid give the same
            // key.
            final byte[] symmetricKey = generateSlowSymmetricKey(password, userid);
            Log.d(TAG, "Symmetric key (decrypt) derived");

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream ostream = new DataOutputStream(baos);
            // Decrypts every block into memory; the plaintext holds both keys, so it is never
            // written to a file.
            decryptStream(istream, ostream, symmetricKey);

            // Parsed in memory as the inner prefix followed by the two length-prefixed keys.
            byte[] decoded = baos.toByteArray();
            final DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(decoded));
            byte[] c2callKpPrefix = C2CALL_KP_PREFIX.getBytes("utf-8");
            // Fewer bytes than the prefix means the payload is too short to be a key file.
            bytesRead = dataStream.read(inputBlock, 0, c2callKpPrefix.length);

            if(bytesRead < c2callKpPrefix.length) {
                Log.w(TAG, "* * * Warning: Unexpected end of file found: no C2CALL_KP_PREFIX");
                return null;
            }
            // A wrong password either fails the AES padding check, which the catch turns into
            // null, or produces bytes whose prefix does not match, which returns null here.
            if(!C2CALL_KP_PREFIX.equals(new String(inputBlock, 0, bytesRead, "utf-8"))) {
                Log.w(TAG, "* * * Warning: missing prefix C2CALL_KP_PREFIX");
                return null;
            }

            // Array sizes come from the decrypted lengths, so they are trusted only after the
            // prefix check passes.
            int pubkeyLength = dataStream.readInt();
            byte[] pubkey = new byte[pubkeyLength];
            Log.d(TAG, "C2SecurityManager.importKeyFile() - pubkey length: " + pubkeyLength);

            // A short read means the payload ends inside the public key.
            bytesRead = dataStream.read(pubkey);
            if(bytesRead != pubkeyLength) {
                Log.w(TAG, "* * * Warning: Unexpected end of file found while reading pubkey: " + bytesRead + "/" + pubkeyLength);
                return null;
            }

            // The private key length follows directly after the public key bytes.
            int prvkeyLength = dataStream.readInt();
            byte[] prvkey = new byte[prvkeyLength];
            Log.d(TAG, "C2SecurityManager.importKeyFile() - prvkey length: " + prvkeyLength);
            bytesRead = dataStream.read(prvkey);
            if(bytesRead != prvkeyLength) {
                Log.w(TAG, "* * * Warning: Unexpected end of file found while reading prvkey: " + bytesRead + "/" + prvkeyLength);
                return null;
            }

            // Parses X.509 and PKCS#8 bytes with the "BC" provider; a parse error is caught below
            // and gives null.
            kp = new KeyPair(generatePublicKey(pubkey), generatePrivateKey(prvkey));

            Log.d("TAG", "C2SecurityManager.importKeyFile() - KeyPair: \n" + kp);
            // Returning inside try still runs finally, which closes istream.
            return kp;

        } catch (Exception e) {
            // Every exception, including a bad password or corrupt data, is printed and turned
            // into the null return below.
            e.printStackTrace();
        }
        finally {
            if(outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closes the caller's stream on every path, so callers must not reuse it afterwards.
            if(istream != null) {
                try {
                    istream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
