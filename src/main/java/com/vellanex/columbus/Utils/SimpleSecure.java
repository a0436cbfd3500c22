/*
 * XORs each text byte with the key byte at index i modulo the key length, so applying the
 * operation twice with the same key returns the original bytes.
 */
package com.vellanex.columbus.Utils;

public class SimpleSecure {
    //用密钥循环异或文本的字节
    public static byte[] encode(String text,String key){
        // Both strings use the platform default charset; an empty key makes i % 0 throw
        // ArithmeticException for non-empty text.
        byte [] btext = text.getBytes();
        byte [] bkey = key.getBytes();
        byte [] ntext = new byte [btext.length];
        for(int i =0; i < btext.length; ++i){
            byte tmp = btext[i];
            byte tkey= bkey[(i % bkey.length)];
            ntext[i]=(byte)(tmp^tkey);
        }
        return ntext;
    }
    //与上面的方法提供一样的功能
    public static byte[] decode(byte[] btext,String key){
        byte [] bkey = key.getBytes();
        byte [] ntext = new byte [btext.length];
        for(int i =0; i < btext.length; ++i){
            byte tmp = btext[i];
            byte tkey= bkey[(i % bkey.length)];
            ntext[i]=(byte)(tmp^tkey);
        }
        return ntext;
    }

}
