/*
 * Bundles a result flag, a message and an untyped list into one object, built only through static
 * getInstance overloads that each fill a different combination of fields. Fields a factory leaves
 * out keep Java defaults: message and list null, result false. All fields stay public and can be
 * changed after creation.
 */
package com.example.word.util;

import java.util.List;

public class MessageWrap {
    public String message;
    /**
     * A raw List with no element type, so readers must cast its elements themselves.
     */
    public List list;
    public boolean result;

    public static MessageWrap getInstance() {
        return new MessageWrap();
    }

    private MessageWrap() {

    }

    public static MessageWrap getInstance(boolean result) {
        return new MessageWrap(result);
    }

    private MessageWrap(boolean result) {
        this.result = result;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(List list) {
        return new MessageWrap(list);
    }

    private MessageWrap(List list) {
        this.list = list;
    }

    public static MessageWrap getInstance(List list, boolean result) {
        return new MessageWrap(list, result);
    }

    private MessageWrap(List list, boolean result) {
        this.list = list;
        this.result = result;
    }

    public static MessageWrap getInstance(boolean result, String message, List list) {
        return new MessageWrap(result, message, list);
    }

    private MessageWrap(boolean result, String message, List list) {
        this.result = result;
        this.message = message;
        this.list = list;
    }
}
