/*
 * Serializable model of one anchor category and its examples; an Example is passed as the
 * anchor_data extra.
 */
package com.pridenix.convertvoice.entity

import java.io.Serializable

class AnchorListEntity : Serializable {
    var cate_name: String = ""
    var example_list: ArrayList<Example> = ArrayList()

    class Example : Serializable {
        var id: Int = 0
        var anchor_name: String = ""
        var anchor_desc: String = ""
        var anchor_cover: String = ""
        var example_url: String = ""
        // isPlaying and progress change while a sample plays, as AnchorTest checks.
        var isPlaying = false
        var progress: Int = 0
        var duration: Int = 0
    }
}
