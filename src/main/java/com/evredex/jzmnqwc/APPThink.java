/*
 * Keeps the Context passed to its constructor in a private field.
 */
package com.evredex.jzmnqwc;

import android.content.Context;

/**
 * 交给网页的APPThink对象
 */
public class APPThink {
    private Context context;

    public APPThink(Context cx) {
        context = cx;
    }
}
