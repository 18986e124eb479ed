/*
 * Background job that fetches promo categories for the configured brand and the app's content
 * language, resolves a friendly link for each non-external category, and caches the result with a
 * timestamp in ConfigurationPreference. Its use cases and brand name come from Koin, and schedule
 * is the entry point that queues a single run.
 */
package pl.velvolin.services.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.work.WorkEnqueuer
import com.norravia.common.network.NetworkResult
import com.garletor.torg.R
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import pl.velvolin.app.startup.helper.ConfigurationPreference
import pl.velvolin.data.category.cmt.domain.GetPromoCategoriesUseCase
import pl.velvolin.data.category.cmt.model.PromoCategory
import pl.velvolin.util.friendlylinks.FriendlyLinksResolverUseCase
import pl.velvolin.util.friendlylinks.FriendlyLinksResult

class PromoCategoriesWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val promoCategoriesUseCase: GetPromoCategoriesUseCase by inject()

    private val friendlyLinksResolverUseCase: FriendlyLinksResolverUseCase by inject()

    /**
     * Resolved through Koin's Java API under the "brand_name" qualifier, on first access in
     * doWork.
     */
    private val brandName: String by KoinJavaComponent.inject(String::class.java, named("brand_name"))

    override suspend fun doWork(): ListenableWorker.Result = coroutineScope {

        try {
            val cmtLanguage = context.getString(R.string.cmt_language)
            val result = promoCategoriesUseCase.invoke(brandName, cmtLanguage)
            // A result that is not a Success ends the run as a success without writing, so the
            // previous cache and its date stay in place.
            val categories = (result as? NetworkResult.Success)?.data as List<PromoCategory>?
                ?: return@coroutineScope ListenableWorker.Result.success()
            // Holds every category, external or not, in the order the use case returned them.
            val internalCategories = ArrayList<PromoCategory>(categories.size)
            for (category in categories) {
                if (category.isExternal) {
                    internalCategories += category
                } else {
                    // Each resolve call is awaited in turn, so a long list means one network round
                    // trip per non-external category.
                    val friendlyLinksResult = friendlyLinksResolverUseCase.resolve(category.linkUrl)
                    // A link that could not be resolved is treated as external
                    val internalCategory = if (friendlyLinksResult is NetworkResult.Success) {
                        category.copy(friendlyLinksResult = friendlyLinksResult.data as FriendlyLinksResult)
                    } else {
                        category.copy(isExternal = true)
                    }
                    internalCategories += internalCategory
                }
            }
            ConfigurationPreference.setPromoCategoryCache(internalCategories)
            // Epoch milliseconds, written after the list so the date reflects the cache just
            // stored.
            ConfigurationPreference.setPromoCategoryCacheDate(System.currentTimeMillis())
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            // Returning failure rather than retry means WorkManager does not rerun this job.
            ListenableWorker.Result.failure()
        }
    }

    companion object {

        fun schedule(context: Context) {
            // Queues a single run.
            WorkEnqueuer.enqueueOneTimeWithContext(context, PromoCategoriesWorker::class.java)
        }
    }
}
