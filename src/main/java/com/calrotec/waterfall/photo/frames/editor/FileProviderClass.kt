/*
 * Subclass of the support FileProvider, adding no behavior of its own.
 */
package com.calrotec.waterfall.photo.frames.editor

import android.support.v4.content.FileProvider

class FileProviderClass : FileProvider()
