package com.braviria.techiapplib.testBraviRia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Calendar;

/**
 * WebView that turns a quick tap into a performClick call and swallows every touch itself, so
 * scrolling and link taps inside the page do not reach the base WebView.
 */
public class ClickableWebView extends WebView
{
    private long lastTouchTime;

    public ClickableWebView(Context context)
    {
        super(context);
    }

    public ClickableWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ClickableWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //first touch recorded but not yet sure that it is a "click"
                lastTouchTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                //on finger up, we check how long since the finger was placed on the screen
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long diffTime = currentTime - lastTouchTime;
                // A press shorter than 200 ms counts as a click; a longer hold, or an UP with no
                // DOWN seen yet (lastTouchTime still 0), does not fire.
                if (diffTime < 200){
                    //a short touch counts as a "click"
                    super.performClick();
                }
                break;
        }

        //always consume the event
        return true;
    }
}
