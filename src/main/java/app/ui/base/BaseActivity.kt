/*
 * Supplies a shared base screen that wraps each subclass layout in a common root holding a header,
 * a loading bar, an empty-data panel and an error panel. onCreate inflates the subclass content
 * and then the header into fixed containers before calling initView and initData. Subclasses then
 * toggle those panels through the show and hide helpers. Header views are looked up lazily on
 * first use and cached in nullable fields. Every header click comes back through onClick, which
 * routes by view id. The activity registers with ActivityStack and EventBus on create and pops and
 * unregisters on destroy.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.util2.ActivityStack
import app.util2.StringUtils
import app.util2.toast.ToastUtils
import app.widget.LoadingDialog
import com.gyf.immersionbar.ImmersionBar
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.base.BaseApplication
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses supply getLayoutId, initView and initData; onCreate calls them in that order, after
 * the root layout exists.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    private var topLeftButton: Button? = null
    private var moduleTextView: TextView? = null
	private var topRightButton: Button? = null
	private var relTitleBar: RelativeLayout? = null

	/**
	 * Header layout inflated in onCreate; it is read only once, at that point.
	 */
	private var headViewResId: Int = R.layout.layout_header_base_layout
    protected var mContext: BaseActivity? = null

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var loadingDialog: LoadingDialog

     /**
      * 点击回退键是否退出程序
      */
     protected var mIsExitApp = false
     /**
      * Time in milliseconds of the last back press handled by exitApp; 0 means no press yet.
      */
     protected var mExitTime: Long = 0
     /**
      * When set, it replaces the default left-button action, which is finish().
      */
     private var mLeftViewClickListener: OnLeftViewClickListener? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    protected open fun onClickedTopRightButtonAction() {}

    open fun errorRetry() {}

    fun dismissLoading() = hideProgress()

    fun getActivity() = this

    /**
     * Runs after the content is inflated but before the header is. Calling setHeadViewResId here
     * still changes which header gets inflated.
     */
    protected open fun onContentViewInflated() {

    }

    /**
     * Order matters: setContentView must come first so that top_view, tvResetTextView and both
     * FrameLayouts can be found by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityStack.getInstance().addActivity(this)
        setContentView(R.layout.activity_base_root_layout)
        loadingDialog = LoadingDialog(this, R.style.CustomDialogStyle)
        // EventBus throws on register if the class has no @Subscribe method; onEmptyEvent below
        // provides one for every subclass.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init()
        mContext = this@BaseActivity
        findViewById<TextView>(R.id.tvResetTextView).setOnClickListener(this)
        // The third argument, true, attaches the inflated views directly to fraLayoutContent.
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<FrameLayout>(R.id.fraLayoutContent), true)
        onContentViewInflated()
        // The header ids used by the title helpers must exist in this layout, or those helpers'
        // casts fail.
        LayoutInflater.from(this).inflate(headViewResId, findViewById<FrameLayout>(R.id.fraLayoutHeadView), true)

        initView()

        initData()
    }

    override fun onResume() {
        super.onResume()

        ActivityStack.getInstance().registerActivity(this)

   }

   override fun onPause() {
       super.onPause()

   }

    /**
     * Passing the decor view's token hides the keyboard whichever child currently has focus.
     */
    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.decorView
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0) //强制隐藏键盘

    }

    /**
     * Pops the activity from ActivityStack before the framework finish; onDestroy pops it again.
     */
    override fun finish() {
        ActivityStack.getInstance().popActivity(this)

        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        ActivityStack.getInstance().popActivity(this)
        EventBus.getDefault().unregister(this)
    }


    open fun showNoDataLayout() {
        showNoDataLayoutWithNotice(0, "")
    }

    open fun showNoDataLayoutByRes(imgResId: Int) {
        showNoDataLayoutWithNotice(imgResId, "")
    }

    open fun showNoDataLayoutWithText(showNotice: String?) {
        showNoDataLayoutWithNotice(0, showNotice)
    }

    /**
     * A zero image id keeps the current image and an empty or null notice keeps the current text.
     * For example, showNoDataLayoutWithText("No files") sets only the text.
     */
    open fun showNoDataLayoutWithNotice(imgResId: Int, showNotice: String?) {

        findViewById<RelativeLayout>(R.id.rlNothingLayout).visibility = View.VISIBLE

		if (imgResId != 0) {
            findViewById<ImageView>(R.id.imgNothingShow).setImageDrawable(ContextCompat.getDrawable(this, imgResId))
		}

        if (StringUtils.isNotEmpty(showNotice)) {
            findViewById<TextView>(R.id.tvNothingShowNotice).text = showNotice
		}
	}

    open fun hideNoDataLayout() {

        findViewById<RelativeLayout>(R.id.rlNothingLayout).visibility = View.GONE
    }

    open fun showErrorLayout() {

        findViewById<RelativeLayout>(R.id.rlResetLayout).visibility = View.VISIBLE
	}

    open fun hideErrorLayout() {

        findViewById<RelativeLayout>(R.id.rlResetLayout).visibility = View.GONE
	}

    protected open fun showProgress() {
        showProgressWithText("")
	}

    /**
     * An empty or null notice shows the fixed default text, so text from an earlier call does not
     * carry over.
     */
    protected open fun showProgressWithText(showNotice: String?) {
        findViewById<RelativeLayout>(R.id.rlLoadBarLayout).visibility = View.VISIBLE

		if (StringUtils.isNotEmpty(showNotice)) {
            findViewById<TextView>(R.id.tvLoadingNotice).text = showNotice
		} else {
            findViewById<TextView>(R.id.tvLoadingNotice).text = "取回中"
		}
	}

    /**
     * Hides only the inline loading bar; loadingDialog is untouched, and dismissLoading routes
     * here as well.
     */
    protected open fun hideProgress() {

        findViewById<RelativeLayout>(R.id.rlLoadBarLayout).visibility = View.GONE
	}

	protected open fun setProgressText(message: String) {
        findViewById<TextView>(R.id.tvLoadingNotice).text = message
	}

	/***
	 * 隐藏模块标题右侧按钮
	 */
	protected open fun hiddenTopRightButton() {
        // Finds and caches the button on first use and attaches this as its click listener. Until
        // one of these helpers runs, taps on it never reach onClick.
        if (topRightButton == null) {
            topRightButton = findViewById<View>(R.id.btnTopRightButton) as Button
			topRightButton!!.setOnClickListener(this)
		}
		// INVISIBLE keeps the button's space in the title bar, while the left button uses GONE.
		topRightButton!!.visibility = View.INVISIBLE
	}

	/**
	 * 界面模块标题隐藏
	 */
	protected open fun hiddenModuleTitle() {
        // The `as TextView` cast throws if the header layout has no tvModuleTitleTextView.
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
		}
		moduleTextView!!.visibility = View.GONE
	}

    /**
     * 设置模块标题字号
     */
    open fun setModuleTitleSize(size: Float) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
        }
        moduleTextView!!.visibility = View.VISIBLE
        moduleTextView!!.textSize = size
    }

	/**
	 * 标题栏右侧按钮显示
	 */
	protected open fun showTopRightButtonTextAndColor(title: String?, textColor: Int) {
        // A null or empty title becomes "", so an earlier title is always cleared.
        if (topRightButton == null) {
            topRightButton = findViewById<View>(R.id.btnTopRightButton) as Button
			topRightButton!!.setOnClickListener(this)
		}
		topRightButton!!.visibility = View.VISIBLE
		topRightButton!!.setTextColor(textColor)
		topRightButton!!.text = if (StringUtils.isEmpty(title)) "" else title
	}

    /**
     * 标题栏右侧按钮显示
     */
    protected open fun showTopRightButtonTextAndSize(title: String?, textSize: Float) {
        if (topRightButton == null) {
            topRightButton = findViewById<View>(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
        }
        topRightButton!!.visibility = View.VISIBLE
        topRightButton!!.textSize = textSize
        topRightButton!!.text = if (StringUtils.isEmpty(title)) "" else title
    }

    protected open fun getTopRightButton(): Button? {
        if (topRightButton == null) {
            topRightButton = findViewById<View>(R.id.btnTopRightButton) as Button
            topRightButton!!.setOnClickListener(this)
		}
		return topRightButton
	}

    /**
     * 标题栏右侧按钮显示
     */
    protected open fun showTopRightButtonTextAndImg(title: String?, @DrawableRes imgResId: Int) {
        if (topRightButton == null) {
            topRightButton = findViewById<View>(R.id.btnTopRightButton) as Button
			topRightButton!!.setOnClickListener(this)
		}
		topRightButton!!.visibility = View.VISIBLE
        // An id of 0 removes any left drawable, which is how showTopRightButtonText drops an
        // earlier icon.
        topRightButton!!.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0)
		topRightButton!!.text = if (StringUtils.isEmpty(title)) "" else title
	}

    protected open fun showTopRightButtonText(title: String?) {
        showTopRightButtonTextAndImg(title, 0)
    }

    protected open fun showTopRightButtonImg(@DrawableRes imgResId: Int) {
        showTopRightButtonTextAndImg("", imgResId)
    }

	/**
	 * 隐藏标题左侧按钮
	 */
	protected open fun hiddenTopLeftButton() {
        if (topLeftButton == null) {
            topLeftButton = findViewById<View>(R.id.btnTopLeftButton) as Button
			topLeftButton!!.setOnClickListener(this)
		}
		topLeftButton!!.visibility = View.GONE
	}

	/**
	 * 展示标题左侧按钮并设置标题
	 */
	protected open fun showTopLeftTextAndImg(title: String?, @DrawableRes imgResId: Int) {
        if (topLeftButton == null) {
            topLeftButton = findViewById<View>(R.id.btnTopLeftButton) as Button
			topLeftButton!!.setOnClickListener(this)
		}
		topLeftButton!!.visibility = View.VISIBLE
		topLeftButton!!.text = if (StringUtils.isEmpty(title)) "" else title
        topLeftButton!!.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0)
	}

    protected open fun showTopLeftButton() {
        // Shows the back icon with no text. Clicks on it end up in onBtnTopLeftClick.
        showTopLeftTextAndImg("", R.mipmap.icon_back)
    }

    protected open fun showTopLeftButtonWithBack(title: String?) {
        showTopLeftTextAndImg(title, R.mipmap.icon_back)
    }

    protected open fun showTopLeftText(title: String?) {
        showTopLeftTextAndImg(title, 0)
    }

	/**
	 * 设置模块标题
	 */
	protected open fun setModuleTitleAndImg(title: String?, @DrawableRes imgResId: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
		}
		// Each setModuleTitle variant makes the title visible, undoing hiddenModuleTitle, except
		// setModuleTitle(Int) and setModuleTitleColor.
		moduleTextView!!.visibility = View.VISIBLE
		moduleTextView!!.text = title
		moduleTextView!!.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0)
	}

    /**
     * 设置模块标题
     */
    protected open fun setModuleTitleAndSize(title: String?, textSize: Float) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
        }
        moduleTextView!!.visibility = View.VISIBLE
        moduleTextView!!.textSize = textSize
        moduleTextView!!.text = title
    }

    /**
     * 设置模块标题
     */
    protected open fun setModuleTitleText(title: String?) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
		}
		moduleTextView!!.visibility = View.VISIBLE
		moduleTextView!!.text = title
	}

    protected open fun setModuleTitleImg(@DrawableRes imgResId: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
		}
		moduleTextView!!.visibility = View.VISIBLE
		moduleTextView!!.text = ""
        moduleTextView!!.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0)
	}

    /**
     * Sets the text only; if the title was hidden, it stays hidden.
     */
    protected open fun setModuleTitle(@StringRes titleStringResId: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
		}
		moduleTextView!!.setText(titleStringResId)
	}

    protected open fun setModuleTitleColor(@ColorRes colorResId: Int) {
        if (moduleTextView == null) {
            moduleTextView = findViewById<View>(R.id.tvModuleTitleTextView) as TextView
		}
		moduleTextView!!.setTextColor(resources.getColor(colorResId))
	}

    /**
     * Also hides bar_0_view, which showHeadView brings back together with the header.
     */
    protected open fun hideHeadView() {
        findViewById<FrameLayout>(R.id.fraLayoutHeadView).visibility = View.GONE
        findViewById<View>(R.id.bar_0_view).visibility = View.GONE
    }

    protected open fun showHeadView() {
        findViewById<FrameLayout>(R.id.fraLayoutHeadView).visibility = View.VISIBLE
        findViewById<View>(R.id.bar_0_view).visibility = View.VISIBLE
    }

    protected open fun getHeadView(): View? {
        return findViewById<FrameLayout>(R.id.fraLayoutHeadView)
    }

    /**
     * Only has an effect if called before onCreate reaches the header inflation, for example from
     * onContentViewInflated.
     */
    protected open fun setHeadViewResId(headViewResId: Int) {
        this.headViewResId = headViewResId
    }

    protected open fun hideBarView() {
        findViewById<View>(R.id.bar_0_view).visibility = View.GONE
    }

    protected open fun showBarView() {
        findViewById<View>(R.id.bar_0_view).visibility = View.VISIBLE
    }

    protected open fun setBarBackgroundColor(@ColorRes colorId: Int) {
        // Uses a safe call, so a layout without bar_0_view makes this a no-op instead of throwing.
        findViewById<View>(R.id.bar_0_view)?.let {
            it.setBackgroundColor(resources.getColor(colorId))
        }
    }

    protected open fun setTitleBarBackgroundColor(@ColorRes colorId: Int) {
        if (relTitleBar == null) {
            // Cached after the first lookup, so it needs onCreate to have inflated the header
            // first.
            relTitleBar = findViewById<View>(R.id.relTitleBar) as RelativeLayout
        }
        relTitleBar!!.setBackgroundColor(resources.getColor(colorId))
    }

    /**
     * Only the two header buttons are routed here; any other view id falls through with no action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnTopRightButton -> {
                onClickedTopRightButtonAction()
            }
            R.id.btnTopLeftButton -> {
                onBtnTopLeftClick(view)
            }
        }
    }

    protected open fun onClickedTopRightButtton(pView: View?) {

	}

    protected open fun onClickedTopLeftButtton(pView: View?) {
        finish()
    }

    /**
     * The listener and the overridable default are mutually exclusive. The keyboard is hidden in
     * both cases.
     */
    private fun onBtnTopLeftClick(view: View?) {
        if (mLeftViewClickListener != null) {
            mLeftViewClickListener!!.onLeftViewClick()
        } else {
            onClickedTopLeftButtton(view)
        }

        hideSoftInput()
    }

    /**
     * mIsExitApp switches the back key from the normal finish to the double-press exit below.
     */
    override fun onBackPressed() {
        if (mIsExitApp) {
            exitApp()
        } else {
            super.onBackPressed()
        }
    }

    open fun exitApp() {
        // Two presses within 2000 ms exit. Pressing at 10000 with mExitTime 0 shows the toast and
        // stores 10000; pressing again at 11500 gives a gap of 1500, so the app exits. mExitTime
        // is updated on every call.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.show("再按一次退出!")
        } else {
            BaseApplication.getInstance().exitApp(false)
        }
        mExitTime = System.currentTimeMillis()
    }

	/**
	 * Replaces any earlier listener; only one is kept at a time.
	 */
	open fun setOnLeftViewClick(mLeftViewClickListener: OnLeftViewClickListener) {
		this.mLeftViewClickListener = mLeftViewClickListener
	}

    interface OnLeftViewClickListener {
        fun onLeftViewClick()
	}

    /**
     * Exists so that every subclass has at least one EventBus subscriber method; it receives
     * String events and does nothing.
     */
    @Subscribe
    open fun onEmptyEvent(event: String?) {
    }
}
