package pl.velvolin.data

import android.os.Parcelable

/**
 * An item of an ad list.
 */
abstract class AdListItem : Parcelable
