package com.code.domain.app.model

data class Dimensions(val width: Int = 0, val height: Int = 0)
