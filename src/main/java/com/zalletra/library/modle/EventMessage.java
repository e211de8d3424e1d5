/*
 * Generic EventBus payload with an int code and optional typed data, both fixed at construction.
 */
package com.zalletra.library.modle;

/**
 * EventBus消息：code区分事件，data携带数据
 */
public class EventMessage<T> {
    private int code;
    private T data;

    /**
     * Leaves data null for events that carry only a code.
     */
    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
