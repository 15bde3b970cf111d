/*
 * Handles a push notification by reading its message_id extra, finishing at once when it is absent
 * or empty. With an id it asks CloudController to mark the message read. If the task's base
 * activity is not MainActivity, it does so without a listener and opens MainActivity. Otherwise it
 * passes itself as listener and finishes from cloudControllerResult.
 */
package comb.blackvuec

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import comb.ctrl.CloudController

class CustomFirebaseMessagingLoadingActivity : AppCompatActivity(), CloudController.CloudControllerListener {

    lateinit var mHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customfirebasemessaging_loading)
        mHandler = Handler()
        val intent = getIntent()
        if (intent.getExtras() != null) {
            val pushMessageId =intent.getStringExtra("message_id")
            if (pushMessageId != null && pushMessageId.length != 0) {
                val cloudController =  CloudController.getCloudController(this)
                if(isSingleRunnging())
                {
                    cloudController.readPushNotification(pushMessageId)

                    val mainActivityIntent =  Intent(this, MainActivity::class.java)
                    // CLEAR_TOP closes activities above an existing MainActivity in the task
                    // instead of stacking another copy.
                    mainActivityIntent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(mainActivityIntent)
                    finish()
                }
                else{

                    cloudController.readPushNotification(pushMessageId, this)
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    // True when the task was not started from MainActivity
    private fun isSingleRunnging(): Boolean{
        val am: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Only the first entry, the most recent task, is inspected; its base activity is that
        // task's root.
        val taskInfo: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(10)
        val componentInfo: ComponentName = taskInfo[0].baseActivity!!
        val cn = componentInfo.className

        return !cn.contains("MainActivity")

    }

    /**
     * The arguments are not inspected; finish goes through mHandler, made in onCreate on the main
     * thread, so it runs there whichever thread calls back.
     */
    override fun cloudControllerResult(mode: Int, result: Int, resultStr: String?) {
        // the read is answered: MainActivity is beneath, so this screen ends as the other branch does
        mHandler.post { finish() }
    }
}
