/*
 * Sends category-navigation tracking pages suited to where the category screen was opened. The
 * constructor looks at the given fragment's parent fragment. A ListingFragment parent selects the
 * listing page family and a FilterFragment parent selects the filters family. Any other case keeps
 * NullPages, which returns no trackers. Each public page method asks the selected factory for a
 * new Tracker and passes it to send(). send() tracks it with the fragment's activity, or does
 * nothing if either the tracker or the context is missing. The factory and context are fixed at
 * construction, so the manager reflects the fragment's parent at that moment.
 */
package pl.velvolin.tracker.trackers.pages.categories;

import android.content.Context;
import android.support.v4.app.Fragment;

import pl.velvolin.fragments.FilterFragment;
import pl.velvolin.fragments.recycler.ListingFragment;
import pl.velvolin.tracker.trackers.Tracker;
import pl.velvolin.tracker.trackers.pages.categories.filters.FiltersCategoryPage;
import pl.velvolin.tracker.trackers.pages.categories.filters.FiltersRootPage;
import pl.velvolin.tracker.trackers.pages.categories.filters.FiltersSearchPage;
import pl.velvolin.tracker.trackers.pages.categories.filters.FiltersSubcategoryPage;
import pl.velvolin.tracker.trackers.pages.categories.filters.FiltersSubsubcategoryPage;
import pl.velvolin.tracker.trackers.pages.categories.listing.ListingCategoryPage;
import pl.velvolin.tracker.trackers.pages.categories.listing.ListingRootPage;
import pl.velvolin.tracker.trackers.pages.categories.listing.ListingSearchPage;
import pl.velvolin.tracker.trackers.pages.categories.listing.ListingSubcategoryPage;
import pl.velvolin.tracker.trackers.pages.categories.listing.ListingSubsubcategoryPage;

public class CategoryTrackPageManager {

    /**
     * Records which parent type was detected and stays None when the parent matches neither
     * fragment class.
     */
    protected OpenOrigin origin = OpenOrigin.None;
    /**
     * The default factory returns null for every page, so calls on an unmatched or null fragment
     * send nothing.
     */
    protected PageFactory pages = new NullPages();
    /**
     * getActivity() returns null for a fragment that is not attached, and send() then skips
     * tracking.
     */
    protected Context context;

    public CategoryTrackPageManager(Fragment fragment) {
        // A null fragment leaves all three fields at their defaults.
        if (fragment != null) {
            Fragment parent = fragment.getParentFragment();
            if (parent instanceof ListingFragment) {
                origin = OpenOrigin.Listing;
                pages = new ListingPages();
            } else if (parent instanceof FilterFragment) {
                origin = OpenOrigin.Filters;
                pages = new FiltersPages();
            }
            // The context is stored even when no page family matched, but NullPages still keeps
            // send() from tracking anything.
            context = fragment.getActivity();
        }
    }

    public void categoryPage() {
        send(pages.categoryPage());
    }

    public void subcategoryPage() {
        send(pages.subcategoryPage());
    }

    public void subsubcategoryPage() {
        send(pages.subsubcategoryPage());
    }

    public void rootPage() {
        send(pages.rootPage());
    }

    public void searchPage() {
        send(pages.searchPage());
    }

    private void send(Tracker page) {
        // Both checks are needed: NullPages yields null trackers, and an unattached fragment
        // yields a null context.
        if (page != null && context != null) {
            page.track(context);
        }
    }

    /**
     * Each method supplies the tracker for one navigation level, or null when nothing should be
     * sent.
     */
    public interface PageFactory {

        Tracker categoryPage();

        Tracker subcategoryPage();

        Tracker subsubcategoryPage();

        Tracker rootPage();

        Tracker searchPage();

    }

    public enum OpenOrigin {
        None,
        Listing,
        Filters;
    }

    /**
     * Every call builds a new page object, so no tracker instance is reused between sends.
     */
    public class FiltersPages implements PageFactory {

        @Override
        public Tracker categoryPage() {
            return new FiltersCategoryPage();
        }

        @Override
        public Tracker subcategoryPage() {
            return new FiltersSubcategoryPage();
        }

        @Override
        public Tracker subsubcategoryPage() {
            return new FiltersSubsubcategoryPage();
        }

        @Override
        public Tracker rootPage() {
            return new FiltersRootPage();
        }

        @Override
        public Tracker searchPage() {
            return new FiltersSearchPage();
        }
    }

    public class ListingPages implements PageFactory {

        @Override
        public Tracker categoryPage() {
            return new ListingCategoryPage();
        }

        @Override
        public Tracker subcategoryPage() {
            return new ListingSubcategoryPage();
        }

        @Override
        public Tracker subsubcategoryPage() {
            return new ListingSubsubcategoryPage();
        }

        @Override
        public Tracker rootPage() {
            return new ListingRootPage();
        }

        @Override
        public Tracker searchPage() {
            return new ListingSearchPage();
        }
    }

    public class NullPages implements PageFactory {
        @Override
        public Tracker categoryPage() {
            return null;
        }

        @Override
        public Tracker subcategoryPage() {
            return null;
        }

        @Override
        public Tracker subsubcategoryPage() {
            return null;
        }

        @Override
        public Tracker rootPage() {
            return null;
        }

        @Override
        public Tracker searchPage() {
            return null;
        }
    }
}
