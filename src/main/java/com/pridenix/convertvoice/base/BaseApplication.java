/*
 * Application object that sets up process-wide services once per process. attachBaseContext
 * installs MultiDex before onCreate runs. onCreate stores itself in the static instance field,
 * then initializes storage, helpers, toast lifecycle callbacks, MMKV, app setup, the StarrySky
 * player cache and LitePal, in that order. The static instance is null until onCreate assigns it,
 * so Companion.requireInstance throws in that window. exitApp finishes every activity tracked by
 * ActivityStack and, unless asked to stay in the background, ends the process.
 */
package com.pridenix.convertvoice.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.tencent.mmkv.MMKV;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.StarrySkyConfig;
import app.voice.common.config.AppSetup;
import app.util2.ActivityStack;
import app.voice.common.util.AppHelper;
import app.voice.common.util.AppInit;
import app.util2.Storage;
import app.util2.toast.ToastUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.litepal.LitePal;

public final class BaseApplication extends Application {
   @Nullable
   public static BaseApplication instance;
   /**
    * Companion reads and writes the same static field as getInstance, so setInstance(null) makes
    * both accessors return null.
    */
   public static final BaseApplication.Companion Companion = new BaseApplication.Companion();

   /**
    * Returns null before onCreate has assigned the field.
    */
   public static BaseApplication getInstance() {
      return instance;
   }

   // Suppresses the hidden API warning dialog shown on Android P.
   private final void closeAndroidPDialog() {
      // Each reflective step has its own try, so if the first class or constructor lookup fails,
      // the second block still runs; failures are only printed and never reach onCreate.
      try {
         Class aClass = Class.forName("android.content.pm.PackageParser$Package");
         Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
         declaredConstructor.setAccessible(true);
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         Class cls = Class.forName("android.app.ActivityThread");
         Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
         declaredMethod.setAccessible(true);
         // The receiver is null because currentActivityThread is static; the returned object is
         // the one whose field is written below.
         Object invoke = declaredMethod.invoke(null);
         Field declaredField = cls.getDeclaredField("mHiddenApiWarningShown");
         declaredField.setAccessible(true);
         // Sets the boolean on the current ActivityThread instance found above, not on the class.
         declaredField.setBoolean(invoke, true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private final void initStarrySky() {
      StarrySkyConfig.Builder builder = new StarrySkyConfig.Builder().isOpenCache(true);
      File externalCacheDir = getExternalCacheDir();
      // Uses the external cache directory when getExternalCacheDir returns one and falls back to
      // internal cache when it returns null; for example "<cache>" becomes
      // "<cache>/StarrySkyCache/".
      StarrySky.init(this, builder.setCacheDestFileDir((externalCacheDir != null ? externalCacheDir.getAbsolutePath() : getCacheDir().getAbsolutePath()) + "/StarrySkyCache/").isUserService(false).build(), null);
   }

   @Override
   public void attachBaseContext(@Nullable Context base) {
      super.attachBaseContext(base);
      // Runs after super.attachBaseContext and before onCreate, so classes from secondary dex
      // files can load when onCreate initializes the libraries.
      MultiDex.install(this);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Assigned before any initializer, so the AppInit.init(instance) call below receives a
      // non-null application.
      instance = this;
      Storage.init(this);
      AppHelper.getInstance().init(this);
      AppInit.init(instance);
      this.registerActivityLifecycleCallbacks(ToastUtils.getLifecycleCallbacks());
      // Matches API level 28 only; other versions skip the reflection entirely.
      if (Build.VERSION.SDK_INT == 28) {
         this.closeAndroidPDialog();
      }

      MMKV.initialize(this);
      AppSetup.init(this);
      this.initStarrySky();
      LitePal.initialize(this);
   }

   public final void exitApp(boolean isBackground) {
      ActivityStack.getInstance().finishAll();
      if (!isBackground) {
         // With isBackground true, the activities are finished but the process keeps running.
         System.exit(0);
      }

   }

   public static final class Companion {
      public final void setInstance(@Nullable BaseApplication value) {
         BaseApplication.instance = value;
      }

      @Nullable
      public final BaseApplication getInstance() {
         return BaseApplication.instance;
      }

      public Companion() {
      }

      @NotNull
      public final BaseApplication requireInstance() {
         // Turns the nullable field into a hard failure, so callers get an exception instead of a
         // null to check.
         BaseApplication application = getInstance();
         if (application == null) {
            throw new NullPointerException();
         }
         return application;
      }
   }
}
