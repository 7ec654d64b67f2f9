// Stand-in for WebViewMarker (com.bossturban.webviewmarker), which no registry serves: no text selection
// is made (the listener is never called); touches go on to the gesture detector and the WebView.
package com.bossturban.webviewmarker;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class TextSelectionSupport {
    public interface SelectionListener {
        void startSelection();

        void selectionChanged(String text);

        void endSelection();
    }

    public enum StartTouchType {
        TOUCH_LONG, TOUCH_TAP
    }

    private final GestureDetector gestureDetector;

    private TextSelectionSupport(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public static TextSelectionSupport support(Activity activity, WebView webView, GestureDetector gestureDetector) {
        return new TextSelectionSupport(gestureDetector);
    }

    public void setSelectionListener(SelectionListener listener) {
    }

    public void setTouchModeType(StartTouchType type) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
