/*
 * Serializable model of one example category; an Example passed as example_data gives
 * WordToVoiceActivity its copywriting and anchor_name.
 */
package com.pridenix.convertvoice.entity

import java.io.Serializable

class ExampleListEntity : Serializable {
    var cate_name: String = ""
    var example_list: ArrayList<Example> = ArrayList()

    class Example : Serializable {
        var id: Int = 0
        var anchor_name: String = ""
        var anchor_cover: String = ""
        var example_name: String = ""
        var example_cover: String = ""
        var example_url: String = ""
        var copywriting: String = ""
        // isPlaying, progress and duration are mutable, so a row can carry its own playback state.
        var isPlaying = false
        var progress: Int = 0
        var duration: Int = 0
    }
}
