/*
 * Runnable that holds one fragment replace request, so FragmentTransactionUtil can run it at once
 * or queue it for later.
 */
package com.beldaza.reader.core.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class FragmentReplaceTask implements Runnable {
    final FragmentTransactionUtil owner;
    final Activity activity;
    final int managerType;
    final int containerId;
    final Fragment fragment;
    final boolean addToBackStack;
    final String backStackName;
    
    FragmentReplaceTask(FragmentTransactionUtil owner, final Activity activity, int fragmentManagerType, int containerId, final Fragment fragment, final boolean addToBackStack, final String backStackName) {
        this.owner = owner;
        this.activity = activity;
        this.managerType = fragmentManagerType;
        this.containerId = containerId;
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;
        this.backStackName = backStackName;
    }
    
    @Override
    public void run() {
        // The fragment manager is looked up when the task runs, not when it is created, so a
        // queued task uses the activity instance registered at that moment.
        FragmentManager fragmentManager = this.owner.getFragmentManager(this.activity, this.managerType);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(this.containerId, this.fragment);
        
        // backStackName may be null; it reaches addToBackStack only when addToBackStack is true.
        if (this.addToBackStack) {
            transaction.addToBackStack(this.backStackName);
        }
        
        transaction.commit();
    }
}
