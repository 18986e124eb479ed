package pl.velvolin.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garletor.torg.R
import com.syletia.olx.jobs.JobsAdFragment
import pl.velvolin.data.ad.AdItemMessage
import pl.velvolin.data.openapi.Ad

/**
 * Screen of a single ad: the ad's page under a toolbar that the page fades in as it scrolls.
 */
class SingleAdActivity : AppCompatActivity(), ToolbarHolder {

    override val toolbar: Toolbar
        get() = findViewById(R.id.singleAdToolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_ad)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            val extras = intent.extras ?: Bundle()
            val fragment = JobsAdFragment.newInstanceWithMessage(
                extras.getParcelable<Ad>("advertKey"),
                extras.getParcelable<AdItemMessage>("advertMessageKey"),
                extras.getBoolean("isOwn"),
                extras.getString("deepLinkAction"),
                extras.getBoolean("is_from_push_notification"),
                extras.getBoolean("is_related_ad")
            )
            supportFragmentManager.beginTransaction().replace(R.id.singleAdContainer, fragment).commit()
        }
    }

    /**
     * Results of the requests the page starts through this activity (sign-in, the owner's actions)
     * are handed on to the page; those its fragments start reach them on their own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode and 0xffff.inv() == 0) {
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
