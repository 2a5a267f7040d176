/*
 * Base for fragments that wraps each subclass layout in a shared frame holding a content area plus
 * empty, loading and reset overlays. onCreateView registers with the default EventBus and keeps
 * the inflated frame in rootView across view recreation. onViewCreated fills fraLayoutContent with
 * the subclass layout once, routes reset clicks to errorRetry, and then calls initView. onVisible
 * and onInvisible are driven from onResume, onPause and onHiddenChanged. The show and hide helpers
 * find overlays by id through requireView, so they throw when no view exists.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.pridenix.convertvoice.R
import app.widget.LoadingDialog
import app.util2.StringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The click listener interface is there so the reset text can route to errorRetry through onClick.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    protected abstract fun getLayoutId(): Int
    protected abstract fun initView(layout: FrameLayout?, savedInstanceState: Bundle?)
    protected abstract fun errorRetry()
    /**
     * Kept after onDestroyView, so a recreated view reuses the same frame and the subclass content
     * already in it.
     */
    var rootView: View? = null
    var hostActivity: FragmentActivity? = null
    /**
     * Assigned in every onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The check stops a second register when the view is recreated, since EventBus rejects
        // duplicate registration. onEmptyEvent gives every subclass the subscriber method that
        // register needs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 赋值给全局变量
        hostActivity = activity
        // 初始化加载层到控件
        loadingDialog = LoadingDialog(hostActivity, R.style.CustomDialogStyle)
        // 重新释放layout
        if (rootView == null) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            rootView = inflater.inflate(R.layout.fragment_base_layout, container, false)
        } else {
            // A reused frame may still be attached to its old parent, and returning a view that
            // has a parent makes the framework throw when adding it.
            if (rootView?.parent != null) {
                (rootView?.parent as ViewGroup).removeView(rootView)
            }
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here rather than in onDestroyView keeps the subscription alive while the
        // view is rebuilt.
        EventBus.getDefault().unregister(this)
    }

    open fun onVisible() {

    }

    open fun onInvisible() {// 缓存或不可见

    }

    /**
     * Driven by hide and show transactions, whereas onResume and onPause cover lifecycle changes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun onPause() {
        // onInvisible fires only if the fragment is currently visible, before super.onPause runs.
        if (this.isVisible) {
            onInvisible()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not report itself visible on resume.
        if (isAdded && !isHidden) {
            onVisible()
        }
    }

    /**
     * The subclass layout must be in place before initView runs, so that initView can find its
     * views. A reused rootView already holds it, so it is inflated only into an empty frame.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化内容view
        if (requireView().findViewById<FrameLayout>(R.id.fraLayoutContent).childCount == 0) LayoutInflater.from(activity).inflate(
            getLayoutId(), requireView().findViewById(R.id.fraLayoutContent), true
        )
        // 点击重新加载
        requireView().findViewById<TextView>(R.id.tvResetTextView).setOnClickListener(this)
        // 加载完成layout后初始化事件
        initView(requireView().findViewById(R.id.fraLayoutContent), savedInstanceState)
    }

    /**
     * 显示内容为空
     */
    protected open fun getNothingView(): View? {
        // Open so that a subclass can return a different empty view.
        return requireView().findViewById(R.id.rlNothingLayout)
    }

    open fun hideNothing() {
        requireView().findViewById<RelativeLayout>(R.id.rlNothingLayout).visibility = View.GONE
    }

    open fun showNothingIcon(nothingIcon: Int) {
        showNothingView(nothingIcon, "")
    }

    open fun showNothingDefault() {
        // Icon 0 and an empty message leave the layout's current image and text in place.
        showNothingView(0, "")
    }

    open fun showNothing(nothingMessage: String?) {
        // 默认图片
        showNothingView(0, nothingMessage)
    }

    open fun showNothingView(nothingIcon: Int, nothingMessage: String?) {
        val stub: View = requireView().findViewById(R.id.rlNothingLayout)
        stub.visibility = View.VISIBLE
        // A zero icon keeps the current image; any other value must be a drawable resource, and
        // activity!! throws if the fragment is detached.
        if (nothingIcon != 0) {
            val img = requireView().findViewById<ImageView>(R.id.imgNothingShow)
            img.setImageDrawable(
                ContextCompat.getDrawable(activity!!, nothingIcon)
            )
        }
        // The text is replaced only when StringUtils.isNotEmpty accepts the message, so earlier
        // text stays otherwise.
        if (StringUtils.isNotEmpty(nothingMessage)) {
            val textView = requireView().findViewById<TextView>(R.id.tvNothingShowNotice)
            textView.text = nothingMessage
        }
    }

    open fun hideLoading() {
        requireView().findViewById<RelativeLayout>(R.id.rlLoadBarLayout).visibility = View.GONE
    }

    open fun showLoading(loadMessage: String?) {
        requireView().findViewById<RelativeLayout>(R.id.rlLoadBarLayout).visibility = View.VISIBLE
        // 设置加载提示
        if (StringUtils.isNotEmpty(loadMessage)) {
            val textView = requireView().findViewById<TextView>(R.id.tvLoadingNotice)
            textView.text = loadMessage
        } else {
            // An empty or null message falls back to this fixed loading text, so the previous
            // message is never left showing.
            val textView = requireView().findViewById<TextView>(R.id.tvLoadingNotice)
            textView.text = "取回中"
        }
    }

    open fun showLoadingDefault() {
        showLoading("")
    }


    /**
     * 显示重新加载
     */
    open fun showResetLayout() {
        requireView().findViewById<RelativeLayout>(R.id.rlResetLayout).visibility = View.VISIBLE
    }


    /**
     * 隐藏重新加载
     */
    open fun hideResetLayout() {
        requireView().findViewById<RelativeLayout>(R.id.rlResetLayout).visibility = View.GONE
    }


    /**
     * 层的view响应方法
     */
    override fun onClick(v: View?) {
        // Only the reset text is handled; other views sent here are ignored.
        when (v?.id) {
            R.id.tvResetTextView -> { // 重新加载
                errorRetry()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    //接收任意事件
    @Subscribe
    open fun onEmptyEvent(e: String?) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
