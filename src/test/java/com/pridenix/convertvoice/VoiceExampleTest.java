/*
 * Robolectric tests of VoiceExampleActivity that work against the backend at backend.baseUrl().
 * The helpers build on each other. post sends a form request and parses the reply. login runs the
 * SMS-code flow for a new phone and caches the user. open fetches the first example from
 * api/voice/exampleList and launches the activity with it as the example_data extra. Each test
 * then clicks through the screen and checks the StarrySky playback stage, started intents, toasts
 * and the cached user.
 */
package com.pridenix.convertvoice;

import static com.pridenix.convertvoice.ExampleTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.*;
import static android.os.Environment.*;
import android.content.Intent;
import android.widget.*;

import com.google.gson.*;
import com.lzx.starrysky.StarrySky;
import com.pridenix.convertvoice.entity.ExampleListEntity.Example;
import com.pridenix.convertvoice.entity.UserEntity;
import com.pridenix.convertvoice.ui.*;
import com.pridenix.convertvoice.widget.PlaySwitchView;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.util2.UserCache;
import okhttp3.*;
import rxhttp.RxHttpPlugins;

/** Voice example screen, use as template, save MP3 (statuses 1, 2, 3 and failure). */
public class VoiceExampleTest extends AppTest {
    /**
     * Sends the form synchronously on a new OkHttpClient and parses the whole reply body as a JSON
     * object, so a reply that is not an object throws here and fails the calling test.
     */
    private static JsonObject post(String api, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv holds alternating keys and values: ("phone", p) adds one field, while an odd count
        // throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Call call = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + api).post(form.build()).build());
        return JsonParser.parseString(call.execute().body().string()).getAsJsonObject();
    }

    private static UserEntity login() throws Exception {
        // The suffix is 10000000 plus nanoTime mod 90000000, so for a non-negative nanoTime it has
        // eight digits and the number eleven. For example, a remainder of 12345678 gives
        // 13922345678. Calls in one run get different phones unless the remainders repeat.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        post("api/sendsms", "phone", phone);
        // The code sent to this phone is read back with backend.sentCode and posted with it. The
        // reply's info object becomes the cached UserEntity, and the method returns what UserCache
        // then holds.
        UserCache.saveUser(new Gson().fromJson(post("api/login", "username", phone, "code", "" + backend.sentCode(phone)).get("info"), UserEntity.class));
        return UserCache.getUser();
    }

    private static ActivityController<VoiceExampleActivity> open() throws Exception {
        // Takes the first entry of the first group's example_list; playSwitchPlaysPausesResumes
        // expects it to be the 超市周末特惠 example.
        JsonElement ex = post("api/voice/exampleList").getAsJsonArray("info").get(0).getAsJsonObject().getAsJsonArray("example_list").get(0);
        Intent i = new Intent().putExtra("example_data", new Gson().fromJson(ex, Example.class));
        // setup() carries the activity through create, start and resume, so its views are ready
        // for clicks when open returns.
        return Robolectric.buildActivity(VoiceExampleActivity.class, i).setup();
    }

    private static boolean stage(String s) {
        // Calling equals on the expected name makes a null stage read as false instead of
        // throwing.
        return s.equals(StarrySky.with().playbackState().getValue().getStage());
    }

    @Test
    public void playSwitchPlaysPausesResumes() throws Exception {
        ActivityController<VoiceExampleActivity> c = open();
        VoiceExampleActivity a = c.get();
        assertEquals("超市周末特惠", text(a.findViewById(R.id.tvTitle)));
        assertEquals("晓晓", text(a.findViewById(R.id.tvName)));
        assertEquals("本周末全场水果八折，新鲜蔬菜买一送一，欢迎大家前来选购。", text(a.findViewById(R.id.tvWord)));
        SeekBar seek = a.findViewById(R.id.seekBar);
        PlaySwitchView sw = a.findViewById(R.id.playSwitch);
        // The seek bar starts disabled and is expected to be enabled only once playback reaches
        // PLAYING.
        assertFalse(seek.isEnabled());
        sw.performClick();
        waitFor(() -> stage("PLAYING"));
        assertTrue(seek.isEnabled());
        tick();
        // Progress and max count milliseconds here: 1000 and 3000 are what the labels below show
        // as 00:01 and 00:03.
        waitFor(() -> seek.getProgress() >= 1000 && seek.getMax() == 3000);
        assertEquals("00:01", text(a.findViewById(R.id.tvStarTime)));
        assertEquals("00:03", text(a.findViewById(R.id.tvEndTime)));
        // Pause, then resume. A position of at least 1000 afterwards shows playback went on from
        // the paused point rather than from zero.
        sw.performClick();
        waitFor(() -> stage("PAUSE"));
        sw.performClick();
        waitFor(() -> stage("PLAYING"));
        assertTrue(StarrySky.with().getPlayingPosition() >= 1000);
        // Taking the activity through pause and stop is expected to pause the player and turn the
        // switch off. After start and resume, playback waits for another click.
        c.pause().stop();
        assertTrue(stage("PAUSE"));
        assertFalse(sw.isPlaying());
        c.start().resume();
        sw.performClick();
        waitFor(() -> stage("PLAYING"));
        // Destroying the activity is expected to leave the player in STOP.
        c.destroy();
        assertTrue(stage("STOP"));
    }

    @Test
    public void templateOpensWordToVoice() throws Exception {
        VoiceExampleActivity a = open().get();
        a.findViewById(R.id.tvTemplate).performClick();
        // peekNextStartedActivity leaves the intent queued, so next(a) below can still check its
        // class, and the intent stays available for launching the editor.
        Intent i = shadowOf(a).peekNextStartedActivity();
        assertEquals(WordToVoiceActivity.class.getName(), next(a));
        assertEquals("from_example", i.getStringExtra("from_where"));
        // The example screen is expected to close itself once it hands over to the editor.
        assertTrue(a.isFinishing());
        // Starting WordToVoiceActivity from the captured intent checks that the example's text and
        // anchor name arrive prefilled.
        WordToVoiceActivity w = Robolectric.buildActivity(WordToVoiceActivity.class, i).setup().get();
        assertEquals(text(a.findViewById(R.id.tvWord)), text(w.findViewById(R.id.etContent)));
        assertEquals("晓晓", text(w.findViewById(R.id.tvAnchor)));
    }

    @Test
    public void saveDownloadsThenAsksForVip() throws Exception {
        // Two useFreeTimes calls leave this user one free save. The first tap spends it, so
        // free_times reads 0, and the second tap gets 没有免费次数.
        String id = "" + login().getId();
        post("api/useFreeTimes", "id", id);
        post("api/useFreeTimes", "id", id);
        // Storage permissions are granted ahead because the save writes into the public Downloads
        // folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File file = new File(getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS), "超市周末特惠101.mp3");
        // A file left from an earlier run is removed so the length check below measures this
        // download.
        file.delete();
        VoiceExampleActivity a = open().get();
        a.findViewById(R.id.tvMP3).performClick();
        toast("保存文件至：文件管理/Download/超市周末特惠101.mp3");
        assertEquals(0, UserCache.getUser().getFree_times());
        assertEquals(48044, file.length());
        // The loading dialog is still the latest dialog but is hidden, with its text left at 100%.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载中100%", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvLoadingText)));
        a.findViewById(R.id.tvMP3).performClick();
        toast("没有免费次数");
        // Nothing starts at once after the refusal; only after tick() does the VIP web page open,
        // so the launch is delayed.
        assertNull(shadowOf(a).getNextStartedActivity());
        tick();
        assertEquals(WebViewLoadActivity.class.getName(), next(a));
    }

    @Test
    public void saveWithBadTokenOrNoServer() throws Exception {
        // The stale token is expected to make the server reject the save. The screen should answer
        // by clearing the cached user and, after a tick, opening LoginActivity.
        login().setToken("stale");
        VoiceExampleActivity a = open().get();
        a.findViewById(R.id.tvMP3).performClick();
        toast("请先登录");
        assertFalse(UserCache.hasUser());
        tick();
        assertEquals(LoginActivity.class.getName(), next(a));
        try {
            // Pointing RxHttp at closedPort() makes the next request fail to connect, giving the
            // REFUSED toast. The finally block restores the backend's base URL so later tests
            // reach it again.
            RxHttpPlugins.setBaseUrl(closedPort());
            a.findViewById(R.id.tvMP3).performClick();
            toast(REFUSED);
        } finally {
            RxHttpPlugins.setBaseUrl(backend.baseUrl());
        }
    }
}
