/*
 * Runs the navigation drawer menu: a RecyclerView whose wrapper adapter puts a login/user header
 * above the menu-option adapter, fed by a NaviMenuManager built for the current login state. The
 * host activity must implement NavigationDrawerCallbacks, which can veto a navigation and hears
 * selections. The activity must also call setUp with its DrawerLayout before a configuration
 * change or an options item reaches this fragment, since those use drawerToggle directly.
 * Selection is kept as an option plus a position, and only the position survives recreation. A
 * successful login result, or a call to refreshIfLoginChanged, rebuilds the menu and header when
 * the login state flips.
 */
package pl.velvolin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import pl.norravia.android.util.ActionBarUtils;
import pl.norravia.android.util.MenuUtils;
import pl.norravia.android.util.ViewUtils;
import com.garletor.torg.R;
import pl.velvolin.activities.menu.NaviMenuManager;
import pl.velvolin.activities.menu.NaviMenuOption;
import pl.velvolin.adapters.recycler.HeaderRecyclerAdapter;
import pl.velvolin.adapters.recycler.NaviMenuAdapter;
import pl.velvolin.application.TablicaApplication;
import pl.velvolin.helpers.managers.UserManager;
import pl.velvolin.services.StartupService;

public class NavigationDrawerFragmentRecycler extends Fragment {

    protected NavigationDrawerCallbacks callbacks;
    protected ActionBarDrawerToggle drawerToggle;

    protected DrawerLayout drawerLayout;
    protected RecyclerView recyclerView;
    protected View drawerView;

    protected NaviMenuOption selectedOption;
    /**
     * Starting value used when nothing has been selected or restored; onCreateView passes whatever
     * value is here to selectPosition.
     */
    protected int selectedPosition = -1001;
    /**
     * Set when state was restored, which keeps openDrawerOnFirstLaunch from opening the drawer
     * after recreation.
     */
    protected boolean restoredFromState;

    /**
     * Loaded in onCreate from the navigation_drawer_learned preference, false by default; while it
     * is false on a fresh start, setUp opens the drawer.
     */
    protected boolean drawerLearned;

    /**
     * Bound to the looper of the thread that constructs the fragment, and used to delay closing
     * the drawer.
     */
    protected final Handler handler = new Handler();

    protected NaviMenuManager menuManager;
    protected NaviMenuAdapter menuAdapter;
    protected HeaderRecyclerAdapter wrapperAdapter;
    protected LinearLayoutManager layoutManager;

    protected View headerView;
    protected TextView userLoginText;
    protected View userHeader;
    protected View loginHeader;
    protected View loginButton;
    protected View registerButton;

    public NavigationDrawerFragmentRecycler() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a clearer message if the host activity does not implement the
        // callbacks.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The manager is told the login state before any view or adapter is built, so the first
        // getMenuOptions call in setUpRecycler already matches it.
        menuManager = TablicaApplication.getInstance().getNaviMenuFactory().createMenuManager(getActivity());
        menuManager.updateLoginState(isUserLoggedIn());

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        drawerLearned = prefs.getBoolean("navigation_drawer_learned", false);

        // Only the position is restored; selectedOption stays null until an item is chosen again.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restoredFromState = true;
        }
    }

    protected boolean isUserLoggedIn() {
        return UserManager.isLoggedIn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView.setBackgroundColor(Color.WHITE);

        headerView = inflater.inflate(R.layout.listitem_main_menu_header, null, false);
        loginButton = headerView.findViewById(R.id.log_in);
        registerButton = headerView.findViewById(R.id.register);
        userHeader = headerView.findViewById(R.id.user_header);
        loginHeader = headerView.findViewById(R.id.login_header);
        userLoginText = (TextView) headerView.findViewById(R.id.user_login);
        layoutManager = new LinearLayoutManager(getActivity());

        // setUpRecycler must run before selectPosition below, because selectPosition touches both
        // adapters it creates.
        setUpRecycler();
        updateUserHeader();

        loginButton.setOnClickListener(new LoginClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        selectPosition(selectedPosition);
        return recyclerView;
    }

    private void setUpRecycler() {
        // Gives the adapter its own copy of the manager's option list instead of the manager's
        // list itself.
        menuAdapter = new NaviMenuAdapter(getActivity(), new ArrayList<NaviMenuOption>(menuManager.getMenuOptions()), menuListener);
        wrapperAdapter = new HeaderRecyclerAdapter(getActivity(), layoutManager, menuAdapter);
        wrapperAdapter.addHeaderView(headerView);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Updates badge counters only for Favorites and Chats, each addressed by its menu position
     * from the manager.
     */
    final void refreshCounters() {
        updateCounter(NaviMenuOption.Favorites);
        updateCounter(NaviMenuOption.Chats);
    }

    private void updateCounter(NaviMenuOption option) {
        int pos = menuManager.getPosition(option);
        wrapperAdapter.setCounter(pos);
    }

    private void updateUserHeader() {

        // Shows either the login/register header or the user's login name, depending on the
        // current login state; refreshIfLoginChanged calls this again when that state flips.
        if(!UserManager.isLoggedIn()) {
            ViewUtils.hide(userHeader);
            ViewUtils.show(loginHeader);
        } else {
            ViewUtils.show(userHeader);
            ViewUtils.hide(loginHeader);
            userLoginText.setText(UserManager.getUserLogin());
        }
    }

    public void selectItem(NaviMenuOption option) {
        selectedOption = option;
        selectPosition(menuManager.getPosition(option));
    }

    /**
     * Records the position, marks it in the menu adapter, then redraws through the wrapper adapter
     * that the recycler actually uses.
     */
    private void selectPosition(int position) {
        selectedPosition = position;
        menuAdapter.setSelectedPosition(position);
        wrapperAdapter.notifyDataSetChanged();
    }

    public boolean isDrawerOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            return true;
        }

        return false;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer view is looked up in the activity, so the fragment must already be attached;
        // isDrawerOpen and closeDrawer act on this view.
        drawerView = getActivity().findViewById(fragmentId);

        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        final ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close);

        openDrawerOnFirstLaunch();
        this.drawerLayout.post(new DrawerReadyTask(this));
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    protected void openDrawerOnFirstLaunch() {
        // Opens the drawer only on a fresh start while drawerLearned is false, then posts
        // DrawerAutoCloseTask 50 ms later; a restored fragment does not auto-open.
        if (!drawerLearned && !restoredFromState) {
            drawerLayout.openDrawer(drawerView);
            drawerLayout.postDelayed(new DrawerAutoCloseTask(this), 50L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    //region select option

    NaviMenuAdapter.NaviMenuListener menuListener = new MenuListenerImpl(this);

    public void selectOption(NaviMenuOption option) {
        navigateTo(option, menuManager.getPosition(option));
    }

    protected void navigateTo(NaviMenuOption option, int position) {
        // Snapshots the current selection before any change, so canNavigateTo receives the
        // previous option.
        final int currentPosition = selectedPosition;
        final NaviMenuOption currentOption = selectedOption;

        // The same option at the same position counts as a reselect. Example: after a restore
        // selectedOption is null, so tapping the restored item goes to the else branch and is
        // checked by canNavigateTo as a new navigation.
        if (option == currentOption && position == currentPosition) {
            if (callbacks != null) {
                callbacks.onItemReselected(option);
            }
        } else {

            boolean canTake = true;

            // With no callbacks attached, as after onDetach, navigation is allowed by default.
            if (callbacks != null) {
                canTake = callbacks.canNavigateTo(option, currentOption);
            }

            if (canTake) {
                selectedPosition = position;
                selectedOption = option;
                selectPosition(position);
            }
        }

        // Both branches, including a refused navigation, schedule the drawer to close.
        scheduleDrawerClose();
    }

    //endregion

    protected void scheduleDrawerClose() {
        // Does nothing until setUp has supplied a drawer layout; the 90 ms delay runs on this
        // fragment's handler.
        if (drawerLayout != null) {
            // closes the drawer after a short delay
            handler.postDelayed(new DrawerCloseTask(this), 90);
        }
    }

    protected void hideKeyboard() {
        ViewUtils.hideSoftKeyboard(getActivity());
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    public boolean refreshIfLoginChanged() {
        // The returned flag decides everything: only when it is true are the adapter items
        // replaced, the list redrawn and the header switched.
        final boolean changed = menuManager.updateLoginState(isUserLoggedIn());

        if (changed) {

            menuAdapter.clear();
            menuAdapter.setItems(new ArrayList<NaviMenuOption>(menuManager.getMenuOptions()), true);
            wrapperAdapter.notifyDataSetChanged();
            updateUserHeader();
        }

        return changed;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every use of callbacks in this class checks for null first.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on setUp having created drawerToggle.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (drawerLayout != null && isDrawerOpen()) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Icons are tinted only while the fragment is added, because tintIcons needs the activity.
        if (isAdded()) {
            if (drawerLayout != null && isDrawerOpen()) {
            }
            MenuUtils.tintIcons(menu, getActivity(), R.color.icon_tint);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the drawer toggle handle the home button first; any other item falls through to the
        // default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected ActionBar getActionBarCompat() {
        return ActionBarUtils.getActionBar(getActivity());
    }

    public void onMenuOptionClicked(NaviMenuOption option) {
        // Only a different option triggers selection and onItemSelected, and unlike navigateTo
        // this path does not ask canNavigateTo; tapping the current option just schedules the
        // close.
        if (selectedOption != option) {
            selectedOption = option;
            selectItem(option);
            if (callbacks != null) {
                callbacks.onItemSelected(option);
            }
        }
        scheduleDrawerClose();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request code 9442 restarts StartupService and refreshes the menu for a
        // possibly changed login.
        if (requestCode == 9442 && resultCode == Activity.RESULT_OK) {
            StartupService.start(getActivity());
            refreshIfLoginChanged();
        }
    }

}
