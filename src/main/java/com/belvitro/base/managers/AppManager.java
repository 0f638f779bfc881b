/*
 * Tracks open activities on a single Stack in registration order, oldest at index 0 and newest on
 * top, and finishes them on request. Lookup methods walk the stack from the bottom and match by
 * exact class, by class or direct superclass, or by simple name. The clear methods pop from the
 * top until they reach the match. The instance comes from a holder class, so the stack is created
 * once, on the first getInstance call.
 */
package com.belvitro.base.managers;

import android.app.Activity;

import com.belvitro.base.utils.Logs;

import java.util.Iterator;
import java.util.Stack;

public class AppManager {
    private static Stack<Activity> mActivityStack;


    private AppManager() {
        mActivityStack = new Stack<Activity>();
    }

    public static AppManager getInstance() {
        return InstanceHolder.ACTIVITY_MANAGER;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public int countActivity() {
        return mActivityStack.size();
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    public boolean isRootActivity() {
        return mActivityStack.size() == 1;
    }

    public boolean isEmpty() {
        if (mActivityStack == null) {
            return true;
        } else {
            return mActivityStack.isEmpty();
        }
    }

    public Activity getTopActivity() {
        Activity topActivity = null;

        if (mActivityStack != null && mActivityStack.size() > 0) {
            topActivity = mActivityStack.lastElement();
        }
        return topActivity;
    }

    /**
     * Requires a non-empty stack, since lastElement throws NoSuchElementException when nothing is
     * registered.
     */
    public void killTopActivity() {
        Activity activity = mActivityStack.lastElement();
        killActivity(activity);
    }

    /**
     * Null and already-finishing activities are ignored and stay in the stack. Any other activity
     * is taken off the stack first and then finished.
     */
    public void killActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // must remove and then release
        mActivityStack.remove(activity);
        // release resource
        activity.finish();
    }


    /**
     * Removes through the iterator so the stack can change during the walk, and finishes every
     * instance of exactly that class, not its subclasses.
     */
    public void killActivity(Class<?> name) {
        Iterator<Activity> it = mActivityStack.iterator();
        while (it.hasNext()) {
            Activity activityItem = it.next();
            if (activityItem.getClass().equals(name)) {
                // must remove and then release
                it.remove();
                // release resource
                activityItem.finish();
            }

        }
    }


    /**
     * The match is the lowest entry whose class or direct superclass equals cls; with no match,
     * nothing is finished. Example: with A, B, C (C on top) and cls B, C is popped and finished,
     * then B, and the loop stops with A left.
     */
    public void removeActivityAndClearTop(Class<?> cls) {
        if (mActivityStack == null) {
            return;
        }
        Activity activity = null;
        for (Activity act : mActivityStack) {//先找到该节点
            if (act.getClass().equals(cls)) {
                activity = act;
                break;
            }
            Class<?> parentClass = act.getClass().getSuperclass();
            if (parentClass != null && parentClass.equals(cls)){
                activity = act;
                break;
            }
        }
        if (mActivityStack.contains(activity)) {//判断是否有该节点，存在则清除该节点及其之上的所有节点
            while (!mActivityStack.empty()) {
                Activity ac = mActivityStack.pop();
                killActivity(ac);
                if (ac == activity) {
                        break;
                }

            }
        }
    }

    /**
     * Matches by simple class name only and keeps the match. Example: with A, B, C and "B", C is
     * finished and B is pushed back, leaving A, B. If no name matches, the loop pops and finishes
     * every activity.
     */
    public void removeActivityTo(String actName) {
        if (mActivityStack == null) {
            return;
        }
        Activity activity = null;
        for (Activity act : mActivityStack) {//先找到该节点
            Logs.l(act.getClass().getSimpleName());
            if (act.getClass().getSimpleName().equals(actName)) {
                activity = act;
                break;
            }
        }
        //清除该节点之上的所有节点
            while (!mActivityStack.empty()) {
                Activity ac = mActivityStack.pop();
                if (ac == activity) {
                    mActivityStack.push(ac);
                    break;
                } else {
                    killActivity(ac);
                }

            }

    }


    /**
     * Uses the same matching as removeActivityAndClearTop, so a grandchild class of cls is not
     * found; findActivity below accepts only the exact class.
     */
    public boolean isActivityAlive(Class<?> cls){
        if (mActivityStack == null) {
            return false;
        }
        Activity activity = null;
        for (Activity act : mActivityStack) {//先找到该节点
            if (act.getClass().equals(cls)) {
                activity = act;
                break;
            }
            Class<?> parentClass = act.getClass().getSuperclass();
            if (parentClass != null && parentClass.equals(cls)){
                activity = act;
                break;
            }
        }
        return activity != null ? true : false;
    }

    /**
     * Finishes each activity as it is popped, top first, without the isFinishing check that
     * killActivity applies.
     */
    public void killAllActivity() {
        while (mActivityStack != null && !mActivityStack.empty()) {
            Activity activity = mActivityStack.pop();
            activity.finish();
        }
        if (mActivityStack != null) {
            mActivityStack.clear();
        }
    }

    public void exitApp() {
        killAllActivity();
    }

    /**
     * activity是否在栈中
     */
    public boolean findActivity(Class<?> args){
        for (Activity activity : mActivityStack) {
            if(activity.getClass().equals(args)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks from top to bottom. The two extras are removed first because recreate reuses the
     * activity's current Intent, so the rebuilt activity no longer sees them.
     */
    public void recreateAllActivity() {
        int size = mActivityStack.size();
        for (int i = size-1; i >= 0; i--){
            Activity activity = mActivityStack.get(i);
            activity.getIntent().removeExtra("h5OrderPay");
            activity.getIntent().removeExtra("orderInfo");
            activity.recreate();
        }
    }

    /**
     * True only when the top activity's exact class is cls and at least one other activity lies
     * below it.
     */
    public boolean isTopLoginActivity(Class<?> cls){
        Activity activity = getTopActivity();
        if (activity != null){
            if (activity.getClass() == cls){
                if (mActivityStack != null && mActivityStack.size() > 1){
                    return true;
                }
            }
        }
        return false;
    }

    private static class InstanceHolder {
        private static final AppManager ACTIVITY_MANAGER = new AppManager();
    }


}
