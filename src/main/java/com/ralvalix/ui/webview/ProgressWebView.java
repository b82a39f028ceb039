/*
 * A WebView subclass that lays a thin horizontal ProgressBar over its own content and drives it
 * from page-load progress. The constructor builds the bar, adds it as a child view and installs
 * the inner chrome client. onScrollChanged moves the bar to the current scroll offset, and the
 * client shows, updates or hides the bar as progress reports arrive.
 */
package com.ralvalix.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.ralvalix.util.ResourceUtil;

public class ProgressWebView extends WebView 
{
    /**
     * Log tag used when console messages are forwarded to logcat.
     */
    private static final String TAG = ProgressWebView.class.getSimpleName();
    private ProgressBar progressBar;
    private Context context;
    public ProgressWebView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Absolute layout params give a bar as wide as the parent and 3 pixels tall at x=0, y=0;
        // the cast in onScrollChanged works because the bar holds params of this type.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                	LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(lp);
        // The drawable is found by name at runtime, so a drawable with that name must exist in the
        // app's resources.
        progressBar.setProgressDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, "yyrh_wevbview_progressbar")));
        addView(progressBar);
        // This client is what sends progress updates to the bar.
        setWebChromeClient(new ProgressChromeClient());
    }
	// Keeps the progress bar pinned to the top of the visible area while scrolling
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
		// x and y are absolute positions inside the scrolled content. Setting them to the scroll
		// offsets keeps the bar at the visible top-left; for example, after scrolling down 400px,
		// y becomes 400.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
    public class ProgressChromeClient extends WebChromeClient 
    { 
        @Override  
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) 
        {  
        	// Page console output goes to logcat, and returning true marks each message as
        	// handled.
        	Log.d(TAG, "webview console " + consoleMessage.lineNumber() 
        			+ " of " + consoleMessage.sourceId() 
        			+ " : " + consoleMessage.message());  
        	return true;  
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
        {
            // Every JavaScript alert is cancelled without showing a dialog, and returning true
            // tells the WebView the alert was handled.
            result.cancel();
            return true;
        }  
        @Override
        public void onProgressChanged(WebView view, int newProgress) 
        {
        	// At 100 the bar is hidden. Any lower value shows it again if it was hidden, as when a
        	// new load starts after a finished one, and sets it to that percentage. Only this
        	// branch calls the super method.
        	if(newProgress == 100) 
        	{
        		progressBar.setVisibility(View.GONE);
        	} else 
        	{
        		if(progressBar.getVisibility() == GONE)
        		{
        			progressBar.setVisibility(View.VISIBLE);
        		}
        		progressBar.setProgress(newProgress);
        		super.onProgressChanged(view, newProgress);
        	}	
        }
    }
}
