package com.pridenix.convertvoice.ui

import app.util.JsonTypeToken
import com.pridenix.convertvoice.entity.UserEntity

class LoginResponseCallback : JsonTypeToken<UserEntity>()
