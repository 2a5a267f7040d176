/*
 * Parses a server response into a SaveVoiceEntity by extending ResponseParser with that type.
 */
package com.pridenix.convertvoice.ui

import com.pridenix.convertvoice.entity.SaveVoiceEntity

import app.util.ResponseParser

class SaveVoiceCallback:ResponseParser<SaveVoiceEntity>()
