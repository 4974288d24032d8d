package com.code.app.view.main

import androidx.appcompat.app.AppCompatActivity

open class MainActivity : AppCompatActivity()
