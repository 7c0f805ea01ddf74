package com.brirabex.ramadantimetable.provider

import androidx.core.content.FileProvider

/*
 A generic provider needed by external apps to use files from this internal API
 */
class GenericFileProvider: FileProvider()
