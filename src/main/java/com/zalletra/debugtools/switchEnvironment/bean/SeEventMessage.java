/*
 * Plain message holder. Its code is fixed at construction, while data and content are filled in
 * through setters before the message is posted.
 */
package com.zalletra.debugtools.switchEnvironment.bean;

/**
 * 调试工具通过EventBus发出的消息：code区分类别，data为事件名，content为附带的值
 */
public class SeEventMessage {
    private int code;
    private Object data;
    private Object content;

    public SeEventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Both Object fields are printed through string concatenation, so a null field shows as
        // "null".
        return "SeEventMessage{code=" + code + ", data=" + data + ", content=" + content + "}";
    }
}
