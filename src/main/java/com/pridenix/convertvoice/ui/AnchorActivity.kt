/*
 * Loads the anchor categories once in initData, then gives the pager one page per category and
 * binds the tab strip to it. Callbacks from the shared AudioUtils player, bound to this activity's
 * lifecycle, go to the fragment on the current tab through getCurrentPage. useAnchor lets a list
 * page open text-to-voice with the chosen example.
 */
package com.pridenix.convertvoice.ui

import android.content.Intent
import app.ui.anchor.AnchorListFragment
import app.ui.base.BaseActivity
import app.ui.pager.AnchorPagerAdapter
import app.ui.pager.TabPagerAdapter
import app.util.ResponseParser
import app.util.showError
import app.util2.AudioUtils
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.entity.AnchorListEntity
import com.rxlife.coroutine.RxLifeScope
import kotlinx.android.synthetic.main.activity_anchor.*
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * Anchor categories from the backend, one AnchorListFragment tab each.
 */
class AnchorActivity : BaseActivity() {

    /**
     * Null until the list call returns; vpAdapter is created only for a non-empty list.
     */
    private var dataList: ArrayList<AnchorListEntity>? = null
    private var vpAdapter: AnchorPagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_anchor

    override fun initView() {
        showTopLeftButton()
        setModuleTitleText("主播")
    }

    override fun initData() {
        // Player events go to the page on the selected tab, as MainActivity does for its pages.
        AudioUtils.getInstance().playBackByLife(this, lifecycle, object : AudioUtils.OnPlayBackListener {
            override fun onProgress(position: Long, duration: Long) {
                getCurrentPage()?.upProgress(position, duration)
            }

            override fun onStateChange(stage: String) {
                getCurrentPage()?.onStageChange(stage)
            }
        })
        getAnchorList()
    }

    private fun getAnchorList() {
        showProgress()
        // RxLifeScope ties the request to this activity's lifecycle, so it is cancelled when the
        // activity is destroyed.
        RxLifeScope(this).launch({
            // The anonymous subclass carries the list type to ResponseParser, which builds
            // Response<ArrayList<AnchorListEntity>>; any code other than 200 throws and ends in
            // the error block.
            val result = RxHttp.postEncryptForm("api/voice/anchorList")
                .toParser(object : ResponseParser<ArrayList<AnchorListEntity>>() {})
                .await()
            // Progress is hidden first on both the success and the error path.
            hideProgress()
            dataList = result.info
            // A null or empty list shows the no-data layout and leaves vpAdapter null, so
            // getCurrentPage returns null and player events are dropped.
            if (dataList.isNullOrEmpty()) {
                showNoDataLayout()
            } else {
                vpAdapter = AnchorPagerAdapter(supportFragmentManager, this@AnchorActivity, dataList!!)
                vpTab.adapter = vpAdapter
                // setViewPager needs the pager's adapter, so it follows the adapter assignment.
                tabLayout.setViewPager(vpTab)
            }
        }, {
            hideProgress()
            it.showError()
        })
    }

    // The list fragment on the selected tab; null until the pager has laid out its pages
    private fun getCurrentPage(): AnchorListFragment? {
        // An empty pager has no page yet, so instantiateItem is not called before layout.
        if (vpTab.childCount == 0) return null
        return vpAdapter?.let {
            // The casts assume each page item is a TabItem wrapping an AnchorListFragment and
            // throw ClassCastException otherwise.
            val tabItem = it.instantiateItem(vpTab, vpTab.currentItem) as TabPagerAdapter<String>.TabItem
            tabItem.fragment as AnchorListFragment
        }
    }

    fun useAnchor(example: AnchorListEntity.Example) {
        startActivity(Intent(this, WordToVoiceActivity::class.java).apply {
            // Example is Serializable, so it travels in the intent; WordToVoiceActivity reads
            // anchor_data and shows its anchor_name.
            putExtra("anchor_data", example)
        })
    }
}
