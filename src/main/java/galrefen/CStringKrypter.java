/*
 * Wraps a pair of ciphers built once from an algorithm name and a key string. encrypt turns UTF-8
 * text into cipher bytes and then into MIME Base64 text, and decrypt reverses both steps.
 */
package galrefen;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts and decrypts strings (config.sec, plugins) with a secret key; the result is Base64 text.
 */
public class CStringKrypter
{
  private Cipher encrypter;
  private Cipher decrypter;

  public CStringKrypter(String algorithm, String key) throws Exception
  {
    // The key bytes go through DESKeySpec, which takes the first 8 bytes and throws if the key is
    // shorter than 8 bytes in UTF-8.
    SecretKey secret = SecretKeyFactory.getInstance(algorithm).generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
    encrypter = Cipher.getInstance(algorithm);
    encrypter.init(Cipher.ENCRYPT_MODE, secret);
    decrypter = Cipher.getInstance(algorithm);
    decrypter.init(Cipher.DECRYPT_MODE, secret);
  }

  /**
   * Synchronized because each Cipher object keeps state between calls and one pair is shared by
   * all callers.
   */
  public synchronized String encrypt(String text) throws Exception
  {
    return Base64.getMimeEncoder().encodeToString(encrypter.doFinal(text.getBytes("UTF-8")));
  }

  public synchronized String decrypt(String text) throws Exception
  {
    // The MIME decoder skips the line breaks that the MIME encoder inserts every 76 characters.
    return new String(decrypter.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
  }
}
