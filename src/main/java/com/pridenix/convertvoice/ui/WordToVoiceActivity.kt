package com.pridenix.convertvoice.ui

import app.ui.base.BaseActivity
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.entity.AnchorListEntity
import com.pridenix.convertvoice.entity.ExampleListEntity
import kotlinx.android.synthetic.main.activity_word_to_voice.*

/**
 * Text to voice. Opened with "example_data" (an example used as template: its copywriting, still
 * editable, and its anchor) or with "anchor_data" (an anchor picked on AnchorActivity).
 */
class WordToVoiceActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_word_to_voice

    override fun initView() {
        showTopLeftButton()
        setModuleTitleText("文字转语音")
    }

    override fun initData() {
        (intent.getSerializableExtra("example_data") as? ExampleListEntity.Example)?.let {
            etContent.setText(it.copywriting)
            tvAnchor.text = it.anchor_name
        }
        (intent.getSerializableExtra("anchor_data") as? AnchorListEntity.Example)?.let {
            tvAnchor.text = it.anchor_name
        }
    }
}
