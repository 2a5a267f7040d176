/*
 * Generic reply holder with an integer code, a message and a typed payload in info, exposed as
 * public fields with matching getters and setters.
 */
package com.pridenix.convertvoice.entity;

public class Response<T>{
    public int code;
    public String msg;

    public T info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
