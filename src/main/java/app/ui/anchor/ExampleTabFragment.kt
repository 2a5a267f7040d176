/*
 * Fetches example categories with an encrypted form POST, builds a tab pager with one page per
 * category, and forwards playback commands to the list fragment on the visible tab. initView
 * starts the request, and the loading view stays up until a result or an error arrives. vpAdapter
 * is assigned only when the result is non-empty, so until then every forwarding method does
 * nothing.
 */
package app.ui.anchor

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.rxLifeScope
import app.ui.base.BaseFragment
import app.ui.pager.ExamplePagerAdapter
import app.ui.pager.TabPagerAdapter
import app.util.ResponseParser
import app.util.showError
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.entity.ExampleListEntity
import kotlinx.android.synthetic.main.fragment_main_example.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ExampleTabFragment : BaseFragment() {

    private var dataList: ArrayList<ExampleListEntity>? = null
    private var vpAdapter: ExamplePagerAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_main_example
    }

    override fun errorRetry() {
    }

    override fun initView(layout: FrameLayout?, savedInstanceState: Bundle?) {
        getExampleList()
    }

    private fun getExampleList() {
        showLoadingDefault()
        rxLifeScope.launch({
            val params = RxHttp.postEncryptForm("api/voice/exampleList")
            // The anonymous subclass keeps the generic list type available to the parser.
            val request = params.toParser(object : ResponseParser<ArrayList<ExampleListEntity>>() {})
            val result = request.await()
            // Loading is hidden on both the success path and the error path.
            hideLoading()
            dataList = result.info
            if (dataList.isNullOrEmpty()) {
                showNothingDefault()
            } else {
                vpAdapter = ExamplePagerAdapter(childFragmentManager, hostActivity as Context, dataList!!)
                vpTab.adapter = vpAdapter
                tabLayout.setViewPager(vpTab)
            }
        }, {
            hideLoading()
            it.showError()
        })
    }

    // The list fragment shown on the currently selected tab, if the pager is set up
    private fun getCurrentPage(): ExampleListFragment? {
        return vpAdapter?.let {
            // Asks the adapter for the item at the selected tab and takes its fragment; the casts
            // assume every page is a TabItem holding an ExampleListFragment.
            val tabItem = it.instantiateItem(vpTab, vpTab.currentItem) as TabPagerAdapter<String>.TabItem
            tabItem.fragment as ExampleListFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each forwarder below does nothing while the pager is not set up.
     */
    fun stopPlayback() {
        getCurrentPage()?.stopPlayer()
    }

    fun onStageChange(stage: String) {
        getCurrentPage()?.onStageChange(stage)
    }

    fun upProgress(position: Long, duration: Long) {
        getCurrentPage()?.upProgress(position, duration)
    }

    companion object {
        const val EXTRA_TYPE_KEY = "example_type"
    }
}
