/*
 * Turns input into a lowercase 32-character MD5 hex string in two ways. One hashes a byte array
 * through a 16-entry digit table and gives null on any error. The other hashes a string's bytes
 * with Integer.toHexString, zero-pads each byte, and gives an empty string for null or empty
 * input.
 */
package com.belnonia.changka.utils.hash;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Utils {

    /**
     * 生成MD5的16进制哈希值，出错时返回null
     * @param byteMsg byte[]
     * @return String
     */
    public final static String md5HexOfBytes(byte[] byteMsg) {
        char md5Chars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // MD5 的计算结果是一个 128 位的长整数， 用字节表示就是 16 个字节
            mdInst.update(byteMsg);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int msgContentLength = md.length;
            char str[] = new char[msgContentLength * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte widens to int with sign extension, so >>> 4 followed by & 0xf keeps
                // only the high nibble; for byte 0xAB the pair written is 'a' then 'b'.
                str[k++] = md5Chars[byte0 >>> 4 & 0xf];
                str[k++] = md5Chars[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 生成MD5的16进制哈希值
     * 通常我们会把MD5的字节码转换成16进制，一个byte是8位，可表示成2个16进制格式，因此通常我们见到的MD5都是32位的。
     * @return 32位十六进制字符串，输入为空时返回空字符串
     */
    public static String md5HexOfString(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return "";
        }
        String md5String = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] byte16s = md.digest(msg.getBytes());
            //将byte数组转化为String，当然如果是文件也可以通过流的方式读取成byte数组，然后再转化为String字符串
            for(byte b16 : byte16s) {
                String str = Integer.toHexString(b16 & 0xff);
                if(str.length() == 1) {
                    // Single-digit bytes are padded, so 0x0F becomes "0f" and every byte adds
                    // exactly two characters.
                    str = "0" + str;
                }
                md5String += str;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5String;
    }
}
