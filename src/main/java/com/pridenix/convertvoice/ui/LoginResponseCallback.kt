/*
 * Gives ResponseParser the UserEntity type, so login's await returns Response<UserEntity>.
 */
package com.pridenix.convertvoice.ui

import app.util.ResponseParser
import com.pridenix.convertvoice.entity.UserEntity

class LoginResponseCallback : ResponseParser<UserEntity>()
