/*
 * Computes MD5 digests of a file's bytes or of a string's UTF-8 bytes and renders them as
 * lowercase hex. Both getMD5 overloads pass the 16-byte digest to byteToHexStringSingle, which
 * gives 32 characters. When hashing or reading fails, they print the stack trace and return null.
 */
package com.pelvador.netbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encode {

    static final String TAG = "Md5Encode";
    static char hexDigits[] =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

     public static String getMD5(File file) {
             FileInputStream fis = null;
             MessageDigest md = null;

             try {
                  String result;
                  md = MessageDigest.getInstance("MD5");
                  fis = new FileInputStream(file);
                  byte[] buffer = new byte[2048];
                  int length = -1;

                  // Reads 2048-byte chunks, so a large file is never held in memory whole. Only
                  // the bytes actually read are hashed, since the last chunk may be short.
                  while ((length = fis.read(buffer)) != -1) {
                         md.update(buffer, 0, length);
                  }     result = byteToHexStringSingle(md.digest());
                  return result;
              } catch (Exception e) {
                   e.printStackTrace();
              } finally {
                   // The stream is closed whether hashing succeeded or not. A failure to close is
                   // only printed.
                   try {
                         if (fis != null) {
                              fis.close();
                         }                   } catch (IOException e) {
                            e.printStackTrace();              }   }
         return null;
     }
     /**
      * A null input throws NullPointerException from getBytes, and this method does not catch it.
      */
     public static String getMD5(String input) {
            String md5Str = null;
            MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(input.getBytes("utf-8"));
            md5Str = byteToHexStringSingle(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5Str;
    }
      public static String byteToHexStringSingle(byte[] byteArray) {
              StringBuffer md5StrBuff = new StringBuffer();
              for (int i = 0; i < byteArray.length; i++) {
                      // Masking with 0xFF stops negative bytes from sign-extending. Single-digit
                      // values get a leading zero, e.g. byte 10 becomes "0a" and -1 becomes "ff".
                      if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                            md5StrBuff.append("0").append(
                                            Integer.toHexString(0xFF & byteArray[i]));
                            } else {
                                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                           }
                }   return md5StrBuff.toString();
        }
     
}
