// Stand-in for the Google sign-in button (not served): a plain button with a word on it.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_STANDARD);
    }

    /** Every size shows the same word. */
    public void setSize(int buttonSize) {
        setText("Sign in");
    }
}
