/*
 * Gives ResponseParser the SmsEntity type for the send-code request, whose parsed result getVerify
 * discards.
 */
package com.pridenix.convertvoice.ui

import app.util.ResponseParser
import com.pridenix.convertvoice.entity.SmsEntity

class SmsResponseCallback : ResponseParser<SmsEntity>()
