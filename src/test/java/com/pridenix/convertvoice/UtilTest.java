/*
 * Tests helper classes on their own: Utils account and statistics calls against the local backend,
 * its pause and volume conversions, UserCache persistence through Storage, ActivityStack
 * bookkeeping, the NetError message and code mapping, and AudioUtils listener events under
 * Robolectric's media player. Callback results and LogoutEvent posts are collected in out.
 * Assertions compare out, or one concatenated string, with a single literal.
 */
package com.pridenix.convertvoice;

import static app.util.NetErrorKt.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import app.event.LogoutEvent;
import app.util2.*;
import com.google.gson.*;
import com.lzx.starrysky.SongInfo;
import com.pridenix.convertvoice.entity.UserEntity;
import com.pridenix.convertvoice.ui.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import okhttp3.*;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.exception.*;

/** Utils, UserCache, ActivityStack, NetError, AudioUtils. */
public class UtilTest extends AppTest {
  /**
   * JUnit makes a new instance per test, so out starts empty in each.
   */
  List<Object> out = new ArrayList<>();
  Utils u = Utils.Companion.getInstance();

  @Subscribe
  public void on(LogoutEvent e) { out.add(e); }

  static JsonObject api(String q) throws Exception {
    // GETs an api path and returns the info object of its JSON reply.
    return JsonParser.parseReader(new InputStreamReader(new URL(backend.baseUrl() + "api/" + q).openStream())).getAsJsonObject().getAsJsonObject("info");
  }

  @Test
  public void accountCalls() throws Exception {
    new URL(backend.baseUrl() + "api/sendsms?phone=13904000019").openStream().close();
    String q = "login?username=13904000019&code=" + backend.sentCode("13904000019");
    UserCache.saveUser(new Gson().fromJson(api(q), UserEntity.class));
    Utils.OnResultAdapter l = new Utils.OnResultAdapter() {
      public void onResultWithMessage(boolean ok, String msg) { out.add(ok); }
    };
    // Calls 0 and 3 use a free time, and calls 1 and 2 cancel the account; each call is awaited
    // before the next. Once the account is cancelled, the second cancel and the later free-time
    // use both report false.
    for (int i = 0; i < 4; i++) {
      if (i % 3 == 0) u.useFreeTimes(l); else u.cancelAccount(l);
      int n = i + 1;
      waitFor(() -> out.size() == n);
    }
    assertEquals("[true, true, false, false]", out.toString());
    EventBus.getDefault().register(this);
    // With the base URL ending in api/checkLogin?, the statistics path falls into the query, so
    // the request reaches the login check. Its answer posts LogoutEvent (the fifth entry in out),
    // shows the expiry toast and clears the user.
    RxHttpPlugins.setBaseUrl(backend.baseUrl() + "api/checkLogin?"); u.increaseStatistics(5, 1, 2);
    waitFor(() -> out.size() == 5); EventBus.getDefault().unregister(this);
    assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    assertFalse(UserCache.hasUser());
  }

  @Test
  public void pausesAndVolumes() {
    String s = "";
    // For each of six pauses, appends the label and the digits of its SSML tag; for example, 0.5 s
    // and 500 give 0.5 s500.
    for (int i = 0; i < 6; i++) s += u.getPauseLabels().get(i) + u.convertSSML(u.getPauseTags().get(i)).replaceAll("[^0-9]", "");
    // Expected mappings: 0→0.0, 0.5→0.5, 1→1.0, 10→1.5, 20→2.0 and 3→1.0.
    for (double d : new double[]{0, 0.5, 1, 10, 20, 3}) s += u.convertVolume(d);
    assertEquals("0.5 s5000.75 s7501.0 s10001.5 s15001.75 s17502.0 s20000.00.51.01.52.01.0", s);
  }

  /**
   * Drops the in-memory user and re-initializes Storage, so getUser must load from storage as
   * after a restart.
   */
  static UserEntity restart() {
    UserCache.currentUser = null; Storage.init(RuntimeEnvironment.getApplication()); return UserCache.getUser();
  }

  @Test
  public void userSurvivesRestart() {
    UserEntity e = new UserEntity();
    e.setId(7); e.setToken("t"); UserCache.saveUser(e);
    // persistUser writes the change made on the loaded object, so the next restart sees free_times
    // 2 with the token kept.
    restart().setFree_times(2); UserCache.persistUser();
    assertEquals("t2", restart().getToken() + UserCache.getUser().getFree_times());
    UserCache.clearUser(); assertFalse(restart().isNoEmpty());
  }

  static <T extends Activity> ActivityController<T> open(Class<T> c) { return Robolectric.buildActivity(c).setup(); }

  @Test
  public void stackFollowsScreens() {
    ActivityStack s = ActivityStack.getInstance();
    Activity a = open(LoginActivity.class).get(), t = open(WordToVoiceActivity.class).get();
    ActivityController<WebViewLoadActivity> w = open(WebViewLoadActivity.class);
    assertTrue(ActivityStack.isActivityAlive(LoginActivity.class));
    // finishActivity finishes and removes the login screen. popActivity removes w, and its resume
    // brings it back, leaving exactly t then w.
    s.finishActivity(LoginActivity.class);
    s.popActivity(w.get()); w.pause().resume();
    assertEquals(Arrays.asList(t, w.get()), ActivityStack.stack);
    assertTrue(a.isFinishing() && !ActivityStack.isActivityAlive(LoginActivity.class));
    Activity a2 = open(LoginActivity.class).get();
    // finishExcept keeps only the two listed classes, finishing t; finishAllExcept then finishes w
    // and leaves a2 alone.
    s.finishExcept(WebViewLoadActivity.class, LoginActivity.class); s.finishAllExcept(a2);
    assertEquals(Arrays.asList(a2), ActivityStack.stack);
    // After finishAll, opening and destroying one more login screen must also leave the stack
    // empty.
    s.finishAll(); open(LoginActivity.class).destroy();
    assertTrue(t.isFinishing() && w.get().isFinishing() && a2.isFinishing() && s.isStackEmpty());
  }

  @Test
  public void errorTexts() {
    // A 416 response wrapped as HttpStatusCodeException, to check that the HTTP code passes
    // through.
    HttpStatusCodeException http = new HttpStatusCodeException(new Response.Builder().request(new Request.Builder().url("http://h/").build())
        .protocol(Protocol.HTTP_1_1).code(416).message("").build());
    String s = errorMsg(new UnknownHostException());
    // The first UnknownHostException was mapped with a network present; with no active network the
    // same exception maps to the not-connected text. A ParseException yields its numeric code
    // (500), or -1 when the code is not a number (x), with the code standing in as the message
    // when the message is null.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    for (Throwable t : new Throwable[]{new UnknownHostException(), new SocketTimeoutException(), new ConnectException(), http,
        new JsonSyntaxException(""), new ParseException("500", "bad", null), new ParseException("x", null, null)})
      s += "|" + errorMsg(t) + errorCode(t);
    assertEquals("网络异常，请稍后重试|网络未连接，请检查网络设置-1|请求超时，请稍后重试-1|服务器拒绝了请求，请稍后重试-1|请求范围不符合要求416|"
        + "数据解析失败,请稍后再试-1|bad500|x-1", s);
  }

  /**
   * Progress is rounded down to a multiple of 500 ms (1240 gives 1000) and prefixed with p, so the
   * two listeners' entries can be told apart.
   */
  AudioUtils.OnPlayBackListener lis(String p) {
    return new AudioUtils.OnPlayBackListener() {
      public void onProgress(long at, long of) { out.add(p + at / 500 * 500 + "/" + of); }
      public void onStateChange(String stage) { out.add(p + stage); }
    };
  }

  static void idle(int ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

  static void play(String url) {
    SongInfo s = new SongInfo();
    s.setSongUrl(url); AudioUtils.getInstance().playSingleMusic(s); idle(0);
  }

  @Test
  public void playerEvents() {
    ActivityController<WordToVoiceActivity> c = open(WordToVoiceActivity.class);
    AudioUtils au = AudioUtils.getInstance();
    au.playBackByLife(c.get(), c.get().getLifecycle(), lis(""));
    // The lifecycle-bound listener has no prefix, and playBack registers one under key t; per the
    // expected order, t hears each change first.
    au.playBack("t", c.get().getLifecycle(), lis("t")); out.clear();
    // Play, run 1 s, pause, wait 2 s, restore, seek to 2500, run 1 s. Both listeners see PLAYING
    // at 0/3000, then 1000, then PAUSE, then PLAYING at 1000. Running past the 3000 ms end closes
    // the list with IDEA.
    play("a"); idle(1000); au.pauseMusic(); idle(2000); au.restoreMusic(); au.seekTo(2500); idle(1000);
    assertEquals("[tPLAYING, t0/3000, PLAYING, 0/3000, t1000/3000, 1000/3000, tPAUSE, PAUSE, tPLAYING, t1000/3000, PLAYING, "
        + "1000/3000, tIDEA, IDEA]", out.toString());
    // The x source throws IOException: t gets ERROR, out ends with PAUSE, and the latest toast
    // text is empty.
    ShadowMediaPlayer.addException(DataSource.toDataSource("x"), new IOException()); play("x");
    assertTrue(out.contains("tERROR") && out.toString().endsWith("PAUSE]") && ShadowToast.getTextOfLatestToast().isEmpty());
    // After t is removed, only the lifecycle listener records the next play and stop; once the
    // activity is destroyed, a further play records nothing.
    au.removeListener("t"); out.clear(); play("a"); au.stopMusic();
    c.destroy(); play("a");
    assertEquals("[PLAYING, 0/3000, PAUSE]", out.toString());
  }
}
