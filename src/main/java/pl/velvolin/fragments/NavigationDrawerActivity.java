/*
 * Sets the content layout, finds the drawer fragment declared in it and calls setUp with its id
 * and the DrawerLayout. As NavigationDrawerCallbacks, it shows the chosen option's title in a text
 * view. Reselection does nothing, and navigation to any option is allowed.
 */
package pl.velvolin.fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garletor.torg.R;

import pl.velvolin.activities.menu.NaviMenuOption;

/**
 * The smallest host of the navigation drawer: it embeds the drawer fragment, sets it up and shows
 * the option chosen in it.
 */
public class NavigationDrawerActivity extends AppCompatActivity implements NavigationDrawerCallbacks {
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        content = findViewById(R.id.drawer_content);
        // The cast and setUp assume the layout declares this fragment. They run after
        // setContentView, so the fragment already exists.
        NavigationDrawerFragmentRecycler drawer = (NavigationDrawerFragmentRecycler) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void onItemSelected(NaviMenuOption option) {
        content.setText(option.getTitleRes());
    }

    @Override
    public void onItemReselected(NaviMenuOption option) {
    }

    @Override
    public boolean canNavigateTo(NaviMenuOption option, NaviMenuOption current) {
        return true;
    }
}
