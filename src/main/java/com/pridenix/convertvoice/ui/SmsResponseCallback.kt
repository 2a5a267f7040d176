package com.pridenix.convertvoice.ui

import app.util.JsonTypeToken
import com.pridenix.convertvoice.entity.SmsEntity

class SmsResponseCallback : JsonTypeToken<SmsEntity>()
