package com.peltanix.hybridlib.recorder;

/**
 * 录音状态
 */
public class RecordHelper {

    /**
     * Only RECORDING and PAUSE keep the record thread looping; any other state ends it.
     */
    public enum RecordState {
        /** 空闲 */
        IDLE,
        /** 录音中 */
        RECORDING,
        /** 暂停中 */
        PAUSE,
        /** 正在停止 */
        STOP,
        /** 录音流程结束（文件已生成） */
        FINISH
    }
}
