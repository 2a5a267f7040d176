/*
 * Walks LoginActivity's input checks in order, each answered by a toast from the code button and
 * the login button: empty phone, malformed phone, missing code, then the unchecked agreement. A
 * wrong code then shows the load bar until the server's toast, and neither finishes the screen nor
 * stores a user. Finally a code request starts the countdown, and the QQ and Wechat buttons toast
 * their own view ids.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import android.view.View;
import android.widget.*;
import com.pridenix.convertvoice.ui.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import app.util2.UserCache;

/** Login rules, server refusal, code request and its countdown, QQ/Wechat. */
public class LoginTest extends AppTest {
    private LoginActivity a;

    private void click(int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, getTextOfLatestToast());
    }

    @Test
    public void loginRulesAndServerRefusal() {
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = a.findViewById(R.id.etAccount), code = a.findViewById(R.id.etVerify);
        View bar = a.findViewById(R.id.rlLoadBarLayout);
        click(R.id.tvVerify, "请输入手机号");
        click(R.id.tvLogin, "请输入手机号");
        // Both numbers have 11 digits but only the second passes, so the phone check looks at more
        // than length.
        phone.setText("12800000000");
        click(R.id.tvVerify, "请输入正确的手机号");
        click(R.id.tvLogin, "请输入正确的手机号");
        phone.setText("13711112222");
        click(R.id.tvLogin, "请输入验证码");
        code.setText("0");
        click(R.id.tvLogin, "请阅读并同意《用户协议》和《隐私协议》");
        ((CheckBox) a.findViewById(R.id.cbSelect)).setChecked(true);
        a.findViewById(R.id.tvLogin).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The load bar is already visible before the reply and must be gone once the error toast
        // arrives.
        waitFor(() -> "验证码错误".equals(getTextOfLatestToast()));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(a.isFinishing() || UserCache.hasUser());
        TextView verify = a.findViewById(R.id.tvVerify);
        verify.performClick();
        waitFor(() -> "验证码已发送，请接收".equals(getTextOfLatestToast()) && !verify.isEnabled());
        // The countdown lasts about a minute, hence the 65-second limit instead of the default 10.
        waitFor(verify::isEnabled, 65000);
        assertEquals("获取验证码", verify.getText().toString());
        click(R.id.tvQQ, "" + R.id.tvQQ);
        click(R.id.tvWechat, "" + R.id.tvWechat);
    }
}
