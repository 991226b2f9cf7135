/*
 * Turns a string into a lowercase hexadecimal message digest. The named algorithm is looked up as
 * a MessageDigest, the string's bytes are fed to it and digested, and the resulting bytes are
 * written out as two hex characters per byte. None of these steps throws to the caller: an unknown
 * algorithm gives a null digest object, that gives null bytes, and null bytes become a constant
 * string.
 */
package app.cn.qtt.capacity.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要类，能根指定字符串生成消息摘要工具类 。
 * 支持加密算法：MD5，SHA 
 * 说明：MD5算法是不可逆的，所以对明文进行加密时相同的明文应该有相同的加密结果。
 *
 */
public class CmCpEncryptMD5Util {
    /** 指定使用 MD5 加密 */
    public static final String ALGORITHM_MD5 = "";
    /** 指定使用 SHA 加密 */
    public static final String ALGORITHM_SHA = "SHA";

    /**
     * 将BYTE 数组转化为字符串。
     * 用以产生加密后的摘要
     */
    public static String byteToString(byte[] bResults) {
        if (bResults != null) {
            StringBuilder builder = new StringBuilder();
            for (byte tmpByte : bResults) {
                // Masking with 0xff turns the signed byte into 0..255, so the byte -1 becomes 255
                // and prints as "ff" rather than as a negative number.
                int v = tmpByte & 0xff; // 中间变量
                // Values below 16 print as a single hex digit, so a leading zero keeps every byte
                // at exactly two characters; for example 10 gives "0a".
                if (v < 16) {
                    builder.append('0');
                }
                builder.append(Integer.toString(v, 16));
            }
            return builder.toString();
        } else {
            // A null array comes from a missing digest object or null input, and it maps to this
            // constant instead of a hex string.
            return ALGORITHM_MD5;
        }
    }

    /**
     * 用传入的明文（encryStr）进行 MD5加密，并生成加密后的消息摘要。
     *
     * @param encryStr 明文
     * @return 明文（encryStr）的 MD5消息摘要
     */
    public static String encryptByMD5(String encryStr) {
        byte[] bResults = null;
        MessageDigest targetMD = getMessageDigestFrom(ALGORITHM_MD5);
         bResults = encryptionToBytes(targetMD,encryStr);
       return byteToString(bResults);
    }

    /**
     * 用传入的明文（encryStr）进行 SHA加密，并生成加密后的消息摘要。
     *
     * @param encryStr 明文
     * @return 明文（encryStr）的 SHA消息摘要
     */
    public static String encryptBySHA(String encryStr) {
        byte[] bResults = null;
        MessageDigest targetSHA = getMessageDigestFrom(ALGORITHM_SHA);
        bResults = encryptionToBytes(targetSHA,encryStr);
        return byteToString(bResults);
    }

    /**
     * 
     * @param arith
     *            加密算法
     * @param encryStr
     *            明文
     * @return byte[] 
     */
    public static byte[] encryptionToBytes(MessageDigest arith ,String encryStr){
    	    byte[] results = null;
    	    // A null digest object comes from getMessageDigestFrom failing to find the algorithm.
    	    if (arith == null) {
                return null;
            }
    	  if (encryStr != null) {
              // getBytes() uses the platform default charset, so that charset decides which bytes,
              // and therefore which digest, the same text produces.
              arith.update(encryStr.getBytes());
              // digest() finishes the hash and resets the object, so one update followed by digest
              // gives the hash of exactly this string.
              results  = arith.digest();
          }
    	  return results;
    	
    }
    
    /**
     * 生成MessageDigest 对象
     * 
     * @param arith
     *            算法
     * @return MessageDigest ：返回生成的MessageDigest 对象。如果arith 参数传入null
     *         或者有其他的异常，则返回null
     */
    public static MessageDigest getMessageDigestFrom(String arith) {
        MessageDigest arithObj = null;
        try {
            // An unknown algorithm name is reported on stderr and null is returned, which then
            // flows through encryptionToBytes and byteToString.
            arithObj = MessageDigest.getInstance(arith);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(e);
        }
        return arithObj;
    }
}
