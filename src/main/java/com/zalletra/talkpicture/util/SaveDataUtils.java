/*
 * Serves locally held data to a WebView as WebResourceResponse objects and keeps downloaded
 * resources in a small cache file format. File and stream responses set
 * Access-Control-Allow-Origin to the origin of the request's Referer, or * when there is none or
 * it cannot be parsed. Video responses use the start offset of a Range header and answer 206 when
 * it is past zero. downloadToFile writes the content type and charset as length-prefixed strings
 * ahead of the body, and readString reads one back, so a reader calls it twice before the body.
 */
package com.zalletra.talkpicture.util;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.zalletra.library.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaveDataUtils {

    /**
     * Any failure, such as a missing file, a null header map or a Referer that is not a valid URI,
     * is logged and returns null. An empty mimeType becomes *.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse buildFileResponse(File file, Map<String, String> requestHeader, String mimeType) {
        try {
            //Content-Type
            if (TextUtils.isEmpty(mimeType)) mimeType = "*";
            FileInputStream in = new FileInputStream(file);

            String referer=requestHeader.get("Referer");
            Map<String, String> headers = new HashMap<String, String>();
            if(!TextUtils.isEmpty(referer)){
                URI refererUri=getOriginUri(new URI(referer));
                if(refererUri!=null){
                    headers.put("Access-Control-Allow-Origin", refererUri+"");
                }else{
                    headers.put("Access-Control-Allow-Origin", "*");
                }
            }else{
                headers.put("Access-Control-Allow-Origin", "*");
            }
            return new WebResourceResponse(mimeType, "UTF-8", 200, "OK",
                    headers, in);
        } catch (Exception e) {
            LogUtil.e("缓存机制-->读取",e+"/////");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same header logic as buildFileResponse, for a stream the caller has already opened.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse buildStreamResponse(Map<String, String> requestHeader, InputStream stream, String mimeType){
        try {
            //Content-Type
            if (TextUtils.isEmpty(mimeType)) mimeType = "*";
            String referer=requestHeader.get("Referer");
            Map<String, String> headers = new HashMap<String, String>();
            if(!TextUtils.isEmpty(referer)){
                URI refererUri=getOriginUri(new URI(referer));
                if(refererUri!=null){
                    headers.put("Access-Control-Allow-Origin", refererUri+"");
                }else{
                    headers.put("Access-Control-Allow-Origin", "*");
                }
            }else{
                headers.put("Access-Control-Allow-Origin", "*");
            }
            return new WebResourceResponse(mimeType, "UTF-8", 200, "OK", headers, stream);
        } catch (Exception e) {
            LogUtil.e("缓存机制-->读取",e+"/////");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Without a Range header the whole stream goes out as 200. With one, only the start offset is
     * used, and the total length is whatever stream.available() reports.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse buildVideoResponse(Map<String, String> requestHeader, InputStream stream){
        try {
            Map<String, String> headers = new HashMap<String, String>();
            String range=requestHeader.get("Range");
            if(range==null){
                headers.put("Access-Control-Allow-Origin", "*");
                return new WebResourceResponse("video/mp4","UTF-8", 200, "OK", headers, stream);
            }
            LogUtil.e("ddddddddddd",range+"//");
            int startPos=0;
            int length= stream.available();
            // From bytes=100- the text between = and - is 100. A header lacking the dash throws
            // here, and the method returns null.
            range = range.substring(range.indexOf("=") + 1, range.indexOf("-"));
            startPos = Integer.valueOf(range);
            stream.skip(startPos);
            headers.put("Content-Type", "video/mp4");
            headers.put("Content-Length",  (length-startPos)+"");
            // Example: available 1000 and start 100 give "bytes 100-999/1000". The stream itself
            // is skipped to the start offset.
            headers.put("Content-Range", "bytes "+startPos+"-"+(length-1)+"/"+length);
            headers.put("Accept-Ranges", "bytes");
            headers.put("x-oss-object-type", "Multipart");
            headers.put("Access-Control-Allow-Origin", "*");
            // A start of zero still sends the range headers, but with status 200.
            if (startPos > 0) {
                return new WebResourceResponse("video/mp4","UTF-8", 206, "OK", headers, stream);
            }else{
                return new WebResourceResponse("video/mp4","UTF-8", 200, "OK", headers, stream);
            }
        } catch (Exception e) {
            LogUtil.e("dddddddddd",e+"/////");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies length bytes starting at pos: subBytes({1,2,3,4}, 1, 2) gives {2,3}. pos plus length
     * beyond the array end throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] subBytes(byte[] input, int pos, int length) {
        byte[] buffer = new byte[length];
        for (int i = pos; i < pos + length; i++) {
            buffer[i - pos] = input[i];
        }
        return buffer;
    }

    /**
     * File counterpart of buildVideoResponse; the start offset is parsed as a long and the length
     * comes from available() on the opened file.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse buildVideoFileResponse(File file, Map<String, String> requestHeader) {
        try {
            FileInputStream in = new FileInputStream(file);
            Map<String, String> headers = new HashMap<String, String>();
            String range=requestHeader.get("Range");
            if(range==null){
                headers.put("Access-Control-Allow-Origin", "*");
                return new WebResourceResponse("video/mp4","UTF-8", 200, "OK", headers, in);
            }
            int length= in.available();
            long startPos=0;
            range = range.substring(range.indexOf("=") + 1, range.indexOf("-"));
            startPos = Long.valueOf(range);
            in.skip(startPos);
            headers.put("Content-Type", "video/mp4");
            headers.put("Content-Length",  (length-startPos)+"");
            headers.put("Content-Range", "bytes "+startPos+"-"+(length-1)+"/"+length);
            headers.put("Accept-Ranges", "bytes");
            headers.put("x-oss-object-type", "Multipart");
            headers.put("Access-Control-Allow-Origin", "*");
            if (startPos > 0) {
                return new WebResourceResponse("video/mp4","UTF-8", 206, "OK", headers, in);
            }else{
                return new WebResourceResponse("video/mp4","UTF-8", 200, "OK", headers, in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载文件保存到缓存，同时在文件头写入Content-Type和字符编码
     * */
    public static void downloadToFile(File file, String urlString){
        try {
            URL url=new URL(urlString);
            URLConnection connection = url.openConnection();
            InputStream input = connection.getInputStream();
            String contentType=connection.getContentType();
            String encode="";
            String mimeType="";
            if(contentType!=null&&!"".equals(contentType)){
                // Example: text/html; charset=GBK gives mimeType text/html and encode GBK;
                // text/html; boundary=x falls back to UTF-8, as does a value with no semicolon. A
                // null or empty content type leaves both strings empty.
                if(contentType.indexOf(";")!=-1){
                    String[] s=contentType.split(";");
                    mimeType=s[0];
                    String[] param = s[1].trim().split("=");
                    if(s.length==2&&param[0].trim().toLowerCase().equals("charset")){
                        encode=param[1].trim();
                    }else{
                        encode="UTF-8";
                    }
                }else{
                    mimeType=contentType;
                    encode="UTF-8";
                }
            }

            FileOutputStream output = new FileOutputStream(file);
            byte[] bucket = new byte[1024];
            // Cache layout is a 4-byte length, the MIME type bytes, a 4-byte length, the charset
            // bytes, then the raw body; empty strings are stored as length zero.
            writeString(output, mimeType);
            writeString(output, encode);
            int i = 0;
            while ((i = input.read(bucket)) > 0) {
                output.write(bucket, 0, i);
            }
            // Streams are closed only on success. An exception leaves them open, and any partial
            // file is deleted.
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * 字符串写入到缓存，长度以4个字节的Int写入
     * */
    public static void writeString(OutputStream stream, String s) {
        // IO errors are printed and swallowed, so the caller cannot tell a write failed. UTF-8 is
        // written as 05 00 00 00 followed by its five bytes.
        try {
            byte[] ss=s.getBytes("utf-8");
            stream.write(intToBytes(ss.length,4));
            stream.write(ss);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存读取字符串，长度按4个字节的Int读取
     * */
    public static String readString(InputStream stream) {
        try {
            // Assumes a single read returns all four length bytes.
            byte[] buff = new byte[4];
            stream.read(buff);
            int len = bytesToInt(buff);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // A zero length gives an empty buffer, the read returns 0 and the result is the empty
            // string, matching what writeString stores for an empty value.
            byte[] bucket = new byte[len];
            int count = 0;
            while ((count = stream.read(bucket)) > 0) {
                len -= count;
                byteArrayOutputStream.write(bucket, 0, count);
                if (len <= 0) break;
            }
            byte[] byteString = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return new String(byteString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers get null.
        return null;
    }

    /**
     * 整型转换成byte[]
     * */
    public static byte[] intToBytes(int number, int n) {
        // Little-endian, low byte first: intToBytes(258, 4) gives {0x02, 0x01, 0, 0}. n below 4
        // drops the high bytes, and n above 4 leaves the extra bytes zero.
        byte[] result = new byte[n];
        for (int i = 0; i < 4; i++) {
            if (i < n)
                result[i] = (byte) ((number >> 8 * i) & 0xFF);
            else
                break;
        }
        return result;
    }

    /**
     * byte[]转换成整型
     * */
    public static int bytesToInt(byte[] bytes) {
        int number = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Inverse of intToBytes: {0x02, 0x01, 0, 0} gives 2 + 256 = 258. Masking with 0xFF
            // keeps bytes above 127 from turning negative.
            number += (bytes[i] & 0xFF) << (8 * i);
        }
        return number;
    }

    /**
     * 获取资源类型，例如 txt、png、视频格式等等
     * */
    public static String getMimeType(String requestUrl) {
        try {
            String type = "";
            // The extension taken from the URL is lowercased before lookup, so a.PNG maps to
            // image/png. No extension, an unknown one or any exception gives the empty string.
            String extension = MimeTypeMap.getFileExtensionFromUrl(requestUrl);
            if (!TextUtils.isEmpty(extension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension.toLowerCase());
            }
            if (type == null) type = "";
            return type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static URI getOriginUri(URI uri){
        URI originUri = null;
        try {
            // Keeps scheme, user info, host and port, leaving the port out when it is -1. Any
            // error yields null, which the response builders turn into *.
            originUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), null, null, null);
        }catch (Throwable e){}
        return originUri;
    }

    public static boolean matchesPattern(String regex, String url) {
        if (TextUtils.isEmpty(url)) return false;
        // The regex is compiled on every call and must match the whole URL, not just part of it;
        // an invalid regex throws.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

}
