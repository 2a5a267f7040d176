/*
 * Main screen with three fragments (home, example, my) in a pager that is driven from a custom
 * bottom tab bar. initView sends a once-per-day start report, sets up the status bar, tab click
 * listeners and the pager. onClick maps each tab layout to a page index, and onBottomClick
 * switches the page and restyles the bar. initData requests storage permissions and subscribes to
 * audio playback, passing progress and state to the fragment on the visible page, while page
 * changes stop playback in fragments that are not shown. View lookups go through findCachedView,
 * which memoizes findViewById results in viewCache.
 */
package com.pridenix.convertvoice.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.pridenix.convertvoice.R;
import com.pridenix.convertvoice.widget.CustomViewPager;

import com.permissionx.guolindev.PermissionX;
import app.ui.pager.FragmentListPagerAdapter;
import app.ui.base.BaseActivity;
import app.ui.anchor.ExampleTabFragment;
import app.voice.common.ui.fragment.MainHomepageFragment;
import app.voice.common.ui.fragment.MainMyFragment;
import app.util2.AudioUtils;
import app.voice.common.util.DateUtils;
import app.voice.common.util.SpHelper;
import app.util2.Utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;
import java.util.HashMap;

public final class MainActivity extends BaseActivity {
   @NotNull
   public static final String TAG = "MainActivity.class";
   /**
    * Starts at 0, which matches the initial selection of the home tab, so a first tap on home does
    * nothing in onBottomClick.
    */
   public int currentPage;
   /**
    * Each fragment is created once. These same instances go to the pager adapter and receive the
    * playback and stop calls below.
    */
   public final MainHomepageFragment homepageFragment = new MainHomepageFragment();
   public final ExampleTabFragment exampleFragment = new ExampleTabFragment();
   public final MainMyFragment myFragment = new MainMyFragment();
   /**
    * Raw map from boxed view id to View. findCachedView creates it lazily, and clearViewCache
    * empties it.
    */
   public HashMap viewCache;
   public static final MainActivity.Companion companion = new MainActivity.Companion();

   private final void requestPermission() {
      // The outcome goes to PermissionCallback.INSTANCE, whose onResult does nothing, so the
      // screen continues whether or not access is granted.
      PermissionX.init(this).permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(PermissionCallback.INSTANCE);
   }

   private final void onBottomClick(int clickPage) {
      // A repeated tap on the current tab returns early, so no page change or restyling happens.
      if (this.currentPage == clickPage) {
         return;
      }

      this.currentPage = clickPage;
      ((CustomViewPager)this.findCachedView(R.id.viewPager)).setCurrentItem(this.currentPage, false);
      // Every case uses the same pattern: the chosen tab's layout gets height dp_91 and the others
      // dp_60, the chosen icon is square at dp_46 and the others dp_20, and only the chosen tab
      // has selected text, a selected icon and a visible background. An index outside 0 to 2
      // changes the page but leaves the bar unchanged.
      switch(this.currentPage) {
      case 0:
         RelativeLayout rlHomepage = (RelativeLayout)this.findCachedView(R.id.rlHomepage);
         // getDimension returns pixels as a float, and the cast truncates any fraction.
         changeViewHeight(rlHomepage, (int)this.getResources().getDimension(R.dimen.dp_91), false);
         RelativeLayout rlExample = (RelativeLayout)this.findCachedView(R.id.rlExample);
         changeViewHeight(rlExample, (int)this.getResources().getDimension(R.dimen.dp_60), false);
         RelativeLayout rlMy = (RelativeLayout)this.findCachedView(R.id.rlMy);
         changeViewHeight(rlMy, (int)this.getResources().getDimension(R.dimen.dp_60), false);
         TextView tvHomepage = (TextView)this.findCachedView(R.id.tvHomepage);
         tvHomepage.setSelected(true);
         TextView tvExample = (TextView)this.findCachedView(R.id.tvExample);
         tvExample.setSelected(false);
         TextView tvMy = (TextView)this.findCachedView(R.id.tvMy);
         tvMy.setSelected(false);
         ImageView ivHomepage = (ImageView)this.findCachedView(R.id.ivHomepage);
         // isNeedWidth is true for icons, so they stay square, while the layouts above change
         // height only.
         changeViewHeight(ivHomepage, (int)this.getResources().getDimension(R.dimen.dp_46), true);
         ImageView ivExample = (ImageView)this.findCachedView(R.id.ivExample);
         changeViewHeight(ivExample, (int)this.getResources().getDimension(R.dimen.dp_20), true);
         ImageView ivMy = (ImageView)this.findCachedView(R.id.ivMy);
         changeViewHeight(ivMy, (int)this.getResources().getDimension(R.dimen.dp_20), true);
         ((ImageView)this.findCachedView(R.id.ivHomepage)).setImageResource(R.mipmap.icon_tab_home_selected);
         ((ImageView)this.findCachedView(R.id.ivExample)).setImageResource(R.mipmap.icon_tab_yysl_default);
         ((ImageView)this.findCachedView(R.id.ivMy)).setImageResource(R.mipmap.icon_tab_pc_default);
         ImageView ivHomepageBg = (ImageView)this.findCachedView(R.id.ivHomepageBg);
         ivHomepageBg.setVisibility(View.VISIBLE);
         ImageView ivExampleBg = (ImageView)this.findCachedView(R.id.ivExampleBg);
         ivExampleBg.setVisibility(View.GONE);
         ImageView ivMyBg = (ImageView)this.findCachedView(R.id.ivMyBg);
         ivMyBg.setVisibility(View.GONE);
         break;
      case 1:
         rlHomepage = (RelativeLayout)this.findCachedView(R.id.rlHomepage);
         changeViewHeight(rlHomepage, (int)this.getResources().getDimension(R.dimen.dp_60), false);
         rlExample = (RelativeLayout)this.findCachedView(R.id.rlExample);
         changeViewHeight(rlExample, (int)this.getResources().getDimension(R.dimen.dp_91), false);
         rlMy = (RelativeLayout)this.findCachedView(R.id.rlMy);
         changeViewHeight(rlMy, (int)this.getResources().getDimension(R.dimen.dp_60), false);
         tvHomepage = (TextView)this.findCachedView(R.id.tvHomepage);
         tvHomepage.setSelected(false);
         tvExample = (TextView)this.findCachedView(R.id.tvExample);
         tvExample.setSelected(true);
         tvMy = (TextView)this.findCachedView(R.id.tvMy);
         tvMy.setSelected(false);
         ivHomepage = (ImageView)this.findCachedView(R.id.ivHomepage);
         changeViewHeight(ivHomepage, (int)this.getResources().getDimension(R.dimen.dp_20), true);
         ivExample = (ImageView)this.findCachedView(R.id.ivExample);
         changeViewHeight(ivExample, (int)this.getResources().getDimension(R.dimen.dp_46), true);
         ivMy = (ImageView)this.findCachedView(R.id.ivMy);
         changeViewHeight(ivMy, (int)this.getResources().getDimension(R.dimen.dp_20), true);
         ((ImageView)this.findCachedView(R.id.ivHomepage)).setImageResource(R.mipmap.icon_tab_home_default);
         ((ImageView)this.findCachedView(R.id.ivExample)).setImageResource(R.mipmap.icon_tab_yysl_selected);
         ((ImageView)this.findCachedView(R.id.ivMy)).setImageResource(R.mipmap.icon_tab_pc_default);
         ivHomepageBg = (ImageView)this.findCachedView(R.id.ivHomepageBg);
         ivHomepageBg.setVisibility(View.GONE);
         ivExampleBg = (ImageView)this.findCachedView(R.id.ivExampleBg);
         ivExampleBg.setVisibility(View.VISIBLE);
         ivMyBg = (ImageView)this.findCachedView(R.id.ivMyBg);
         ivMyBg.setVisibility(View.GONE);
         break;
      case 2:
         rlHomepage = (RelativeLayout)this.findCachedView(R.id.rlHomepage);
         changeViewHeight(rlHomepage, (int)this.getResources().getDimension(R.dimen.dp_60), false);
         rlExample = (RelativeLayout)this.findCachedView(R.id.rlExample);
         changeViewHeight(rlExample, (int)this.getResources().getDimension(R.dimen.dp_60), false);
         rlMy = (RelativeLayout)this.findCachedView(R.id.rlMy);
         changeViewHeight(rlMy, (int)this.getResources().getDimension(R.dimen.dp_91), false);
         tvHomepage = (TextView)this.findCachedView(R.id.tvHomepage);
         tvHomepage.setSelected(false);
         tvExample = (TextView)this.findCachedView(R.id.tvExample);
         tvExample.setSelected(false);
         tvMy = (TextView)this.findCachedView(R.id.tvMy);
         tvMy.setSelected(true);
         ivHomepage = (ImageView)this.findCachedView(R.id.ivHomepage);
         changeViewHeight(ivHomepage, (int)this.getResources().getDimension(R.dimen.dp_20), true);
         ivExample = (ImageView)this.findCachedView(R.id.ivExample);
         changeViewHeight(ivExample, (int)this.getResources().getDimension(R.dimen.dp_20), true);
         ivMy = (ImageView)this.findCachedView(R.id.ivMy);
         changeViewHeight(ivMy, (int)this.getResources().getDimension(R.dimen.dp_46), true);
         ((ImageView)this.findCachedView(R.id.ivHomepage)).setImageResource(R.mipmap.icon_tab_home_default);
         ((ImageView)this.findCachedView(R.id.ivExample)).setImageResource(R.mipmap.icon_tab_yysl_default);
         ((ImageView)this.findCachedView(R.id.ivMy)).setImageResource(R.mipmap.icon_tab_pc_selected);
         ivHomepageBg = (ImageView)this.findCachedView(R.id.ivHomepageBg);
         ivHomepageBg.setVisibility(View.GONE);
         ivExampleBg = (ImageView)this.findCachedView(R.id.ivExampleBg);
         ivExampleBg.setVisibility(View.GONE);
         ivMyBg = (ImageView)this.findCachedView(R.id.ivMyBg);
         // This is the last case, so no break is needed.
         ivMyBg.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_main;
   }

   @Override
   public void initData() {
      // Runs every time initData is called, so an already granted permission is requested again.
      this.requestPermission();
      AudioUtils audioUtils = AudioUtils.getInstance();
      Lifecycle lifecycle = getLifecycle();
      // Forwards playback events to the fragment of the current page
      audioUtils.playBackByLife(this, lifecycle, new AudioUtils.OnPlayBackListener() {
         @Override
         public void onProgress(long progress, long duration) {
            CustomViewPager viewPager = (CustomViewPager)MainActivity.this.findCachedView(R.id.viewPager);
            // Only pages 0 and 1 are forwarded. While page 2 is showing, progress updates are
            // dropped.
            if (viewPager.getCurrentItem() == 0) {
               MainActivity.this.homepageFragment.upProgress(progress, duration);
            } else {
               // Looks up the same cached pager again. Because the view comes from viewCache, it
               // is the same object as above.
               viewPager = (CustomViewPager)MainActivity.this.findCachedView(R.id.viewPager);
               if (viewPager.getCurrentItem() == 1) {
                  MainActivity.this.exampleFragment.upProgress(progress, duration);
               }
            }

         }

         @Override
         public void onStateChange(@NotNull String stage) {
            CustomViewPager viewPager = (CustomViewPager)MainActivity.this.findCachedView(R.id.viewPager);
            // Uses the same routing as onProgress, so page 2 also receives no state changes.
            if (viewPager.getCurrentItem() == 0) {
               MainActivity.this.homepageFragment.onStageChange(stage);
            } else {
               viewPager = (CustomViewPager)MainActivity.this.findCachedView(R.id.viewPager);
               if (viewPager.getCurrentItem() == 1) {
                  MainActivity.this.exampleFragment.onStageChange(stage);
               }
            }

         }
      });
   }

   @Override
   public void initView() {
      // Reports the app start at most once per day
      String value = SpHelper.instance.getString("app_start_count");
      Date date = new Date();
      long lastTime;
      // The stored value is a millisecond timestamp string. If it is missing or empty, the start
      // is reported and now is stored. For example, a stored time from yesterday evening and a
      // launch this morning fail isSameDay, so the start is reported and the value is overwritten.
      // A second launch on the same day reports nothing. A non-numeric stored value makes
      // parseLong throw.
      if (!TextUtils.isEmpty(value)) {
         lastTime = Long.parseLong(value);
         if (!DateUtils.isSameDay(date, new Date(lastTime))) {
            Utils.Companion.getInstance().appStartStats();
            SpHelper.instance.putString("app_start_count", String.valueOf(date.getTime()));
         }
      } else {
         Utils.Companion.getInstance().appStartStats();
         SpHelper.instance.putString("app_start_count", String.valueOf(date.getTime()));
      }

      this.hideHeadView();
      this.showBarView();
      ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
      this.setMIsExitApp(true);
      ((RelativeLayout)this.findCachedView(R.id.rlHomepage)).setOnClickListener(this);
      ((RelativeLayout)this.findCachedView(R.id.rlExample)).setOnClickListener(this);
      ((RelativeLayout)this.findCachedView(R.id.rlMy)).setOnClickListener(this);
      TextView tvHomepage = (TextView)this.findCachedView(R.id.tvHomepage);
      // Only the home text is marked selected here. onBottomClick's full styling does not run for
      // page 0 at start, because currentPage is already 0.
      tvHomepage.setSelected(true);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      // The array order sets the page indices that onBottomClick, onClick and the playback routing
      // rely on: 0 is home, 1 is example and 2 is my.
      Fragment[] fragments = new Fragment[]{this.homepageFragment, this.exampleFragment, this.myFragment};
      FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(fragmentManager, java.util.Arrays.asList(fragments));
      ((CustomViewPager)this.findCachedView(R.id.viewPager)).setCanScroll(false);
      CustomViewPager viewPager = (CustomViewPager)this.findCachedView(R.id.viewPager);
      // A limit of 3 covers more than the two other pages, so all three fragments stay attached
      // after creation and keep their state across tab switches.
      viewPager.setOffscreenPageLimit(3);
      viewPager = (CustomViewPager)this.findCachedView(R.id.viewPager);
      viewPager.setAdapter(adapter);
      ((CustomViewPager)this.findCachedView(R.id.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // Traced by position: 0 stops the example fragment, 1 stops the home fragment, and 2
            // stops the example fragment and then, through the check below, the home fragment too.
            // Leaving for the my page therefore silences both players.
            switch(position) {
            case 0:
            case 2:
               // Cases 0 and 2 share this body, because case 0 falls through to it.
               MainActivity.this.exampleFragment.stopPlayback();
               break;
            case 1:
               MainActivity.this.homepageFragment.stopPlayback();
            }

            if (position == 2) {
               MainActivity.this.homepageFragment.stopPlayback();
            }

         }
      });
   }

   @Override
   public void errorRetry() {
   }

   @Override
   public void onClick(@Nullable View view) {
      // The base class handles the click first, and only then are the tab ids checked.
      super.onClick(view);
      Integer id;
      // A null view leaves id null, so none of the tab branches below match.
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      // The boxed id is unboxed for each comparison, which is why the null check must come first
      // in each condition.
      if (id != null && id == R.id.rlHomepage) {
         this.onBottomClick(0);
      } else if (id != null && id == R.id.rlExample) {
         this.onBottomClick(1);
      } else if (id != null && id == R.id.rlMy) {
         this.onBottomClick(2);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Login is checked on every resume, but the callback ignores the result, so nothing on this
      // screen reacts to it.
      Utils.Companion.getInstance().checkLogin(new ResumeStateListener());
   }

   /**
    * Edits the view's existing LayoutParams in place. Only the height changes unless isNeedWidth
    * is true, which also makes the width equal to the height.
    */
   private final void changeViewHeight(View view, int size, boolean isNeedWidth) {
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      layoutParams.height = size;
      if (isNeedWidth) {
         layoutParams.width = size;
      }

      // Setting the params back makes the view apply the changed size. Without it, the edits to
      // the params may not show.
      view.setLayoutParams(layoutParams);
   }

   /**
    * Returns the view for the id. The first lookup calls findViewById and stores the result, and
    * later lookups come from the map.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      // A null result is stored too, but the get still returns null, so a missing id falls back to
      // findViewById on every call.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * After clearing, the next findCachedView calls look up views again with findViewById. Clearing
    * is needed if the layout is replaced, or stale views would be returned.
    */
   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   public static final class Companion {
      public Companion() {
      }
   }
}
