/*
 * Holds kotlinx-serializable counts of ads, answers and observed items, with each group decoded
 * into its own nested class.
 */
package pl.velvolin.app.chat.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Counters(val ads: Ads, val answers: Answers, val observed: Observed) {

    @Serializable
    class Ads(val active: Int, val waiting: Int, val moderated: Int, val archive: Int)

    @Serializable
    class Answers(val unread: Int,
                  @SerialName("in") val answersIn: Int,
                  @SerialName("out") val answersOut: Int,
                  val archive: Int)

    @Serializable
    class Observed(val ads: Int, val searches: Int)
}
