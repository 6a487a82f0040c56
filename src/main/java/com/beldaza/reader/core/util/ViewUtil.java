/*
 * Collects Android UI helpers for the reader. It converts between dp and pixels, and sends in-app
 * local broadcasts that start or stop a wait spinner and announce a downloaded book. Most message,
 * confirm and error helpers resolve string resources and then funnel into showAlertDialog, which
 * posts the dialog to the Activity's UI thread. createAlertDialog does the same but returns the
 * dialog. The remaining helpers show toasts, show build and shop settings after a long two-finger
 * touch, build a SubscriptionManager from the User singleton, and set up the action bar and
 * immersive fullscreen.
 */
package com.beldaza.reader.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.beldaza.reader.core.BoolResources;
import com.beldaza.reader.core.DrawableResources;
import com.beldaza.reader.core.StringResources;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.User;
import com.beldaza.subscription.PopupNotifier;
import com.beldaza.subscription.SubscriptionManager;
import com.beldaza.subscription.UserInfo;
import com.beldaza.subscription.status.SubscriptionState;

import java.util.Date;

public class ViewUtil {

	/**
	 * Delegates to the Resources overload, using the resources of the view.
	 */
	static public float dpToPx (View view, float dp) {
				
		return dpToPx (view.getResources(), dp);			
	}
	
	static public float dpToPx (Resources res, float dp) {

		// With COMPLEX_UNIT_DIP, applyDimension multiplies by the display density, so 16 dp on a
		// density-2.0 screen gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, res.getDisplayMetrics() );		
	}	
	
	static public float pxToDp(Resources res, float px) {
		
		// This is the inverse of dpToPx: 32 px at density 2.0 gives 16 dp.
		return px / res.getDisplayMetrics().density;
	}
	
	static public void showWaitProgress (Context context)
	{
		// Only receivers registered with LocalBroadcastManager for this exact action string are
		// notified, and only inside this app's process.
		Intent intent = new Intent("wait-progressbar-on");

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	static public void hideWaitProgress (Context context)
	{
		Intent intent = new Intent("wait-progressbar-off");

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);		
	}	
	
	/*
	 * Broadcast that a book has been downloaded.
	 */
	
	static public void broadcastBookDownloaded (Context context, Book book)
	{
		// Receivers must read the book back under the "book-parcelable" extra key set on the next
		// line.
		Intent intent = new Intent("book-downloaded-event");
		intent.putExtra("book-parcelable", book);

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);		
	}

	static public void showMessage (Context context, int resId)
	{
		try{

			// Looks up the string and delegates to the String overload. A missing resource id is
			// rethrown as ReaderException.
			showMessage (context, context.getString(resId));

		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}

	}

	static public void showMessage (Context context, String message)
	{
        try
        {
    	    // Shows one OK button with no action attached. The dialog is cancelable.
    	    showAlertDialog (context, null, message, context.getResources().getString(StringResources.ok),
    			null, null, null, null, null, null, true);
        }
        catch (Resources.NotFoundException ex)
        {
            throw new ReaderException("Not found id String");
        }
	}
	
	static public void showTitledMessage (Context context, String title, String message)
	{
    	// Passes no button text, so the dialog has no buttons and can only be dismissed by
    	// cancelling it.
    	showAlertDialog (context, title, message, null,
			null, null, null, null, null, null, true);
	}
	
	static public void showMessageThen (Context context, int resid, Runnable onClose)
	{
		try{

			showMessageThen (context, context.getResources().getString(resid), onClose);

		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}

	}
	
	static public void showMessageThen (Context context, String message, Runnable onClose)
	{
		try {

			// onClose is attached only to the OK button. The cancel listener gets a null action.
			showAlertDialog (context, null, message, context.getResources().getString(StringResources.ok),
					null, null, onClose, null, null, null, true);

		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}

	}
	
	static public void showDialog (Context context, int title, int message, int button)
	{
		try{
			
			showAlertDialog (context,
						context.getResources().getString(title),
						context.getResources().getString(message), 
						context.getResources().getString(button), 
						null, null, null, null, null, null, true);

		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}
		
    }
	
	static public void showDialogWithActions(Context context, int title, int message, int button, int button2, Runnable onButton)
	{
		try{

			// onButton is bound to the first (positive) button. The second (negative) button gets
			// a null action.
			showAlertDialog(context,
					context.getResources().getString(title),
					context.getResources().getString(message),
					context.getResources().getString(button),
					context.getResources().getString(button2),
					null, onButton, null, null, null, true);

		}
		catch (Resources.NotFoundException ex){

			throw new ReaderException ("Not found id String");

		}
	}

	static public void showTitledDialog (Context context, int title, int message)
	{
		try {
			
			// The message argument is null here, and the second resource becomes the positive
			// button label. The dialog therefore shows a title and one button.
			showAlertDialog(context, context.getString(title), null,
					context.getString(message),
					null, null, null, null, null, null, true);
			
		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}

    }
	
	static public void showTitledDialog (Context context, int title, int message, Runnable onButton)
	{
		try {

			showAlertDialog (context, 
					context.getString(title), 
					null, 
					context.getString(message),
					null, null, onButton, null, null, null, true);

		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}
    }	

	/**
	 * Builds a dialog step by step. Each null title, message or button label is simply left out. A
	 * button with a label but a null Runnable is still added. The cancel listener is always
	 * installed. Showing is posted with runOnUiThread, so callers may invoke this from a
	 * background thread.
	 */
	static public void showAlertDialog (Context context, String title, String message, String buttonText, String button2Text,
			String button3Text, Runnable onButton, Runnable onButton2, Runnable onButton3, Runnable onCancel, boolean cancelableDialog) {

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setCancelable(true);

			if (title != null) {

				builder.setTitle(title);
			}

			if (message != null) {

				builder.setMessage(message);
			}

			if (buttonText != null) {

				builder.setPositiveButton(buttonText, new ButtonAction(onButton));
			}

			if (button2Text != null) {

				builder.setNegativeButton(button2Text, new ButtonAction(onButton2));
			}

			if (button3Text != null) {

				builder.setNeutralButton(button3Text, new ButtonAction(onButton3));
			}

			// This runs for every dialog, whatever was passed as onCancel, and receives the
			// cancelableDialog flag and the context.
			builder.setOnCancelListener(new DialogCancelAction (cancelableDialog, context, onCancel));

			try {

				// Only an Activity can post to its UI thread. Any other context takes the throw
				// branch, which the catch below absorbs.
				if(context instanceof Activity)

					((Activity) context).runOnUiThread(new ShowBuilderAction (builder, cancelableDialog));
				else
					throw new ReaderException("Context is not an Activity, dialog could not be shown");
					
				
			} catch (Exception ex) {

				// Failures while posting are only logged. The caller gets no exception and does
				// not learn that no dialog appeared.
				Log.e("ViewUtil", "Dialog could not be shown");

				ex.printStackTrace();

			}
		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}
    }

	static public void confirmRes (Context context, int resId, Runnable onConfirm)
	{
		// This lookup sits outside any try, so an unknown resId surfaces as
		// Resources.NotFoundException, not ReaderException.
		String message = context.getResources().getString(resId);
		
		confirm (context, message, onConfirm);
	}
	
	static private void confirm (Context context, String message, Runnable onConfirm)
	{
		// The confirm label is the positive button and runs onConfirm. The cancel label is the
		// negative button and has no action.
		ViewUtil.showAlertDialog (context, context.getString(StringResources.are_you_sure),
										message,
										context.getString(StringResources.confirm),
										context.getString(StringResources.cancel),
                                        null, onConfirm, null, null, null, true);
    }

	static public void showErrorWithAction (Context context, Exception ex, Runnable onButton)
	{
		// One-element arrays are passed to IoUtil.getErrorMessages, and their first slots are read
		// back after the call.
		String logMessage[] = new String[1];
		String userMessage[] = new String[1];
				
		IoUtil.getErrorMessages(context, ex, logMessage, userMessage);
		
		// The dialog is only queued on the UI thread, so the exception is logged right after,
		// before the user sees anything.
		showMessageThen (context, userMessage[0], onButton);
				
		IoUtil.logException(ex, logMessage[0], context);
	}	

	static public void showError (Context context, Exception error)
	{
		String message = context.getResources().getString(StringResources.error_bad_saved_data);
		
		// Produces the base error text, a blank line, the exception's class name, a newline, then
		// its message. A null message is printed as the word null.
		showMessage(context, message + "\n\n" + error.getClass().getName() + "\n" + error.getMessage());
		
		error.printStackTrace(System.err);
	}
	
	static public void showToast (Context context, int resId)
	{
		showToast(context, context.getResources().getString(resId));
	}
	
	static public void showToast (Context context, String message)
	{
       // LENGTH_SHORT uses the platform's short toast duration.
       Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
       toast.show();		
	}
	
	static public void showAppInfo (Context context)
	{
		Resources res = context.getResources();
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String appInfo;
		// These defaults remain when the package lookup below fails.
		int versionCode = -1;
		String versionName = "not available";
		
        try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {

        	IoUtil.logException(ex, "", context);
        }

        // Builds newline-separated "key: value" lines from resources, package info and ShopConfig.
        // They are shown as a plain message dialog.
        appInfo = "app_name: " + res.getString(StringResources.app_name) + "\n";
        appInfo += "versionName: " + versionName + "\n";
        appInfo += "versionCode: " + versionCode + "\n";
        appInfo += "isIBiblio: " + res.getBoolean(BoolResources.isIBiblio) + "\n";
        appInfo += "shop: " + res.getString(StringResources.shop) + "\n";              
        appInfo += "shopURL: " + ShopConfig.getShopUrl(context) + "\n";
        appInfo += "landingPageURL: " + ShopConfig.getLandingUrl(context)  + "\n";
        appInfo += "webservicesURL: " + ShopConfig.getServicesUrl() + "\n";
        
        ViewUtil.showMessage(context, appInfo);
	}
	
	static public void handleMultiTouch (Context context, MotionEvent event) {

	    int action = event.getActionMasked();

	    // Fires only when a second finger lifts while exactly two pointers are down. The first
	    // finger still being down is what makes the action POINTER_UP.
	    if (event.getPointerCount() == 2 && action == MotionEvent.ACTION_POINTER_UP ) {
	 
	        long downTime = event.getDownTime();
	        long eventTime = event.getEventTime();

	        // MotionEvent times are in milliseconds. For example, a first touch at 1000 and a
	        // second-finger lift at 4500 gives 3500, which is over 3000 and shows the app info.
	        if (eventTime - downTime > 3000) {
	        
	        	ViewUtil.showAppInfo(context);
	        }
	    }
	}

	static public PopupNotifier createCallback (Context context, Runnable onCreateEnd)
	{
		// Wraps the context and the completion Runnable in a ContextCallback and returns it as a
		// PopupNotifier.
		return new ContextCallback (context, onCreateEnd);
	}

	static public SubscriptionManager createSubscriptionManager (Context context, PopupNotifier callback)
	{	
		// Every value pushed into the manager below is read from this singleton at call time.
		User user = User.getInstance();

		if (callback == null)
            new EmptyAction();

		SubscriptionManager manager = new SubscriptionManager(context, callback);
						
		// Converts milliseconds to whole seconds by truncating, so 1500 ms becomes 1.
		long nowSec = new Date().getTime() / 1000;
		long subEndSec;
		long trialEndSec;
		
		// A missing end date is passed as -1. The same applies to the trial end below.
		if(user.getSubscriptionEndDate() != null)

			subEndSec = user.getSubscriptionEndDate().getTime() / 1000;

		else

			subEndSec = -1;


		if(user.getCanReadEndDate() != null)

			trialEndSec = user.getCanReadEndDate().getTime() / 1000;

		else

			trialEndSec = -1;

		UserInfo times = new UserInfo(nowSec, subEndSec, trialEndSec);
		SubscriptionState status = SubscriptionState.UNSUBSCRIBED;

		// These checks run in turn against exact lowercase strings. Any other value leaves
		// UNSUBSCRIBED. getSubscriptionStatus must not return null, or equals throws.
		if (user.getSubscriptionStatus().equals("subscribed"))

			status = SubscriptionState.SUBSCRIBED;

		if (user.getSubscriptionStatus().equals("courtesy"))

			status = SubscriptionState.COURTESY;

		if (user.getSubscriptionStatus().equals("trial"))

			status = SubscriptionState.TRIAL;


		boolean isCancelled = user.isSubscriptionCancelled();
		boolean pendingPayments = user.hasPendingPaymentsFlag();
		boolean hasCardSaved = user.hasCardSaved();
		boolean isCardExpiring = user.isCardExpiring();
		boolean isGift = user.isGiftSubscription();
		boolean isCoupon = user.isCouponSubscription();
		boolean isFromTrial = user.isFromTrial();
		int externalPayments = user.getExternalPayments();

		// Current network availability is sampled once here and passed along with the status, the
		// flags and the times.
		manager.updateStatus(NetworkUtil.isNetworkAvailable(context), status, isCancelled,
				pendingPayments, hasCardSaved, isCardExpiring, isGift, isCoupon, times, isFromTrial,
				externalPayments, context);

		return manager;
	}
	
	/**
	 * Uses the same construction as showAlertDialog but creates the dialog first, so it can be
	 * returned while its showing is posted to the UI thread.
	 */
	static public AlertDialog createAlertDialog (Context context, String title, String message, String buttonText, String button2Text,
			String button3Text, Runnable onButton, Runnable onButton2, Runnable onButton3, Runnable onCancel, boolean cancelableDialog) {
		
		try {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setCancelable(true);
			
			if (title != null) {
			
				builder.setTitle(title);
			}
			
			if (message != null) {
			
				builder.setMessage(message);
			}
	
			if (buttonText != null) {
				
				builder.setPositiveButton(buttonText, new ButtonAction(onButton));
			}
			
			if (button2Text != null) {
				
				builder.setNegativeButton(button2Text, new ButtonAction(onButton2));
			}
			
			if (button3Text != null) {
				
				builder.setNeutralButton(button3Text, new ButtonAction(onButton3));
			}
			
			builder.setOnCancelListener(new DialogCancelAction (cancelableDialog, context, onCancel));

			AlertDialog dialog = builder.create();
			
			// Unlike showAlertDialog, this throw is not caught here. A non-Activity context
			// therefore reaches the caller as ReaderException.
			if (context instanceof Activity) {
			
				((Activity) context).runOnUiThread(new ShowDialogAction (dialog, cancelableDialog));
			}
			else {
			
				throw new ReaderException("Context is not an Activity, dialog could not be shown");
			}
			
			return dialog;
		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}
	}
	
	static public AlertDialog createMessageDialog (Context context, String title, String icon, String message)
	{
		try{

			// title goes only to ShowMessageAction, which runs on OK. The dialog itself is built
			// with a null title.
			Runnable onButton = new ShowMessageAction(context, title);
			return createAlertDialog (context, null, message, context.getResources().getString(StringResources.ok),
									null, null, onButton, null, null, null, true);

		}
		catch(Resources.NotFoundException ex){

			throw new ReaderException("Not found id String");

		}

	}

	static public AlertDialog createThreeButtonDialog (Context context, String message, 
															String positiveButton, String negativeButton,
															Runnable onPositive, Runnable onNegative, Runnable onCancel)
	{
		try{
			// Builds a positive and a negative button, with no third one. onCancel handles
			// dismissal by cancelling.
			return createAlertDialog (context, null, message, positiveButton,
					negativeButton, null, onPositive, onNegative, null, onCancel, true);
		}
		catch (Resources.NotFoundException ex) {

			throw new ReaderException("Not found id String");

		}
	}

	static public void configureActionBar (ActionBar actionBar)
	{
		// A null action bar is ignored. Otherwise home is shown as an up affordance next to the
		// title and the launcher icon.
		if (actionBar != null) {
	
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
			
			actionBar.setIcon(DrawableResources.ic_launcher);
			actionBar.show();
		}
	}

	static public void enterFullscreen (Window window)
	{
		// Below API 19 the system UI is left unchanged. From API 19, FLAG_IMMERSIVE keeps the bars
		// hidden until the user swipes from an edge.
		if (Build.VERSION.SDK_INT >= 19) {

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_FULLSCREEN |
							View.SYSTEM_UI_FLAG_IMMERSIVE);
	    }
	}
	
	

	static public void exitFullscreen (Window window)
	{
		if (Build.VERSION.SDK_INT >= 19) {

			// Clears the hide flags but keeps the layout flags, so content stays laid out behind
			// the bars and does not jump when they reappear.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	    }	
	}

}
