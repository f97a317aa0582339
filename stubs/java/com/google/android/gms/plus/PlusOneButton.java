// Stand-in for the Google+ class com.google.android.gms.plus.PlusOneButton, written for this project.
// A plain button labelled "+1"; initialize only stores its arguments, nothing is sent anywhere.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
    private String url;
    private int activityRequestCode;

    public PlusOneButton(Context context) {
        super(context);
        setText("+1");
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
    }
}
