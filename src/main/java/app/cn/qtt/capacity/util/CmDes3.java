/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, and exchanges the
 * ciphertext as Base64 text. A key must be installed first, either through the String constructor
 * or through toKey, which Base64-decodes the text into DESede key material. Each conversion then
 * creates a fresh Cipher with that shared key. Errors are printed and come back as a null result
 * rather than as an exception.
 */
package app.cn.qtt.capacity.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class CmDes3 {
	private static final String KEY_ALGORITHM = "DESede";

	/**
	 * 加密/解密算法/工作模式/填充方式
	 */
	private static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * Set only by a successful toKey; both conversion methods use whatever it holds.
	 */
	private Key key;

	public CmDes3() {
	}

	public CmDes3(String str) {
		this.toKey(str);
	}

	public void toKey(String str) {
		if (this.check(str)) {
			try {
				DESedeKeySpec dks = new DESedeKeySpec(new BASE64Decoder().decodeBuffer(str));

				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);

				key = keyFactory.generateSecret(dks);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean check(String str) {
		boolean flag = false;
		// The length test counts trimmed Base64 characters, not decoded bytes; DESedeKeySpec
		// rejects material shorter than 24 bytes, which lands in the catch and leaves key
		// unchanged.
		if ((str != null) && (!"".equals(str.trim())) && (str.trim().length() >= 24)) {
			flag = true;
		}
		return flag;
	}


	public String getEncString(String strMing) {
		String strMi = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Plaintext is encoded as UTF-8 and decryption decodes it as UTF-8 again, so non-ASCII
			// text survives a round trip.
			byte[] byteMing = strMing.getBytes("UTF8");
			strMi = new String( CmCpBase64Util.encodeBySunB64((cipher.doFinal(byteMing)) ) );

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMi;
	}

	public String getDesString(String strMi) {
		// base64编码的3DES密文
		byte[] byteMi = null;
		byte[] byteMing = null;
		String strMing = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key);
			// The encryption steps run in reverse: Base64 text back to bytes, then decrypt and
			// strip the padding.
			byteMi = CmCpBase64Util.decodeBySunB64(strMi);
			byteMing = cipher.doFinal(byteMi);
			strMing = new String(byteMing, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMing;
	}
	
	/**
	 * 打印Base64处理过的字符串
	 */
	public static void main(String[] args) {
		String str_char = "";
	    BASE64Encoder encoder = new BASE64Encoder();
		str_char = encoder.encode(str_char.getBytes());

		System.out.println( str_char);	
	}
}
