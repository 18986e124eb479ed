/*
 * Shows a login page in a LoginWebFragment that fills the whole screen, launched for a result with
 * a start URL, a title and a redirect URL. On first creation the activity reads these from the
 * intent extras and adds the fragment under a tag. After recreation it restores the URL and title
 * from the saved bundle and gets the same fragment back through FragmentManager
 * putFragment/getFragment. The Back key and toolbar Up both go to the fragment's goBack, and
 * WebBackHandler calls pass back-availability on to the fragment.
 */
package pl.velvolin.activities.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import pl.velvolin.activities.BaseActivity
import pl.velvolin.fragments.LoginWebFragment
import pl.velvolin.interfaces.WebBackHandler

class LoginWebViewActivity : BaseActivity(), WebBackHandler {
    /**
     * Assigned in both onCreate branches, and it must be set before onSaveInstanceState stores it.
     */
    private lateinit var webFragment: LoginWebFragment
    private lateinit var url: String
    private lateinit var title: String

    override fun onSetWebViewBackAvailable(isAvailable: Boolean) {
        webFragment.setWebViewBackAvailable(isAvailable)
    }

    override fun onBack() {
        webFragment.goBack()
    }

    /**
     * super is never called, so whether Back closes the screen depends on the fragment's goBack.
     */
    override fun onBackPressed() {
        onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            initFromIntentCreateFragmentAndAdd()
        } else {
            restoreDataAndFragment(savedInstanceState)
        }
        // Runs after either branch because both assign the lateinit title; reading it earlier
        // would throw.
        setTitle(title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBack()
        }
        // Up still returns the superclass result after passing navigation to the fragment.
        return super.onOptionsItemSelected(item)
    }

    private fun initFromIntentCreateFragmentAndAdd() {
        val intent = intent
        // Missing extras become "", so the later bundle save and the non-null String cast in
        // restore get a value.
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val redirectUrl = intent.getStringExtra(EXTRA_REDIRECT_URL)
        webFragment = LoginWebFragment.newInstance(url, redirectUrl)
        val transaction = supportFragmentManager.beginTransaction()
        // The tag is what putFragment and getFragment use to find this fragment again.
        transaction.replace(android.R.id.content, webFragment, TAG_WEB_FRAGMENT)
        transaction.commit()
    }

    private fun restoreDataAndFragment(savedInstanceState: Bundle) {
        title = savedInstanceState.getString(BUNDLE_TITLE) as String
        url = savedInstanceState.getString(BUNDLE_URL) as String

        // Gets back the fragment reference that onSaveInstanceState stored under the same key.
        webFragment = supportFragmentManager.getFragment(savedInstanceState, TAG_WEB_FRAGMENT) as LoginWebFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(BUNDLE_URL, url)
        outState.putString(BUNDLE_TITLE, title)
        supportFragmentManager.putFragment(outState, TAG_WEB_FRAGMENT, webFragment)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val BUNDLE_URL = "bundle_url"
        private const val BUNDLE_TITLE = "bundle_title"
        private const val TAG_WEB_FRAGMENT = "TAG_WEB_FRAGMENT"
        private const val EXTRA_REDIRECT_URL = "redirect_url"
        private const val REQUEST_WEBVIEW_LOGIN = 2326

        /**
         * Uses startActivityForResult, so the calling activity receives the outcome in
         * onActivityResult under REQUEST_WEBVIEW_LOGIN.
         */
        @JvmStatic fun start(activity: Activity, startUrl: String, title: String, redirectUrl: String) {
            val intent = Intent(activity, LoginWebViewActivity::class.java)
            intent.putExtras(Bundle().apply {
                putString(EXTRA_URL, startUrl)
                putString(EXTRA_TITLE, title)
                putString(EXTRA_REDIRECT_URL, redirectUrl)
            })
            activity.startActivityForResult(intent, REQUEST_WEBVIEW_LOGIN)
        }
    }
}
