/*
 * TextWatcher adapter with empty before-change and on-change hooks that hands the edited text to
 * the subclass's getText after every change.
 */
package com.pelrito.uav.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心输入完成后内容的 TextWatcher：每次文字改变后把内容交给 getText。
 */
public abstract class CustomTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        getText(s);
    }

    /**
     * Runs after each change, including setText calls, and receives the field's live Editable.
     */
    public abstract void getText(Editable s);
}
