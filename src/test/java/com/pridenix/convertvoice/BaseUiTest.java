/*
 * Tests shared UI pieces outside the full app flow: WorksAdapter rows in a bare RecyclerView, the
 * page keys of AnchorActivity's pager adapter, and the loading, empty, error and retry layers of
 * BaseActivity and BaseFragment through the small Host and Frag subclasses. Each test folds what
 * it reads into one string, mostly through v, and compares it with a single literal. A mismatch
 * therefore shows the whole state at once.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;
import app.ui.adapter.WorksAdapter;
import app.ui.base.*;
import app.ui.pager.*;
import com.google.gson.Gson;
import com.pridenix.convertvoice.entity.WorksBean;
import com.pridenix.convertvoice.ui.AnchorActivity;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.robolectric.*;

/** WorksAdapter, the pager adapters, BaseActivity and BaseFragment. */
public class BaseUiTest extends AppTest {
  /**
   * Minimal BaseActivity whose initView calls each top-bar and progress method once, so baseLayers
   * can read their effect; right counts top-right clicks.
   */
  public static class Host extends BaseActivity {
    int right;
    protected int getLayoutId() { return R.layout.activity_word_to_voice; }
    protected void initView() { hiddenTopLeftButton(); showTopLeftButton(); setModuleTitleText("T"); showTopRightButtonText("ok"); showProgress(); }
    protected void initData() { }
    protected void onClickedTopRightButtonAction() { right++; }
  }

  /**
   * Minimal BaseFragment on the home layout; retry counts calls to errorRetry so the reset-layer
   * tap can be checked.
   */
  public static class Frag extends BaseFragment {
    int retry;
    protected int getLayoutId() { return R.layout.fragment_main_homepage; }
    protected void initView(FrameLayout l, Bundle b) { }
    protected void errorRetry() { retry++; }
  }

  /**
   * OR-ing each size with EXACTLY builds an exact MeasureSpec by hand. Without this measure and
   * layout pass the RecyclerView creates no children and getChildAt returns null.
   */
  static void lay(View v) { v.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY); v.layout(0, 0, 1080, 1920); }

  /**
   * For each id, appends the view's text (empty for non-TextViews) and then its visibility number.
   * For example, a visible TextView showing A gives A0, and a gone plain view gives 8.
   */
  static String v(View r, int... ids) {
    String s = "";
    for (int id : ids) {
      View x = r.findViewById(id);
      s += (x instanceof TextView ? ((TextView) x).getText() : "") + "" + x.getVisibility();
    }
    return s;
  }

  @Test
  public void worksRows() throws Exception {
    RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
    WorksAdapter ad = new WorksAdapter();
    rv.setLayoutManager(new LinearLayoutManager(rv.getContext())); rv.setAdapter(ad);
    ad.setList(Arrays.asList(new Gson().fromJson("[{name:'A',description:'a',isPlaying:true,progress:40,duration:99},{name:'B',showMore:true},"
        + "{name:'C'}]", WorksBean[].class)));
    List<String> clicks = new ArrayList<>();
    ad.setOnItemChildClickListener((a, c, i) -> clicks.add(i + ":" + c.getId())); lay(rv);
    String s = "";
    for (int i = 0; i < 3; i++) {
      View r = rv.getChildAt(i);
      s += v(r, R.id.tvTitle, R.id.tvInfo, R.id.llMore, R.id.line);
      // Dividing the top drawable's width by 30 puts one digit in the string; the expected value
      // is 1 for every row.
      s += ((TextView) r.findViewById(R.id.tvMore)).getCompoundDrawables()[1].getBounds().width() / 30;
      View p = r.findViewById(R.id.playButton);
      // Reads the play button's private fields by reflection; renaming any of them breaks this
      // loop.
      for (String n : new String[]{"playing", "progressValue", "maxValue"}) {
        Field f = p.getClass().getDeclaredField(n);
        f.setAccessible(true); s += " " + f.get(p);
      }
    }
    // Row A (playing) gives A0 a0, llMore gone (8), line visible (0), then true 40 99. Row B
    // (showMore) shows llMore (0) with line invisible (4). Row C hides both (8, 4). The last two
    // rows report false 0 0.
    assertEquals("A0a0801 true 40 99B00041 false 0 0C00841 false 0 0", s);
    rv.getChildAt(1).findViewById(R.id.tvShare).performClick();
    // Only the share tap on row 1 reaches the listener, recorded as its position and the clicked
    // view's id.
    assertEquals("[1:2131231206]", clicks.toString());
  }

  @Test
  public void tabKeys() {
    AnchorActivity a = Robolectric.buildActivity(AnchorActivity.class).setup().get();
    ViewPager vp = a.findViewById(R.id.vpTab);
    // The adapter is set after setup returns, so the looper is pumped until it exists; then the
    // whole window is laid out.
    waitFor(() -> vp.getAdapter() != null); lay(a.getWindow().getDecorView());
    AnchorPagerAdapter ad = (AnchorPagerAdapter) vp.getAdapter();
    TabPagerAdapter<String>.TabItem p0 = ad.fragmentItems.get(0), p1 = ad.fragmentItems.get(1);
    // Before removal, page 0 reports -1 (PagerAdapter.POSITION_UNCHANGED). After channels loses
    // its first entry, that page reports -2 (POSITION_NONE) and the old page 1 reports its new
    // index 0. getKey(1) then gives null.
    String s = ad.getPageTitle(1) + " " + ad.getItemPosition(p0); ad.channels.remove(0);
    assertEquals("男声 -1-2 0null", s + ad.getItemPosition(p0) + " " + ad.getItemPosition(p1) + ad.getKey(1));
  }

  @Test
  public void baseLayers() {
    Host h = Robolectric.buildActivity(Host.class).setup().get();
    View d = h.getWindow().getDecorView();
    // After initView, the title shows T, the top-left button is visible, the top-right shows ok
    // and the load bar is visible: T00ok00.
    String s = v(d, R.id.tvModuleTitleTextView, R.id.btnTopLeftButton, R.id.btnTopRightButton, R.id.rlLoadBarLayout);
    // These layers do not exclude each other. The load bar ends gone (8), while the empty layer,
    // the notice still reading none, and the reset layer are all visible.
    h.dismissLoading(); h.showNoDataLayoutWithText("none"); h.showNoDataLayout(); h.showErrorLayout();
    s += v(d, R.id.rlLoadBarLayout, R.id.rlNothingLayout, R.id.tvNothingShowNotice, R.id.rlResetLayout);
    Frag f = new Frag();
    h.getSupportFragmentManager().beginTransaction().add(R.id.fraLayoutContent, f).commitNow();
    f.showLoading("x"); f.showLoadingDefault(); f.showNothingDefault(); f.showResetLayout();
    // Replacing f on the back stack and popping it destroys f's view and builds it again, so the
    // reads below use the rebuilt view.
    h.getSupportFragmentManager().beginTransaction().replace(R.id.fraLayoutContent, new Frag()).addToBackStack(null).commit();
    h.getSupportFragmentManager().executePendingTransactions(); h.getSupportFragmentManager().popBackStackImmediate();
    // Tapping the reset text calls errorRetry, which shows up as the 1 in f.retry.
    View r = f.requireView(); r.findViewById(R.id.tvResetTextView).performClick();
    s += ((ViewGroup) r.findViewById(R.id.fraLayoutContent)).getChildCount();
    s += v(r, R.id.tvAnchorEntry, R.id.rlLoadBarLayout, R.id.tvLoadingNotice, R.id.rlNothingLayout, R.id.rlResetLayout) + f.retry;
    // The top-right click runs onClickedTopRightButtonAction once; the top-left click finishes the
    // host, as isFinishing then shows.
    h.findViewById(R.id.btnTopRightButton).performClick(); h.findViewById(R.id.btnTopLeftButton).performClick();
    s += h.right + "" + h.isFinishing();
    assertEquals("T00ok0080none001主播00取回中00011true", s);
  }
}
