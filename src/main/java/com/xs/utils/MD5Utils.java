/*
 * Computes MD5 and SHA-1 digests as lowercase hex, from a string, a file or an Android asset. Each
 * method creates its own MessageDigest, feeds it the input in one call or in fixed-size chunks,
 * then converts the digest bytes to hex; nothing is shared between calls. Errors are caught and
 * logged, and the public MD5 methods then return an empty string while sha1 returns null.
 */
package com.xs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    private static final String TAG = "MD5Utils";

    /**
     * Returns 32 hex characters for the string's default-charset bytes, or an empty string for
     * null or empty input. Each byte is masked to 0–255 and padded to two digits: byte -1 gives
     * "ff", and byte 10 gives "a", which is padded to "0a".
     */
    public static String getStrMD5(String str){//传入的参数是taskid
        if(TextUtils.isEmpty(str)){
            return "";
        }
        Log.e(TAG,"get task_id's md5");
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bt = md5.digest(str.getBytes());
            String strs = "";
            for (int i = 0; i < bt.length; i++) {
                int a = bt[i]&0xff;
                String b = Integer.toHexString(a);
                if(b.length() == 1) b = "0"+b;
                strs += b;
            }
            return strs;
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the file through one read-only memory map of its full length; mapping more than
     * Integer.MAX_VALUE bytes throws and yields null. A missing file throws FileNotFoundException
     * before the try. The BigInteger hex drops leading zeros, so a digest starting 0x0f gives 31
     * characters.
     */
    private static String getMd5ByFile(File file) throws FileNotFoundException {
        String value = null;
        FileInputStream in = new FileInputStream(file);

        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;


    }


    /**
     * Streams the file through MD5 in 2048-byte reads; a null, missing or unreadable file gives an
     * empty string, and a directory fails when RandomAccessFile opens it.
     */
    public static String getFileMD5(File file){//传入的参数应该是file
        MessageDigest digest = null;
        RandomAccessFile in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            if(file == null){
                return "";
            }
            if(!file.exists()){
                return "";
            }
            in = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 reads the digest as unsigned, so no minus sign appears but leading zeros
            // are lost; a digest starting 0x00 0x0f prints 29 characters and gets three zeros
            // prepended.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String md5code = bigInt.toString(16);
            // 补全32位
            while(md5code.length() < 32){
                md5code = "0" + md5code;
            }
            return md5code;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }



    /**
     * url is a path under the APK's assets folder. sb is filled only after the whole stream is
     * hashed, so a failure to open or read returns an empty string, never a partial hash.
     */
    public static String getMD5ByInputStream(Context context,String url){
        /*
        MessageDigest本身就是一个类，getInstance()中传入的参数为摘要算法MD5
         */
        MessageDigest md = null;
        /*
    sb的作用是用StringBuffer类的append方法拼接digest的字节到字符串中。目前来说它只是一个容器，
    什么内容也没有，但在后面的代码中，它的内容会随着digest的返回值变化而变化
         */
        StringBuffer sb = new StringBuffer();
        //读取assets中的文件转化为二进制流
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(url);
            md = MessageDigest.getInstance("MD5");
            //定义了一个1024个字节大小的数组，读取到的文件数据会先放在里面，buff.length即数组的长度（1024）
            byte[] buff = new byte[1024];

            int byteCount ;
            //循环此处，每次读取1024个字节大小到数组中
            while ((byteCount = inputStream.read(buff)) != -1 ){
                //把读到的字节传入update方法，累加到摘要计算中
                md.update(buff,0,byteCount);
            }
            //一开始不能确定总共要循环多少次才能读完整个文件，所以上面是使用了while循环，当inputStream.read(buff)返回值为-1时循环结束
            byte[] digest = md.digest();
            //因为得到的md5是一串byte（字节）类型的数据，但网站上的md5是一个长长的string（字符串），所以要先转化为string
            for (int i = 0; i < digest.length; i++) {
                //每读1个字节,转化成2个十六进制；因为一个字节用16进制表示，最多只要2位.
                //和0xff相与得到0~255的无符号值，再加0x100保证转换后有3位，去掉首位后不足2位的前面补0
                sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }finally {
            //如果创建一个新的对象，一定要记住及时关闭这个对象，这是一个好习惯
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return sb.toString();
    }


    /***
     * Takes the raw bytes from the string and returns a hex String.
     *
     * @param str
     *          A string to create a SHA1 from.
     * @return A Hex string of the SHA1 hash.
     */
    public static String sha1(String str) {
        // Returns 40 hex characters; a null str throws NullPointerException at getBytes, which the
        // catch turns into a null result.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");

            byte[] bytes = str.getBytes();
            md.update(bytes, 0, bytes.length);
            return bytes2hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Emits two digits per byte, prefixing '0' below 16: 0x05 gives "05" and 0xab gives "ab"; the
     * buffer starts at twice the byte count.
     */
    private static String bytes2hex(byte[] bytes) {
        StringBuffer sha1 = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int byte0 = bytes[i] & 0xff;
            if (byte0 < 16)
                sha1.append('0');

            sha1.append(Integer.toHexString(byte0));
        }
        return sha1.toString();
    }

}
