package com.pridenix.convertvoice.entity

/** The sendsms reply's info: the code goes to the phone, not into the reply, so it carries nothing. */
class SmsEntity
