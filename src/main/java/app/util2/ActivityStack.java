/*
 * Keeps a process-wide record of open activities in a static Stack, plus a lazily created shared
 * instance for the instance methods. Callers push activities with addActivity or registerActivity,
 * which ignore duplicates, and remove them with popActivity. The top is the most recently pushed
 * activity, and class lookups scan from the bottom. The finish methods collect matches into a
 * temporary stack, remove them from the shared stack, then call finish() on each, instead of
 * changing the shared stack during the scan.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity堆栈式管理
 */
public class ActivityStack {
      /**
       * Assigned only in the constructor, so the static getActivity and isActivityAlive need
       * getInstance() to have run first; iterating a null stack throws NullPointerException.
       */
      public static  Stack<Activity> stack ;
     public static ActivityStack instance;


    public ActivityStack  () {
        // Each construction replaces the static stack and drops every activity tracked before.
        stack = new Stack<Activity>();
    }

    /**
     * isDestroyed needs API 17, hence the target annotation; the result is false when no activity
     * of exactly that class is tracked.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static <T extends Activity> boolean isActivityAlive(Class<T> cls){
        Activity activity = getActivity(cls);
        return activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }
    public static ActivityStack getInstance(){
        if(instance == null){
            // The class lock keeps two threads from both constructing, which would wipe the stack
            // a second time.
            synchronized (ActivityStack.class){
                if(instance == null){
                    instance =new ActivityStack();
                }
            }
        }
        return instance;
    }
    /**
     * the registered activity
     */
    private void pushActivity(Activity activity) {
        // Pushing the same activity twice keeps a single entry.
        if (!stack.contains(activity)) {
            stack.add(activity); // 将当前 activity推入栈中
        }
    }

    /**
     * remove the destroyed activity
     */
    private void removeActivity(Activity activity) {
        // A null argument is ignored; otherwise the first equal element is removed.
        if (activity != null) {
            stack.remove(activity); // 将当前 activity从栈中移除
        }
    }

    /**
     * 判断当前活动是否处于栈顶
     *
     * @param context
     *            ;
     * @param className
     *            ;
     * @return boolean;
     */
    public boolean isTopActivity(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the foreground task only. The check is a substring match, so
        // "Main" matches "app.MainActivity".
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        if (runningTaskInfo.topActivity.getClassName().contains(className)) {
            return true;
        }
        return false;
    }

    /**
     * 获取栈顶Activity
     *
     * @return Activity;
     */
    public Activity getTopActivity() {
        Activity mBaseActivity = null;
        try {
            // lastElement throws on an empty stack; the catch turns that into a null result.
            mBaseActivity = stack.lastElement();
        } catch (Exception e) {
        }
        return mBaseActivity;
    }

    /**
     * 添加指定的Activity到堆栈中
     *
     * @param activity
     *            ;
     */
    public void addActivity(Activity activity) {
        pushActivity(activity);
    }

    /**
     * Maintain an activity on the stack
     */
    public void registerActivity(Activity a) {
        pushActivity(a);
    }

    public static Activity getActivity(Class<?> cls) {
        for (Activity activity : stack) {
            // Exact class match, so subclasses of cls are skipped; the oldest match is returned.
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    public  boolean isStackEmpty() {
        return  stack.isEmpty();
    }

    public  Activity findActivity() {
        for (Activity activity : stack) {
        }
        return null;
    }

    /**
     * 结束指定的Activity
     *
     * @param cls;
     */
    public void finishActivity(Class<?> cls) {
        // finish() pops the activity from the stack too, so matches are collected and finished after the loop.
        Stack<Activity> finishStack = new Stack<>();
        for (Iterator<Activity> iterator = stack.iterator(); iterator.hasNext();) {
            Activity activity = iterator.next();
            // Every instance of the class is collected, not only the first.
            if (activity.getClass() == cls) {
                Logger.i("ActivityManager:"+"finishActivity \t开始关闭："+cls);
                finishStack.add(activity);
            }
        }
        finishStack(finishStack);
    }

    /**
     * Finishes all instances of
     * {@link Activity} excepte the incoming parameter
     */
    public void finishOtherInstances(Activity activity) {
        Stack<Activity> otherInstances = new Stack<>();
        for (Activity otherActivity : stack) {
            // Same exact class but a different object, so the passed activity itself stays open.
            if (otherActivity.getClass() == activity.getClass()
                    && otherActivity != activity) {
                otherInstances.add(otherActivity);
            }
        }
        finishStack(otherInstances);
    }

    public boolean isCurrent(Activity activity) {
        // True only when the activity is the most recently pushed one; a null argument gives
        // false.
        return activity != null && getTopActivity() == activity;
    }

    /**
     * Remove the destroyed activity
     */
    public void popActivity(Activity a) {
        removeActivity(a);
    }

    /**
     * Close activity on stack by class name
     *
     * @param cls
     *            cls
     * @param callback
     *            callback
     */
    public void finishActivityWithCallback(Class<?> cls,
                                           FinishCallback callback) {
        Stack<Activity> finishStack = new Stack<>();
        for (Activity activity : stack) {
            if (activity.getClass() == cls) {
                // 从栈中移除
                finishStack.add(activity);
            }
        }
        finishStack(finishStack);
        // The callback runs after finish() has been called on every match, including when nothing
        // matched.
        if (callback != null) {
            // 在关闭完Activity后如果想做某事，这里提供一个回调
            callback.onFinish();
        }
    }

    /**
     * 主要用于退出系统，关闭应用程序
     */
    public void finishAll() {
        Stack<Activity> finishStack = new Stack<>();
        for (Activity activity : stack) {
            finishStack.add(activity);
        }
        // The shared stack is emptied before any finish() call.
        stack.removeAllElements();
        for (int i = 0; i < finishStack.size(); i++) {
            finishStack.get(i).finish();
        }
    }

    /**
     * Close all activity on stack except the input class parameter
     */
    public void finishExcept(Class<?>... clsArray) {
        Stack<Activity> finishStack = new Stack<>();
        Iterator<Activity> iterator = stack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            boolean excepted = false;
            // An activity is kept if its class equals any entry; with no classes given, every
            // activity is finished.
            for (Class clazz : clsArray) {
                if (activity.getClass() == clazz) {
                    excepted = true;
                    break;
                }
            }
            if (!excepted) {
                finishStack.add(activity);
            }
        }
        finishStack(finishStack);
    }

    public void finishAllExcept(Activity appointedActivity) {
        Stack<Activity> finishStack = new Stack<>();
        Iterator<Activity> iterator = stack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Identity comparison, so a null or untracked argument finishes every tracked
            // activity.
            if (activity != appointedActivity) {
                finishStack.add(activity);
            }
        }
        finishStack(finishStack);
    }

    private void finishStack(Stack<Activity> finishStack) {
        // removeAll drops each element equal to one collected, then finish() runs in collection
        // order, oldest first.
        stack.removeAll(finishStack);
        for (int i = 0; i < finishStack.size(); i++) {
            finishStack.get(i).finish();
        }
    }

    public interface FinishCallback {
        /**
         * Close activity finish
         */
        void onFinish();
    }
}
