/*
 * A broadcast receiver whose reaction to any intent depends on kind, acting on a PageActivity.
 * Kind 0 runs a script in the WebView that fires 'bundleschanged' and 'visibilitychange' events
 * and swallows script errors; a null webView ignores the broadcast. Kind 1 finishes with a close
 * transition only if the activity is not already closing and the intent matches its session. Every
 * other kind recreates the activity.
 */
package cn.dalvovel.xbundleapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public final class PageReceiver extends BroadcastReceiver
{
	public final int kind;
	public final PageActivity activity;

	public PageReceiver(PageActivity pageactivity, int i)
	{
		kind = i;
		activity = pageactivity;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent)
    {
    	switch(kind)
    	{
    	
        case 0:
        {
        	// 通知页面 bundle 已变化
        	WebView webview = activity.webView;
            if(webview != null)
            {
            	webview.evaluateJavascript("(function(){try{window.dispatchEvent(new CustomEvent('bundleschanged'));document.dispatchEvent(new Event('visibilitychange'));}catch(e){}})();", null);
            }
            return;
        }
	            
        case 1:
        	if(!activity.closing && ContainerSessionUtil.matchesSession(activity, intent))
        	{
        		activity.finish();
        		HomeNavigator.applyCloseTransition(activity);
        	}
            return;

        case 2:
        	activity.recreate();
        	return;

        default:
        	activity.recreate();
            return;
    	}
    }
}
