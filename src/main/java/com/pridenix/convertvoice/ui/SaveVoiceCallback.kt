package com.pridenix.convertvoice.ui

import com.pridenix.convertvoice.entity.SaveVoiceEntity

import app.util.JsonTypeToken

/**
 * Type token that lets toParser read the save response as SaveVoiceEntity.
 */
class SaveVoiceCallback:JsonTypeToken<SaveVoiceEntity>()
