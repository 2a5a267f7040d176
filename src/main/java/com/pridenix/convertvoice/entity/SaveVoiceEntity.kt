/*
 * Plain holder of a status and a free_time count, each 0 by default.
 */
package com.pridenix.convertvoice.entity

class SaveVoiceEntity {
    var status: Int = 0
    var free_time: Int = 0
}
