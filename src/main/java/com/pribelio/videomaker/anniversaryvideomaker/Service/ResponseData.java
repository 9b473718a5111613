package com.pribelio.videomaker.anniversaryvideomaker.Service;

/**
 * The catalogue server wraps every answer in {"data": ...}.
 */
public class ResponseData<T> {

    /**
     * Null when the answer has no data key.
     */
    private T data;

    public T getData() {
        return data;
    }
}
