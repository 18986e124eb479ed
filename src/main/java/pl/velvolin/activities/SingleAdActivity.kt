package pl.velvolin.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Screen of a single ad.
 */
class SingleAdActivity : AppCompatActivity()
