/*
 * Singleton that commits fragment replacements right away or queues them per activity until a
 * later flush. All three maps are keyed by the activity's class name, so every instance of one
 * activity class shares one flag, one queue and one stored activity. registerActivity sets whether
 * to queue, replaceFragment wraps each request in a FragmentReplaceTask, and
 * runPendingTransactions replays the queue once queuing is off. Each task calls back into
 * getFragmentManager to find where to commit.
 */
package com.beldaza.reader.core.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTransactionUtil {

    private static FragmentTransactionUtil instance;
    private static HashMap asyncFlags;
    private static HashMap pendingTransactions;
    private static HashMap activityByName;

    /**
     * The static maps are created here, so they exist only after getInstance has built the
     * singleton.
     */
    private FragmentTransactionUtil() {
        FragmentTransactionUtil.asyncFlags = new HashMap();
        FragmentTransactionUtil.pendingTransactions = new HashMap();
        FragmentTransactionUtil.activityByName = new HashMap();
    }

    public static FragmentTransactionUtil getInstance() {
        if (FragmentTransactionUtil.instance == null) {
            FragmentTransactionUtil.instance = new FragmentTransactionUtil();
        }

        return FragmentTransactionUtil.instance;
    }
    
    /**
     * allowAsynchronous true makes later replaceFragment calls for this class queue; registering
     * again with false and then calling runPendingTransactions flushes them. Registering again
     * also replaces the stored instance.
     */
    public void registerActivity(Activity activity, boolean allowAsynchronous) {
        FragmentTransactionUtil.asyncFlags.put(activity.getClass().getName(), allowAsynchronous);
        FragmentTransactionUtil.activityByName.put(activity.getClass().getName(), activity);
    }
    
    private boolean isDeferred(Activity activity) {
        String key = activity.getClass().getName();
        
        // An unregistered class throws here; both public callers check containsKey first, so for
        // them an unregistered activity commits immediately.
        if (!FragmentTransactionUtil.asyncFlags.containsKey(key)) {
            throw new RuntimeException("The activity " + key + " has not been registered in the FragmentTransactionUtil class");
        }
        
        return (Boolean)FragmentTransactionUtil.asyncFlags.get(key);
    }
    
    public void replaceFragment(Activity activity, int fragManagerType, int containerId, Fragment fragment, boolean addToBackStack, String tag) {
        String key = activity.getClass().getName();
        Runnable runnable = new FragmentReplaceTask(this, activity, fragManagerType, containerId, fragment, addToBackStack, tag);
        
        // Queued tasks keep their call order: two calls made while the flag is true add A and then
        // B, and the flush runs A before B.
        if (FragmentTransactionUtil.asyncFlags.containsKey(key) && this.isDeferred(activity)) {
            if (!FragmentTransactionUtil.pendingTransactions.containsKey(key)) {
                FragmentTransactionUtil.pendingTransactions.put(key, new ArrayList());
            }
            
            // Store the delegate in a list of runnables to execute later
            ((ArrayList<Runnable>)(FragmentTransactionUtil.pendingTransactions.get(key))).add(runnable);
        } else {
            runnable.run();
        }
    }
    
    FragmentManager getFragmentManager(Activity activity, int fragmentManagerType) {
        String key = activity.getClass().getName();
        Activity actualActivity;
        
        // The registered instance wins over the one passed in, so a task created with an older
        // instance of the same class commits on the current one.
        if (FragmentTransactionUtil.activityByName.containsKey(key)) {
            actualActivity = (Activity)FragmentTransactionUtil.activityByName.get(key);
        } else {
            actualActivity = activity;
        }
        
        if (!(actualActivity instanceof AppCompatActivity)) {
            throw new RuntimeException("The activity does not extend AppCompatActivity.");
        }
        
        AppCompatActivity appCompatActivity = (AppCompatActivity)actualActivity;
        FragmentManager fragManager;
        
        // Type 0 is the activity's own support fragment manager, type 1 is the child manager of
        // the last added fragment, and any other value throws.
        switch (fragmentManagerType) {
            case 0:
                fragManager = appCompatActivity.getSupportFragmentManager();
                break;
            case 1:
                // The scan starts at the end of the fragment list: with three entries it checks
                // indices 2, 1 and 0 and takes the first fragment that is non-null and added.
                int position = appCompatActivity.getSupportFragmentManager().getFragments().size() - 1;
                Fragment fragment;
                
                for (; position >= 0; position--) {
                    fragment = appCompatActivity.getSupportFragmentManager().getFragments().get(position);
                    
                    if (fragment != null && fragment.isAdded()) {
                        fragManager = fragment.getChildFragmentManager();
                        
                        return fragManager;
                    }
                }
                
                throw new RuntimeException("The current activity has no fragments attached.");
            default:
                throw new RuntimeException("The fragment manager type is not valid.");
        }
        
        return fragManager;
    }

    public void runPendingTransactions(Activity activity) {
        String key = activity.getClass().getName();
        
        // The flush happens only when the class is registered, has a queue and its flag is now
        // false; the list is emptied after all its tasks have run and stays in the map for reuse.
        if (FragmentTransactionUtil.asyncFlags.containsKey(key)
                && FragmentTransactionUtil.pendingTransactions.containsKey(key)
                && !this.isDeferred(activity)) {

            // Run all the pending runnables, and then clear the list
            for (Runnable declinedTransaction : (ArrayList<Runnable>)(FragmentTransactionUtil.pendingTransactions.get(key))) {
                declinedTransaction.run();
            }
            
            ((ArrayList)FragmentTransactionUtil.pendingTransactions.get(key)).clear();
        }
    }
}
