/*
 * Holds the current user in a static field backed by Storage. getUser reloads from storage
 * whenever the cached user is null or empty and falls back to a new UserEntity, so it never
 * returns null. setUser and saveUser write to storage and replace the in-memory copy. resetUser
 * writes an empty user to storage only, and clearUser also drops the in-memory copy.
 */
package app.util2;

import android.content.Context;

import com.pridenix.convertvoice.base.BaseApplication;
import com.pridenix.convertvoice.entity.UserEntity;

/**
 * 功能：用户数据
 * ================================================
 */
public class UserCache {
    public static UserEntity currentUser;

    public static void saveUser(UserEntity user) {
        // The application instance serves as the context.
        setUser(BaseApplication.Companion.getInstance(), user);
    }

    public static UserEntity getUser(){
        //先判断内存中是否存在
        if (currentUser == null || currentUser.isEmpty()){
            //内存中不存在，从磁盘中获取
            UserEntity load = Storage.load(UserEntity.class);
            if (load != null) {
                currentUser = load;
            } else {
                // Falling back to a new object keeps getUser and hasUser free of null checks.
                currentUser = new UserEntity();
            }
        }
        return currentUser;
    }

    public static UserEntity getUserInfo() {
        return getUser();
    }

    public static boolean hasUser(){
        UserEntity user = getUser();
        // True when the cached or loaded user is not empty.
        return user.isNoEmpty();
    }

    /*
     * 清除用户
     * 将磁盘中的信息清空
     */
    public static void resetUser(){
        // Only storage is overwritten; currentUser keeps the old user until it is cleared or
        // replaced.
        Storage.save(new UserEntity());
    }

    public static void persistUser(){
        // Writes the in-memory user, which is null if nothing has loaded or set it yet.
        Storage.save(currentUser);
    }

    /*
     * 清除用户
     * 内存清空，磁盘清空
     * 注意在退出登录时使用
     */
    public static void clearUser() {
        resetUser();
        // With the field null, the next getUser goes back to storage.
        currentUser = null;
    }

    public static void storeUser(Context context,UserEntity user){
        Storage.save(user);
    }

    public static void setUser(Context context,UserEntity user){
        // A null user becomes an empty one, so this path never stores or caches null.
        if (user == null){
            user = new UserEntity();
        }
        storeUser(context,user);
        currentUser = user;
    }
}
