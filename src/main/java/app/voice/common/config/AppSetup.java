/*
 * Registers static creators on SmartRefreshLayout, so it must run before any refresh layout is
 * built for that layout to get the classic header and footer.
 */
package app.voice.common.config;

import android.app.Application;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * UI library setup: SmartRefreshLayout's default header and footer.
 */
public final class AppSetup {
    private AppSetup() {
    }

    public static void init(Application application) {
        // Each creator builds its view from the context the layout passes in.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
