package com.chat.base.net.ud

import java.util.concurrent.ConcurrentHashMap

/**
 * Upload progress by tag: a screen registers a listener under the tag it gave the upload, and
 * the uploader reports to it (on the main thread).
 */
class WKProgressManager private constructor() {

    interface IProgress {
        /** progress is a percentage, 0..100. */
        fun onProgress(tag: Any?, progress: Int)
        fun onSuccess(tag: Any?, path: String?)
        fun onFail(tag: Any?, msg: String?)
    }

    private val listeners = ConcurrentHashMap<Any, IProgress>()

    fun registerProgress(tag: Any, listener: IProgress) {
        listeners[tag] = listener
    }

    fun unregisterProgress(tag: Any) {
        listeners.remove(tag)
    }

    fun seekProgress(tag: Any, progress: Int) {
        listeners[tag]?.onProgress(tag, progress)
    }

    fun onSuccess(tag: Any, path: String?) {
        listeners[tag]?.onSuccess(tag, path)
    }

    fun onFail(tag: Any, msg: String?) {
        listeners[tag]?.onFail(tag, msg)
    }

    companion object {
        private val instance = WKProgressManager()

        fun getInstance(): WKProgressManager = instance
    }
}
