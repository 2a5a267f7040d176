/*
 * Seeks the shared AudioUtils player when the user lets go of a seek bar; progress changes and
 * touch starts are ignored.
 */
package com.pridenix.convertvoice.ui

import android.widget.SeekBar

import app.util2.AudioUtils

class SeekBarListener : SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The bar's progress is used directly as the seek position, so the bar's max must use the
        // same unit as the player's duration; a null seekBar throws here.
        AudioUtils.getInstance().seekTo(seekBar!!.progress.toLong())
    }
}
