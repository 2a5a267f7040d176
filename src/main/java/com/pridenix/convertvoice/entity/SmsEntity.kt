package com.pridenix.convertvoice.entity

class SmsEntity {
    var code: Int = 0
}
