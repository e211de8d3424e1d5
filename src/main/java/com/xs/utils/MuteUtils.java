/*
 * Builds a zero-filled byte array of duration × bitsPerSample × channel × a RandomUtils factor
 * bytes, truncated to int.
 */
package com.xs.utils;

public class MuteUtils {
    private static final String TAG = "MuteUtils";
    public  static byte[] getMuteByte(long duration,int bitsPerSample,int channel){
        int muteByteSize = (int) (duration * bitsPerSample * channel * RandomUtils.getRandomForMute());
        LocalLog.d(TAG,"muteByteSize: "+muteByteSize);
        return new byte[muteByteSize];
    }
}
