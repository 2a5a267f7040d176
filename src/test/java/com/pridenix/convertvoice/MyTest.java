/*
 * Follows a full login from the My tab. The login entry starts LoginActivity, and its intent is
 * built into a real activity. A code is requested for a fresh phone number and read back from the
 * local backend, and a successful login finishes the screen. The My view, still held from
 * MainActivity, must then show the phone and three free uses, and a LogoutEvent must bring the
 * login entry back.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.pridenix.convertvoice.ui.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import app.event.LogoutEvent;
import app.util2.UserCache;

/** My page: login entry, login success shown (LoginEvent), entry on LogoutEvent. */
public class MyTest extends AppTest {
    @Test
    public void myPageLogsInThroughLoginScreen() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling lets start-up work finish before the My tab is opened.
        settle();
        m.findViewById(R.id.rlMy).performClick();
        View my = m.myFragment.requireView(), entry = my.findViewById(R.id.tvLoginEntry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, i).setup();
        LoginActivity a = c.get();
        // 139 plus eight digits from nanoTime gives a fresh 11-digit number for each run.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        ((TextView) a.findViewById(R.id.etAccount)).setText(phone);
        TextView verify = a.findViewById(R.id.tvVerify);
        verify.performClick();
        waitFor(() -> "验证码已发送，请接收".equals(getTextOfLatestToast()));
        // The button text reaching 59 shows that the countdown has started.
        waitFor(() -> "59".contentEquals(verify.getText()));
        assertFalse(verify.isEnabled());
        ((TextView) a.findViewById(R.id.etVerify)).setText("" + backend.sentCode(phone));
        ((CheckBox) a.findViewById(R.id.cbSelect)).setChecked(true);
        a.findViewById(R.id.tvLogin).performClick();
        waitFor(a::isFinishing);
        c.destroy();
        assertEquals("登录成功", getTextOfLatestToast());
        assertEquals(phone, ((TextView) my.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("免费次数: 3", ((TextView) my.findViewById(R.id.tvFreeTimes)).getText().toString());
        UserCache.clearUser();
        EventBus.getDefault().post(new LogoutEvent());
        assertEquals(View.VISIBLE, entry.getVisibility());
    }
}
