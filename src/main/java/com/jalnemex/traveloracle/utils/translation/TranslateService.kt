/*
 * A background service that turns sticky NoTranslatedAppData events into TranslatedAppData events
 * on the default EventBus. It is registered only between onCreate and onDestroy. Because the
 * subscription is sticky, an event posted before the service starts is still delivered when it
 * registers.
 */
package com.jalnemex.traveloracle.utils.translation

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TranslateService : Service() {

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("Not yet implemented")
    }

    @Subscribe(sticky = true)
    fun handleEvent(event: NoTranslatedAppData){
        // Removing the sticky event stops a later registration from receiving it again and
        // translating it twice.
        EventBus.getDefault().removeStickyEvent(event)
        val translator = Translator()
        translator.translate(event.data, this) {
            EventBus.getDefault().post(
                TranslatedAppData(it, event.isTranslate)
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }
}
